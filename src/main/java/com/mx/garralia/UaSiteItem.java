package com.mx.garralia;

final class UaSiteItem
{
  final UserAgentManager outer;
  String host;
  String uaType;
  String uaScope;

  UaSiteItem(UserAgentManager paramUserAgentManager, String paramString1, String paramString2, String paramString3)
  {
    this.outer = paramUserAgentManager;
    this.host = paramString1;
    this.uaType = paramString2;
    this.uaScope = paramString3;
  }

  @Override
  public final String toString()
  {
    return "UaSiteItem [mHost=" + this.host + ", mUaType=" + this.uaType + ", mUaScope=" + this.uaScope + "]";
  }
}
