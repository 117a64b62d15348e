package com.ludei.cocoonjs;

/**
 * Stand-in for the CocoonJS view's listener interface (vendor API, obfuscated name kept).
 */
public interface h {
    void onLoadStarted(CocoonJSView view);

    void onLoadFailed(CocoonJSView view, String message);

    void onLoadFinished(CocoonJSView view);

    void onReload(CocoonJSView view);

    void onExit(CocoonJSView view);
}
