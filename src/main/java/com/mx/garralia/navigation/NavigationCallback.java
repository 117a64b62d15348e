/*
 * Declares callbacks for expand, collapse, close and refresh, plus boolean-returning action and
 * key handlers.
 */
package com.mx.garralia.navigation;

import android.view.KeyEvent;

public interface NavigationCallback {
    public void onExpand();

    public void onCollapse();

    public boolean handleAction(int action);

    public void onClose();

    public void onRefresh();

    public boolean onKeyDown(int keyCode, KeyEvent event);
}
