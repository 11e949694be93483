/* Stand-in for TakePhoto's TImage (not served by Maven Central): one picked picture. */
package com.jph.takephoto.model;

public class TImage {

    /**
     * Only one path is kept, unlike TakePhoto's TImage, which also has getOriginalPath().
     */
    private final String compressPath;

    public TImage(String compressPath) {
        this.compressPath = compressPath;
    }

    /** Path of the picture as delivered: the compressed copy when compression was enabled. */
    public String getCompressPath() {
        return compressPath;
    }
}
