package com.renratix.app;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.qq.e.ads.AdView;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.umeng.fb.FeedbackActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StandInScreensTest extends ScreenTest {
	private static Intent nextStarted() {
		// Pops the next queued start intent, so successive calls return the started activities in
		// the order they were started.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void bannersTakeABannersHeightAndLeaveThePagesTheirSpace() {
		MainActivity main = startMain();
		ViewGroup slot = (ViewGroup) main.findViewById(R.id.addad);
		float density = main.getResources().getDisplayMetrics().density;
		assertTrue(slot.getChildAt(0) instanceof AdView);
		assertEquals((int) (50 * density + 0.5f), slot.getChildAt(0).getHeight());
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
		// The pager must still get more than half the window, so the banner cannot have crowded
		// out the pages.
		assertTrue(pager.getHeight() > main.getWindow().getDecorView().getHeight() / 2);

		ArticleActivity article = Robolectric.buildActivity(ArticleActivity.class).setup().get();
		assertTrue(((ViewGroup) article.findViewById(R.id.addad__)).getChildAt(0) instanceof AdView);
	}

	private static void wifi(boolean on) {
		ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		// The state is connected and available, with subtype 0. Only the type differs: with
		// mobile, the update check returns status 2 before it contacts any server.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				on ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true,
				NetworkInfo.State.CONNECTED));
	}

	/** The address that the manifest's update setting names, which the test serves on. */
	private static InetSocketAddress updateAddress() throws Exception {
		// The meta-data URL must carry an explicit port. Without one, Uri.getPort gives -1 and
		// InetSocketAddress rejects it.
		Uri url = Uri.parse(RuntimeEnvironment.getApplication().getPackageManager()
				.getApplicationInfo("com.renratix.app", PackageManager.GET_META_DATA)
				.metaData.getString("UMENG_UPDATE_URL"));
		return new InetSocketAddress(InetAddress.getByName(url.getHost()), url.getPort());
	}

	private static HttpServer serve(final String reply) throws Exception {
		// Backlog 0 takes the system default. The "/" context matches every path, so whatever path
		// the URL names gets this reply, and every request gets the same one.
		HttpServer server = HttpServer.create(updateAddress(), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				byte[] body = reply.getBytes("UTF-8");
				// The length is counted in bytes, not characters. "修复问题" is 4 characters but 12
				// UTF-8 bytes, so a character count would cut the body short.
				exchange.sendResponseHeaders(200, body.length);
				// Closing the response body ends the exchange, so the client's read returns.
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			}
		});
		server.start();
		return server;
	}

	private static AboutActivity checkForUpdate() {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		about.findViewById(R.id.btn_update).performClick();
		return about;
	}

	private static void waitForToast(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	@Test
	public void newerVersionShowsTheUpdateDialog() throws Exception {
		wifi(true);
		// versionCode 2 gives a dialog here, while 1 gives "没有更新" in the next test. Together they
		// imply an installed versionCode of 1.
		HttpServer server = serve("{\"versionCode\":2,\"versionName\":\"1.1\",\"updateLog\":\"修复问题\","
				+ "\"apkUrl\":\"http://localhost/app-1.1.apk\"}");
		try {
			checkForUpdate();
			waitFor(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return ShadowAlertDialog.getLatestAlertDialog() != null;
				}
			});
		} finally {
			// stop(0) closes at once. Because it runs in finally, the port is freed even when the
			// wait fails.
			server.stop(0);
		}
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getTitle().toString().contains("1.1"));
		assertEquals("修复问题", shadowOf(dialog).getMessage().toString());
		// The positive button starts an ACTION_VIEW intent for apkUrl. Idling the main looper runs
		// any work the click posted before the intent is read.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("http://localhost/app-1.1.apk", nextStarted().getDataString());
	}

	@Test
	public void sameVersionNoWifiAndSilenceEachSaySo() throws Exception {
		wifi(true);
		HttpServer server = serve("{\"versionCode\":1,\"versionName\":\"1.0\",\"apkUrl\":\"http://localhost/a.apk\"}");
		try {
			checkForUpdate();
			waitForToast("没有更新");
		} finally {
			server.stop(0);
		}

		ServerSocket silent = new ServerSocket();
		silent.bind(updateAddress());
		try {
			checkForUpdate();
			waitForToast("超时");
		} finally {
			silent.close();
		}

		// On mobile the check stops at status 2 before any request, so no server is needed.
		wifi(false);
		checkForUpdate();
		waitForToast("没有wifi连接， 只在wifi下更新");
	}

	@Test
	public void aboutOpensFeedbackAndBackCloses() {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		about.findViewById(R.id.btn_feedback).performClick();
		assertEquals(FeedbackActivity.class.getName(), nextStarted().getComponent().getClassName());
		AppTest.backView(about).performClick();
		assertTrue(about.isFinishing());
	}

	@Test
	public void shareSendsTheTextAndLink() {
		MainActivity main = startMain();
		((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(2);
		tabView(main, R.id.share_to_friends).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent chooser = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// createChooser puts the original send intent in EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		String text = send.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text.contains("【轻轻催眠】") && text.contains("http://www.wandoujia.com/apps/com.renratix.app"));
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
	}
}
