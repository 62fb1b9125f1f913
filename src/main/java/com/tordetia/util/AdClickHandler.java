/*
 * Opens the ad's target URL in whichever app handles view intents, logging instead of throwing
 * when none does.
 */
package com.tordetia.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.tordetia.model.AdData;

/**
 * Opens the page that a clicked ad leads to.
 */
public class AdClickHandler {
    public static void handleClick(AdData adData, int adType, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(adData.targetUrl));
        // NEW_TASK lets this start an activity from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.log("AdClickHandler: nothing opens " + adData.targetUrl);
        }
    }
}
