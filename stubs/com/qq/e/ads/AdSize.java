/*
 * Stand-in for the banner ad network's ad sizes: a banner's height in dp.
 */
package com.qq.e.ads;

public class AdSize {
	public static final AdSize BANNER = new AdSize(50);

	final int height;

	private AdSize(int height) {
		this.height = height;
	}
}
