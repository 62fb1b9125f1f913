/*
 * Stand-in for the ad server: it serves the ads it holds, which are none unless a test sets them.
 */
package com.tordetia.ads;

import com.tordetia.model.AdData;

public class AdConfig {
    public static final int REWARD_VIDEO = 1;

    private static AdData[] ads;

    public static AdData[] getAds() {
        return ads;
    }

    public static void setAds(AdData... served) {
        ads = served;
    }
}
