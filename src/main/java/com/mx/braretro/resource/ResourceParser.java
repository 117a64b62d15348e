package com.mx.braretro.resource;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads an XML stream and hands every event, from the document's start to its end, to the
 * listener.
 */
public class ResourceParser {

    private final ResourceListener listener;

    public ResourceParser(ResourceListener listener) {
        this.listener = listener;
    }

    public void parse(InputStream in) throws XmlPullParserException, IOException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, null);
        int event = parser.getEventType();
        while (true) {
            listener.onXmlEvent(parser, event);
            if (event == XmlPullParser.END_DOCUMENT) {
                break;
            }
            event = parser.next();
        }
    }
}
