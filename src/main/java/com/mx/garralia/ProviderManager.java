/*
 * Process-wide registry that maps names to DataProvider instances and marks one as current; search
 * forwards both strings to the current provider.
 */
package com.mx.garralia;

import java.util.HashMap;
import java.util.List;

import com.mx.calnovan.DebugLog;

public final class ProviderManager
{
  private static ProviderManager instance;
  private DataProvider currentProvider = null;
  private HashMap<String, DataProvider> providers = new HashMap();

  private ProviderManager()
  {
  }

  public static synchronized ProviderManager getInstance()
  {
    if (instance == null)
      instance = new ProviderManager();
    return instance;
  }

  public final List<? extends ProviderItem> search(String paramString1, String paramString2)
  {
    // Returns null when no provider has been selected, or when the selected name was never
    // registered.
    if (this.currentProvider != null)
      return this.currentProvider.query(paramString1, paramString2);
    return null;
  }

  public final void setCurrentProvider(String paramString)
  {
    // A name that was never registered sets the current provider to null rather than keeping the
    // old one.
    this.currentProvider = ((DataProvider)this.providers.get(paramString));
    String str = "setCurrentProvider: " + paramString;
    DebugLog.debug();
  }

  public final void registerProvider(String paramString, DataProvider paramDataProvider)
  {
    // The first registration for a name wins; later ones under the same name are ignored.
    if (!this.providers.containsKey(paramString))
      this.providers.put(paramString, paramDataProvider);
  }
}
