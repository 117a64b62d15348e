/*
 * Decodes the image the capture activity has selected, off the main thread. The outcome goes back
 * through the activity's decodeHandler: code 300 carries the decoded text, and code 303 a
 * localized error string.
 */
package com.mx.garralia;

import android.os.Message;

import com.google.zxing.Result;

final class QrDecodeTask
  implements Runnable
{
  final MxQRcodeCaptureActivity activity;

  QrDecodeTask(MxQRcodeCaptureActivity paramMxQRcodeCaptureActivity)
  {
    this.activity = paramMxQRcodeCaptureActivity;
  }

  @Override
  public final void run()
  {
    Result localResult = this.activity.decode(this.activity.selectedImage);
    if (localResult != null)
    {
      Message resultMessage = this.activity.decodeHandler.obtainMessage();
      resultMessage.what = 300;
      resultMessage.obj = localResult.getText();
      this.activity.decodeHandler.sendMessage(resultMessage);
      return;
    }
    // A null decode result is reported as failure.
    Message errorMessage = this.activity.decodeHandler.obtainMessage();
    errorMessage.what = 303;
    errorMessage.obj = this.activity.getString(R.string.msg_qrcode_decoder_error);
    this.activity.decodeHandler.sendMessage(errorMessage);
  }
}
