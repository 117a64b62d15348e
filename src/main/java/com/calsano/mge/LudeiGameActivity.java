/*
 * Runs a Ludei CocoonJS game inside a CocoonJSView that fills the activity. onCreate reads the
 * game URL and orientation from the Intent, locks the screen to portrait or landscape, and
 * registers an h instance whose methods only log load events. It then calls the view's setup
 * methods in a fixed order and passes the URL in. Each later lifecycle callback forwards to a
 * CocoonJSView method.
 */
package com.calsano.mge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;

import com.ludei.cocoonjs.CocoonJSView;
import com.ludei.cocoonjs.h;

public class LudeiGameActivity extends Activity {

    private static final String TAG = "com.calsano.mge.ludei";
    /**
     * Intent extra keys that onCreate reads; the launching code sets them.
     */
    public static final String EXTRA_GAME_URL = "com.calsano.mge.LudeiGameActivity.GAME_URL";
    public static final String EXTRA_GAME_ORIENTATION = "com.calsano.mge.LudeiGameActivity.ORIENTATION";

    private Activity mActivity;
    private CocoonJSView cocoonjsView;

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        mActivity = this;

        Intent intent = mActivity.getIntent();
        String url = intent.getStringExtra(EXTRA_GAME_URL);
        String orientation = intent.getStringExtra(EXTRA_GAME_ORIENTATION);
        // Any value other than "portrait", in any letter case, selects landscape. The orientation
        // extra must be present, because equalsIgnoreCase is called on it.
        if(orientation.equalsIgnoreCase("portrait")) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }else{
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        cocoonjsView = new CocoonJSView(mActivity, (byte) 0);
        mActivity.setContentView(cocoonjsView);
        // Each callback only writes to the log under TAG and changes no activity state.
        cocoonjsView.a(new h() {
            @Override
            public void onLoadStarted(CocoonJSView arg0) {
                Log.i(TAG, "CocoonJSView onLoadStarted");
            }

            public void onLoadFailed(CocoonJSView arg0, String msg) {
                Log.e(TAG, "CocoonJSView onLoadFailed: " + msg);
            }

            public void onLoadFinished(CocoonJSView arg0) {
                Log.i(TAG, "CocoonJSView onLoadFinished");
            }

            public void onReload(CocoonJSView arg0) {
                Log.i(TAG, "CocoonJSView onReload");
            }

            public void onExit(CocoonJSView arg0) {
                Log.i(TAG, "CocoonJSView onExit");
            }
        });

        cocoonjsView.b();
        cocoonjsView.a();

        cocoonjsView.a(url);
        CocoonJSView.c();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // onRestart, onStop and onLowMemory call static CocoonJSView methods, while resume, pause
        // and destroy go through the cocoonjsView instance.
        CocoonJSView.d();
    }

    @Override
    public void onResume() {
        super.onResume();
        cocoonjsView.e();
    }

    @Override
    public void onStop() {
        super.onStop();
        CocoonJSView.g();
    }

    @Override
    public void onPause() {
        super.onPause();
        cocoonjsView.f();
    }

    @Override
    public void onDestroy() {
        cocoonjsView.h();
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        CocoonJSView.i();
    }

    public void bindComponentContext(Context activity) {
        // Activity.class.cast throws ClassCastException when the context is not an Activity.
        mActivity = Activity.class.cast(activity);
    }
}
