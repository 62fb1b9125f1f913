/*
 * Shows a list of fifteen looping ambient sounds and plays the tapped one until a countdown runs
 * out. onCreate builds the rows from four parallel arrays read at the same index. Tapping a row
 * releases any current player and timer, creates a looping MediaPlayer kept in MyApplication's
 * shared mediaPlayer field, and starts a MyCountDownTimer whose length comes from the "DURATION"
 * preference, five minutes by default. Each tick passes the remaining milliseconds to the adapter,
 * which redraws the rows and shows the time only on the highlighted one. Tapping the playing row
 * again, or the timer finishing, stops playback and clears the highlight.
 */
package com.renratix.app;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tordetia.XDAPI;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class TabOneActivity extends BaseActivity {

	private Context mAppContext;
	private List<Entity> listdata;
	private ListView listView;
	private LayoutInflater inflater;

	private CountDownTimer countDownTimer;
	private MyBaseAdapter adapter;

	/**
	 * "mm:ss" on a Date built from a millisecond count shows minutes and seconds of the remaining
	 * time, e.g. 299000 ms gives "04:59", read in UTC so that no zone offset is added; a span of an
	 * hour or more wraps, since hours are not shown.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("mm:ss");

	/**
	 * initData reads the drawable, sound and both label arrays at the same index i, so an entry
	 * added to one must go into the same slot of all four; an array shorter than image_ids throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private int[] image_ids = new int[] { R.drawable._1_forest_piano,
			R.drawable._2_light_rain, R.drawable._3_heavy_rain,
			R.drawable._4_thunderstorm, R.drawable._5_ocean,
			R.drawable._6_wave, R.drawable._7_river, R.drawable._8_cave,
			R.drawable._9_cavedrips, R.drawable._10_city,
			R.drawable._11_forest, R.drawable._12_fire, R.drawable._13_bird,
			R.drawable._14_frog, R.drawable._15_insects };

	private int[] sound_id = new int[] { R.raw._1_forest_piano,
			R.raw._2_light_rain, R.raw._3_heavy_rain, R.raw._4_thunderstorm,
			R.raw._5_ocean, R.raw._6_wave, R.raw._7_river, R.raw._8_cave,
			R.raw._9_cavedrips, R.raw._10_city, R.raw._11_forest, R.raw._12_fire,
			R.raw._13_bird, R.raw._14_frog, R.raw._15_insects };

	/**
	 * description_1 holds the Chinese label and description_2 the English one for the same sound,
	 * shown in the row's two text views.
	 */
	private String[] description_1 = new String[] { "森林钢琴", "小雨", "大雨", "雷雨",
			"海浪", "波浪", "溪流", "溶洞", "水滴", "城市", "林间", "篝火", "鸟鸣", "蛙鸣",
			"虫鸣" };

	private String[] description_2 = new String[] { "Forest Piano", "Light Rain",
			"Heavy Rain", "Thunderstorm", "Ocean", "Wave", "River", "Cave",
			"Cavedrips", "City", "Forest", "Fire", "Bird", "Frog", "Insects" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_tab_1);

		// The activity itself serves as the context for inflating rows, reading preferences and
		// MediaPlayer.create.
		mAppContext = this;
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		inflater = LayoutInflater.from(mAppContext);
		listView = (ListView) findViewById(R.id.listview);

		// Must run after listView is found, since initData sets the adapter and click listener on
		// it.
		initData();

	}

	public void initData() {
		listdata = new ArrayList<Entity>();
		for (int i = 0; i < image_ids.length; i++) {
			Entity entity = new Entity();
			entity.image_res_id = image_ids[i];
			entity.sound_res_id = sound_id[i];
			entity.description_1 = description_1[i];
			entity.description_2 = description_2[i];
			listdata.add(entity);
		}

		adapter = new MyBaseAdapter();
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(onItemClickListener);
	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Toggle rule: a tap on the row last started, while the shared player is still
			// playing, stops it. Every other case starts fresh, including a tap on another row or
			// on the same row after its timer ended. _position is not reset on stop, so it is the
			// isPlaying check that lets a finished row be restarted.
			if (_position == position
					&& MyApplication.getInstance().mediaPlayer != null
					&& MyApplication.getInstance().mediaPlayer.isPlaying()) {
				releaseMediaPlayer();
				adapter.setSelectItem(-1);
				adapter.notifyDataSetInvalidated();
			} else {
				// Releasing first cancels the old timer and frees the old player, so only one
				// sound and one countdown run at a time.
				releaseMediaPlayer();
				adapter.setSelectItem(position);
				adapter.notifyDataSetInvalidated();

				// The stored length is one of the values the settings tab writes, 300000, 600000,
				// 1200000 or 1800000 ms. The 1000 ms interval gives one onTick per second.
				countDownTimer = new MyCountDownTimer(
						PreferencesUtils.getLong(mAppContext, "DURATION",
								5 * 60 * 1000), 1000,position);
				// The player lives on the application-wide instance, not in this activity, and
				// releaseMediaPlayer clears it there.
				MyApplication.getInstance().mediaPlayer = MediaPlayer.create(
						mAppContext, listdata.get(position).sound_res_id);
				MyApplication.getInstance().mediaPlayer
						.setAudioStreamType(AudioManager.STREAM_MUSIC);
				// Looping keeps the sound going past the track's end, so the timer or a second
				// tap, not the track length, ends playback.
				MyApplication.getInstance().mediaPlayer.setLooping(true);
				MyApplication.getInstance().mediaPlayer.start();
				countDownTimer.start();
				// Remembers the started row for the toggle check above.
				_position = position;
			}

		}
	};

	/**
	 * -1 matches no row, so the first tap always takes the start branch.
	 */
	private int _position = -1;

	public class MyCountDownTimer extends CountDownTimer {

		public MyCountDownTimer(long millisInFuture, long countDownInterval,int position) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Each tick stores the time and calls notifyDataSetChanged, so the visible rows rebind
			// once a second.
			adapter.updateTime(millisUntilFinished);
		}

		@Override
		public void onFinish() {
			// Clears the highlight before releasing the player, so the row turns back to the
			// unselected colours once playback ends.
			adapter.setSelectItem(-1);
			adapter.notifyDataSetInvalidated();
			releaseMediaPlayer();
		}

	}

	/**
	 * time is the remaining milliseconds formatted as "mm:ss" in UTC, e.g. 125000 gives "02:05"
	 * and 0 gives "00:00".
	 */
	public String getTime(long time) {
		return format.format(new Date(time));
	}

	protected class MyBaseAdapter extends BaseAdapter {

		/**
		 * -1 means no row is highlighted. time is one value shared by all rows: the last remaining
		 * milliseconds.
		 */
		private int selectItem = -1;

		private long time = 0;

		public MyBaseAdapter() {

		}

		@Override
		public int getCount() {
			return listdata.size();
		}

		@Override
		public Object getItem(int position) {
			return listdata.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				// A row view is inflated only when no recycled view is passed in; the holder kept
				// in its tag lets findViewById run once per view.
				convertView = inflater.inflate(R.layout.layout_list_item, null);
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.icon);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.description_1 = (TextView) convertView
						.findViewById(R.id.discretion_1);
				holder.description_2 = (TextView) convertView
						.findViewById(R.id.discretion_2);
				// The typeface is loaded from the assets font file once per newly inflated row,
				// not on each bind.
				Typeface typeFace = Typeface.createFromAsset(
						getAssets(), "fonts/vijaya.ttf");
				holder.description_2.setTypeface(typeFace);
				holder.time.setTypeface(typeFace);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.imageView.setImageResource(listdata.get(position).image_res_id);
			holder.description_1
					.setText(listdata.get(position).description_1);
			holder.description_2
					.setText(listdata.get(position).description_2);
			// Every row gets the same time text; unselected rows hide it by setting the text
			// colour to fully transparent.
			holder.time.setText(getTime(time));
			// Both branches set every colour, because a recycled view still carries the colours of
			// the row it last showed.
			if (position == selectItem) {
				convertView.setBackgroundColor(Color.parseColor("#0095a2"));
				holder.description_1.setTextColor(Color.WHITE);
				holder.description_2.setTextColor(Color.WHITE);
				holder.time.setTextColor(Color.WHITE);
			} else {
				convertView.setBackgroundColor(Color.parseColor("#1f1f1f"));
				holder.description_1.setTextColor(Color.parseColor("#a5a5a5"));
				holder.description_2.setTextColor(Color.parseColor("#a5a5a5"));
				holder.time.setTextColor(Color.parseColor("#00000000"));
			}
			return convertView;
		}

		/**
		 * Does not refresh the list by itself; each caller follows it with
		 * notifyDataSetInvalidated.
		 */
		public void setSelectItem(int selectItem) {
			this.selectItem = selectItem;
		}

		public void updateTime(long time) {
			this.time = time;
			notifyDataSetChanged();
		}

		public class ViewHolder {
			ImageView imageView;
			TextView time;
			TextView description_1;
			TextView description_2;
		}

	}

	/**
	 * The fields are private, but the enclosing activity and adapter can still read them because
	 * Entity is nested in the same class.
	 */
	public class Entity {
		private int image_res_id;
		private int sound_res_id;
		private String description_1;
		private String description_2;
	}

	/**
	 * Cancels the timer first, then stops the player only if it is playing and releases it either
	 * way. Setting the field to null makes the next tap's isPlaying check see no player.
	 */
	private void releaseMediaPlayer() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
		if (MyApplication.getInstance().mediaPlayer != null) {
			if (MyApplication.getInstance().mediaPlayer.isPlaying()) {
				MyApplication.getInstance().mediaPlayer.stop();
			}
			MyApplication.getInstance().mediaPlayer.release();
			MyApplication.getInstance().mediaPlayer = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When XDAPI.inspect() is true, Back is consumed here with no action and left to onKeyUp.
		// Otherwise Back opens the exit dialog, and other keys go to the superclass.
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
		// While XDAPI.inspect() is true, the handled flag for Back is whatever XDAPI.onBackPress()
		// returns.
		if (keyCode == KeyEvent.KEYCODE_BACK && XDAPI.inspect()) {
			return XDAPI.onBackPress();
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}

}
