package com.mx.garralia.navigation;

/** One icon to download: the row it belongs to and the icon's address. */
final class IconRequest {
    final long rowId;
    final String url;

    IconRequest(long rowId, String url) {
        this.rowId = rowId;
        this.url = url;
    }
}
