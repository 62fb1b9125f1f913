/*
 * Stand-in for the banner ad network's request. The stand-in network serves no ad, so test mode
 * and the refresh period change nothing.
 */
package com.qq.e.ads;

public class AdRequest {
	public void setTestAd(boolean testAd) {
	}

	public void setRefresh(int seconds) {
	}
}
