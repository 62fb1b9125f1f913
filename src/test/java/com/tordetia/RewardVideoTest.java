package com.tordetia;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import com.renratix.app.AboutActivity;
import com.renratix.app.LogoActivity;
import com.renratix.app.MainActivity;
import com.renratix.app.ScreenTest;
import com.tordetia.ads.AdConfig;
import com.tordetia.ads.AdEventTracker;
import com.tordetia.download.FileUtils;
import com.tordetia.model.AdData;
import com.tordetia.util.Logger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics gives bitmaps real pixels, so the PNG written in serveAd is a real image and
 * sameAs can tell the mute icons apart.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RewardVideoTest extends ScreenTest {
    /**
     * These bytes are never played; they are only compared byte for byte after download, while
     * playback is driven through the shadow.
     */
    private static final byte[] VIDEO = "video bytes".getBytes();

    /** Records the SDK's callbacks in order. */
    private static class Recorder implements RewardVideoListener {
        /**
         * Copy-on-write lets the test thread read the list while callbacks from another thread
         * append to it.
         */
        final List<String> calls = new CopyOnWriteArrayList<>();

        public void onLoad() { calls.add("onLoad"); }
        public void onError(String message) { calls.add("onError " + message); }
        public void onShow() { calls.add("onShow"); }
        public void onClick() { calls.add("onClick"); }
        public void onVideoComplete() { calls.add("onVideoComplete"); }
        public void onClose() { calls.add("onClose"); }
    }

    /** An ad whose video and image are files that the test writes; a missing video if asked. */
    private static AdData serveAd(boolean videoThere) throws Exception {
        // Each call gets a new temp directory, so files from one call never satisfy another.
        File dir = Files.createTempDirectory("ad").toFile();
        File video = new File(dir, "ad.mp4");
        File image = new File(dir, "ad.png");
        // Without the video, its file URI points at nothing, and the splash logs "视频文件下载失败".
        if (videoThere) Files.write(video.toPath(), VIDEO);
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100,
                new java.io.FileOutputStream(image));
        AdData ad = new AdData();
        ad.adId = "ad-1";
        ad.media = new AdData.Media(video.toURI().toString(), image.toURI().toString());
        ad.eventTrackers = Collections.singletonList("http://localhost/event");
        ad.creative = new AdData.Creative("标题", "描述", "", "", Collections.<String>emptyList());
        ad.interactionType = 1;
        ad.targetUrl = "http://localhost/landing";
        AdConfig.setAds(ad);
        return ad;
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void waitForLog(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Any message under Logger.TAG that contains the text counts, so a substring is
                // enough.
                for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Logger.TAG)) {
                    if (item.msg.contains(text)) return true;
                }
                return false;
            }
        });
    }

    private static RewardVideoContainer container(Activity activity) {
        // Expects the container to be the content view's first child. The cast fails on a screen
        // laid out otherwise.
        return (RewardVideoContainer) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void splashDownloadsTheAdAndShowsItWhenTheVideoIsIn() throws Exception {
        final AdData ad = serveAd(true);
        LogoActivity splash = Robolectric.buildActivity(LogoActivity.class).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The wait needs both event code 13 and the downloaded image. The video's bytes
                // are checked on the next line.
                return AdEventTracker.events.contains(13) && FileUtils.getImageFile(ad.media.getImageUrl()).exists();
            }
        });
        assertArrayEquals(VIDEO, Files.readAllBytes(FileUtils.getVideoFile(ad.media.getVideoUrl()).toPath()));
        // The host runs the splash's slide at once, so the main screen opens before the ad.
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The second queued intent opens the ad screen.
        Intent show = nextStarted();
        assertEquals(AActivity.class.getName(), show.getComponent().getClassName());
        AActivity screen = Robolectric.buildActivity(AActivity.class, show).setup().get();
        // Six children, in the order the container test reads them: video, close, countdown, mute,
        // info bar, end card.
        assertEquals(6, container(screen).getChildCount());
        assertTrue(XDAPI.inspect());
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        // Both key calls must return true, which means the splash consumes back while the ad is
        // up.
        assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, back) && splash.onKeyUp(KeyEvent.KEYCODE_BACK, back));
    }

    @Test
    public void noAdOrNoVideoIsReportedAndTheSplashGoesOn() throws Exception {
        Activity splash = Robolectric.buildActivity(LogoActivity.class).setup().get();
        waitForLog("没有广告");
        // Advances the main looper's clock three seconds so delayed posts fall due before the
        // main-screen intent is checked.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertFalse(XDAPI.inspect());

        serveAd(false);
        Robolectric.buildActivity(LogoActivity.class).setup();
        waitForLog("视频文件下载失败");
        // Without a video file, event 13 is never tracked.
        assertFalse(AdEventTracker.events.contains(13));
    }

    /** Loads an ad through the SDK and opens its screen, with the recorder as the listener. */
    private static ActivityController<AActivity> showAd(Recorder recorder) throws Exception {
        serveAd(true);
        AdSdk.getInstance(Robolectric.buildActivity(AboutActivity.class).setup().get());
        final RewardVideo video = new RewardVideo();
        // The listener is set on the controller directly, so the SDK's callbacks reach this
        // recorder.
        RewardAdController.getInstance().listener = recorder;
        video.load();
        // Waits for the first tracked event, which the splash test shows is 13 once the files are
        // in, before show() is called.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !AdEventTracker.events.isEmpty();
            }
        });
        video.show();
        // Returns the controller rather than the activity so a test can pause and resume the
        // screen.
        return Robolectric.buildActivity(AActivity.class, nextStarted()).setup();
    }

    /**
     * Seeks, gives other threads half a second of wall time, then runs pending main-looper work,
     * so whatever reads the position sees the seek.
     */
    private static void playAt(VideoView video, int millis) throws InterruptedException {
        video.seekTo(millis);
        Thread.sleep(500);
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Assumes the mute view is an ImageView holding a BitmapDrawable.
     */
    private static Bitmap icon(View view) {
        return ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
    }

    @Test
    public void containerPlaysReportsAndEndsWithTheEndCard() throws Exception {
        Recorder recorder = new Recorder();
        AActivity screen = showAd(recorder).get();
        RewardVideoContainer container = container(screen);
        VideoView video = (VideoView) container.getChildAt(0);
        View close = container.getChildAt(1), countdown = container.getChildAt(2), mute = container.getChildAt(3),
                infoBar = container.getChildAt(4), endCard = container.getChildAt(5);
        ShadowVideoView player = shadowOf(video);
        // With a 6000 ms duration, calling onPrepared by hand is what starts playback; the
        // Recorder then expects onLoad and onShow.
        player.setDuration(6000);
        player.getOnPreparedListener().onPrepared(null);
        assertEquals(Arrays.asList("onLoad", "onShow"), recorder.calls);
        assertEquals(Arrays.asList(13, 9, 10), AdEventTracker.events);
        assertEquals(View.VISIBLE, infoBar.getVisibility());

        playAt(video, 0);
        // Positions 0, 1200, 3100 and 3400 ms give seconds 0, 1 and 3. Second 2 is skipped because
        // no position in it was seen, and 3400 repeats second 3, so nothing is added.
        playAt(video, 1200);
        playAt(video, 3100);
        playAt(video, 3400);
        assertEquals(Arrays.asList(0, 1, 3), AdEventTracker.seconds);
        // Event 26 is tracked exactly once across all four positions.
        assertEquals(1, Collections.frequency(AdEventTracker.events, 26));

        // On a phone the view holds its player once the video is open; the host's view has none.
        Field opened = VideoView.class.getDeclaredField("mMediaPlayer");
        opened.setAccessible(true);
        opened.set(video, new MediaPlayer());
        Bitmap loud = icon(mute);
        // Each click swaps the mute icon, and two clicks restore the first bitmap.
        mute.performClick();
        Bitmap muted = icon(mute);
        assertTrue(muted != null && !loud.sameAs(muted));
        mute.performClick();
        assertTrue(loud.sameAs(icon(mute)));

        // A click anywhere on the container gives onClick and starts the ad's targetUrl.
        container.performClick();
        assertEquals("onClick", recorder.calls.get(recorder.calls.size() - 1));
        assertEquals("http://localhost/landing", nextStarted().getDataString());

        player.getOnCompletionListener().onCompletion(null);
        shadowOf(getMainLooper()).idle();
        // A seek after completion reports no further seconds; the list stays 0, 1, 3.
        playAt(video, 5000);
        assertEquals(Arrays.asList(0, 1, 3), AdEventTracker.seconds);
        assertTrue(AdEventTracker.events.contains(11) && recorder.calls.contains("onVideoComplete"));
        assertEquals(View.VISIBLE, close.getVisibility());
        assertEquals(View.VISIBLE, endCard.getVisibility());
        assertEquals(View.INVISIBLE, countdown.getVisibility());
        assertEquals(View.INVISIBLE, mute.getVisibility());
        assertEquals(View.INVISIBLE, infoBar.getVisibility());

        // While the end card shows, both inspect() and onBackPress() return true. After close,
        // inspect() turns false.
        assertTrue(XDAPI.inspect() && XDAPI.onBackPress());
        close.performClick();
        assertTrue(recorder.calls.contains("onClose") && AdEventTracker.events.contains(14));
        assertTrue(screen.isFinishing());
        assertFalse(XDAPI.inspect());
    }

    @Test
    public void resumeAfterAnOverlayPlaysOnAndAFailedVideoEarnsNoReward() throws Exception {
        Recorder recorder = new Recorder();
        ActivityController<AActivity> screen = showAd(recorder);
        VideoView video = (VideoView) container(screen.get()).getChildAt(0);
        ShadowVideoView player = shadowOf(video);
        player.setDuration(6000);
        player.getOnPreparedListener().onPrepared(null);
        playAt(video, 1200);

        // pause().resume() runs the lifecycle as when an overlay comes and goes.
        screen.pause().resume();
        // The video is opened again; once its player is prepared, playback and the countdown go on.
        assertEquals(ShadowVideoView.RESUME, player.getCurrentVideoState());
        player.getOnPreparedListener().onPrepared(null);
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
        playAt(video, 2100);
        // Second 1 came from 1200 ms before the pause and second 2 from 2100 ms after it. There is
        // no 0, because position 0 was never played.
        assertEquals(Arrays.asList(1, 2), AdEventTracker.seconds);

        // The error listener returns true, and its message carries what and extra as "what 1,extra
        // 0".
        assertTrue(player.getOnErrorListener().onError(null, 1, 0));
        assertEquals("onError 播放失败: what 1,extra 0", recorder.calls.get(recorder.calls.size() - 1));
        // A failed video never calls onVideoComplete, so no reward is earned.
        assertFalse(recorder.calls.contains("onVideoComplete"));
    }

    @Test
    public void videoThatNeverLoadedLeavesTheScreenEmpty() throws Exception {
        Recorder recorder = new Recorder();
        AdSdk.getInstance(Robolectric.buildActivity(AboutActivity.class).setup().get());
        RewardAdController.getInstance().listener = recorder;
        // show() without load() finds no downloaded video, so the screen gets an empty container
        // and a single error.
        new RewardVideo().show();
        AActivity screen = Robolectric.buildActivity(AActivity.class, nextStarted()).setup().get();
        assertEquals(0, container(screen).getChildCount());
        assertEquals(Collections.singletonList("onError 视频未成功下载."), recorder.calls);
    }
}
