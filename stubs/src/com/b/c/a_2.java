package com.b.c;

import android.view.View;

/**
 * Stand-in for the obfuscated ViewHelper of the animation library: the framework's View
 * properties.
 */
public final class a_2 {
    private a_2() {
    }

    public static float a(View view) {
        return view.getAlpha();
    }

    public static float b(View view) {
        return view.getScaleX();
    }

    public static float d(View view) {
        return view.getTranslationY();
    }

    public static void a(View view, float alpha) {
        view.setAlpha(alpha);
    }

    public static void b(View view, float scaleX) {
        view.setScaleX(scaleX);
    }

    public static void c(View view, float scaleY) {
        view.setScaleY(scaleY);
    }

    public static void d(View view, float translationX) {
        view.setTranslationX(translationX);
    }

    public static void e(View view, float translationY) {
        view.setTranslationY(translationY);
    }
}
