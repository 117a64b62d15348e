package com.mx.braretro.loader;

/**
 * The resource listener under the name the loader's callers use.
 */
public interface ResourceListener extends com.mx.braretro.resource.ResourceListener {
}
