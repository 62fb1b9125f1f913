/*
 * Loads a reward video for the host and shows it as soon as loading succeeds. Errors are only
 * logged, and the other events are ignored. AdSdk is set up with the activity first. The listener
 * is installed before load so that the load callback can reach it.
 */
package com.tordetia;

import android.app.Activity;

import com.tordetia.util.Logger;

/**
 * The host's entry point: loads a reward video and shows it once it has loaded.
 */
public class qq {
    public static void show(Activity activity) {
        AdSdk.getInstance(activity);
        final RewardVideo video = new RewardVideo();
        RewardAdController.getInstance().listener = new RewardVideoListener() {
            @Override
            public void onLoad() {
                video.show();
            }

            @Override
            public void onError(String message) {
                Logger.log("qq onError: " + message);
            }

            @Override
            public void onShow() {
            }

            @Override
            public void onClick() {
            }

            @Override
            public void onVideoComplete() {
            }

            @Override
            public void onClose() {
            }
        };
        video.load();
    }
}
