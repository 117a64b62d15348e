package com.ludei.cocoonjs;

import android.app.Activity;
import android.widget.TextView;

/**
 * Stand-in for the CocoonJS engine view (native canvas runtime; not rebuilt). It keeps the
 * obfuscated member names the code calls: a(h) listener, b()/a() set-up, a(url) load, e()/f()/h()
 * resume/pause/destroy, static c()/d()/g()/i() for start/restart/stop/low memory. Loading shows
 * the URL and reports start and finish to the listener.
 */
public class CocoonJSView extends TextView {
    private h listener;

    public CocoonJSView(Activity activity, byte mode) {
        super(activity);
    }

    public void a(h listener) {
        this.listener = listener;
    }

    public void a() {
    }

    public void b() {
    }

    public void a(String url) {
        setText("CocoonJS game: " + url);
        if (listener != null) {
            listener.onLoadStarted(this);
            listener.onLoadFinished(this);
        }
    }

    public void e() {
    }

    public void f() {
    }

    public void h() {
        if (listener != null) {
            listener.onExit(this);
        }
    }

    public static void c() {
    }

    public static void d() {
    }

    public static void g() {
    }

    public static void i() {
    }
}
