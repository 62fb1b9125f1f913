/*
 * Settings tab with three parts: a seek bar tied to the STREAM_MUSIC volume, four radio buttons
 * that store the sleep-timer length under the "DURATION" preference, and three rows for about,
 * share and rate. TabOneActivity reads that preference when it starts a sound. The seek bar's
 * range and position come from AudioManager at creation. A broadcast with action "abc.vol" resyncs
 * it from MyApplication's max and vol fields; the receiver is registered in onCreate and
 * unregistered in onDestroy. Sharing goes through a Handler message that sets up ShareSDK and
 * posts a web-page share to WeChat Moments, reporting the outcome in toasts.
 */
package com.renratix.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.tordetia.XDAPI;

import java.util.HashMap;

public class TabThreeActivity extends BaseActivity {

	private Context mAppContext;

	private RelativeLayout aboutUsRow;
	private RelativeLayout shareRow;
	private RelativeLayout rateRow;

	private RadioGroup radioGroup;

	private SeekBar seekBar;

	private AudioManager audioManager;
	private int maxVolume;
	private int currentVolume;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_tab_3);

		mAppContext = this;

		seekBar = (SeekBar) findViewById(R.id.seekbar);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup1);

		// Max and current volume are read once here. The bar's scale is the stream's own volume
		// steps, so progress maps one to one to the volume index.
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		maxVolume = audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		seekBar.setMax(maxVolume);
		currentVolume = audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		seekBar.setProgress(currentVolume);

		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Switches on the checked button's id and stores minutes times 60000, e.g. 10 * 60
				// * 1000 = 600000 ms. An id not among the four writes nothing.
				int radioButtonId = group.getCheckedRadioButtonId();

				RadioButton rb = (RadioButton) findViewById(radioButtonId);

				switch (rb.getId()) {
				case R.id.radio0:
					PreferencesUtils.putLong(mAppContext, "DURATION",
							5 * 60 * 1000);
					break;
				case R.id.radio1:
					PreferencesUtils.putLong(mAppContext, "DURATION",
							10 * 60 * 1000);
					break;
				case R.id.radio2:
					PreferencesUtils.putLong(mAppContext, "DURATION",
							20 * 60 * 1000);
					break;
				case R.id.radio3:
					PreferencesUtils.putLong(mAppContext, "DURATION",
							30 * 60 * 1000);
					break;
				}
			}
		});

		// Checks the button matching the stored length; 300000 is the default, so radio0 is
		// checked when nothing is stored. A stored value other than the four leaves no button
		// checked. setChecked fires the listener above, which writes back the same value.
		if (PreferencesUtils.getLong(mAppContext, "DURATION", 5 * 60 * 1000) == 5 * 60 * 1000) {
			((RadioButton) findViewById(R.id.radio0)).setChecked(true);
		}
		if (PreferencesUtils.getLong(mAppContext, "DURATION", 5 * 60 * 1000) == 10 * 60 * 1000) {
			((RadioButton) findViewById(R.id.radio1)).setChecked(true);
		}
		if (PreferencesUtils.getLong(mAppContext, "DURATION", 5 * 60 * 1000) == 20 * 60 * 1000) {
			((RadioButton) findViewById(R.id.radio2)).setChecked(true);
		}
		if (PreferencesUtils.getLong(mAppContext, "DURATION", 5 * 60 * 1000) == 30 * 60 * 1000) {
			((RadioButton) findViewById(R.id.radio3)).setChecked(true);
		}

		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Flag 0 shows no system volume UI. Reading the volume back and setting it as
				// progress makes the bar show the level the system actually applied.
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
						progress, 0);
				currentVolume = audioManager
						.getStreamVolume(AudioManager.STREAM_MUSIC);
				seekBar.setProgress(currentVolume);
			}
		});

		aboutUsRow = (RelativeLayout) findViewById(R.id.about_us);
		shareRow = (RelativeLayout) findViewById(R.id.share_to_friends);
		rateRow = (RelativeLayout) findViewById(R.id.put_a_mark);
		aboutUsRow.setOnClickListener(onClickListener);
		shareRow.setOnClickListener(onClickListener);
		rateRow.setOnClickListener(onClickListener);

		layoutInflater = LayoutInflater.from(mAppContext);

		IntentFilter intentFilter = new IntentFilter("abc.vol");
		registerReceiver(volumeReceiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(volumeReceiver);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if (v.getId() == R.id.about_us) {
				startActivity(new Intent(mAppContext, AboutActivity.class));
			}

			if (v.getId() == R.id.share_to_friends) {
				// The share is not done inline: it is posted to the handler, whose handleMessage
				// ignores the message's what value.
				handler.sendEmptyMessage(0);
			}
			if (v.getId() == R.id.put_a_mark) {
				// startActivity throws when no installed app handles market: links; the catch
				// turns that into a short toast instead of a crash.
				try {
					Uri uri = Uri.parse("market://details?id="
							+ getPackageName());
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
				} catch (Exception e) {
					Toast.makeText(mAppContext,
							"没有安装市场类应用", Toast.LENGTH_SHORT).show();
				}
			}

		}
	};

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The SDK is initialised on every share, with a 10000 ms connection timeout.
			ShareSDK.initSDK(mAppContext);
			ShareSDK.closeDebug();
			ShareSDK.setConnTimeout(10000);
			String shareUrl = "http://www.wandoujia.com/apps/com.renratix.app";
			String shareText = "失眠了怎么办？给大家推荐一款手机应用【轻轻催眠】，能有效提高你的睡眠质量哦，从此告别失眠！";
			Platform p = ShareSDK.getPlatform(mAppContext, WechatMoments.NAME);
			WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
			// web page share
			sp.setShareType(4);
			String url_1 = "http://a.hiphotos.baidu.com/album/pic/item/eaf81a4c510fd9f9a54cb910262dd42a2834a474.jpg";
			sp.setImageUrl(url_1);
			sp.setUrl(shareUrl);
			sp.setText(shareText);
			sp.setTitle(shareText);
			// Each callback shows its toast through runOnUiThread, so the toast appears on the
			// main thread whatever thread ShareSDK calls back on.
			p.setPlatformActionListener(new PlatformActionListener() {
				@Override
				public void onError(Platform platform, int action,
						Throwable throwable) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(mAppContext,
									"发送失败", Toast.LENGTH_SHORT).show();
						}
					});
				}

				@Override
				public void onComplete(Platform platform, int action,
						HashMap<String, Object> res) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(mAppContext,
									"发送成功", Toast.LENGTH_SHORT).show();
						}
					});
				}

				@Override
				public void onCancel(Platform platform, int action) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(mAppContext,
									"分享取消", Toast.LENGTH_SHORT).show();
						}
					});
				}
			});
			p.share(sp);
		}
	};
	
	private BroadcastReceiver volumeReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Uses the values stored in MyApplication, not AudioManager, so they must be set
			// before the broadcast is sent. setProgress fires onProgressChanged, which then
			// applies that value as the stream volume.
			seekBar.setMax(MyApplication.getInstance().max);
			seekBar.setProgress(MyApplication.getInstance().vol);
			seekBar.invalidate();
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back handling works as in the other tabs: consumed when XDAPI.inspect() is true,
		// otherwise it shows the exit dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK && XDAPI.inspect()) {
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			showExitDialog(mAppContext);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && XDAPI.inspect()) {
			return XDAPI.onBackPress();
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}

}
