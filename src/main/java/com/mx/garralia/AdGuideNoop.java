/*
 * Guide listener whose dismiss callback does nothing, so closing the guide triggers no follow-up.
 */
package com.mx.garralia;

import com.mx.garralia.widget.GuideListener;

final class AdGuideNoop
    implements GuideListener
{

    final MxBrowserActivity activity;

    AdGuideNoop(MxBrowserActivity mxbrowseractivity)
    {
        activity = mxbrowseractivity;
    }

    @Override
    public final void onDismiss()
    {
    }
}
