/*
 * Builds a full-screen rewarded-video ad entirely in code. It plays a local video with a countdown
 * ring, a mute toggle and an info bar, then swaps in an end card and a close button when playback
 * completes. A single status field moves from prepare to start on the first onPrepared and to
 * complete in onCompletion, and every later onPrepared branches on it. The progress field is
 * written by the 200 ms timer ticks and by onActivityPause, and is read back when the player
 * prepares again, so the host must call onActivityPause and onActivityResume in step with its own
 * lifecycle. Tracking events go through AdEventTracker at start, at the midpoint, once per second,
 * at completion and on close.
 */
package com.tordetia;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.tordetia.ads.AdConfig;
import com.tordetia.ads.AdEventTracker;
import com.tordetia.d.CircleProgressView;
import com.tordetia.d.CloseIconFactory;
import com.tordetia.model.AdData;
import com.tordetia.util.ActivityHolder;
import com.tordetia.util.AdClickHandler;
import com.tordetia.util.FileImageLoader;
import com.tordetia.util.Logger;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The container is itself the click target for the ad, and its child views are stacked by
 * RelativeLayout rules in the order they are added.
 */
public class RewardVideoContainer extends RelativeLayout {
    private VideoView videoView;
    private ImageView closeButton;
    private CircleProgressView progressView;
    private ImageView muteButton;
    private LinearLayout infoBar;
    private LinearLayout endCard;
    /**
     * Playback states, compared by value against status; they hold 0, 1 and 2 and are instance
     * fields rather than constants.
     */
    private int STATUS_START = 0,STATUS_COMPLETE = 1,STATUS_PREPARE = 2;
    private int status = STATUS_PREPARE;
    /**
     * Last known playback position in milliseconds, refreshed on every tick and saved on pause so
     * a re-prepared player can seek back to it.
     */
    private int progress = 0;
    /**
     * Both values are in milliseconds and are set once in the first onPrepared; midPoint is half
     * of duration, rounded down.
     */
    private int duration = 0,midPoint;
    private boolean muted = false;
    private boolean midPointReached = false;
    /**
     * Whole seconds whose progress event has already been sent, used as a set so repeated ticks
     * within one second report it once.
     */
    private List<Integer> reportedSeconds = new ArrayList<>();
    private String videoPath,imagePath;
    private AdData adData;
    /**
     * Background timer that drives progressHandler; it is cancelled on completion and on pause and
     * replaced with a new one on each restart.
     */
    private Timer progressTimer;
    private Handler progressHandler;
    private RewardVideoListener listener;

    /**
     * When the video path is empty, the listener gets an error and the constructor returns before
     * initViews, so no child views or playback are set up.
     */
    public RewardVideoContainer(Context context, RewardVideo rewardVideo, RewardVideoListener listener) {
        super(context);
        if(TextUtils.isEmpty(rewardVideo.getVideoPath())){
            if(listener != null) listener.onError("视频未成功下载.");
            return;
        }
        videoPath = rewardVideo.getVideoPath();
        imagePath = rewardVideo.getImagePath();
        adData = rewardVideo.getAdInfo();
        this.listener = listener;
        initViews();
    }

