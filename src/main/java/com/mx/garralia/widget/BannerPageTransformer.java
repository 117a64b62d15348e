/*
 * A ViewPager transformer that turns horizontal paging into a vertical slide. Every page within
 * one position of the centre stays opaque and is moved back and down. Pages further out are made
 * transparent.
 */
package com.mx.garralia.widget;

import android.support.v4.view.ViewPager;
import android.view.View;

final class BannerPageTransformer implements ViewPager.PageTransformer {
	final MxAutoScrollBanner  banner;
	
	BannerPageTransformer(MxAutoScrollBanner banner){
		this.banner=banner;
	}
	
	@Override
    public void transformPage(View view, float position) {

        int pageWidth = view.getWidth();
        int pageHeight = view.getHeight();

        if (position >= -1 && position <= 1) { // [-1,+1]
            view.setAlpha(1);
            // The ViewPager moves each page horizontally by position times its width, and this
            // translation cancels that move. The Y offset then slides the page vertically. For
            // example, at position 0.5 on a 400×200 page, X is -200 and Y is 100.
            view.setTranslationX(pageWidth * -position);
            view.setTranslationY(pageHeight * position);
        } else {
            // This page is off-screen.
            view.setAlpha(0);
        }
    }
	
}
