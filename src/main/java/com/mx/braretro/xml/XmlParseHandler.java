package com.mx.braretro.xml;

import org.xmlpull.v1.XmlPullParser;

/**
 * A resource listener whose subclasses take each event in onParseEvent.
 */
public abstract class XmlParseHandler extends XmlStreamHandler {

    @Override
    public void onXmlEvent(XmlPullParser parser, int event) {
        onParseEvent(parser, event);
    }

    public abstract void onParseEvent(XmlPullParser parser, int event);
}