    /**
     * Creates and wires every child view in order: the video first so later views draw above it,
     * then close, progress ring, mute button, info bar and end card.
     */
    private void initViews(){
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The action buttons in the info bar and end card are plain TextViews with no
                // listeners of their own, so taps on them fall through to this container click.
                if(listener != null) listener.onClick();
                if(adData != null) AdClickHandler.handleClick(adData, AdConfig.REWARD_VIDEO, getContext());
            }
        });

        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning false leaves the event unconsumed, so normal touch handling and the
                // click listener above still run after the touch is recorded.
                AdEventTracker.recordTouch(RewardVideoContainer.this, motionEvent);
                return false;
            }
        });

        // The handler is bound to the looper of the constructing thread, so ticks posted from the
        // Timer thread read VideoView and update the ring on the UI thread.
        progressHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                progress = videoView.getCurrentPosition();
                progressView.setProgress(progress);
                Logger.log("RewardVideoContainer handleMessage: progress "+progress);
                // Example: duration 30000 gives midPoint 15000, and the first tick whose position
                // falls between 15000 and 15999 ms sends event 26; the flag stops the other ticks
                // in that second from repeating it.
                if(progress/1000 == midPoint/1000 && !midPointReached){
                    midPointReached = true;
                    AdEventTracker.report(adData.eventTrackers, 26);
                }

                // each elapsed second is reported only once
                int sec = progress/1000;
                if(!reportedSeconds.contains(sec)){
                    // Example: ticks at 3000, 3200 and 3400 ms all give second 3, and only the
                    // first of them reaches reportProgress.
                    AdEventTracker.reportProgress(adData.creative.getProgressTrackers(), sec);
                    reportedSeconds.add(sec);
                }
            }
        };

        // Black fills any area the video does not cover when its aspect ratio differs from the
        // screen.
        setBackgroundColor(Color.BLACK);
        videoView = new VideoView(getContext());
        closeButton = new ImageView(getContext());
        progressView = new CircleProgressView(getContext());
        muteButton = new ImageView(getContext());

        addView(videoView);
        LayoutParams videoLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        videoLayoutParams.addRule(CENTER_IN_PARENT);
        videoView.setLayoutParams(videoLayoutParams);
        videoView.setVideoPath(videoPath);

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                Logger.log("RewardVideoContainer onCompletion: ");
                // Stops progress ticks so the ring and the per-second reports freeze at the end.
                if(progressTimer != null) progressTimer.cancel();
                closeButton.setVisibility(VISIBLE);
                progressView.setVisibility(INVISIBLE);
                // Setting complete makes any later onPrepared seek to the end and pause instead of
                // restarting.
                status = STATUS_COMPLETE;
                if(listener != null) listener.onVideoComplete();
                infoBar.setVisibility(INVISIBLE);
                endCard.setVisibility(VISIBLE);
                muteButton.setVisibility(INVISIBLE);
                AdEventTracker.report(adData.eventTrackers, 11);
            }
        });
        // onPrepared can fire more than once. VideoView prepares again when its surface is
        // recreated, for example after the activity returns from the background, and when
        // onActivityResume opens the video again. The branch taken depends on how far playback
        // had got before that.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                Logger.log("RewardVideoContainer onPrepared: ");
                // A new player starts at full volume, so a muted video is muted again.
                if(muted) mediaPlayer.setVolume(0.0f, 0.0f);
                if(status == STATUS_PREPARE){
                    // The duration is only known once the player is prepared, so the ring's
                    // maximum and the midpoint are computed here rather than in initViews.
                    duration = videoView.getDuration();
                    progressView.setMax(duration);
                    progressView.setProgress(0);
                    midPoint = duration / 2;
                    videoView.start();
                    status = STATUS_START;
                    progressTimer = new Timer();
                    progressTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            progressHandler.sendEmptyMessage(0);
                        }
                    },0,200);
                    // onShow, the info bar and events 9 and 10 happen only on this first
                    // preparation, not when the player prepares again.
                    if(listener != null) listener.onShow();
                    infoBar.setVisibility(VISIBLE);
                    endCard.setVisibility(INVISIBLE);
                    AdEventTracker.report(adData.eventTrackers, 9);
                    AdEventTracker.report(adData.eventTrackers, 10);
                }else if(status == STATUS_START){
                    Logger.log("RewardVideoContainer onPrepared: STATUS_START progress"+progress);
                    // Returns to the position saved by onActivityPause, or the last tick value,
                    // before playback starts again.
                    videoView.seekTo(progress);
                    videoView.start();
                    // A cancelled java.util.Timer cannot schedule new tasks, so a fresh Timer is
                    // created on every restart.
                    progressTimer = new Timer();
                    progressTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            progressHandler.sendEmptyMessage(0);
                        }
                    },0,200);
                }else if(status == STATUS_COMPLETE){
                    // Keeps the last frame on screen behind the end card instead of replaying from
                    // the start.
                    videoView.seekTo(duration);
                    videoView.pause();
                }
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                Logger.log("RewardVideoContainer onError: what "+what+",extra "+extra);
                // The listener gets a playback failed message carrying the what and extra codes.
                if(listener != null) listener.onError("播放失败: what "+what+",extra "+extra);
                // Handled here: false would make the player call the completion listener.
                return true;
            }
        });

        closeButton.setImageBitmap(CloseIconFactory.createCloseIcon(getContext()));
        // The 24 dp close icon at a 14 dp margin covers the spot of the 22 dp ring at a 15 dp
        // margin, so at completion one replaces the other.
        LayoutParams closeParams = new LayoutParams(ActivityHolder.dp2px(getContext(),24),ActivityHolder.dp2px(getContext(),24));
        closeParams.topMargin = ActivityHolder.dp2px(getContext(),14);
        closeParams.leftMargin = ActivityHolder.dp2px(getContext(),14);
        addView(closeButton,closeParams);
        // Hidden until onCompletion makes it visible; an invisible view does not receive taps.
        closeButton.setVisibility(INVISIBLE);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null) listener.onClose();
                AdEventTracker.report(adData.eventTrackers, 14);
                // Clearing the views makes onActivityPause skip its player calls during teardown;
                // the timer is already stopped, because close is only shown after completion.
                videoView = null;
                progressView = null;
                // The container finishes the host only when the host is an AActivity; in any other
                // context it stays on screen.
                if(getContext() instanceof AActivity) ((AActivity)getContext()).finish();
            }
        });

        // Ring stroke is 2 dp, with a grey track and a lighter arc and text.
        progressView.setRoundWidth(ActivityHolder.dp2px(getContext(),2));
        progressView.setStyle(CircleProgressView.STROKE);
        progressView.setCircleColor(Color.parseColor("#9b9b9b"));
        progressView.setCircleProgressColor(Color.parseColor("#dfdfdf"));
        progressView.setTextColor(Color.parseColor("#dfdfdf"));
        LayoutParams progressViewParams = new LayoutParams(ActivityHolder.dp2px(getContext(),22),ActivityHolder.dp2px(getContext(),22));
        progressViewParams.topMargin = ActivityHolder.dp2px(getContext(),15);
        progressViewParams.leftMargin = ActivityHolder.dp2px(getContext(),15);
        addView(progressView,progressViewParams);

        // The first icon shown is the same image the toggle sets when it unmutes, which matches
        // the initial unmuted state.
        muteButton.setImageBitmap(Base64ImageDecoder.decode("iVBORw0KGgoAAAANSUhEUgAAAHAAAABwCAMAAADxPgR5AAAAsVBMVEUAAACbm5ubm5ucnJycnJycnJycnJycnJydnZ2dnZ2goKCfn5+bm5ucnJybm5ucnJycnJycnJycnJycnJycnJyenp6enp6cnJyenp6bm5ubm5ubm5v////R0dHU1NT9/f319fWcnJyqqqr7+/vs7Oz5+fmurq6kpKShoaHx8fHJycnBwcG0tLSenp739/fn5+fi4uLNzc24uLixsbHe3t7Y2Ni9vb2np6fGxsba2tq6urr1S3B5AAAAG3RSTlMA+sfPi0rhmHBMIAzu7NK/uLSDgWpUQiwqF6nTqshBAAAFLUlEQVRo3tWbaVfiMBSGu1BEXNEZl7m3dqNlaSnIosj//2EjTDoxJKlJl3Pw/eLRenhMmvvem+Rq6Knv9M5urevulWleda+t27Oe0zda0oXTsU0QyLQ7zkXTtMc7i8JEUOvusTnac88GBdm950ZwDwMTFGUOHmrjzi3QknVeC/fbBm3Zvyvjnm6gkm6eqoVBx4SKMjsVwsTpQg11HV1eJ4BaCjp6DmZBbVl9jVi4hAZ0qRwhv6Ah/VLj3UNjulfhnUGDOvue9wca1R+98bU/xntoXPfq67P9tXoOrUgaj/1LaEWXMs+xoCVZEr+G1iR0cicAXsliDDLNxsrAwBHkW1H+y2Kcz0CstzwOlYndC7UJTRFxLc6MU0Tc1pjUJ1P6sRvZA3xRB5rHdY6sXnpBRBc4vaImEG6O6kGQ6QMRpzxPGwhs9WjLF9gCEVOOpw+0VT1tNkf0lvBFLlYBwrmqx4yHiFHG8ShQ328eoFSjCWKc0GVUEQh0pzOAcoU+oh9SnhyYDv211A4GBe/ZhG+UxIiTEXxqgxIgXU1xIovFZwLswbfKIsThmPCkwFmEe+WyMfa4mJBr5yHOZx9YCgzJzyfj0sh4BE4SW/URVUaIuACxHg/AO1DSFDm9SH9nCkLdaSV6VwJMptsQiNbkSRTKQ/HCBEVthMBXDzFKi0kdkkdz8Trdp0VHCRYsUgjWAuDqk/fF+96L97wDkZzyUsanyvefOZvzQGLkJPsXfwDiUJyHy4MCGUUZjIcccEpDgZ34pSwwTCUgsZDR5Bj4XoSCWzhvVBIapmH0QRmI/nvxjigQ0mIC3tls6Y1AoL7hqAMPfprELJCGy0eRzvKSWHSMngbw4Ker6AgICzKkkH2Lc7GdnmkB92Xq0jsChh47pCWZ45lwu3irB8RFAKlXANmcPDyy1Ax43RqWJhA3ANMjYEK+fwdmjrdCc7vWBaLLl4kkPFPq4bIK5Nro6gHJu9qQT2R9/bXYdsgjsWtc6QOR2CoFpmxgZHJ3uzLMCkBvB8H86xBWbCCEJGqFVqMPpLbqZcWqYYc0xoNyEVBnSnlbjVcEyI5wRJxQOKXdSkD0w4Ot5uHXl7YGwpdPaVc/LKithvnBzz+1ZRfNUr5orrUCn7dVkgc/WG9L5WFh6Vobb6vDGQQkP6zYBOWKrE3LvHlbffP2X0igRwFvPLx596oDcfrv7a3nR4uUmHsiTE9ODaBLpo/ojX2FuTgB92sC6f7ND9hqeC0uMQyzJhDWdIKZfPwmLqIMuy4wWPwb4JgdYDyTlImdesAsI/X9kjVy3MgKYafmookTGE8QvSII57Sk4uWUb2Zcqo0MuD2y1S2WLBnzQn27tvXEwFHO2GrmkQEmIJClsyFNPSEQVpODrcZIwGUnKnd0y61PpGYZjsjQhv+3Hv64ZMtt2IrEN48Hsk/9ogZZlh639UCfyANhSx+8lh+bPJsaRDkQXmkaKT8YMgagqp0nA1JblR6TD5jDPUUtoxIgfJBSQH64R2RVI7qi01wvVbguOYdKRFdymqtwBWVrELOIAsWnuSt5TNBDdh1iLAce6uM8kR2yU93oEeVAaqusbviLEg2tYgqUnuaWX5QYHdAnutKX7O34zMtfdukoyeUOBrt4yV92cXICPaJPyyROI/46r/6F5WizCUBRndO4km3x0vlUrtXbahw4pdaINpo/Tq29pekGnlNsUWqyCetU28yaaqQ75VbBBpohT7/ds1ZD609p2a3WlPzT2q71Gst/aut8m/8c0P6/P/wF98kokkyXpyUAAAAASUVORK5CYII="));
        LayoutParams muteParams = new LayoutParams(ActivityHolder.dp2px(getContext(),22), ActivityHolder.dp2px(getContext(),22));
        muteParams.addRule(ALIGN_PARENT_BOTTOM);
        muteParams.leftMargin = ActivityHolder.dp2px(getContext(),15);
        // The 105 dp bottom margin puts the button 15 dp above the 90 dp info bar at the bottom.
        muteParams.bottomMargin = ActivityHolder.dp2px(getContext(),105);
        addView(muteButton,muteParams);
        muteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The icon and volume are chosen from the state before the flag flips. When not
                // muted, the volume goes to 0 and the other icon is shown; the flag is then
                // inverted. Where the volume can't be set, nothing changes. The muted icon is a
                // placeholder, since its art was damaged.
                if(!setVideoVolume(muted ? 1.0f : 0.0f, videoView)) return;
                muteButton.setImageBitmap(Base64ImageDecoder.decode(muted ? "iVBORw0KGgoAAAANSUhEUgAAAHAAAABwCAMAAADxPgR5AAAAsVBMVEUAAACbm5ubm5ucnJycnJycnJycnJycnJydnZ2dnZ2goKCfn5+bm5ucnJybm5ucnJycnJycnJycnJycnJycnJyenp6enp6cnJyenp6bm5ubm5ubm5v////R0dHU1NT9/f319fWcnJyqqqr7+/vs7Oz5+fmurq6kpKShoaHx8fHJycnBwcG0tLSenp739/fn5+fi4uLNzc24uLixsbHe3t7Y2Ni9vb2np6fGxsba2tq6urr1S3B5AAAAG3RSTlMA+sfPi0rhmHBMIAzu7NK/uLSDgWpUQiwqF6nTqshBAAAFLUlEQVRo3tWbaVfiMBSGu1BEXNEZl7m3dqNlaSnIosj//2EjTDoxJKlJl3Pw/eLRenhMmvvem+Rq6Knv9M5urevulWleda+t27Oe0zda0oXTsU0QyLQ7zkXTtMc7i8JEUOvusTnac88GBdm950ZwDwMTFGUOHmrjzi3QknVeC/fbBm3Zvyvjnm6gkm6eqoVBx4SKMjsVwsTpQg11HV1eJ4BaCjp6DmZBbVl9jVi4hAZ0qRwhv6Ah/VLj3UNjulfhnUGDOvue9wca1R+98bU/xntoXPfq67P9tXoOrUgaj/1LaEWXMs+xoCVZEr+G1iR0cicAXsliDDLNxsrAwBHkW1H+y2Kcz0CstzwOlYndC7UJTRFxLc6MU0Tc1pjUJ1P6sRvZA3xRB5rHdY6sXnpBRBc4vaImEG6O6kGQ6QMRpzxPGwhs9WjLF9gCEVOOpw+0VT1tNkf0lvBFLlYBwrmqx4yHiFHG8ShQ328eoFSjCWKc0GVUEQh0pzOAcoU+oh9SnhyYDv211A4GBe/ZhG+UxIiTEXxqgxIgXU1xIovFZwLswbfKIsThmPCkwFmEe+WyMfa4mJBr5yHOZx9YCgzJzyfj0sh4BE4SW/URVUaIuACxHg/AO1DSFDm9SH9nCkLdaSV6VwJMptsQiNbkSRTKQ/HCBEVthMBXDzFKi0kdkkdz8Trdp0VHCRYsUgjWAuDqk/fF+96L97wDkZzyUsanyvefOZvzQGLkJPsXfwDiUJyHy4MCGUUZjIcccEpDgZ34pSwwTCUgsZDR5Bj4XoSCWzhvVBIapmH0QRmI/nvxjigQ0mIC3tls6Y1AoL7hqAMPfprELJCGy0eRzvKSWHSMngbw4Ker6AgICzKkkH2Lc7GdnmkB92Xq0jsChh47pCWZ45lwu3irB8RFAKlXANmcPDyy1Ax43RqWJhA3ANMjYEK+fwdmjrdCc7vWBaLLl4kkPFPq4bIK5Nro6gHJu9qQT2R9/bXYdsgjsWtc6QOR2CoFpmxgZHJ3uzLMCkBvB8H86xBWbCCEJGqFVqMPpLbqZcWqYYc0xoNyEVBnSnlbjVcEyI5wRJxQOKXdSkD0w4Ot5uHXl7YGwpdPaVc/LKithvnBzz+1ZRfNUr5orrUCn7dVkgc/WG9L5WFh6Vobb6vDGQQkP6zYBOWKrE3LvHlbffP2X0igRwFvPLx596oDcfrv7a3nR4uUmHsiTE9ODaBLpo/ojX2FuTgB92sC6f7ND9hqeC0uMQyzJhDWdIKZfPwmLqIMuy4wWPwb4JgdYDyTlImdesAsI/X9kjVy3MgKYafmookTGE8QvSII57Sk4uWUb2Zcqo0MuD2y1S2WLBnzQn27tvXEwFHO2GrmkQEmIJClsyFNPSEQVpODrcZIwGUnKnd0y61PpGYZjsjQhv+3Hv64ZMtt2IrEN48Hsk/9ogZZlh639UCfyANhSx+8lh+bPJsaRDkQXmkaKT8YMgagqp0nA1JblR6TD5jDPUUtoxIgfJBSQH64R2RVI7qi01wvVbguOYdKRFdymqtwBWVrELOIAsWnuSt5TNBDdh1iLAce6uM8kR2yU93oEeVAaqusbviLEg2tYgqUnuaWX5QYHdAnutKX7O34zMtfdukoyeUOBrt4yV92cXICPaJPyyROI/46r/6F5WizCUBRndO4km3x0vlUrtXbahw4pdaINpo/Tq29pekGnlNsUWqyCetU28yaaqQ75VbBBpohT7/ds1ZD609p2a3WlPzT2q71Gst/aut8m/8c0P6/P/wF98kokkyXpyUAAAAASUVORK5CYII=":"iVBORw0KGgoAAAANSUhEUgAAAHAAAABwAgMAAAC7jhzYAAAACVBMVEUAAACbm5v///8461n2AAAAAXRSTlMAQObYZgAAAgpJREFUeNrFlj2O2zAQhR8ZqVch9XsPNzyCgF2dUi6UJu2y2dPIBbemAKbgvzRjOgiQsDHlz2/4OOSMDPz7IcqHScHdGbgAANb8hTyz+FHDKU4+rlCo6yzBMUcbzzD/vJjLqzA/RKiozQfY16mZKzjUsKugIpMqqagxrqSixriSihrjysu5FSZkYa4cQ4LDFXYJKuaGyGd3SNJ+fDRJ+/E+JO3HK5prKu5CS8YPoNphO5oMbeVAk66tVGxxNpSCQyop+7wlRRVvqB8xFIa7UM72S5+zUKZncXcsABbYrayKtbdlM6hLBoCwP9+rXgJ0PnuTggEOAOMD/U17VLg13fn2h7D7ZvthhtKXa+KHDXqFQdfKBbBfAPrZt7A1wJSt/fP7Vh9L3Cd33uWwKwEnBTMkU4wS/VysEqBbe/VsTbuOtVviRu869+UAxYKdrjJ2ZEO3BdiBKWfvJaVYsP+hWwnt19wA2Oqs3UtrFi87wq0ARsUq5/2bMGTCTOOodQdEOEFi2K3Z3p7Ag0MGfxPWcUg3w2qauHbvMzQ52sqDy0FT6bhtQoLZi3vljWSYnUCCsWsCdIyfF85T02Y9NLQfDw/aj4eO9hMMaXLJAA25ZID2DLfyamoqaoSGihqhpaKm9GkiaoKPEsaHH6n/vGXhr3MhPa7CrMzSJCzOM/XbO1Wf6+UV8/Sv+v8YvwEdqoUifEeL7QAAAABJRU5ErkJggg=="));
                // The flag flips only after setVideoVolume succeeds, so a failed call leaves the
                // icon, the flag and the volume in agreement.
                muted = !muted;
            }
        });

        // Shown on first preparation and hidden on completion, when the end card takes its place.
        infoBar = new LinearLayout(getContext());
        infoBar.setOrientation(LinearLayout.HORIZONTAL);
        infoBar.setBackgroundColor(Color.parseColor("#eaffffff"));
        LayoutParams infoBarParams = new LayoutParams(LayoutParams.MATCH_PARENT,ActivityHolder.dp2px(getContext(),90));
        infoBarParams.addRule(ALIGN_PARENT_BOTTOM);
        infoBar.setVisibility(INVISIBLE);
        infoBar.setGravity(Gravity.CENTER_VERTICAL);
        infoBar.setPadding(ActivityHolder.dp2px(getContext(),15), ActivityHolder.dp2px(getContext(),15), ActivityHolder.dp2px(getContext(),15), ActivityHolder.dp2px(getContext(),15));
        ImageView infoBarImage = new ImageView(getContext());
        // The same image file is decoded again for the end card, so each view gets its own bitmap.
        infoBarImage.setImageBitmap(FileImageLoader.loadBitmap(new File(imagePath)));
        LinearLayout.LayoutParams infoBarImageParams = new LinearLayout.LayoutParams(ActivityHolder.dp2px(getContext(),60), ActivityHolder.dp2px(getContext(),60));
        infoBar.addView(infoBarImage,infoBarImageParams);

        LinearLayout infoBarTextLayout = new LinearLayout(getContext());
        infoBarTextLayout.setOrientation(LinearLayout.VERTICAL);
        // Width 0 with weight 1 gives the text column whatever width remains between the 60 dp
        // image and the 80 dp button.
        LinearLayout.LayoutParams infoBarTextLayoutParams = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT,1);
        infoBarTextLayoutParams.leftMargin = ActivityHolder.dp2px(getContext(),15);
        infoBarTextLayoutParams.rightMargin = ActivityHolder.dp2px(getContext(),15);

        TextView infoBarTitle = new TextView(getContext());
        // adData is used here without a null check, so the constructor's caller must supply ad
        // info with a creative.
        infoBarTitle.setText(adData.creative.getTitle());
        infoBarTitle.setMaxLines(1);
        infoBarTitle.setEllipsize(TextUtils.TruncateAt.END);
        infoBarTitle.setTextColor(Color.parseColor("#3c3541"));
        infoBarTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        LinearLayout.LayoutParams infoBarTitleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT,1);
        TextView infoBarDesc = new TextView(getContext());
        infoBarDesc.setText(adData.creative.getDescription());
        infoBarDesc.setMaxLines(2);
        infoBarDesc.setEllipsize(TextUtils.TruncateAt.END);
        infoBarDesc.setTextColor(Color.parseColor("#3c3541"));
        infoBarDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

        infoBarTextLayout.addView(infoBarTitle,infoBarTitleParams);
        infoBarTextLayout.addView(infoBarDesc);
        infoBar.addView(infoBarTextLayout, infoBarTextLayoutParams);

        TextView infoBarButton = new TextView(getContext());
        // The label depends on the interaction type, as worked out in getActionText.
        infoBarButton.setText(getActionText(adData.interactionType));
        infoBarButton.setTextColor(Color.WHITE);
        infoBarButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        infoBarButton.setGravity(Gravity.CENTER);
        infoBarButton.setBackgroundDrawable(getRadiusBg());
        LinearLayout.LayoutParams infoBarButtonParams = new LinearLayout.LayoutParams(ActivityHolder.dp2px(getContext(),80),ActivityHolder.dp2px(getContext(),40));
        infoBar.addView(infoBarButton, infoBarButtonParams);
        addView(infoBar, infoBarParams);

        // Centered vertically over the paused final frame, and hidden until onCompletion.
        endCard = new LinearLayout(getContext());
        endCard.setOrientation(LinearLayout.VERTICAL);
        endCard.setGravity(Gravity.CENTER_HORIZONTAL);
        endCard.setBackgroundColor(Color.parseColor("#eaffffff"));
        // Bottom padding is 0 because the button's 30 dp bottom margin supplies the space below
        // it.
        endCard.setPadding(ActivityHolder.dp2px(getContext(),30), ActivityHolder.dp2px(getContext(),30), ActivityHolder.dp2px(getContext(),30), 0);
        LayoutParams endCardParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        endCardParams.addRule(CENTER_IN_PARENT);
        endCard.setVisibility(INVISIBLE);

        ImageView endCardImage = new ImageView(getContext());
        endCardImage.setImageBitmap(FileImageLoader.loadBitmap(new File(imagePath)));
        LinearLayout.LayoutParams endCardImageParams = new LinearLayout.LayoutParams(ActivityHolder.dp2px(getContext(),60), ActivityHolder.dp2px(getContext(),60));
        endCard.addView(endCardImage,endCardImageParams);

        TextView endCardTitle = new TextView(getContext());
        // An empty end-card title falls back to the creative's main title, and the description
        // below uses the same fallback.
        endCardTitle.setText(TextUtils.isEmpty(adData.creative.getEndCardTitle()) ? adData.creative.getTitle() : adData.creative.getEndCardTitle());
        endCardTitle.setMaxLines(1);
        endCardTitle.setGravity(Gravity.CENTER);
        endCardTitle.setEllipsize(TextUtils.TruncateAt.END);
        endCardTitle.setTextColor(Color.parseColor("#3c3541"));
        endCardTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        LinearLayout.LayoutParams endCardTitleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        endCardTitleParams.topMargin = ActivityHolder.dp2px(getContext(),15);
        endCardTitleParams.bottomMargin = ActivityHolder.dp2px(getContext(),15);
        TextView endCardDesc = new TextView(getContext());
        endCardDesc.setText(TextUtils.isEmpty(adData.creative.getEndCardDescription()) ? adData.creative.getDescription() : adData.creative.getEndCardDescription());
        endCardDesc.setMaxLines(10);
        // Adds 5 pixels between lines and keeps the line-height multiplier at 1.
        endCardDesc.setLineSpacing(5, 1);
        endCardDesc.setEllipsize(TextUtils.TruncateAt.END);
        endCardDesc.setTextColor(Color.parseColor("#9b9b9b"));
        endCardDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        endCardDesc.setGravity(Gravity.CENTER);

        endCard.addView(endCardTitle,endCardTitleParams);
        endCard.addView(endCardDesc);
        TextView endCardButton = new TextView(getContext());
        endCardButton.setText(getActionText(adData.interactionType));
        endCardButton.setTextColor(Color.WHITE);
        endCardButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        endCardButton.setGravity(Gravity.CENTER);
        endCardButton.setBackgroundDrawable(getRadiusBg());
        LinearLayout.LayoutParams endCardButtonParams = new LinearLayout.LayoutParams(ActivityHolder.dp2px(getContext(),100),ActivityHolder.dp2px(getContext(),40));
        endCardButtonParams.topMargin = ActivityHolder.dp2px(getContext(),15);
        endCardButtonParams.bottomMargin = ActivityHolder.dp2px(getContext(),30);
        // The animation starts before the button is attached and only becomes visible once the end
        // card is shown and drawn.
        endCardButton.startAnimation(getClickBtnAnimation());
        endCard.addView(endCardButton,endCardButtonParams);
        addView(endCard, endCardParams);
    }

    public void onActivityPause(){
        // Cancelling first stops ticks from reading the player while it pauses.
        if(progressTimer != null) progressTimer.cancel();
        if(videoView != null){
            videoView.pause();
            // The position is read after pausing, so the value saved is where playback actually
            // stopped.
            progress = videoView.getCurrentPosition();
        }
        Logger.log("RewardVideoContainer onActivityPause: progress "+progress);
    }

    /**
     * Resuming is driven by VideoView preparing again, which is handled in onPrepared. A surface
     * that outlived the pause is not recreated, so the video is opened again here.
     */
    public void onActivityResume(){
        // Only a video that is still playing is reopened here; in the other states no reopen is
        // requested.
        if(status == STATUS_START && videoView != null) videoView.resume();
    }

    // VideoView offers no volume setter, so its internal MediaPlayer is reached by reflection
    private boolean setVideoVolume(float volume, Object videoView){
        try{
            // This depends on the private field name mMediaPlayer. If a platform lacks that field,
            // or there is no player yet, the volume is left unchanged and false is returned.
            Field field = VideoView.class.getDeclaredField("mMediaPlayer");
            // The field is private, so access has to be forced before get can read it.
            field.setAccessible(true);
            MediaPlayer mediaPlayer = (MediaPlayer) field.get(videoView);
            // The same value goes to both channels, 0.0 for silence and 1.0 for full volume.
            mediaPlayer.setVolume(volume, volume);
            return true;
        }catch (Exception e){
            // Any failure, including a missing field or a null player, ends up here and is
            // reported to the caller as false.
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Each call returns a new drawable, so the two action buttons do not share drawable state.
     */
    private Drawable getRadiusBg() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        // The radius is 50 raw pixels, not dp, so how round the 40 dp buttons look varies with
        // screen density.
        gradientDrawable.setCornerRadius(50);
        gradientDrawable.setColor(Color.parseColor("#3a96ff"));
        return gradientDrawable;
    }

    /**
     * Types 1 and 4 get the download label and every other type gets the view label; for example,
     * 4 fails both checks and reaches the final return, while 2 returns at the second check.
     */
    private String getActionText(int interactionType) {
        if (interactionType == 1) {
            return "立即下载";
        }
        if (interactionType != 4) {
            return "立即查看";
        }
        return "立即下载";
    }

    private Animation getClickBtnAnimation(){
        // Rocks the button from +5 to -5 degrees about its own center, 500 ms each way, reversing
        // forever.
        RotateAnimation animation = new RotateAnimation(5, -5, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setDuration(500);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(Animation.INFINITE);
        return animation;
    }
}
