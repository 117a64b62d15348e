/*
 * Runs the Egret game engine inside an activity and passes the activity's pause, resume and stop
 * on to it. onCreate sets the orientation from a launcher extra and gives the engine the launch
 * options, a loading view and two nest bridges. It then shows the view that the engine's start
 * returns. The engine field is set only in onCreate, which runs before the other three callbacks.
 */
package com.calsano.mge;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import java.util.HashMap;

import org.egret.egretframeworknative.engine.EgretGameEngine;

/**
 * Hosts the Egret runtime: hands it the launch options ("Option"), the loading view and the nest
 * bridges for login ("user", with the game's service_id) and payment ("iap").
 */
public class EgretGameActivity extends Activity {
    private static final String EXTRA_LANDSCAPE = "org.egret.egretruntimelauncher.LANDSCAPE";

    EgretGameEngine engine;

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Landscape only when the launcher extra is true. A missing extra counts as false, so
        // portrait is the default.
        setRequestedOrientation(getIntent().getBooleanExtra(EXTRA_LANDSCAPE, false)
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        engine = new EgretGameEngine();
        engine.setOptions((HashMap<String, String>) getIntent().getSerializableExtra("Option"));
        engine.setLoadingView(new GameLoadingView(this));
        engine.registerNest("user", new EgretNestLoginImpl(this, getIntent().getStringExtra("service_id"),
                GameSettingsManager.getLockedSystemLanguage()));
        engine.registerNest("iap", new EgretNestPayImpl(this));
        // start comes last, after the options, loading view and both nests are in place. Its
        // returned view becomes the whole content.
        setContentView(engine.start(this));
    }

    @Override
    public void onPause() {
        super.onPause();
        engine.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        engine.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        engine.onStop();
    }
}
