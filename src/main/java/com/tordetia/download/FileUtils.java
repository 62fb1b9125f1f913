package com.tordetia.download;

import com.tordetia.AdSdk;

import java.io.File;

/**
 * Where the SDK keeps downloaded files: its cache folder, one file per URL.
 */
public class FileUtils {
    public static File getVideoFile(String url) {
        return getFile("video", url);
    }

    public static File getImageFile(String url) {
        return getFile("image", url);
    }

    private static File getFile(String folder, String url) {
        // Needs AdSdk to have been set up by an earlier call with a context.
        File dir = new File(AdSdk.getInstance(null).getContext().getCacheDir(), "tordetia/" + folder);
        // The file name is the URL's hash in hex. URLs with the same hash share one file.
        return new File(dir, Integer.toHexString(url.hashCode()));
    }
}
