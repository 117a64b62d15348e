package com.mx.garralia;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PinnedResourcesTest {

    @Test
    public void numbersTheCodeUsesFindTheirResources() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // public.xml pins the number of the preference key that CloseButtonListener and MxBrowserHomeView read
        assertEquals(res.getString(R.string.pref_ad_banner_close_time), res.getString(0x7f0800a1));
        // the hand-written R classes of the tree name the colours by number
        assertEquals(com.calsano.mge.R.color.mul_bg_color, R.color.mul_bg_color);
        assertEquals(0x7f0a0264, R.id.splash_view);
    }
}
