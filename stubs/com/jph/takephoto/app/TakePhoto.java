/* Stand-in for TakePhoto's TakePhoto (not served by Maven Central): picks a picture for a
 * TakePhotoActivity. There is no camera or gallery here; both hand back a picture file: the path
 * in the activity's Intent extra or the system property "takephoto.picture" if given, else the
 * newest image in the app's external Pictures directory. The camera copies it to the capture
 * target. With compression enabled the picture is scaled and re-encoded as JPEG into the cache. */
package com.jph.takephoto.app;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class TakePhoto {

    private static final String PICTURE = "takephoto.picture";

    private final TakePhotoActivity activity;
    private CompressConfig compressConfig;
    private boolean showCompressDialog;

    TakePhoto(TakePhotoActivity activity) {
        this.activity = activity;
    }

    /** Compresses every later pick with this config, showing a progress dialog if asked. */
    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
        this.compressConfig = config;
        this.showCompressDialog = showCompressDialog;
    }

    /** Takes a picture into the file of outPutUri. */
    public void onPickFromCapture(Uri outPutUri) {
        pick(new File(outPutUri.getPath()));
    }

    /** Picks a picture from the gallery. */
    public void onPickFromGallery() {
        pick(null);
    }

    /** Hands the found picture back, copied to target first when target is not null. */
    private void pick(final File target) {
        final File picture = findPicture();
        if (picture == null) {
            // With no picture, the pick is cancelled, as TakePhoto does when the user backs out.
            activity.takeCancel();
            return;
        }
        final CompressConfig config = compressConfig;
        final ProgressDialog dialog = config != null && showCompressDialog
                ? ProgressDialog.show(activity, null, "正在压缩照片...") : null;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<TImage> images = new ArrayList<>();
                String error = null;
                try {
                    File file = picture;
                    if (target != null) {
                        copy(picture, target);
                        file = target;
                    }
                    images.add(new TImage(config == null ? file.getPath() : compress(file, config).getPath()));
                } catch (IOException e) {
                    error = e.getMessage();
                }
                final String message = error;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        if (message == null) {
                            activity.takeSuccess(new TResult(images));
                        } else {
                            activity.takeFail(new TResult(images), message);
                        }
                    }
                });
            }
        }).start();
    }

    /** The picture the camera or gallery stands for, or null when there is none. */
    private File findPicture() {
        String path = activity.getIntent() == null ? null : activity.getIntent().getStringExtra(PICTURE);
        if (path == null) {
            path = System.getProperty(PICTURE);
        }
        if (path != null && new File(path).isFile()) {
            return new File(path);
        }
        File newest = null;
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File file : files) {
                String name = file.getName().toLowerCase();
                boolean image = name.endsWith(".jpg") || name.endsWith(".jpeg")
                        || name.endsWith(".png") || name.endsWith(".webp");
                if (file.isFile() && image && (newest == null || file.lastModified() > newest.lastModified())) {
                    newest = file;
                }
            }
        }
        return newest;
    }

    private static void copy(File from, File to) throws IOException {
        File dir = to.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        try (Source in = Okio.source(from); BufferedSink out = Okio.buffer(Okio.sink(to))) {
            out.writeAll(in);
        }
    }

    /**
     * Scales the picture down by powers of two until its longest side fits maxPixel, then lowers
     * the JPEG quality until the file fits maxSize (or the quality reaches 10).
     */
    private File compress(File source, CompressConfig config) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getPath(), bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("not a picture: " + source);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > config.getMaxPixel()) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(source.getPath(), options);
        if (bitmap == null) {
            throw new IOException("cannot decode " + source);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        while (bytes.size() > config.getMaxSize() && quality > 10) {
            quality -= 10;
            bytes.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        }
        bitmap.recycle();
        File dir = new File(activity.getCacheDir(), "takephoto");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        try (BufferedSink out = Okio.buffer(Okio.sink(file))) {
            out.write(bytes.toByteArray());
        }
        return file;
    }
}
