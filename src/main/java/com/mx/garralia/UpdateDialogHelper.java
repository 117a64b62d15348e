/*
 * Shows the three update dialogs from one lazily created, synchronized instance. The first offers
 * a new version and starts its download; the second offers an already downloaded package for
 * install, or records that its version should be ignored; the third shows a plain message with an
 * OK button. Each dialog is built and shown at once on the given activity.
 */
package com.mx.garralia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.mx.garralia.download.DownloadHelper;
import com.mx.garralia.preferences.BrowserSettings;
import com.mx.calnovan.UrlUtils;

import java.io.File;

/**
 * The update dialogs: offer a new version (download), offer a downloaded one (install, or ignore
 * that version), or tell a message.
 */
public final class UpdateDialogHelper {
    private static UpdateDialogHelper instance;

    private UpdateDialogHelper() {
    }

    public static synchronized UpdateDialogHelper getInstance() {
        if (instance == null) {
            instance = new UpdateDialogHelper();
        }
        return instance;
    }

    public final void showUpdateDialog(final Activity activity, String changelog, final String url) {
        new AlertDialog.Builder(activity).setTitle(R.string.update_new_version).setMessage(changelog)
                .setPositiveButton(R.string.update_download, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The file name of the download is taken from the URL.
                        DownloadHelper.startDownload(activity, url, UrlUtils.getFileName(url));
                    }
                }).setNegativeButton(R.string.update_later, null).show();
    }

    public final void showDownloadedDialog(final Activity activity, String changelog, final int version,
            final String apkPath) {
        new AlertDialog.Builder(activity).setTitle(R.string.update_new_version).setMessage(changelog)
                .setPositiveButton(R.string.update_install, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent install = new Intent(Intent.ACTION_VIEW);
                        // The package-archive MIME type makes the system package installer handle
                        // the file.
                        install.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
                        // NEW_TASK lets the installer start in its own task, apart from the
                        // browser's back stack.
                        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(install);
                    }
                }).setNegativeButton(R.string.update_ignore, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The setting key carries the version code; for example, version 120 gives
                        // "update_ignore.120".
                        BrowserSettings.getInstance().putBoolean("update_ignore." + version, true);
                    }
                }).show();
    }

    public final void showMessage(Activity activity, String message) {
        new AlertDialog.Builder(activity).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }
}
