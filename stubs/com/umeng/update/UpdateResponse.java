/*
 * Stand-in for the update SDK's answer: the newest version that the update server's reply names.
 */
package com.umeng.update;

public class UpdateResponse {
	public int versionCode;
	public String versionName;
	public String updateLog;
	public String apkUrl;
}
