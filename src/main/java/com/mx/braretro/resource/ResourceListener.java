package com.mx.braretro.resource;

import org.xmlpull.v1.XmlPullParser;

/**
 * Takes the pull-parser events of a resource document, one call per event.
 */
public interface ResourceListener {

    void onXmlEvent(XmlPullParser parser, int event);
}
