/*
 * Parse callback that turns a special user-agent XML document into UaSiteItem entries appended to
 * UserAgentManager's siteItems.
 */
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
    // A document with any other root name leaves the list untouched.
    if ("special_ua_sites".equals(localElement.getNodeName()))
    {
      NodeList localNodeList = localElement.getElementsByTagName("site_item");
      int count = localNodeList.getLength();
      for (int index = 0; index < count; index++)
      {
        Element siteElement = (Element)localNodeList.item(index);
        String uaType = siteElement.getAttribute("ua_type");
        String uaScope = siteElement.getAttribute("ua_scope");
        // The host is the trimmed text of the element's first child, e.g. <site_item ua_scope="1">
        // example.com </site_item> gives "example.com"; missing attributes come back as empty
        // strings.
        String host = siteElement.getFirstChild().getNodeValue().trim();
        UaSiteItem localUaSiteItem = new UaSiteItem(this.outer, host, uaType, uaScope);
        // Items are appended without clearing the list, so parsing twice lists each site twice.
        this.outer.siteItems.add(localUaSiteItem);
      }
    }
  }
}
