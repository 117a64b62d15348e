package com.mx.braretro.loader;

import com.mx.braretro.xml.XmlStreamHandler;

import org.w3c.dom.Document;
import org.xmlpull.v1.XmlPullParser;

/**
 * A resource listener that receives the whole document at once, as a DOM.
 */
public abstract class XmlParseCallback extends XmlStreamHandler {

    @Override
    public void onXmlEvent(XmlPullParser parser, int event) {
        if (event == XmlPullParser.START_TAG && parser.getDepth() == 1) {
            onDocumentParsed(parseDocument(parser));
        }
    }

    public abstract void onDocumentParsed(Document document);
}
