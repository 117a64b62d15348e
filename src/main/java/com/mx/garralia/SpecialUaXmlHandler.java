package com.mx.garralia;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.mx.braretro.loader.XmlParseCallback;

final class SpecialUaXmlHandler extends XmlParseCallback
{
  final UserAgentManager outer;

  SpecialUaXmlHandler(UserAgentManager paramUserAgentManager)
  {
    this.outer = paramUserAgentManager;
  }

  @Override
  public final void onDocumentParsed(Document paramDocument)
  {
    Element localElement = paramDocument.getDocumentElement();
    if ("special_ua_sites".equals(localElement.getNodeName()))
    {
      NodeList localNodeList = localElement.getElementsByTagName("site_item");
      int i = localNodeList.getLength();
      for (int j = 0; j < i; j++)
      {
        Element localElement2 = (Element)localNodeList.item(j);
        String str1 = localElement2.getAttribute("ua_type");
        String str2 = localElement2.getAttribute("ua_scope");
        String str3 = localElement2.getFirstChild().getNodeValue();
        String str4 = str3.trim();
        UaSiteItem localUaSiteItem = new UaSiteItem(this.outer, str4, str1, str2);
        this.outer.siteItems.add(localUaSiteItem);
      }
    }
  }
}
