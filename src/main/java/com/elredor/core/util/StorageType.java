/*
 * Selects where ResourceLoader reads a given path from.
 */
package com.elredor.core.util;

public enum StorageType
{
	APP_STORAGE,
	
	INTERNAL_STORAGE,
	
	EXTERNAL_STORAGE,
	
	TEMPORARY_STORAGE
}
