/*
 * Activity that runs one CocosPlay game named by its intent extras and finishes when the game
 * exits, its download is cancelled, or the activity pauses. onCreate reads the game key and
 * orientation, initializes CocosPlay, registers the finishing listeners, sets options, picks a
 * loading background and calls runGame. The resume, pause and destroy callbacks are passed on to
 * CocosPlay.
 */
package com.calsano.mge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.cyledor.cocosplay.CocosPlay;
import com.cyledor.cocosplay.callback.OnDownloadCancelListener;
import com.cyledor.cocosplay.callback.OnGameExitListener;

/**
 * <pre>
 * <p/>
 * 封装调用CocosPlayGameRunner接口方法
 * </pre>
 */
public class CocosPlayGameRunnerActivity extends Activity {

    /**
     * Callers put the game key under this extra; the orientation extra below selects the loading
     * background.
     */
    public static final String EXTRA_GAME_KEY = "com.calsano.mge.CocosPlayGameRunnerActivity.GAME_KEY";

    public static final String EXTRA_GAME_ORIENTATION = "com.calsano.mge.CocosPlayGameRunnerActivity.ORIENTATION";

    Activity mActivity;

    private String game_key = "";

    private String game_orientation = "";

    private static final String app_id = "YOUR_COCOSPLAY_APP_ID";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActivity = this;
        Intent intent = mActivity.getIntent();
        // A missing extra leaves the field null; the orientation check treats null the same as
        // landscape.
        game_key = intent.getStringExtra(EXTRA_GAME_KEY);
        game_orientation = intent.getStringExtra(EXTRA_GAME_ORIENTATION);

        CocosPlay.init(mActivity, app_id);

        // Both listeners finish mActivity, which is this activity unless bindComponentContext was
        // called.
        CocosPlay.setOnGameExitListener(new OnGameExitListener() {
            @Override
            public void onGameExit(String gameKey) {
                // 游戏退出的回调
                mActivity.finish();
            }
        });
        CocosPlay.setOnDownloadCancelListener(new OnDownloadCancelListener() {
            @Override
            public void onCancel(String gameKey) {
                // 游戏取消下载的回调
                mActivity.finish();
            }
        });

        CocosPlay.setAutoAddShortcutEnabled(false); // 关闭自动添加桌面快捷方式
        CocosPlay.setShowGameBackBtnEnabled(false); // 隐藏游戏组件自带的退出按钮
        CocosPlay.setLoadingMusicPlayEnabled(game_key, true, null); // 开启下载时的默认音乐

        Drawable loadingBg;
        // TextUtils.equals handles null, so any value other than exactly "portrait", including a
        // missing extra, picks the landscape drawable.
        if (TextUtils.equals(game_orientation, "portrait")) {
            loadingBg = mActivity.getResources().getDrawable(MResource.getIdByName(mActivity, "drawable", "dlbg_portrait"));
        } else {
            loadingBg = mActivity.getResources().getDrawable(MResource.getIdByName(mActivity, "drawable", "dlbg_landscape"));
        }

        // 下载游戏时显示loading图
        CocosPlay.runGame(mActivity, game_key, loadingBg);
    }

    @Override
    public void onResume() {
        super.onResume();
        CocosPlay.resume();

    }

    @Override
    public void onPause() {
        super.onPause();
        CocosPlay.pause();
        // Finishing on pause means leaving the screen ends the game session, and onDestroy then
        // calls CocosPlay.destroy before super.onDestroy.
        mActivity.finish();

    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onNewIntent(Intent intent) {
        Log.i("test_launcher", "onNewIntent");

    }

    @Override
    public void onDestroy() {

        CocosPlay.destroy();

        super.onDestroy();

    }

    /**
     * 将传入的Context绑定为当前使用的Activity
     * 
     * @param serviceContext 需为Activity的Context
     */
    public void bindComponentContext(Context serviceContext) {
        // The context must be an Activity or the cast throws; once set, the exit and cancel
        // callbacks finish that activity.
        mActivity = Activity.class.cast(serviceContext);
    }
}
