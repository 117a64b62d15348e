/*
 * Turns each "item" element of the quick-dial XML into a QuickDialItemData and collects the
 * accepted ones in quickDialList, which loadQuickDialXml reads after parsing. A start tag builds
 * the item and fills in defaults. The matching end tag keeps it only when the app version and SDK
 * level meet the item's minimums. item holds the element in progress and sortBase counts every
 * item seen, so one instance serves one parse.
 */
package com.mx.garralia.navigation;

import android.text.TextUtils;

import com.mx.garralia.AppConfig;
import com.mx.garralia.ResourceManager;
import com.mx.braretro.xml.XmlParseHandler;
import com.mx.calnovan.DebugLog;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

final class QuickDialXmlParser extends XmlParseHandler {
    final QuickDialManager manager;
    QuickDialItemData item = null;
    String language = null;
    /**
     * Starts at -1 so the first item gets sort and position 0.
     */
    int sortBase = -1;
    ArrayList<QuickDialItemData> quickDialList = new ArrayList<QuickDialItemData>();

    protected QuickDialXmlParser(QuickDialManager manager) {
        super();
        this.manager = manager;
        ResourceManager.getInstance();
        // Read once and stamped on every item of this parse.
        language = ResourceManager.getResourceLanguage("quickdial");
    }

    @Override
    public final void onParseEvent(XmlPullParser parser, int event) {
        switch (event) {
            case XmlPullParser.START_TAG:
                if (parser.getName().equals("item")) {
                    item = new QuickDialItemData();
                    item.source = 1;
                    // 获得item各个字段
                    item.title = parser.getAttributeValue("", "title");
                    item.url = parser.getAttributeValue("", "url");
                    item.url = AppConfig.getInstance().resolveUrl(item.url);

                    item.iconUrl = parser.getAttributeValue("", "sticonurl");
                    if(TextUtils.isEmpty(item.iconUrl)) {
                        item.iconUrl = parser.getAttributeValue("", "iconurl");
                    }
                    if(TextUtils.isEmpty(item.iconUrl)) {
                        // The icon comes from sticonurl, then iconurl, then spiconurl; the first
                        // non-empty one wins.
                        item.iconUrl = parser.getAttributeValue("", "spiconurl");
                    }
                    
                    String supportfram = parser.getAttributeValue("",
                            "support_from");
                    String sdk = parser.getAttributeValue("",
                            "support_sdk");

                    String quickdialId = parser.getAttributeValue("",
                            "quickdialid");
                    String align = parser.getAttributeValue("",
                            "align");
                    String sort = parser.getAttributeValue("",
                            "sort");
                    String screen = parser.getAttributeValue("",
                            "screen");
                    String isdel = parser.getAttributeValue("",
                            "is_delete");

                    // A missing minimum becomes 0, which always passes the version check at the
                    // end tag.
                    if (TextUtils.isEmpty(supportfram))
                        supportfram = "0";
                    if (TextUtils.isEmpty(sdk))
                        sdk = "0";

                    // A non-numeric value throws NumberFormatException here.
                    item.supportFrom = Integer.parseInt(supportfram);
                    item.supportSdk = Integer.parseInt(sdk);

                    // A missing id becomes -1, which replaceQuickDials never treats as a match.
                    if (TextUtils.isEmpty(quickdialId)) {
                        item.quickdialId = -1;
                    } else {
                        item.quickdialId = Integer.parseInt(quickdialId);
                    }

                    if ("fullh".equals(screen)) {
                        item.screen = "fullh";
                    } else if ("fullv".equals(screen)) {
                        item.screen = "fullv";
                    } else {
                        item.screen = "normal";
                    }
                    // 部分属性不存在时才添加默认值
                    item.deletable = TextUtils.isEmpty(isdel)
                            || Boolean.valueOf(isdel);

                    // Any align other than "top", including none, becomes "end".
                    if ("top".equals(align)) {
                        item.align = "top";
                    } else {
                        item.align = "end";
                    }

                    // The counter grows for every item, including those dropped at the end tag, so
                    // kept positions can have gaps; if the second of three items is dropped, the
                    // kept ones have positions 0 and 2.
                    sortBase++;
                    // An explicit sort replaces only sort; position still follows the counter.
                    item.sort = (null == sort) ? sortBase : Integer
                            .parseInt(sort);
                    item.position = sortBase;
                    item.language = language;
                }
                break;
            case XmlPullParser.END_TAG:
                if (parser.getName().equalsIgnoreCase("item")) {

                    // Items that fail either minimum are parsed but never added.
                    if (item.supportFrom <= AppConfig.VERSION_CODE
                            && item.supportSdk <= AppConfig.SDK_VERSION) {
                        String dlog = "doParse: title: " + item.title
                                + ",deleteable=" + item.deletable + ",delete="
                                + item.deleted;
                        DebugLog.verbose();
                        quickDialList.add(item);
                    }
                }
                break;
        }
    }
}
