/*
 * Base activity that builds a full-screen circular download-progress screen and keeps progress
 * across instances. initDownloadView inflates a layout, adds a RoundProgressBar sized from the
 * screen width, sets the result as content, and then moves the layout's image and texts around the
 * ring. mActivity must point at the hosting Activity first, set either by onCreate or by
 * bindComponentContext. updateProgress and saveProgress do nothing until the bar exists.
 */
package com.calsano.mge;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsano.shortcut.DensityUtil;

/**
 * <pre>
 * <p/>
 * 具体界面组件的父类
 * </pre>
 */
public class BaseActivity extends Activity {

    /**
     * Activity that all view work targets; onCreate sets it to this, and bindComponentContext can
     * point it at another activity.
     */
    public Activity mActivity;

    /**
     * Static, so one saved base value is shared by every instance and outlives any single
     * activity.
     */
    private static int progress = 0;

    /**
     * Makes initDownloadView build and set the content only once per instance.
     */
    protected boolean downloadViewInited = false;

    protected RoundProgressBar mRoundProgressBar = null;

    protected void initDownloadView() {
        if (!downloadViewInited) {
            // 获取界面布局
            int ResId = MResource.getIdByName(mActivity, "layout", "activity_cricle_progress");
            RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(mActivity).inflate(ResId, null);

            int width = mActivity.getResources().getDisplayMetrics().widthPixels;
            int height = mActivity.getResources().getDisplayMetrics().heightPixels;

            // 按设计稿宽度720缩放
            int ringSize = (int) (160 * ((double) width / 720));
            // Each size is its design value times width/720; for example, width 1080 gives
            // ringSize 240 and gaps of 45, 330 and 225.
            int containerTopMarginGap = (int) (30 * ((double) width / 720));
            int tuoTrailTopMarginGap = (int) (220 * ((double) width / 720));
            int tuoCopyTopMarginGap = (int) (150 * ((double) width / 720));

            // Centers the ring horizontally and puts its center half a ring above screen center;
            // with height 1920 and ring 240 the top is (1920-240)/2 - 120 = 720.
            int ringLeftMargin = (width - ringSize) / 2;
            int ringTopMargin = (height - ringSize) / 2 - ringSize / 2;

            mRoundProgressBar = new RoundProgressBar(mActivity);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ringSize, ringSize);
            layoutParams.leftMargin = ringLeftMargin;
            layoutParams.topMargin = ringTopMargin;
            mRoundProgressBar.setLayoutParams(layoutParams);

            mRoundProgressBar.setRoundWidth(DensityUtil.dip2px(mActivity, 7.5f));
            mRoundProgressBar.setRoundProgressColor(mActivity.getResources().getColor(MResource.getIdByName(mActivity, "color", "blue_progressbar")));

            mRoundProgressBar.setTextIsDisplayable(false);

            relativeLayout.addView(mRoundProgressBar);

            Log.i("test_dex", "6");
            // Content must be set before the findViewById calls below, because they look up views
            // from the inflated layout.
            mActivity.setContentView(relativeLayout);

            // Gives the background image the ring's exact size and margins so it sits directly
            // under the bar.
            ImageView imageView1 = (ImageView) mActivity.findViewById(MResource.getIdByName(mActivity, "id", "roundProgressBarBg"));
            RelativeLayout.LayoutParams imageViewParams = (RelativeLayout.LayoutParams) imageView1.getLayoutParams();
            imageViewParams.height = ringSize;
            imageViewParams.width = ringSize;
            imageViewParams.leftMargin = ringLeftMargin;
            imageViewParams.topMargin = ringTopMargin;
            imageView1.setLayoutParams(imageViewParams);

            TextView textView = (TextView) mActivity.findViewById(MResource.getIdByName(mActivity, "id", "gameCenter"));
            RelativeLayout.LayoutParams textViewParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
            // Places the text just below the ring; with the example numbers its top is 720 + 240 +
            // 45 = 1005.
            textViewParams.topMargin = ringTopMargin + ringSize + containerTopMarginGap;
            textView.setLayoutParams(textViewParams);

            TextView textView1 = (TextView) mActivity.findViewById(MResource.getIdByName(mActivity, "id", "loading"));
            RelativeLayout.LayoutParams textViewParams1 = (RelativeLayout.LayoutParams) textView1.getLayoutParams();
            // Using the same numbers, this text's top is 720 + 240 + 330 = 1290.
            textViewParams1.topMargin = ringTopMargin + ringSize + tuoTrailTopMarginGap;
            textView1.setLayoutParams(textViewParams1);

            TextView textView2 = (TextView) mActivity.findViewById(MResource.getIdByName(mActivity, "id", "copyRight"));
            RelativeLayout.LayoutParams textViewParams2 = (RelativeLayout.LayoutParams) textView2.getLayoutParams();
            // Measured up from the screen bottom rather than from the ring: 1920 - 225 = 1695.
            textViewParams2.topMargin = height - tuoCopyTopMarginGap;
            textView2.setLayoutParams(textViewParams2);

            downloadViewInited = true;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Sets the bar to the saved base plus i instead of adding to its current value, so repeated
     * calls with the same i do not accumulate; for example, base 40 and i 10 give 50.
     */
    public void updateProgress(int i) {
        if (mRoundProgressBar != null) {
            mRoundProgressBar.setProgress(progress + i);
        }
    }

    /**
     * Stores the bar's current value as the new base for later updateProgress calls, including
     * calls made by other instances.
     */
    public void saveProgress() {
        if (mRoundProgressBar != null) {
            progress = mRoundProgressBar.getProgress();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 将传入的Context绑定为当前使用的Activity
     * 
     * @param serviceContext 需为Activity的Context
     */
    public void bindComponentContext(Context serviceContext) {
        // Class.cast throws ClassCastException for a non-Activity context, while null passes
        // through and leaves mActivity null.
        mActivity = Activity.class.cast(serviceContext);
    }

}
