/*
 * Click handler for one grid item: it launches MgeActivity with the item's URL as intent data,
 * then finishes the hosting activity.
 */
package com.calsano.shortcut;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class ShortcutClickListener implements View.OnClickListener {
  final ShortcutGridViewAdapter adapter;
  final String url;

  ShortcutClickListener(ShortcutGridViewAdapter adapter, String url) {
    this.adapter = adapter;
    this.url = url;
  }

  @Override
  public final void onClick(View view) {
    Intent intent = new Intent("com.open.game.shortcutbox");
    // setClassName makes the intent explicit within this app's package, so the component, not the
    // action string, picks the receiver.
    intent.setClassName(adapter.context.getApplicationContext(), "com.calsano.mge.MgeActivity");

    intent.setData(Uri.parse(this.url));
    // The context is then cast to Activity and finished, so the adapter must hold an Activity
    // context.
    adapter.context.startActivity(intent);
    ((Activity) adapter.context).finish();

  }
}
