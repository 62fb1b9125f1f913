/*
 * Robolectric tests that drive the host app through its views and check the results through
 * shadows. They cover the splash hand-off, tab colours, looping sound playback with its countdown
 * and timeout, articles, the saved duration, volume sync, the rate button and the back dialog.
 * Each test starts from ScreenTest's reset, and time is advanced by idling the main looper.
 */
package com.renratix.app;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AppTest extends ScreenTest {
	/**
	 * Background colour expected on the selected tab image.
	 */
	private static final int SELECTED = Color.parseColor("#504f88");
	/**
	 * Background colour expected on the row whose sound plays.
	 */
	private static final int ROW_PLAYING = Color.parseColor("#0095a2");

	private static ShadowApplication app() {
		return shadowOf(RuntimeEnvironment.getApplication());
	}

	private static int color(View view) {
		return ((ColorDrawable) view.getBackground()).getColor();
	}

	private static int rowColor(ListView list, int position) {
		// Builds a fresh row view, so the colour reflects the adapter's current state.
		return color(list.getAdapter().getView(position, null, list));
	}

	private static void tap(ListView list, int position) {
		// Passes the position as both position and id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	@Test
	public void splashSlidesIntoMainScreenAndCloses() {
		ActivityController<LogoActivity> splash = Robolectric.buildActivity(LogoActivity.class).setup();
		// Three seconds on the main looper let the splash's delayed hand-off run.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(splash.get().isFinishing());
		assertEquals(MainActivity.class.getName(), app().getNextStartedActivity().getComponent().getClassName());
		assertEquals(R.anim.in_from_right, shadowOf(splash.get()).getPendingTransitionEnterAnimationResourceId());
	}

	@Test
	public void tabImagesAndSwipesSelectTheMatchingPage() {
		MainActivity main = startMain();
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
		ImageView[] tabs = { (ImageView) main.findViewById(R.id.image_1),
				(ImageView) main.findViewById(R.id.image_2), (ImageView) main.findViewById(R.id.image_3) };
		tabs[2].performClick();
		assertEquals(2, pager.getCurrentItem());
		assertEquals(SELECTED, color(tabs[2]));
		// Only the selected tab may carry the selected colour.
		assertFalse(SELECTED == color(tabs[0]) || SELECTED == color(tabs[1]));
		// Changing the page directly must update the tab colours as well.
		pager.setCurrentItem(1);
		assertEquals(SELECTED, color(tabs[1]));
		assertFalse(SELECTED == color(tabs[0]) || SELECTED == color(tabs[2]));
	}

	@Test
	public void tappingSoundsPlaysStopsAndSwitches() {
		MainActivity main = startMain();
		ListView list = tabView(main, R.id.listview);
		tap(list, 0);
		MediaPlayer first = MyApplication.getInstance().mediaPlayer;
		assertTrue(first.isPlaying() && first.isLooping());
		assertEquals(ROW_PLAYING, rowColor(list, 0));
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		TextView time = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.time);
		// One second after starting, the row's timer reads 04:59, which is five minutes minus one
		// second.
		assertEquals("04:59", time.getText().toString());

		// Tapping the playing row again stops it and clears the shared player.
		tap(list, 0);
		assertNull(MyApplication.getInstance().mediaPlayer);
		assertFalse(ROW_PLAYING == rowColor(list, 0));

		tap(list, 1);
		MediaPlayer second = MyApplication.getInstance().mediaPlayer;
		// Switching rows must release the previous player, leaving it in END, before the new one
		// plays.
		tap(list, 0);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(second).getState());
		assertTrue(MyApplication.getInstance().mediaPlayer.isPlaying());
		assertEquals(ROW_PLAYING, rowColor(list, 0));
		assertFalse(ROW_PLAYING == rowColor(list, 1));
	}

	@Test
	public void savedDurationTimesTheSoundOut() {
		MainActivity main = startMain();
		((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1);
		tabView(main, R.id.radio1).performClick();
		ListView list = tabView(main, R.id.listview);
		tap(list, 0);
		// The two waits bracket ten minutes: the sound still plays at 9:58 and has stopped by
		// 10:01.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(9 * 60 + 58));
		assertTrue(MyApplication.getInstance().mediaPlayer.isPlaying());
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNull(MyApplication.getInstance().mediaPlayer);
		assertFalse(ROW_PLAYING == rowColor(list, 0));
	}

	@Test
	public void articleRowOpensItsArticleAndBackCloses() {
		MainActivity main = startMain();
		ListView list = tabView(main, R.id.list_2);
		assertEquals(8, list.getAdapter().getCount());
		tap(list, 2);
		Intent intent = app().getNextStartedActivity();
		// The started intent is replayed into a real ArticleActivity, so that its texts can be
		// matched against both string arrays at index 2.
		ArticleActivity article = Robolectric.buildActivity(ArticleActivity.class, intent).setup().get();
		String[] titles = main.getResources().getStringArray(R.array.titles);
		String[] texts = main.getResources().getStringArray(R.array.articles);
		assertEquals(titles[2], ((TextView) article.findViewById(R.id.text_title)).getText().toString());
		assertEquals(texts[2], ((TextView) article.findViewById(R.id.text_article)).getText().toString());
		backView(article).performClick();
		assertTrue(article.isFinishing());
	}

	static View backView(android.app.Activity activity) {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		// Expects the back control to be the first child of the layout's root.
		return ((ViewGroup) content.getChildAt(0)).getChildAt(0);
	}

	@Test
	public void chosenDurationIsSavedAndRestored() {
		MainActivity main = startMain();
		((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(2);
		// With nothing saved, the first option is checked.
		assertEquals(R.id.radio0, ((RadioGroup) tabView(main, R.id.radioGroup1)).getCheckedRadioButtonId());
		tabView(main, R.id.radio3).performClick();
		// radio3 is expected to store thirty minutes in milliseconds under DURATION.
		assertEquals(30 * 60 * 1000L, PreferencesUtils.getLong(main, "DURATION", 0));

		// A second MainActivity must read the saved choice back.
		MainActivity again = startMain();
		((ViewPager) again.findViewById(R.id.viewpager)).setCurrentItem(2);
		assertEquals(R.id.radio3, ((RadioGroup) tabView(again, R.id.radioGroup1)).getCheckedRadioButtonId());
	}

	@Test
	public void seekBarSetsVolumeAndVolumeKeysMoveIt() {
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = screen.get();
		((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(2);
		SeekBar bar = tabView(main, R.id.seekbar);
		// Each screen has its own AudioManager under the host, as each reads the system's on a phone.
		bar.setProgress(3);
		assertEquals(3, bar.getContext().getSystemService(AudioManager.class).getStreamVolume(AudioManager.STREAM_MUSIC));

		// The system volume is set to 7 first, so the volume key is expected to pull the bar to 7
		// once the looper runs.
		main.getSystemService(AudioManager.class).setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
		main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		shadowOf(getMainLooper()).idle();
		assertEquals(7, bar.getProgress());

		screen.destroy();
		// Destroying the screen is expected to unregister its volume receiver.
		assertFalse(app().hasReceiverForIntent(new Intent("abc.vol")));
	}

	@Test
	public void rateOpensMarketPageOrSaysNoMarket() {
		MainActivity main = startMain();
		((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(2);
		tabView(main, R.id.put_a_mark).performClick();
		Intent market = app().getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.renratix.app", market.getDataString());

		// From here on, starting an activity with no match fails, which should lead to the toast
		// checked below.
		app().checkActivities(true);
		tabView(main, R.id.put_a_mark).performClick();
		assertEquals("没有安装市场类应用", ShadowToast.getTextOfLatestToast());
	}

	private static Dialog pressBack(android.app.Activity screen) {
		// Back must be consumed and must show a dialog, which is returned for its buttons.
		assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	@Test
	public void backAsksToCancelGoHomeOrExit() {
		MainActivity main = startMain();
		ListView list = tabView(main, R.id.listview);
		// Back is pressed on the tab's own activity here, and view1 only dismisses the dialog.
		pressBack((android.app.Activity) list.getContext()).findViewById(R.id.view1).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// view2 is expected to open the home screen without finishing the app.
		pressBack(main).findViewById(R.id.view2).performClick();
		assertTrue(app().getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		assertFalse(main.isFinishing());

		tap(list, 0);
		MediaPlayer player = MyApplication.getInstance().mediaPlayer;
		// view3 is expected to release the playing sound and finish the main screen.
		pressBack(main).findViewById(R.id.view3).performClick();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		assertNull(MyApplication.getInstance().mediaPlayer);
		assertTrue(main.isFinishing());
	}
}
