/*
 * Opens a received file in whichever app views its type. The record is marked transferred only if
 * an activity started; when none handles the type, a warning is logged and the status is left as
 * it was.
 */
package com.mx.garralia.cloud;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.mx.garralia.MxBrowser;
import com.mx.garralia.cloud.resend.data.ResendRecord;
import com.mx.calnovan.DebugLog;

import java.io.File;

/** Hands data received from another device to the app that shows its kind of file. */
public final class MxDataTransfer {

    private static final MxDataTransfer instance = new MxDataTransfer();

    public static MxDataTransfer getInstance() {
        return instance;
    }

    public void transfer(String path, ResendRecord record) {
        String ext = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(path)).toString());
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File(path)), type == null ? "*/*" : type)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            MxBrowser.getAppContext().startActivity(view);
            record.status = "transferred";
        } catch (ActivityNotFoundException e) {
            DebugLog.warn();
        }
    }
}
