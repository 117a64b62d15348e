/*
 * Contract for a source that answers a query of two strings with a list of items.
 */
package com.mx.garralia;

import java.util.List;

public abstract interface DataProvider
{
  public abstract List<? extends ProviderItem> query(String paramString1, String paramString2);
}
