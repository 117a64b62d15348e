/*
 * FrameLayout that holds one animated weather view chosen by a numeric weather code and rebuilds
 * it on a code refresh or a rotation. changeWeather removes any children, creates the view for the
 * code's group, sizes it, initialises it and adds it; unknown codes leave the layout empty. Width
 * comes from the screen size picked by orientation. height is a package field, and refreshWeather
 * does nothing until it is above zero.
 */
package com.mx.garralia.weather;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.mx.garralia.utils.AppUtils;
import com.mx.calnovan.DebugLog;

public class MxWeatherLayout extends FrameLayout {

    private final String tag = "MxWeatherLayout ";
    /**
     * Code 0 is in the wind group, so a layout never given a code shows the wind view after a
     * rotation.
     */
    private final int defaultCode = 0;

    private boolean debugEnabled = true;
    private int weatherCode = defaultCode;
    Handler handler;
    int height = 0;
    /**
     * Stays -1 unless set. Only the constructor that takes attributes reads the current
     * configuration; the others wait for setOrientation or a configuration change.
     */
    private int orientation = -1;

    public MxWeatherLayout(Context context) {
        super(context);
        handler = new WeatherLayoutHandler(this);
    }

    public MxWeatherLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new WeatherLayoutHandler(this);

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            logDebug("weather landscapte");
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            logDebug("weather portrait");
        }
        orientation = getResources().getConfiguration().orientation;
    }

    public MxWeatherLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        handler = new WeatherLayoutHandler(this);
    }

    private void logDebug(String log) {
        if (debugEnabled) {
            String msg = tag + " " + log;
            DebugLog.debug();

        }
    }

    public final int getOrientation() {
        return orientation;
    }

    public final void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /**
     * 根据delay时间后，刷新天气
     */
    public final void setWeatherCodeDelayed(int weatherCode,int delay) {
        // The code is stored at once, so a rotation before the delay runs out already rebuilds
        // with the new code.
        this.weatherCode = weatherCode;
        postDelayed(new DelayedWeatherRunnable(this, weatherCode, delay), delay);
    }

    /**
     * 根据屏幕横竖屏获取宽度
     */
    final int getOrientedWidth() 
    {
    	// Portrait takes the shorter screen side and landscape the longer, whichever axis
    	// getScreenSize reports first. A 1080 by 1920 screen gives 1080 in portrait and 1920 in
    	// landscape; any other orientation gives 0.
    	final int w;
    	Point point = AppUtils.getScreenSize(getContext());

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

            w = point.x < point.y ? point.x : point.y;
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            w = point.x < point.y ? point.y : point.x;
        }else {
        	w = 0;
        }

        return w;
    }
    
    /**
     * Rebuilds the weather view with the stored code and height and the width for the new
     * orientation, using the same rule as getOrientedWidth. Unlike refreshWeather there is no
     * height check, so a height of 0 still rebuilds. orientation is updated only after the
     * rebuild.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
        logDebug("weather onconfiguration");
        Point point = AppUtils.getScreenSize(this.getContext());
        int w = 0;

        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            logDebug("weather configuration:portrait");
            w = point.x < point.y ? point.x : point.y;
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            logDebug("weather configuration:landscape");
            w = point.x < point.y ? point.y : point.x;
        }

        this.changeWeather(weatherCode, height, w);
        orientation = newConfig.orientation;

    }

    public final void setWeatherCode(int code) {
        // Only stores the code; nothing is redrawn until the next configuration change.
        weatherCode = code;

    }

    /**
     * 刷新天气
     */
    public final void refreshWeather(int weatherCode) {
    	// Uses the code passed in without storing it, so a later rotation goes back to the stored
    	// weatherCode.
    	int w = getOrientedWidth();

    	if(height>0) {
    		changeWeather(weatherCode, height, w);
    	}
    }

    /**
     * Removing all children first keeps at most one weather view in the layout. Each view gets its
     * layout params before its init call, because the cloudy view reads its size from them.
     */
    public final void changeWeather(int weatherCode, int height, int width) {
        String msg = "weather changWeather:weatherCode:" + weatherCode + "width:" + width
                + " height:" + height;
        DebugLog.info();

        if (this.getChildCount() > 0) {
            this.removeAllViews();
        }

        switch (weatherCode) {
            
            // Code 19 alone gets the sandstorm view.
            case 19:
            {
                MxWeatherSandstormView view = new MxWeatherSandstormView(
                        this.getContext());
                view.setLayoutParams(new LayoutParams(width, height));
                view.initParticles();
                this.addView(view);

            }
                break;
            // These codes share the cloudy view; initSprites needs the params set just above.
            case 20:
            case 21:
            case 22:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 44:
            {
                MxWeatherCloudyView view = new MxWeatherCloudyView(
                        this.getContext());
                view.setLayoutParams(new LayoutParams(width, height));
                view.initSprites();
                this.addView(view);

            }
                break;
            // These codes share the wind view.
            case 0:
            case 1:
            case 2:
            case 23:
            case 24:
            case 37:
            case 38:
            case 39:
            {

                MxWeatherWindView view = new MxWeatherWindView(this.getContext());
                view.setLayoutParams(new LayoutParams(width, height));
                view.loadBitmaps();
                this.addView(view);
            }
                break;
            // These codes share the snow view.
            case 5:
            case 6:
            case 7:
            case 13:
            case 14:
            case 15:
            case 16:
            case 18:
            case 41:
            case 42:
            case 43:
            case 46: {
                MxWeatherSnowView view = new MxWeatherSnowView(this.getContext());
                view.setLayoutParams(new LayoutParams(width, height));
                view.initParticles();
                this.addView(view);
            }
                break;
            // These codes share the rain view.
            case 3:
            case 4:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
			case 17:
			case 35:
			case 40:
			case 45:
			case 47:{

                MxWeatherRainView view = new MxWeatherRainView(this.getContext());
                view.setLayoutParams(new LayoutParams(width, height));
                view.initParticles();
                this.addView(view);
            }
                break;
            // These codes share the sunshine view.
            case 31:
			case 32:
			case 33:
			case 34:
			case 36:
            {
                MxWeatherSunshineView view = new MxWeatherSunshineView(
                        this.getContext());
                view.setLayoutParams(new LayoutParams(width, height));
                view.loadBitmaps();
                this.addView(view);

            }
                break;

            // Any unlisted code, such as 48 or -1, leaves the layout empty, because the old view
            // was already removed.
            default:
                break;
        }
    }
}
