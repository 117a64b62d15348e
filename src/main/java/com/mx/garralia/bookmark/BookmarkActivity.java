package com.mx.garralia.bookmark;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * The bookmark screen, as far as the history screen starts it: extras "new", "url" and "title"
 * name the page to bookmark, which it shows. The tree holds no bookmark store.
 */
public class BookmarkActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(getIntent().getStringExtra("title") + "\n" + getIntent().getStringExtra("url"));
        setContentView(text);
    }
}
