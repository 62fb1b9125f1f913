/*
 * Stand-in for the update SDK, whose server cannot be had. It does the real check against the
 * reply named by the manifest meta-data UMENG_UPDATE_URL, a JSON document
 * {"versionCode": 2, "versionName": "1.1", "updateLog": "...", "apkUrl": "http://..."}.
 * Statuses: 0 newer version, 1 no update, 2 no Wi-Fi, 3 time-out.
 */
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UmengUpdateAgent {
	private static final int TIMEOUT_MILLIS = 5000;

	private static boolean autoPopup = true;
	private static UmengUpdateListener listener;

	public static void setUpdateAutoPopup(boolean popup) {
		autoPopup = popup;
	}

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	public static void update(final Context context) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final UpdateResponse response = new UpdateResponse();
				final int status = check(context, response);
				main.post(new Runnable() {
					@Override
					public void run() {
						if (status == 0 && autoPopup) {
							showUpdateDialog(context, response);
						}
						if (listener != null) {
							listener.onUpdateReturned(status, response);
						}
					}
				});
			}
		}).start();
	}

	private static int check(Context context, UpdateResponse response) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		if (network == null || network.getType() != ConnectivityManager.TYPE_WIFI) {
			return 2;
		}
		try {
			PackageManager pm = context.getPackageManager();
			String url = pm.getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData.getString("UMENG_UPDATE_URL");
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT_MILLIS);
			connection.setReadTimeout(TIMEOUT_MILLIS);
			JSONObject reply = new JSONObject(read(connection.getInputStream()));
			response.versionCode = reply.getInt("versionCode");
			response.versionName = reply.getString("versionName");
			response.updateLog = reply.optString("updateLog");
			response.apkUrl = reply.getString("apkUrl");
			int installed = pm.getPackageInfo(context.getPackageName(), 0).versionCode;
			return response.versionCode > installed ? 0 : 1;
		} catch (IOException e) {
			return 3;
		} catch (JSONException e) {
			return 1;
		} catch (PackageManager.NameNotFoundException e) {
			return 1;
		}
	}

	private static String read(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	public static void showUpdateDialog(final Context context, final UpdateResponse response) {
		new AlertDialog.Builder(context)
				.setTitle("发现新版本 " + response.versionName)
				.setMessage(response.updateLog)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
								.parse(response.apkUrl)));
					}
				})
				.setNegativeButton("以后再说", null)
				.show();
	}
}
