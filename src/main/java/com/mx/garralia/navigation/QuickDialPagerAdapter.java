/*
 * Supplies the three pages of the quick dial add screen: page 0 is QuickDialRecommendFragment,
 * page 1 QuickDialMostVisitedFragment and page 2 QuickDialAddManuallyFragment.
 */
package com.mx.garralia.navigation;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.mx.calnovan.DebugLog;

final class QuickDialPagerAdapter extends FragmentPagerAdapter {

    public QuickDialPagerAdapter(QuickDialAddActivity quickDialAddActivity, FragmentManager fragmentManager) {
    	super(fragmentManager);
    	activity = quickDialAddActivity;
    }

    @Override
    public final Fragment getItem(int arg0) {
        // A new fragment is built per call; FragmentPagerAdapter calls getItem only when it holds
        // no fragment for that position. Positions outside 0 to 2 return null.
        Fragment fragment = null;
        String desc = "getItem position=" + arg0;
        DebugLog.debug();
        if (arg0 == 0)
            fragment = new QuickDialRecommendFragment();
        else if (1 == arg0) {
            fragment = new QuickDialMostVisitedFragment();
        } else if (2 == arg0) {
            fragment = new QuickDialAddManuallyFragment();
        }
        return fragment;
    }

    @Override
    public final int getCount() {
        DebugLog.debug();
        // Must stay in step with the cases handled in getItem.
        return 3;
    }
    final QuickDialAddActivity activity;
}
