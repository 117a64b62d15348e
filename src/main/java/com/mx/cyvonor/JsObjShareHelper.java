/*
 * Sends a title and text, with a bundled image, to another app chosen by a numeric share type. The
 * image is copied once, when the class loads, from assets into the external cache (or the internal
 * cache if storage is not mounted). If the copy fails, the intent falls back to an asset URI. The
 * page calls shareTo without a Context, and native callers pass one.
 */
package com.mx.cyvonor;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.mx.garralia.MxBrowser;
import com.mx.garralia.R;
import com.mx.calnovan.DebugLog;
import com.mx.calnovan.StreamUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public final class JsObjShareHelper implements JsInterface.JsObject {
	private static final String TAG = "JsObjShareHelper";
	public static final int SHARE_TYPE_SINA_WEIBO = 1;
	public static final int SHARE_TYPE_WECHAT_TIMELINE = 23;
	/**
	 * Set by the static block below. It is null if the copy failed.
	 */
	private static File shareImageFile = null;
	static {
		BufferedOutputStream bos = null;
		InputStream in = null;
		try {
			Context context = MxBrowser.getContext();
			String storageState = Environment.getExternalStorageState();
			if (Environment.MEDIA_MOUNTED.equals(storageState)) {
				// Writing to the external cache is tried only when storage reports MEDIA_MOUNTED.
				shareImageFile = new File(context.getExternalCacheDir(), "wap_q.jpg");
			} else {
				shareImageFile = new File(context.getCacheDir(), "wap_q.jpg");
			}
			bos = new BufferedOutputStream(new FileOutputStream(shareImageFile));
			in = context.getAssets().open("images/wap_q.jpg");
			StreamUtils.copyStream(in, bos);
		} catch (Exception e) {
			DebugLog.error();
			// Any failure in the copy leaves the field null, which shareTo checks before attaching
			// the image.
			shareImageFile = null;
		} finally {
			StreamUtils.close(in);
			StreamUtils.close(bos);
		}
	}

	@Override
	public final String getObjectName() {
		return "native";
	}

	/* the form a page can call: it passes no Context */
	@JavascriptInterface
	public final void shareTo(String _shareType, String title, String content) {
		shareTo(null, _shareType, title, content);
	}

	/*
	 * share type 1 is Sina Weibo, 23 is the WeChat timeline
	 */
	public final void shareTo(Context context, String _shareType, String title, String content) {
		int shareType = 0;
		// A null context falls back to the application-wide context from MxBrowser.
		Context shareContext = context == null ? MxBrowser.getContext() : context;
		try {
			// A non-numeric type string, such as "abc", shows the error toast and stops before any
			// intent is built.
			shareType = Integer.parseInt(_shareType);
		} catch (Exception e) {
			DebugLog.error();
			showError(shareContext);
			return;
		}
		String pkg = null;
		String clazz = null;
		PackageManager pm = shareContext.getPackageManager();
		// Only types 1 and 23 are handled. Any other number shows the error toast.
		switch (shareType) {
		case SHARE_TYPE_SINA_WEIBO:
			pkg = "com.sina.weibo";
			clazz = null;
			break;
		case SHARE_TYPE_WECHAT_TIMELINE:
			pkg = "com.tencent.mm";
			clazz = "com.tencent.mm.ui.tools.ShareToTimeLineUI";
			break;

		default:
			showError(shareContext);
			return;
		}
		Intent share = new Intent();
		// Type 23 names an exact activity. Type 1 only restricts the intent to the package and
		// lets the system pick the activity.
		if (clazz != null) {
			share.setComponent(new ComponentName(pkg, clazz));
		} else {
			share.setPackage(pkg);
		}
		share.setAction(Intent.ACTION_SEND);
		share.addCategory(Intent.CATEGORY_DEFAULT);
		share.setType("image/*");
		if (pm.queryIntentActivities(share, PackageManager.GET_ACTIVITIES).isEmpty()) {
			showError(shareContext);
			return;
		}

		// The extras go on a copy, so the intent used for the resolve check keeps only its action,
		// category, type and target.
		Intent shareIntent = new Intent(share);
		shareIntent.putExtra(Intent.EXTRA_TEXT, content);
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
		shareIntent.putExtra(Intent.EXTRA_TITLE, title);
		if (shareImageFile != null) {
			shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shareImageFile));
		} else {
			shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///android_asset/images/wap_q.jpg"));
		}
		// NEW_TASK is needed when shareContext is not an Activity.
		shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// An Activity context starts the share with request code 0. Any other context uses a plain
		// startActivity.
		if (shareContext instanceof Activity) {
			((Activity) shareContext).startActivityForResult(shareIntent, 0);
		} else {
			shareContext.startActivity(shareIntent);
		}
	}

	public static void showError(Context context) {
		Toast.makeText(context, context.getString(R.string.plugin_not_installed), Toast.LENGTH_SHORT).show();
	}

	private static boolean isWeibo528(PackageManager pm, Context context) {
		Intent share = new Intent();
		share.setComponent(new ComponentName("com.sina.weibo", "com.sina.weibo.composerinde.ComposerDispatchActivity"));
		share.setAction(Intent.ACTION_SEND);
		share.addCategory(Intent.CATEGORY_DEFAULT);
		share.setType("image/*");

		boolean has = !pm.queryIntentActivities(share, PackageManager.GET_ACTIVITIES).isEmpty();

		if (has) {
			Toast.makeText(context, "此版本不稳定, 可能分享失败", Toast.LENGTH_SHORT).show();
		}

		return has;

	}
}
