package com.mx.garralia;

import android.graphics.Bitmap;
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
    this.activity.progressDialog.dismiss();
    switch (paramMessage.what)
    {
    case 300:
      MxQRcodeCaptureActivity localActivity = this.activity;
      String str = (String)paramMessage.obj;
      Bitmap localBitmap = this.activity.capturedBitmap;
      localActivity.handleDecodeResult(str);
      break;
    case 303:
      Toast.makeText(this.activity, (String)paramMessage.obj, 1).show();
      this.activity.finish();
      break;
    default:
      break;
    }
  }
}
