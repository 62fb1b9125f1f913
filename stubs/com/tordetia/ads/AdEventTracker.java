/*
 * Stand-in for the ad server's event tracking: it records what the SDK reports instead of sending
 * it, so that a test can read it.
 */
package com.tordetia.ads;

import android.view.MotionEvent;
import android.view.View;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdEventTracker {
    /** Event codes in the order they were tracked or reported. */
    public static final List<Integer> events = new CopyOnWriteArrayList<>();
    /** Seconds of playback reported to the progress trackers. */
    public static final List<Integer> seconds = new CopyOnWriteArrayList<>();
    public static final List<Integer> touches = new CopyOnWriteArrayList<>();

    public static void track(String adId, int event) {
        events.add(event);
    }

    public static void report(List<String> trackers, int event) {
        events.add(event);
    }

    public static void reportProgress(List<String> trackers, int second) {
        seconds.add(second);
    }

    public static void recordTouch(View view, MotionEvent motionEvent) {
        touches.add(motionEvent.getAction());
    }
}
