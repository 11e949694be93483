package com.jalvano.chebaoapp.utils;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * Files under the app's folder on external storage.
 */
public class FileUtil {

    /** The update package file set by {@link #createFile(String)}. */
    public static File updateFile;

    /** Whether the last {@link #createFile(String)} call made the update file ready. */
    public static boolean isCreateFileSucess;

    /**
     * True when external storage is mounted and writable.
     */
    public static boolean hasSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * The app's folder on external storage, ending with "/", e.g.
     * "/storage/emulated/0/JalvaNo/"; callers append "Image/..." or "Audio/".
     */
    public static String getDirectoryName() {
        return CustomConfig.SDPATH + "/JalvaNo/";
    }

    /**
     * Creates an empty file fileName in dirName (relative to the storage root, e.g. "JalvaNo/"),
     * making the folder first. Does nothing when storage is not mounted or the file exists.
     */
    public static void createFile(String fileName, String dirName) {
        if (!hasSdcard()) {
            return;
        }
        // dirName is relative to the storage root, not the app folder, unlike createFile(String).
        File dir = new File(CustomConfig.SDPATH + "/" + dirName);
        dir.mkdirs();
        try {
            // createNewFile returns false for an existing file, which is not treated as an error.
            new File(dir, fileName).createNewFile();
        } catch (IOException e) {
            ExceptionUtil.HandleException(e);
        }
    }

    /**
     * Prepares the update package file "&lt;appName&gt;.apk" in the app folder's "update/"
     * directory. Sets {@link #updateFile} and {@link #isCreateFileSucess}, which is false when
     * storage is not mounted or the file cannot be created.
     */
    public static void createFile(String appName) {
        // Reset first so a return on unmounted storage or an IOException leaves the flag false.
        isCreateFileSucess = false;
        if (!hasSdcard()) {
            return;
        }
        // getDirectoryName() ends with "/", so "update/" is appended without another separator.
        File dir = new File(getDirectoryName() + "update/");
        dir.mkdirs();
        updateFile = new File(dir, appName + ".apk");
        try {
            // An existing file counts as ready, and its old contents are kept.
            isCreateFileSucess = updateFile.exists() || updateFile.createNewFile();
        } catch (IOException e) {
            ExceptionUtil.HandleException(e);
        }
    }
}
