/*
 * Makes page thumbnails by loading a url into an offscreen WebView and, once drawImageView gets
 * that view, rendering, cropping and scaling its content. pendingUrls holds each url under
 * capture, so a repeat request is ignored until drawImageView removes it on either the success or
 * the empty-picture path. Results go to the ThumbnailCallback handed to captureThumbnail and, on
 * success, to the optional CaptureFinishListener.
 */
package com.mx.garralia.navigation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Picture;
import android.os.Handler;
import android.webkit.WebView;

import com.mx.garralia.utils.AppUtils;
import com.mx.garralia.utils.BitmapUtils;
import com.mx.calnovan.DebugLog;
import com.mx.calnovan.UrlUtils;

import java.util.ArrayList;

public final class ThumbnailCapturer {
    int thumbWidth = 65;
    int thumbHeight = 65;
    int maxWidth;
    int maxHeight;
    /**
     * Urls with a capture in flight; each WebView's tag holds its url so drawImageView can remove
     * it.
     */
    ArrayList<String> pendingUrls = new ArrayList<String>();

    /** Renders the loaded page, crops and scales it into a thumbnail. */
    static void drawImageView(ThumbnailCapturer capturer, WebView view, ThumbnailCallback callback) {
        Picture picture = view.capturePicture();
        String message = "drawImageView is working : url : " + view.getOriginalUrl();
        DebugLog.verbose();
        int width = picture.getWidth();
        int height = picture.getHeight();
        // An empty picture yields no thumbnail and no callbacks; the url is only dropped from
        // pendingUrls.
        if (width != 0 && height != 0) {
            if (width > capturer.maxWidth) {
                width = capturer.maxWidth;
            }
            if (height > capturer.maxHeight) {
                height = capturer.maxHeight;
            }
            Bitmap source = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(source);
            canvas.drawColor(Color.WHITE);
            picture.draw(canvas);
            // Keeps a top-left region of at most twice the thumbnail size before scaling: thumb
            // 65x65, max 480x800 and a 1080x3000 page give a 480x800 source, a 130x130 crop and a
            // 65x65 thumbnail.
            Bitmap cropped = Bitmap.createBitmap(source, 0, 0,
                    width > capturer.maxBitmapWidth ? capturer.maxBitmapWidth : width,
                    height > capturer.maxBitmapHeight ? capturer.maxBitmapHeight : height);
            Bitmap thumbnail = BitmapUtils.scale(cropped, capturer.thumbWidth, capturer.thumbHeight);
            // Both intermediate bitmaps are recycled once the scaled thumbnail exists.
            source.recycle();
            cropped.recycle();
            view.stopLoading();
            String resultMessage = "drawImageView: webview: " + view + " map2: " + thumbnail;
            DebugLog.verbose();
            String originalUrl = (String) view.getTag();
            capturer.pendingUrls.remove(originalUrl);
            callback.onThumbnailCaptured(thumbnail);
            callback.onCaptureComplete();
            if (capturer.captureListener != null) {
                capturer.captureListener.onCaptureFinished();
            }
        } else {
            capturer.pendingUrls.remove((String) view.getTag());
            view.stopLoading();
        }
    }

    public ThumbnailCapturer(int thumbWidth, int thumbHeight, int maxWidth, int maxHeight) {
        this.thumbWidth = thumbWidth;
        this.thumbHeight = thumbHeight;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        // The crop limit is twice the thumbnail size in each direction.
        maxBitmapHeight = thumbHeight * 2;
        maxBitmapWidth = thumbWidth * 2;
    }

    Handler handler = new Handler();
    int maxBitmapWidth;
    int maxBitmapHeight;

    public final void captureThumbnail(Context context, String hostx, ThumbnailCallback cb) {
        // Accepts only non-empty urls that match URL_PATTERN and are not already pending.
        if (!"".equals(hostx) && hostx != null
                && UrlUtils.URL_PATTERN.matcher(hostx).matches()
                && !pendingUrls.contains(hostx)) {
            pendingUrls.add(hostx);
            WebView thumbnailCapturer = new WebView(context);
            thumbnailCapturer.setTag(hostx);
            int heightSpec = 0;
            int widthSpec = (int) AppUtils.getScreenWidth(context);
            // Lays the WebView out at screen width and zero height without adding it to any view.
            thumbnailCapturer.layout(0, 0, widthSpec, heightSpec);
            String message = "captureThumail: wv: " + thumbnailCapturer + " host: " + hostx;
            DebugLog.verbose();
            QuickDialWebViewClient wvc = new QuickDialWebViewClient(this);
            wvc.setListener(cb);
            thumbnailCapturer.setWebViewClient(wvc);
            thumbnailCapturer.loadUrl(hostx);
        }
    }

    public final void setCaptureListener(CaptureFinishListener captureListener) {
        this.captureListener = captureListener;
    }

    CaptureFinishListener captureListener;
}
