/*
 * One entry of the special user-agent list: the host to match, the agent type, and the scope,
 * where "1" means getUaForUrl matches by substring.
 */
package com.mx.garralia;

final class UaSiteItem
{
  final UserAgentManager outer;
  String host;
  String uaType;
  String uaScope;

  UaSiteItem(UserAgentManager paramUserAgentManager, String host, String uaType, String uaScope)
  {
    this.outer = paramUserAgentManager;
    this.host = host;
    this.uaType = uaType;
    this.uaScope = uaScope;
  }

  @Override
  public final String toString()
  {
    return "UaSiteItem [mHost=" + this.host + ", mUaType=" + this.uaType + ", mUaScope=" + this.uaScope + "]";
  }
}
