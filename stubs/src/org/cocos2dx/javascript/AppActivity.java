package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.TextView;

import java.util.Arrays;

/**
 * Stand-in for the Cocos2d-x JS engine's activity (not rebuilt; the engine loads enginePath's .so
 * and runs the game's scripts). It takes the extras MgeActivity gives (mxResPathArr, orientation,
 * enginePath) and shows them.
 */
public class AppActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        String orientation = extras.getString("orientation");
        setRequestedOrientation("portrait".equalsIgnoreCase(orientation)
                ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        TextView view = new TextView(this);
        view.setText("Cocos2d-x game: " + Arrays.toString(extras.getStringArray("mxResPathArr"))
                + " engine " + extras.getString("enginePath"));
        setContentView(view);
    }
}
