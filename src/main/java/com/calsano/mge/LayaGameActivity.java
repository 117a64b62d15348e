/*
 * Hosts a Laya game through the PluginManager singleton. onCreate sets the layout and a thread
 * policy, and initialises the manager with a GameLoadingView and an ActivityFinisher. It then
 * copies the options, orientation and full-screen flag from the launching Intent, and only after
 * that starts the named plugin. The lifecycle callbacks forward pause, resume, exit and release to
 * the same manager.
 */
package com.calsano.mge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.StrictMode;

import com.demo.layaplugin.ActivityFinisher;
import com.mx.garralia.R;
import com.plugin.core.PluginManager;

public class LayaGameActivity extends Activity {

    private Activity mActivity;
    private String mOrientation = "landscape";
    private boolean mIsFullScreen = true;
    private String mStartPlugin = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        mActivity.setContentView(R.layout.activity_laya_game);
        // Detects disk reads, disk writes and network use on this thread and only logs them, so
        // the activity keeps running when one occurs.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites()
                .detectNetwork().penaltyLog().build();
        StrictMode.setThreadPolicy(policy);
        // Runs before the option, orientation and start calls below, which all go to this same
        // singleton.
        PluginManager.getInstance().init(mActivity, new GameLoadingView(mActivity), new ActivityFinisher(mActivity));

        Intent intent = mActivity.getIntent();
        mIsFullScreen = intent.getBooleanExtra("IsFullScreen", true);
        // Orientation and StartPlugin have no default here; a missing extra gives null.
        mOrientation = intent.getStringExtra("Orientation");
        mStartPlugin = intent.getStringExtra("StartPlugin");

        String optionTotal = intent.getStringExtra("Option");

        // Option holds semicolon-separated pairs, each split on a comma into name and value:
        // "a,1;b,2" sets a to 1 and b to 2.
        String[] options = optionTotal.split(";");

        for (String option : options) {
            String[] ops = option.split(",");
            // Only the first two comma parts are used, so any third part is ignored.
            PluginManager.getInstance().setOption(ops[0], ops[1]);
        }

        PluginManager.getInstance().setScreenOrientation(mOrientation);
        PluginManager.getInstance().setFullscreen(mIsFullScreen);
        PluginManager.getInstance().startPlugin(mStartPlugin);
    }

    @Override
    public void onPause() {
        super.onPause();
        PluginManager.getInstance().onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        PluginManager.getInstance().onResume();
    }

    @Override
    public void onDestroy() {
        // Tells the manager to exit before the framework's own destroy step runs.
        PluginManager.getInstance().exit();
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Calls release on the manager for every configuration change this activity receives.
        PluginManager.getInstance().release();
    }

    public void bindComponentContext(Context activity) {
        // Activity.class.cast throws ClassCastException when the context is not an Activity.
        mActivity = Activity.class.cast(activity);
    }
}
