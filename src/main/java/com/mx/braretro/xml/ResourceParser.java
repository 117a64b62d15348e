package com.mx.braretro.xml;

import com.mx.braretro.resource.ResourceListener;

/**
 * The resource parser under the name the XML handlers' callers use.
 */
public class ResourceParser extends com.mx.braretro.resource.ResourceParser {

    public ResourceParser(ResourceListener listener) {
        super(listener);
    }
}
