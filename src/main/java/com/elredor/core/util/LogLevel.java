package com.elredor.core.util;

/**
 * Enumeration that hosts log levels.
 */
public enum LogLevel
{
	/**
	 * Declared from least to most severe. Logger compares ordinals, so the order matters.
	 */
	IDTK_LOG_DEBUG,
	
	IDTK_LOG_INFO,
	
	IDTK_LOG_WARNING,
	
	IDTK_LOG_ERROR
}
