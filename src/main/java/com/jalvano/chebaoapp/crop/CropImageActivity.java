/*
 * Crops a picture: the intent data is the picture's Uri, and MediaStore.EXTRA_OUTPUT is where to
 * write the result. The picture is decoded at reduced size and handed to CropImageView, with the
 * circle flag taken from Crop.EXTRA_CIRCLE. On the done button, the view's selection is cut from
 * that same bitmap and written as a JPEG. Any failure ends the screen with Crop.RESULT_ERROR and
 * the Throwable. Success returns RESULT_OK with the output Uri echoed back.
 */
package com.jalvano.chebaoapp.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.crop.view.CropImageView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The crop screen started by {@link Crop}: shows the picture with a selection, and on 确定
 * writes the selected part as a JPEG to the requested output Uri.
 */
public class CropImageActivity extends Activity implements View.OnClickListener {

    /** The picture is decoded down to at most this many pixels on its longer side. */
    private static final int MAX_SIZE = 2048;

    private CropImageView cropImageView;
    /**
     * Set in onCreate and cut in saveCrop. Because it may be downsampled, the view's crop
     * rectangle is in this bitmap's pixels, not the source file's.
     */
    private Bitmap bitmap;
    /**
     * May be null. It is only checked when saving, so the picture can still be shown and cancelled
     * without it.
     */
    private Uri output;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);
        cropImageView = (CropImageView) findViewById(R.id.crop_image);
        findViewById(R.id.btn_crop_cancel).setOnClickListener(this);
        findViewById(R.id.btn_crop_done).setOnClickListener(this);

        Intent intent = getIntent();
        output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try {
            // Runtime failures are caught along with IOException, so a bad Uri ends the screen
            // with an error result instead of crashing. The return keeps setImage from running.
            bitmap = decode(intent.getData());
        } catch (IOException | RuntimeException e) {
            finishWithError(e);
            return;
        }
        // BitmapFactory returns null rather than throwing when the data is not a decodable image.
        if (bitmap == null) {
            finishWithError(new IOException("无法读取图片"));
            return;
        }
        cropImageView.setImage(bitmap, intent.getBooleanExtra(Crop.EXTRA_CIRCLE, false));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_crop_cancel:
                // Cancelling returns no data Intent.
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.btn_crop_done:
                saveCrop();
                break;
        }
    }

    /** Writes the selection to output and finishes with RESULT_OK, or with the error. */
    private void saveCrop() {
        // Checked before cropping so no bitmap is created when there is nowhere to write it.
        if (output == null) {
            finishWithError(new IOException("没有指定保存位置"));
            return;
        }
        Rect r = cropImageView.getCropRect();
        Bitmap cropped = Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
        OutputStream out = null;
        try {
            // a file: Uri is written directly, as the content resolver reads one
            out = "file".equals(output.getScheme()) ? new FileOutputStream(output.getPath())
                    : getContentResolver().openOutputStream(output);
            if (out == null) {
                throw new IOException("无法写入 " + output);
            }
            // The output is always JPEG at quality 90, whatever the source format was.
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        } catch (IOException | RuntimeException e) {
            finishWithError(e);
            return;
        } finally {
            // Closing in finally releases the stream on the error path too. A failed close is only
            // printed, and the result below is still RESULT_OK.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        setResult(RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
        finish();
    }

    /** Decodes the picture at uri, halved as often as needed to fit MAX_SIZE. */
    private Bitmap decode(Uri uri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass fills only outWidth and outHeight, without allocating pixels.
        options.inJustDecodeBounds = true;
        InputStream in = getContentResolver().openInputStream(uri);
        try {
            BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
        int sampleSize = 1;
        // The sample size doubles until both sides fit, using integer division. For example,
        // 5000x3000 gives 5000 > 2048 so 2, then 2500 > 2048 so 4, then 1250 and 750 fit, so 4. If
        // the bounds could not be read, outWidth is -1 and the loop does not run.
        while (options.outWidth / sampleSize > MAX_SIZE || options.outHeight / sampleSize > MAX_SIZE) {
            sampleSize *= 2;
        }
        // New options make inJustDecodeBounds false again, and the stream is reopened because the
        // first pass consumed it.
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        in = getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    private void finishWithError(Throwable e) {
        // The Throwable travels as a Serializable extra, so the caller can read the cause.
        setResult(Crop.RESULT_ERROR, new Intent().putExtra(Crop.EXTRA_ERROR, e));
        finish();
    }
}
