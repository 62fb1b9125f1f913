/*
 * Keeps the single listener for reward video events. It opens AActivity on top of the host's
 * current activity, passing the video as a serializable extra under EXTRA_VIDEO.
 */
package com.tordetia;

import android.app.Activity;
import android.content.Intent;

import com.tordetia.util.ActivityHolder;

/**
 * Holds the reward video listener and opens the full-screen ad.
 */
public class RewardAdController {
    static final String EXTRA_VIDEO = "video";
    private static final RewardAdController instance = new RewardAdController();
    public RewardVideoListener listener;

    public static RewardAdController getInstance() {
        return instance;
    }

    public void show(RewardVideo video) {
        // Relies on AdSdk having recorded a current activity first.
        Activity activity = ActivityHolder.getCurrentActivity();
        activity.startActivity(new Intent(activity, AActivity.class).putExtra(EXTRA_VIDEO, video));
    }
}
