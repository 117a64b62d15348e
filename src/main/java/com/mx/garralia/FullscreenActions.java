package com.mx.garralia;

import android.widget.Toast;

import com.mx.garralia.preferences.BrowserSettings;
import com.mx.garralia.widget.FloatButtonActions;

final class FullscreenActions implements FloatButtonActions
{

    final MxBrowserActivity activity;

    FullscreenActions(MxBrowserActivity mxbrowseractivity)
    {
        activity = mxbrowseractivity;
    }

    /**
     * Primary (stop) and secondary (refresh) act on the current view, which must be a BrowserTab;
     * tertiary toggles the full-screen kind and a long press the toolbars.
     */
    @Override
    public final void onPrimaryAction()
    {
        ((BrowserTab)activity.getViewManager().getCurrentView()).stopLoading();
    }

    @Override
    public final void onSecondaryAction()
    {
        ((BrowserTab)activity.getViewManager().getCurrentView()).reload();
    }

    @Override
    public final void onTertiaryAction()
    {
        // Switches between complete and auto full screen; if neither is set, nothing happens.
        if (BrowserSettings.getInstance().completeFullScreen)
        {
            activity.getMainFrame().enterAutoFullScreen();
            BrowserSettings.getInstance().autoFullScreen = true;
            BrowserSettings.getInstance().completeFullScreen = false;
            Toast.makeText(activity, "enter auto fullscreen mode", Toast.LENGTH_LONG).show();
            return;
        }
        if (BrowserSettings.getInstance().autoFullScreen)
        {
            activity.getMainFrame().enterCompleteFullScreen();
            BrowserSettings.getInstance().autoFullScreen = false;
            BrowserSettings.getInstance().completeFullScreen = true;
            Toast.makeText(activity, "enter complete fullscreen mode", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public final void onLongPress()
    {
        activity.getMainFrame().toggleToolbars(true);
    }
}
