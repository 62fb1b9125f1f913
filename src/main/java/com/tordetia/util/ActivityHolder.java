package com.tordetia.util;

import android.app.Activity;
import android.content.Context;

/**
 * The activity that the host shows now, kept current by AdSdk.
 */
public class ActivityHolder {
    /**
     * volatile, so a read on any thread sees the latest set.
     */
    private static volatile Activity currentActivity;

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    public static void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    public static int dp2px(Context context, int dp) {
        // Adding 0.5 rounds to the nearest pixel. Example: 24 dp at density 1.5 gives 36 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
