/*
 * Sends SDK debug messages to logcat under one fixed tag.
 */
package com.tordetia.util;

import android.util.Log;

public class Logger {
    public static final String TAG = "tordetia";

    public static void log(String message) {
        Log.d(TAG, message);
    }
}
