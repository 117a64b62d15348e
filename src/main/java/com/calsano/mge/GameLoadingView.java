/*
 * Shows a full-screen loading screen with a circular progress bar, its background image and three
 * text lines, all placed from the display size, and drives the bar from two sets of loader
 * callbacks. The constructor builds the layout once through initDownloadView. After that, the
 * plugin-loading callbacks, the game-zip update callbacks and the file and item count methods all
 * write to the same RoundProgressBar, and the count methods first turn their counts into
 * percentages. LoadingFinish removes every child, so nothing is left on screen once loading ends.
 */
package com.calsano.mge;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsano.shortcut.DensityUtil;
import com.plugin.loading.LoadingListener;

import org.egret.egretframeworknative.engine.IGameZipUpdateListener;

public class GameLoadingView extends FrameLayout implements LoadingListener, IGameZipUpdateListener {

    /**
     * Checked by initDownloadView before it builds the layout.
     */
    protected boolean downloadViewInited = false;

    /**
     * Created in initDownloadView, which the constructor calls, so the progress methods can reach
     * it once construction returns.
     */
    protected RoundProgressBar mRoundProgressBar = null;

    private Context mContext;

    public GameLoadingView(Context context) {
        super(context);
        mContext = context;
        initDownloadView();
    }

    @Override
    public void onGameZipUpdateError() {

    }

    @Override
    public void onGameZipUpdateProgress(float progress) {

        // The float is truncated toward zero when cast, so a progress of 42.9 shows as 42.
        mRoundProgressBar.setProgress((int) progress);
    }

    @Override
    public void onGameZipUpdateSuccess() {

        // Fills the bar to its maximum, whatever that is, so success shows complete even if the
        // last progress event stopped short of it.
        mRoundProgressBar.setProgress(mRoundProgressBar.getMax());
    }

    @Override
    public void LoadingStart() {

    }

    @Override
    public void LoadingProgress(int progress) {
        mRoundProgressBar.setProgress(progress);
    }

    @Override
    public void LoadingFinish() {
        // Drops the container built in initDownloadView, along with the bar and text views inside
        // it, leaving this view empty.
        this.removeAllViews();
    }

    public void updateProgress(String filename, int fileNum, int fileTotal) {

        // Multiplies before dividing so that integer division keeps a whole percentage, for
        // example file 3 of 8 gives 300 / 8 = 37. The filename is not used.
        int progressNum = (fileNum * 100) / fileTotal;
        mRoundProgressBar.setProgress(progressNum);
    }

    //更新总进度
    public void updateProgressSum(int itemNum, int total) {
        // Same percentage as updateProgress, but for items: 5 of 6 gives 500 / 6 = 83.
        int progressNum = (itemNum * 100) / total;
        mRoundProgressBar.setProgress(progressNum);
    }

    /**
     * Inflates a layout looked up by name through MResource, then sizes and places each view
     * against a 720-pixel-wide design, scaling every length by displayWidth / 720.
     */
    protected void initDownloadView() {
        if (!downloadViewInited) {

            int layoutId = MResource.getIdByName(mContext, "layout", "activity_cricle_progress");
            RelativeLayout container = (RelativeLayout) View.inflate(mContext, layoutId, null);
            int displayWidth = this.getResources().getDisplayMetrics().widthPixels;
            int displayHeight = this.getResources().getDisplayMetrics().heightPixels;
            // On a 1080-pixel-wide screen the factor is 1.5, so the bar is 240 px square and the
            // three margins below come to 45, 330 and 225 px.
            int progressBarWidth = (int) (160.0 * (displayWidth / 720.0));
            int gameNameMargin = (int) (30.0 * (displayWidth / 720.0));
            int gameLoadingMargin = (int) (220.0 * (displayWidth / 720.0));
            int copyRightMargin = (int) (150.0 * (displayWidth / 720.0));

            // Centres the bar horizontally: (1080 - 240) / 2 = 420.
            int leftMargin = (displayWidth - progressBarWidth) / 2;

            // Centres the bar vertically and then raises it by half its width: on a screen 1920 px
            // tall, (1920 - 240) / 2 - 120 = 720.
            int topMargin = (displayHeight - progressBarWidth) / 2 - progressBarWidth / 2;

            mRoundProgressBar = new RoundProgressBar(this.getContext());

            RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(progressBarWidth,
                    progressBarWidth);
            relativeParams.leftMargin = leftMargin;
            relativeParams.topMargin = topMargin;

            mRoundProgressBar.setLayoutParams(relativeParams);
            // Ring thickness is given in dp rather than scaled by the 720 factor, so its physical
            // size does not change with screen width.
            mRoundProgressBar.setRoundWidth(DensityUtil.dip2px(this.getContext(), 7.5f));

            int colorResId = MResource.getIdByName(this.getContext(), "color", "blue_progressbar");
            mRoundProgressBar.setRoundProgressColor(this.getContext().getResources().getColor(colorResId));
            mRoundProgressBar.setTextIsDisplayable(false);
            // Added after inflation, so in the RelativeLayout it is drawn above the inflated
            // children, including the background image that is sized to match it.
            container.addView(mRoundProgressBar);

            int idRoundProgressBarBg = MResource.getIdByName(mContext, "id", "roundProgressBarBg");
            ImageView roundProgressBarBg = (ImageView) container.findViewById(idRoundProgressBarBg);

            // The background image gets the bar's size and margins so the two overlap exactly. The
            // cast works only while the image is a direct child of the inflated RelativeLayout.
            RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) roundProgressBarBg.getLayoutParams();
            imageParams.height = progressBarWidth;
            imageParams.width = progressBarWidth;
            imageParams.leftMargin = leftMargin;
            imageParams.topMargin = topMargin;
            roundProgressBarBg.setLayoutParams(imageParams);

            int idGameCenter = MResource.getIdByName(mContext, "id", "gameCenter");
            TextView gameCenter = (TextView) container.findViewById(idGameCenter);
            RelativeLayout.LayoutParams textViewParams = (RelativeLayout.LayoutParams) gameCenter.getLayoutParams();
            // Puts the game name a scaled gap below the bar's bottom edge: 720 + 240 + 45 = 1005
            // in the 1080 x 1920 example.
            textViewParams.topMargin = topMargin + progressBarWidth + gameNameMargin;
            gameCenter.setLayoutParams(textViewParams);

            int idGameLoading = MResource.getIdByName(mContext, "id", "loading");
            TextView gameLoading = (TextView) container.findViewById(idGameLoading);
            RelativeLayout.LayoutParams textViewParams1 = (RelativeLayout.LayoutParams) gameLoading.getLayoutParams();
            textViewParams1.topMargin = topMargin + progressBarWidth + gameLoadingMargin;
            gameLoading.setLayoutParams(textViewParams1);

            int idCopyRight = MResource.getIdByName(mContext, "id", "copyRight");
            TextView copyRight = (TextView) container.findViewById(idCopyRight);
            RelativeLayout.LayoutParams textViewParams2 = (RelativeLayout.LayoutParams) copyRight.getLayoutParams();
            textViewParams2.topMargin = displayHeight - copyRightMargin;
            copyRight.setLayoutParams(textViewParams2);

            this.addView(container, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }
}
