package com.tordetia;

/**
 * Reward video events: load results from RewardVideo, playback events from RewardVideoContainer.
 */
public interface RewardVideoListener {
    /**
     * Loading has succeeded; qq shows the video from here.
     */
    void onLoad();

    void onError(String message);

    void onShow();

    void onClick();

    void onVideoComplete();

    void onClose();
}
