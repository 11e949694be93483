package com.jalvano.chebaoapp.utils;

import android.graphics.Bitmap;

import com.jalvano.chebaoapp.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Display option presets for universal-image-loader.
 */
public class CustomImageOptions {

    /**
     * Plain image without border or rounding, cached in memory and on disk; the default picture
     * shows while loading, for an empty URL and on failure.
     */
    public static DisplayImageOptions getWholeOptions() {
        // RGB_565 takes 2 bytes a pixel against 4 for ARGB_8888, halving memory but dropping
        // transparency.
        return new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.default_pic_160_160)
                .showImageForEmptyUri(R.drawable.default_pic_160_160)
                .showImageOnFail(R.drawable.default_pic_160_160)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }
}
