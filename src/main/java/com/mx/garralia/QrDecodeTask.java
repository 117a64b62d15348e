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
      Message localMessage2 = this.activity.decodeHandler.obtainMessage();
      localMessage2.what = 300;
      localMessage2.obj = localResult.getText();
      this.activity.decodeHandler.sendMessage(localMessage2);
      return;
    }
    Message localMessage1 = this.activity.decodeHandler.obtainMessage();
    localMessage1.what = 303;
    localMessage1.obj = this.activity.getString(R.string.msg_qrcode_decoder_error);
    this.activity.decodeHandler.sendMessage(localMessage1);
  }
}
