/*
 * Plain holder for one search menu entry; name, title, icon, command id and url are set through
 * package-private fields, and only name and command id have getters.
 */
package com.mx.garralia;

import android.graphics.drawable.Drawable;

public final class SearchMenuItem {

    public final CharSequence getName() {
        return name;
    }
    
    public final int getCommandId(){
    	return commandId;
    }

    @Override
    public final String toString() {
        return "SearchMenuItem [name=" + name + ", title=" + title
                + ", icon=" + icon + ", commandId=" + commandId + ", url="
                + url + "]";
    }

    CharSequence name;
    CharSequence title;
    Drawable icon;
    int commandId;
    String url;
}
