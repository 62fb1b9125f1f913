/*
 * Stand-in for the share SDK, which signs in to WeChat and hands the post to the WeChat app; neither
 * is on this machine. Set-up changes nothing, and platforms share through Android's own share.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	public static void initSDK(Context context) {
	}

	public static void closeDebug() {
	}

	public static void setConnTimeout(int millis) {
	}

	public static Platform getPlatform(Context context, String name) {
		return new Platform(context);
	}
}
