package com.jalvano.chebaoapp.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Builds a request to crop a picture and starts {@link CropImageActivity} for it, e.g.
 * {@code new Crop(source).output(destination).setCropType(true).start(activity)}.
 * The result arrives in onActivityResult with request code 6709: RESULT_OK with the cropped
 * JPEG written to the output Uri ({@link #getOutput}), or result code 404 with the error
 * ({@link #getError}).
 */
public class Crop {

    /**
     * Request code for startActivityForResult. Compare it in onActivityResult to pick out the crop
     * result.
     */
    static final int REQUEST_CROP = 6709;
    /**
     * Result code CropImageActivity finishes with on any failure. The Throwable is under
     * EXTRA_ERROR.
     */
    static final int RESULT_ERROR = 404;
    /**
     * Boolean extra. When it is not set, CropImageActivity reads false and shows a rectangle.
     */
    static final String EXTRA_CIRCLE = "circle_crop";
    static final String EXTRA_ERROR = "error";

    private final Intent cropIntent = new Intent();

    /**
     * @param source the picture to crop (a file: or content: Uri)
     */
    public Crop(Uri source) {
        cropIntent.setData(source);
    }

    /** Where the cropped picture is written. */
    public Crop output(Uri output) {
        cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        return this;
    }

    /**
     * true for a round selection that stays square (for avatars), false for a rectangle of any
     * shape. The written picture is the selection's square or rectangle.
     */
    public Crop setCropType(boolean isCircle) {
        cropIntent.putExtra(EXTRA_CIRCLE, isCircle);
        return this;
    }

    /** Starts the crop screen for a result to activity. */
    public void start(Activity activity) {
        // The intent names CropImageActivity explicitly, so the source and output Uris go only to
        // that screen.
        cropIntent.setClass(activity, CropImageActivity.class);
        activity.startActivityForResult(cropIntent, REQUEST_CROP);
    }

    /** The Uri the cropped picture was written to, from a RESULT_OK result. */
    public static Uri getOutput(Intent result) {
        // Null when the result carries no output extra.
        return result.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
    }

    /** Why cropping failed, from a result with code 404. */
    public static Throwable getError(Intent result) {
        return (Throwable) result.getSerializableExtra(EXTRA_ERROR);
    }
}
