package com.mx.braretro;

import android.content.Context;
import android.widget.ListView;

/** The app's list view: a ListView without the platform's selector and cache colour. */
public class MxListView extends ListView {
    public MxListView(Context context) {
        super(context);
        setCacheColorHint(0);
        setSelector(android.R.color.transparent);
    }
}
