/*
 * Shows one reward video full screen. onCreate takes the video from the launching intent and
 * builds the container with the listener held by RewardAdController; pause and resume are then
 * forwarded to the container.
 */
package com.tordetia;

import android.app.Activity;
import android.os.Bundle;

/**
 * The full-screen reward video screen.
 */
public class AActivity extends Activity {
    private RewardVideoContainer container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RewardVideo video = (RewardVideo) getIntent().getSerializableExtra(RewardAdController.EXTRA_VIDEO);
        // The listener is read once, here, so it must be in place before the screen opens.
        container = new RewardVideoContainer(this, video, RewardAdController.getInstance().listener);
        setContentView(container);
    }

    @Override
    protected void onPause() {
        super.onPause();
        container.onActivityPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        container.onActivityResume();
    }
}
