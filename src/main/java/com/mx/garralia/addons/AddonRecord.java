package com.mx.garralia.addons;

/**
 * An add-on the add-on server offers: its package, title, version and download address.
 */
final class AddonRecord {
    String packageName;
    String downloadUrl;
    String version;
    String title;
    int versionCode;
}
