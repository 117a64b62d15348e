/*
 * Decodes a QR code from one image and acts on its text. onCreate takes the image from the
 * intent's data, or else opens a picker whose answer arrives in onActivityResult. startDecode
 * shows a progress dialog and hands the activity to a QrDecodeTask on the TaskScheduler; decode
 * reads and scans the image, and handleDecodeResult sets the result, then opens or shows the text
 * and finishes.
 */
package com.mx.garralia;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.mx.braretro.TaskScheduler;
import com.mx.calnovan.StreamUtils;

import java.io.InputStream;

/**
 * Reads a QR code from an image: the one the intent names (its data), else one the user picks.
 * A web address found opens in the browser; other text is shown. The text also goes back to the
 * caller (extra "result").
 */
public class MxQRcodeCaptureActivity extends Activity
{
    private static final int PICK_IMAGE = 1;

    ProgressDialog progressDialog;
    Bitmap capturedBitmap;
    Uri selectedImage;
    final QrResultHandler decodeHandler = new QrResultHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // With a saved state and no data the activity is being recreated while the picker is still
        // open, so no second picker is launched and the pending result still arrives.
        if (getIntent().getData() != null)
        {
            startDecode(getIntent().getData());
        }
        else if (savedInstanceState == null)
        {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            startActivityForResult(pick, PICK_IMAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // A cancelled pick, a pick without a URI or any other request ends the activity with no
        // result.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null)
        {
            startDecode(data.getData());
        }
        else
        {
            finish();
        }
    }

    private void startDecode(Uri image)
    {
        selectedImage = image;
        // The dialog is indeterminate because decoding has no measurable progress.
        progressDialog = ProgressDialog.show(this, null, getString(R.string.msg_qrcode_decoding), true);
        TaskScheduler.getInstance().execute(new QrDecodeTask(this));
    }

    /** The code in the image, or null when there is none (or no image). */
    Result decode(Uri image)
    {
        InputStream in = null;
        try
        {
            in = getContentResolver().openInputStream(image);
            // A stream that cannot be opened or decoded leaves capturedBitmap as it was, which is
            // null on the first call.
            capturedBitmap = BitmapFactory.decodeStream(in);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            StreamUtils.close(in);
        }
        if (capturedBitmap == null)
        {
            return null;
        }
        int width = capturedBitmap.getWidth();
        int height = capturedBitmap.getHeight();
        // The bitmap is copied into one ARGB int per pixel; for example, a 640×480 image needs
        // 307,200 ints.
        int[] pixels = new int[width * height];
        capturedBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        try
        {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))));
        }
        catch (NotFoundException e)
        {
            // No code found in the image yields null, the same as an image that cannot be read.
            return null;
        }
    }

    void handleDecodeResult(String text)
    {
        // The text is returned to the caller under "result" before the activity finishes.
        setResult(RESULT_OK, new Intent().putExtra("result", text));
        if (URLUtil.isNetworkUrl(text))
        {
            // setPackage keeps the view intent inside this app, so the browser opens the address
            // instead of a chooser.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(text)).setPackage(getPackageName()));
        }
        else
        {
            Toast.makeText(this, text, Toast.LENGTH_LONG).show();
        }
        finish();
    }
}
