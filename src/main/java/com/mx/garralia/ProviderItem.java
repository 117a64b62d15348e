/*
 * Empty base type for the items that DataProvider queries return.
 */
package com.mx.garralia;

public class ProviderItem
{
}
