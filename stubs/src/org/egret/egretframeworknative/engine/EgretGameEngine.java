package org.egret.egretframeworknative.engine;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Stand-in for the Egret game runtime (not rebuilt: it fetches its runtime and the game and runs
 * them). It takes the launch options, a loading view (told of the game-zip update when it is an
 * IGameZipUpdateListener) and the nest bridges ("user", "iap"), which it calls by reflection the
 * way the runtime does: {@link #callNest} hands the bridge a {@link NestProxy}.
 */
public class EgretGameEngine {
    private final Map<String, Object> options = new HashMap<String, Object>();
    private final Map<String, Object> nest = new HashMap<String, Object>();
    private View loadingView;
    private FrameLayout root;

    /** What the runtime hands a nest bridge: the game's request and where the answer goes. */
    public static class NestProxy {
        public final JSONObject param;
        public final NestCallback callback;

        NestProxy(JSONObject param, NestCallback callback) {
            this.param = param;
            this.callback = callback;
        }
    }

    /** The game's side of a nest call. */
    public interface NestCallback {
        void onResult(JSONObject result);
    }

    public void setOptions(Map<String, ?> options) {
        this.options.putAll(options);
    }

    public Map<String, Object> getOptions() {
        return options;
    }

    public void setLoadingView(View view) {
        loadingView = view;
    }

    public void registerNest(String module, Object impl) {
        nest.put(module, impl);
    }

    public View start(Context context) {
        root = new FrameLayout(context);
        TextView game = new TextView(context);
        game.setText("Egret game: " + options.get("egret.runtime.loaderUrl"));
        root.addView(game);
        if (loadingView != null) {
            root.addView(loadingView);
            if (loadingView instanceof IGameZipUpdateListener) {
                ((IGameZipUpdateListener) loadingView).onGameZipUpdateProgress(100f);
                ((IGameZipUpdateListener) loadingView).onGameZipUpdateSuccess();
            }
            loadingView.setVisibility(View.GONE);
        }
        return root;
    }

    public void callNest(String module, String method, JSONObject param, NestCallback callback) throws Exception {
        Object impl = nest.get(module);
        Method m = impl.getClass().getMethod(method, Object.class);
        m.invoke(impl, new NestProxy(param, callback));
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onStop() {
    }
}
