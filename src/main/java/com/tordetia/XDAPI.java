package com.tordetia;

import android.app.Activity;

import com.tordetia.util.ActivityHolder;

/**
 * The back-key gate that the host screens ask: while a reward video is on screen the back key
 * belongs to the ad.
 */
public class XDAPI {
    public static boolean inspect() {
        Activity current = ActivityHolder.getCurrentActivity();
        // A finishing AActivity no longer counts, so the back key returns to the host as the ad
        // closes.
        return current instanceof AActivity && !current.isFinishing();
    }

    /**
     * Returns true when the back press is consumed, which it is while a reward video is on screen.
     */
    public static boolean onBackPress() {
        return inspect();
    }
}
