package com.calsano.shortcut;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * The box's "add game" cell: opens the game center and closes the box.
 */
final class AddGameClickListener implements View.OnClickListener {
    final ShortcutGridViewAdapter adapter;

    AddGameClickListener(ShortcutGridViewAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent();
        intent.setClassName(adapter.context.getApplicationContext(), "com.calsano.mge.MgeWebViewActivity");
        adapter.context.startActivity(intent);
        ((Activity) adapter.context).finish();
    }
}
