/*
 * Keeps the music stream's current and maximum volume in the MyApplication singleton. Both values
 * are refreshed on creation and on every volume key press, and each press then broadcasts an
 * "abc.vol" intent so listeners can read the new values. The class also offers an exit dialog with
 * three choices: close the dialog, go to the home screen while leaving the app running, or stop
 * and release the shared media player and finish this activity. Subclasses call showExitDialog
 * with their own context.
 */
package com.renratix.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class BaseActivity extends Activity {
	private AudioManager audioManager;
	/**
	 * One intent instance is reused for every volume broadcast, and it carries only an action, so
	 * any receiver registered for "abc.vol" gets it.
	 */
	private Intent intent = new Intent("abc.vol");
	protected LayoutInflater layoutInflater;
	private Dialog dialog;
	private View view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		audioManager = (AudioManager) getSystemService(Activity.AUDIO_SERVICE);
		MyApplication.getInstance().vol = audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		MyApplication.getInstance().max = audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	}

	/**
	 * Inflates a new dialog on each call and replaces the dialog and view fields, so the click
	 * listener always acts on the most recent dialog.
	 */
	public void showExitDialog(Context mAppContext) {
		layoutInflater = LayoutInflater.from(mAppContext);
		dialog = new Dialog(mAppContext, R.style.MyDialog);
		view = layoutInflater.inflate(R.layout.layout_exit_dialog, null);
		dialog.setContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		TextView cancelView = (TextView) view.findViewById(R.id.view1);
		TextView homeView = (TextView) view.findViewById(R.id.view2);
		TextView exitView = (TextView) view.findViewById(R.id.view3);
		cancelView.setOnClickListener(exitDialogClickListener);
		homeView.setOnClickListener(exitDialogClickListener);
		exitView.setOnClickListener(exitDialogClickListener);
		dialog.show();
	}

	private View.OnClickListener exitDialogClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.view1:
				dialog.dismiss();
				break;
			case R.id.view2:
				dialog.dismiss();
				// Launching the home category with FLAG_ACTIVITY_NEW_TASK sends the app to the
				// background without finishing this activity.
				Intent i = new Intent(Intent.ACTION_MAIN);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.addCategory(Intent.CATEGORY_HOME);
				startActivity(i);
				break;
			case R.id.view3:
				dialog.dismiss();
				if(MyApplication.getInstance().mediaPlayer!=null){
					if(MyApplication.getInstance().mediaPlayer.isPlaying()){
						MyApplication.getInstance().mediaPlayer.stop();
					}
					// Release runs whether or not playback was active, and the field is then set
					// to null so later null checks see that no player exists.
					MyApplication.getInstance().mediaPlayer.release();
					MyApplication.getInstance().mediaPlayer = null;
				}
				finish();
				break;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
				|| keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			MyApplication.getInstance().vol = audioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC);
			MyApplication.getInstance().max = audioManager
					.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			sendBroadcast(intent);
		}
		// Volume keys still fall through to super, so the normal volume handling is not blocked.
		return super.onKeyDown(keyCode, event);
	}
}
