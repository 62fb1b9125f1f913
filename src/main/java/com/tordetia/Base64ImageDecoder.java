package com.tordetia;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

/**
 * Decodes the base64 PNG icons that the SDK carries in its code.
 */
public class Base64ImageDecoder {
    public static Bitmap decode(String base64) {
        // Base64.decode throws IllegalArgumentException on input that is not base64.
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        // decodeByteArray returns null when the bytes are not an image.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
