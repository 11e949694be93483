package com.jalvano.chebaoapp.utils;

import java.io.File;
import java.io.IOException;

/**
 * Creates download target files.
 */
public class FileV2Util {

    /**
     * Creates the empty file {@link DownloadUtil#getDownloadFilePath(String, String)} names for
     * dirPath and fileName, making its folders first. An existing file is left as it is.
     *
     * @throws IOException if the file cannot be created
     */
    public static void createSDFile(String dirPath, String fileName) throws IOException {
        File file = new File(DownloadUtil.getDownloadFilePath(dirPath, fileName));
        file.getParentFile().mkdirs();
        // exists() is checked first because createNewFile also returns false for an existing file,
        // which is not an error here.
        if (!file.exists() && !file.createNewFile()) {
            throw new IOException("cannot create " + file.getPath());
        }
    }
}
