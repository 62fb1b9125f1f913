/*
 * Stand-in for the banner ad network's listener (the network itself is not here): the callbacks
 * that the app's banners implement.
 */
package com.qq.e.ads;

public interface AdListener {
	void onNoAd();

	void onBannerClosed();

	void onAdReceiv();

	void onAdExposure();

	void onAdClicked();
}
