/*
 * Receives QrDecodeTask's outcome on the thread that built it. Code 300 passes the text to
 * handleDecodeResult; code 303 shows the error as a long toast and closes the activity.
 */
package com.mx.garralia;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class QrResultHandler extends Handler
{
  final MxQRcodeCaptureActivity activity;

  QrResultHandler(MxQRcodeCaptureActivity paramMxQRcodeCaptureActivity)
  {
    this.activity = paramMxQRcodeCaptureActivity;
  }

  @Override
  public final void handleMessage(Message paramMessage)
  {
    super.handleMessage(paramMessage);
    // The progress dialog is dismissed for every message, even codes the switch ignores.
    this.activity.progressDialog.dismiss();
    switch (paramMessage.what)
    {
    case 300:
      this.activity.handleDecodeResult((String)paramMessage.obj);
      break;
    case 303:
      Toast.makeText(this.activity, (String)paramMessage.obj, Toast.LENGTH_LONG).show();
      this.activity.finish();
      break;
    default:
      break;
    }
  }
}
