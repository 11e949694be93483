package com.jalvano.chebaoapp.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes text files on external storage.
 */
public class FileHelper {

    /**
     * Replaces the file at relativePath (under the storage root, e.g. "JalvaNo/errorInfo.txt")
     * with content in UTF-8, creating its folder first. Nothing is written when storage is not
     * mounted; write errors are only logged.
     */
    public static void writeToSDFile(String content, String relativePath) {
        if (!FileUtil.hasSdcard()) {
            return;
        }
        File file = new File(CustomConfig.SDPATH, relativePath);
        // The folder must exist before FileOutputStream opens the file; mkdirs is not checked, so
        // a folder that cannot be made shows up as an IOException below.
        file.getParentFile().mkdirs();
        OutputStream out = null;
        try {
            out = new FileOutputStream(file, false);
            // Explicit UTF-8 so the bytes do not depend on the device's default charset.
            out.write(content.getBytes("UTF-8"));
        } catch (IOException e) {
            ExceptionUtil.HandleException(e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    ExceptionUtil.HandleException(e);
                }
            }
        }
    }
}
