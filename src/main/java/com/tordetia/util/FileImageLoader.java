package com.tordetia.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Decodes a cached image file at full size.
 */
public class FileImageLoader {
    /**
     * Returns null when the file is missing or is no image.
     */
    public static Bitmap loadBitmap(File file) {
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }
}
