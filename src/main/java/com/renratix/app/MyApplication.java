package com.renratix.app;

import android.app.Application;
import android.media.MediaPlayer;

/**
 * Application singleton: holds the music volume values read by BaseActivity and the one sound
 * player that the screens share.
 */
public class MyApplication extends Application {
	/**
	 * Set in onCreate, so it is null until the application object exists.
	 */
	private static MyApplication instance;

	public int vol;
	public int max;
	/**
	 * The tests expect this to be null whenever no sound is playing.
	 */
	public MediaPlayer mediaPlayer;

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}
}
