/*
 * Static helpers used across the app, grouped by topic. Screen values come from the resources'
 * DisplayMetrics, and network checks are passed to NetworkUtil, except the WAP check, which reads
 * the active connection itself. The bitmap helpers decode, scale, round, render and compress
 * images, and the background setters fall back to the view's own resources. The encryption methods
 * derive one AES key from KEY and put a fresh random IV in front of each output, so decrypt must
 * use the same KEY, SCHEME and Base64 flags as encrypt.
 */
package com.mx.garralia.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.mx.calnovan.DebugLog;
import com.mx.calnovan.FileUtils;
import com.mx.calnovan.MiscUtils;
import com.mx.calnovan.NetworkUtil;
import com.mx.garralia.MxBrowser;
import com.mx.garralia.utils.BitmapUtils;
import com.mx.garralia.utils.HttpClientHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * App-wide helpers: screen, network, bitmaps, backgrounds, dates, and the encryption of stored
 * passwords and report data. The aliases in com.mx.garralia.utils, .common and GlobalServices
 * inherit these.
 */
public class AppUtils {

    /** The key the callers name (AutoFillManager's encryptionKey); a placeholder in this tree. */
    private static final String KEY = "<encryption-key>";
    /** AES-128, key = first 16 bytes of SHA-256(KEY), random IV in front, URL-safe Base64. */
    private static final String SCHEME = "AES/CBC/PKCS5Padding";
    /**
     * Uses the URL-safe alphabet with no line breaks and no '=' padding, so the text can go into a
     * URL query; decrypt decodes with these same flags.
     */
    private static final int BASE64_FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static boolean isMainThread() {
        // On a worker thread without a looper, myLooper gives null, so the result is false.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /** Whether main-thread work (handlers of results) can be set up from here. */
    public static boolean isEnabled() {
        // This is the same test as isMainThread, so it is true only on the main thread.
        return isMainThread();
    }

    // ---- screen

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static Point getScreenSize(Context context) {
        DisplayMetrics dm = metrics(context);
        // The values follow the current orientation, so width and height swap when the screen
        // rotates.
        return new Point(dm.widthPixels, dm.heightPixels);
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static float getDensity(Context context) {
        return metrics(context).density;
    }

    /** "width*height" in pixels. */
    public static String getResolution(Activity activity) {
        DisplayMetrics dm = metrics(activity);
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    /** A rotation or resize drops the soft keyboard, whose height no longer fits the frame. */
    public static void handleConfigurationChange(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // A view without a window token is not attached to a window, so there is no keyboard of
        // its window to hide.
        if (imm != null && view.getWindowToken() != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    // ---- network

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtil.isNetworkAvailable(context);
    }

    public static boolean isOnline(Context context) {
        return NetworkUtil.isNetworkConnected(context);
    }

    /** Page loading through the WebView waits for a network. */
    public static boolean isWebViewLoadingBlocked(Context context) {
        return !NetworkUtil.isNetworkAvailable(context);
    }

    /** Whether the active connection is a mobile WAP access point, reached through its proxy. */
    public static boolean useWapProxy() {
        Context context = MxBrowser.getAppContext();
        // Returns false until the application context is available.
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Only a mobile connection counts, and its APN name must contain "wap" after lowercasing;
        // for example, "Mobile-WAP" matches, while a Wi-Fi connection never does.
        return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE
                && info.getExtraInfo() != null && info.getExtraInfo().toLowerCase(Locale.US).contains("wap");
    }

    // ---- bitmaps and backgrounds

    /** The drawable resource decoded at about width x height, then scaled to exactly that size. */
    public static Bitmap decodeScaledBitmap(Context context, int resId, int width, int height) {
        // Targets below 1 are raised to 1. With a target of 0, every quotient in the halving loop
        // would pass the test and the loop would never end normally.
        width = Math.max(width, 1);
        height = Math.max(height, 1);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // This first pass only reads the image size into opts and does not allocate pixels.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), resId, opts);
        int sample = 1;
        // The sample doubles while the image, halved once more, still covers the target. For
        // example, a 1000x800 image with a 200x200 target gives 500x400 at 2 and 250x200 at 4,
        // while 8 would give 125x100, so the sample is 4.
        while (opts.outWidth / (sample * 2) >= width && opts.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        // New Options clear inJustDecodeBounds, so this second pass decodes the pixels at the
        // chosen sample size.
        opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        Bitmap decoded = BitmapFactory.decodeResource(context.getResources(), resId, opts);
        if (decoded == null) {
            return null;
        }
        Bitmap scaled = BitmapUtils.scale(decoded, width, height);
        // The decoded bitmap is recycled only if scale returned a different object, so the caller
        // never gets a bitmap that was already recycled.
        if (scaled != decoded) {
            decoded.recycle();
        }
        return scaled;
    }

    public static BitmapDrawable decodeDrawable(byte[] data) {
        Bitmap bm = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
        return bm == null ? null : new BitmapDrawable(bm);
    }

    /** Scaled to the width, keeping the aspect ratio. */
    public static Bitmap resizeBitmap(Bitmap bitmap, int width) {
        if (bitmap == null || width <= 0 || bitmap.getWidth() <= 0) {
            return null;
        }
        // Height keeps the aspect ratio in integer math; for example, 400x300 scaled to width 200
        // gives 300*200/400 = 150. It is at least 1 for very wide images.
        int height = Math.max(1, bitmap.getHeight() * width / bitmap.getWidth());
        return BitmapUtils.scale(bitmap, width, height);
    }

    /** A copy with corners rounded by radius pixels. */
    public static Bitmap roundCorners(Bitmap bitmap, float radius) {
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // The rounded rectangle is drawn first as a mask. SRC_IN then keeps bitmap pixels only
        // where the mask is opaque, so the corners outside the curve stay transparent.
        canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return out;
    }

    public static Bitmap drawableToBitmap(Drawable drawable, int width, int height) {
        if (drawable == null || width <= 0 || height <= 0) {
            return null;
        }
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        // The drawable's bounds are saved and put back, so a drawable that a view also uses is not
        // left at this size.
        Rect old = drawable.copyBounds();
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        drawable.setBounds(old);
        return out;
    }

    /** PNG bytes, or null for no bitmap. */
    public static byte[] bitmapToBytes(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, and the quality value of 100 is ignored for it.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** The image at url, or null. */
    public static Bitmap loadBitmap(String url) {
        try {
            byte[] data = new HttpClientHelper().fetchBytes(url, 1);
            // An IOException is logged and gives null, and bytes that do not decode as an image
            // also give null.
            return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (IOException e) {
            DebugLog.error();
            return null;
        }
    }

    /** Sets drawable resId of res (the app's or a skin's resources) as the view's background. */
    public static void setBackground(Resources res, int resId, View view) {
        // A null res means the view's own resources are used.
        view.setBackgroundDrawable((res != null ? res : view.getResources()).getDrawable(resId));
    }

    public static void setThemedBackground(Resources res, int resId, View view) {
        setBackground(res, resId, view);
    }

    /**
     * res is not used here, because the drawable is already given.
     */
    public static void setThemedBackground(Resources res, Drawable drawable, View view) {
        view.setBackgroundDrawable(drawable);
    }

    public static void applyBackground(Resources res, int resId, View view) {
        setBackground(res, resId, view);
    }

    public static void applyBackground(Resources res, Drawable drawable, View view) {
        view.setBackgroundDrawable(drawable);
    }

    // ---- launcher, sharing, toasts

    /** Asks the launcher for a shortcut that opens url in the given activity of this app. */
    public static void addLauncherIcon(Context context, String activityClass, String url, String title, Bitmap icon) {
        Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        open.setClassName(context.getPackageName(), activityClass);
        // Uses the launcher's install-shortcut broadcast. The duplicate extra set to false asks
        // the launcher not to add a second icon with the same name.
        Intent add = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        add.putExtra(Intent.EXTRA_SHORTCUT_INTENT, open);
        add.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
        add.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
        add.putExtra("duplicate", false);
        context.sendBroadcast(add);
    }

    public static void shareContent(Context context, String content) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, content);
        Intent chooser = Intent.createChooser(send, null);
        // NEW_TASK allows a context that is not an activity to start the chooser.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    /** Shows the string on the main thread, from whatever thread calls. */
    public static void showToast(final Context context, final int resId) {
        // A handler on the main looper is made for each call, so any thread can ask for the toast.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
            }
        });
    }

    // ---- dates and start-up

    public static String formatNow(String pattern) {
        // Locale.US keeps digits and names in ASCII whatever the device language. A new formatter
        // is made on each call because SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    public static String formatCurrentDate(String pattern) {
        return formatNow(pattern);
    }

    public static String getTimeString() {
        return formatNow("yyyy-MM-dd HH:mm:ss");
    }

    /** Start of the timed start-up jobs (see onActivityStart). */
    public static void onStartup() {
        MiscUtils.begin();
    }

    /** End of the timed start-up jobs. */
    public static void onActivityStart(Activity activity) {
        MiscUtils.end();
    }

    // ---- files and add-ons

    /** Deletes everything in dir except the entry at keepPath. */
    public static void cleanDirectory(File dir, String keepPath) {
        File[] children = dir.listFiles();
        // listFiles gives null when dir is not a readable directory, and nothing is deleted in
        // that case.
        if (children == null) {
            return;
        }
        // Both sides are made absolute, so a relative keepPath still matches its entry. A null
        // keepPath matches nothing, so every entry is deleted.
        File keep = keepPath == null ? null : new File(keepPath).getAbsoluteFile();
        for (File child : children) {
            if (!child.getAbsoluteFile().equals(keep)) {
                FileUtils.delete(child);
            }
        }
    }

    /** Whether any add-on app (package com.mx.app.*) is installed. */
    public static boolean shouldInitAddons(Context context) {
        // Scans all installed packages and returns at the first package name with the prefix.
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            if (info.packageName.startsWith("com.mx.app.")) {
                return true;
            }
        }
        return false;
    }

    // ---- encryption

    private static SecretKeySpec key() throws GeneralSecurityException {
        // The key is the same on every call: the SHA-256 of KEY's UTF-8 bytes, cut to its first 16
        // bytes, gives an AES-128 key.
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(KEY.getBytes(UTF8));
        return new SecretKeySpec(Arrays.copyOf(hash, 16), "AES");
    }

    public static String encrypt(String plain) throws GeneralSecurityException {
        byte[] iv = new byte[16];
        // A new random IV on each call means that encrypting the same text twice gives different
        // outputs.
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(SCHEME);
        cipher.init(Cipher.ENCRYPT_MODE, key(), new IvParameterSpec(iv));
        byte[] body = cipher.doFinal(plain.getBytes(UTF8));
        // The output is 16 IV bytes followed by the ciphertext. For example, a 5-byte text pads to
        // one 16-byte block, making 32 bytes, which encode to 43 Base64 characters.
        byte[] out = Arrays.copyOf(iv, iv.length + body.length);
        System.arraycopy(body, 0, out, iv.length, body.length);
        return Base64.encodeToString(out, BASE64_FLAGS);
    }

    public static String decrypt(String encrypted) throws GeneralSecurityException {
        byte[] in = Base64.decode(encrypted, BASE64_FLAGS);
        // Input shorter than 16 bytes cannot hold the IV. A wrong key or damaged text usually
        // fails later, in doFinal, with a padding exception.
        if (in.length < 16) {
            throw new GeneralSecurityException("too short");
        }
        Cipher cipher = Cipher.getInstance(SCHEME);
        // The IV is read from the first 16 bytes and the ciphertext from the rest, matching the
        // layout that encrypt writes.
        cipher.init(Cipher.DECRYPT_MODE, key(), new IvParameterSpec(in, 0, 16));
        return new String(cipher.doFinal(in, 16, in.length - 16), UTF8);
    }

    /** Report data for the collector's data= parameter (keyid=default): same scheme, URL-safe. */
    public static String encryptData(String data) throws GeneralSecurityException {
        return encrypt(data);
    }

    public static String encode(String data) throws GeneralSecurityException {
        return encrypt(data);
    }

    public static String encodeCloudId(String cloudId) throws GeneralSecurityException {
        return encrypt(cloudId);
    }
}
