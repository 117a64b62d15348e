package com.mx.garralia;

/** One completion of the address field: a visited page, or (empty url) the typed text. */
public final class AutoCompleteItem {
    public final String title;
    public final String url;

    AutoCompleteItem(String title, String url) {
        this.title = title;
        this.url = url;
    }

    @Override
    public String toString() {
        return url.length() == 0 ? title : url;
    }
}
