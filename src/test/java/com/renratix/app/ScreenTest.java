package com.renratix.app;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.tordetia.AdSdk;
import com.tordetia.ads.AdConfig;
import com.tordetia.ads.AdEventTracker;
import com.tordetia.util.ActivityHolder;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared set-up: the SDK's process-wide state starts anew for each test, as in a new process.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {
	@Before
	public void newProcess() throws Exception {
		// Clears AdSdk's private singleton, so each test registers lifecycle callbacks on its own
		// application.
		Field sdk = AdSdk.class.getDeclaredField("instance");
		sdk.setAccessible(true);
		sdk.set(null, null);
		ActivityHolder.setCurrentActivity(null);
		AdConfig.setAds();
		// Events recorded by earlier tests must not carry over.
		AdEventTracker.events.clear();
		AdEventTracker.seconds.clear();
	}

	/** Runs the main looper until the condition holds, while background work goes on. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// Up to 500 rounds of 20 ms, about ten seconds; after that the final check fails the test.
		for (int i = 0; i < 500 && !condition.call(); i++) {
			Thread.sleep(20);
			// Idling the main looper runs whatever background threads have posted.
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.call());
	}

	protected static MainActivity startMain() {
		for (int sound : new int[] { R.raw._1_forest_piano, R.raw._2_light_rain }) {
			// Each sound needs media info under Robolectric. One hour (3600000 ms) keeps it from
			// ending during a test, and it prepares at once.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.renratix.app/"
					+ sound), new ShadowMediaPlayer.MediaInfo(3600000, 0));
		}
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Each tab is its own activity: its views are found through the pager's pages. */
	@SuppressWarnings("unchecked")
	protected static <T extends View> T tabView(MainActivity main, int id) {
		ViewGroup pager = (ViewPager) main.findViewById(R.id.viewpager);
		// Only pages the pager has attached are searched.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View found = pager.getChildAt(i).findViewById(id);
			if (found != null) {
				return (T) found;
			}
		}
		throw new AssertionError("no view " + id + " on the attached pages");
	}
}
