/*
 * All methods but runGame are empty, so listeners and flags are dropped and never called.
 */
package com.cyledor.cocosplay;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.cyledor.cocosplay.callback.OnDownloadCancelListener;
import com.cyledor.cocosplay.callback.OnGameExitListener;

/**
 * Stand-in for the CocosPlay SDK (vendor code that arrives in the downloaded jar; not rebuilt).
 * runGame shows the game key over the loading picture.
 */
public class CocosPlay {
    public static void init(Activity activity, String appId) {
    }

    public static void setOnGameExitListener(OnGameExitListener listener) {
    }

    public static void setOnDownloadCancelListener(OnDownloadCancelListener listener) {
    }

    public static void setAutoAddShortcutEnabled(boolean enabled) {
    }

    public static void setShowGameBackBtnEnabled(boolean enabled) {
    }

    public static void setLoadingMusicPlayEnabled(String gameKey, boolean enabled, Object music) {
    }

    public static void runGame(Activity activity, String key, Drawable loadingBg) {
        TextView view = new TextView(activity);
        view.setBackground(loadingBg);
        view.setText("CocosPlay game: " + key);
        activity.setContentView(view);
    }

    public static void resume() {
    }

    public static void pause() {
    }

    public static void destroy() {
    }
}
