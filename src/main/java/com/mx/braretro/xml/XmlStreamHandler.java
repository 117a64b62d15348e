package com.mx.braretro.xml;

import com.mx.braretro.loader.ResourceListener;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xmlpull.v1.XmlPullParser;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * A resource listener that can turn the element at the parser's position into a DOM.
 */
public abstract class XmlStreamHandler implements ResourceListener {

    /**
     * Builds a document whose root is the element that starts at the parser's current start tag,
     * with its attributes, text and children. The parser is left on that element's end tag.
     */
    public static Document parseDocument(XmlPullParser parser) {
        try {
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Node parent = document;
            int depth = parser.getDepth();
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    Element element = document.createElement(parser.getName());
                    for (int i = 0; i < parser.getAttributeCount(); i++) {
                        element.setAttribute(parser.getAttributeName(i), parser.getAttributeValue(i));
                    }
                    parent.appendChild(element);
                    parent = element;
                } else if (event == XmlPullParser.END_TAG) {
                    if (parser.getDepth() == depth) {
                        break;
                    }
                    parent = parent.getParentNode();
                } else if (event == XmlPullParser.TEXT) {
                    parent.appendChild(document.createTextNode(parser.getText()));
                }
                event = parser.next();
            }
            return document;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
