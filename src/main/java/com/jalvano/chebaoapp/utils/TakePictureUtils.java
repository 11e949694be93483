package com.jalvano.chebaoapp.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Starts the camera or the gallery for a picture. Results come back to the starting activity's
 * onActivityResult with request code 0 (camera, the photo is in the file takePhoto returned) or
 * 1 (gallery, the picked picture's Uri is the result's data; see {@link #getPath}).
 */
public class TakePictureUtils {

    /**
     * Request codes seen by onActivityResult; the int-taking takePhoto lets callers choose their
     * own.
     */
    private static final int TAKE_PICTURE = 0;
    private static final int CHOOSE_PICTURE = 1;

    /** The activity that receives the gallery result. */
    private Context context;

    public TakePictureUtils(Context context) {
        this.context = context;
    }

    /**
     * Starts the camera from context (an activity) to write a photo to
     * FileUtil.getDirectoryName() + "Image/" + folder + fileName, making the folder first.
     *
     * @param folder   a folder under "Image/", ending with "/", e.g. "avatar/"
     * @param fileName e.g. "1700000000000.jpg"
     * @return the path the photo is written to
     */
    public String takePhoto(Context context, String folder, String fileName) {
        File dir = new File(FileUtil.getDirectoryName() + "Image/" + folder);
        // The result is ignored; it is also false when the folder already exists.
        dir.mkdirs();
        File file = new File(dir, fileName);
        // context must be an Activity, or the cast below throws ClassCastException.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the full-size photo to this file; the returned path is how the caller
        // finds it.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        ((Activity) context).startActivityForResult(intent, TAKE_PICTURE);
        return file.getPath();
    }

    /**
     * Starts the camera from this helper's activity with the given request code, writing the photo
     * to FileUtil.getDirectoryName() + "Image/" + folder + "TAKE_PHOTO.jpg", or, for a request code
     * other than 0, "TAKE_PHOTO" + requestCode + ".jpg" (the older screens read them there).
     */
    public void takePhoto(int requestCode, String folder) {
        File dir = new File(FileUtil.getDirectoryName() + "Image/" + folder);
        dir.mkdirs();
        // Request code 0 gives "TAKE_PHOTO.jpg" and 5 gives "TAKE_PHOTO5.jpg", so screens with
        // different codes do not overwrite each other's photo.
        File file = new File(dir, "TAKE_PHOTO" + (requestCode == 0 ? "" : String.valueOf(requestCode)) + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /** Starts the gallery to pick one picture. */
    public void selectPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        ((Activity) context).startActivityForResult(intent, CHOOSE_PICTURE);
    }

    /**
     * The file path of a picture Uri: the path itself for a file: Uri, the media store's DATA
     * column for a content: Uri; null when it has none.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file: Uri already holds the path; only other Uris are queried.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            // An empty cursor or a missing DATA column gives null; only the first row is read.
            if (index >= 0 && cursor.moveToFirst()) {
                return cursor.getString(index);
            }
            return null;
        } finally {
            cursor.close();
        }
    }
}
