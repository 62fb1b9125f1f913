/*
 * Shows three tab activities as swipeable pages, with a row of three icons that mark and select
 * the current page, plus a test banner ad. A LocalActivityManager starts TabOneActivity,
 * TabTwoActivity and TabThreeActivity inside this activity, and their decor views become the pages
 * of a ViewPager. Icon clicks and page swipes both call setImageDefault and then highlight one
 * icon, so after either action exactly one icon shows the selected colour and image. A back press
 * shows the inherited exit dialog unless XDAPI.inspect() claims it.
 */
package com.renratix.app;

import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.qq.e.ads.AdListener;
import com.qq.e.ads.AdRequest;
import com.qq.e.ads.AdSize;
import com.qq.e.ads.AdView;
import com.umeng.analytics.MobclickAgent;
import com.tordetia.XDAPI;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {
	private ViewPager pager;
	private ArrayList<View> list;
	private ImageView image_1, image_2, image_3;
	private LocalActivityManager manager;
	private Context mAppContext;
	private RelativeLayout addad;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_index);
		mAppContext = this;
		// The manager is created and dispatched before initializeBase, because getView starts the
		// tab activities through it.
		manager = new LocalActivityManager(this, true);
		manager.dispatchCreate(savedInstanceState);
		// initializeBase must run before initializeViews, since the pager adapter is built from
		// the list that initializeBase fills.
		initializeBase();
		initializeViews();
	}

	protected void initializeBase() {
		list = new ArrayList<View>();
		Intent intent = new Intent(mAppContext, TabOneActivity.class);
		// Each string id names an embedded activity inside the manager. List order fixes page
		// order, so pages 0, 1 and 2 match image_1, image_2 and image_3.
		list.add(getView("TabOneActivity", intent));
		Intent intent2 = new Intent(mAppContext, TabTwoActivity.class);
		list.add(getView("TabTwoActivity", intent2));
		Intent intent3 = new Intent(mAppContext, TabThreeActivity.class);
		list.add(getView("TabThreeActivity", intent3));
	}

	protected void initializeViews() {
		pager = (ViewPager) findViewById(R.id.viewpager);
		image_1 = (ImageView) findViewById(R.id.image_1);
		image_2 = (ImageView) findViewById(R.id.image_2);
		image_3 = (ImageView) findViewById(R.id.image_3);
		image_1.setOnClickListener(onClickListener);
		image_2.setOnClickListener(onClickListener);
		image_3.setOnClickListener(onClickListener);
		pager.setAdapter(new MyPagerAdapter(list));
		pager.setOnPageChangeListener(onPageChangeListener);
		addad = (RelativeLayout) findViewById(R.id.addad);
		// 创建广告View
		AdView adv = new AdView(this, AdSize.BANNER, "YOUR_GDT_APP_ID",
				"YOUR_MAIN_BANNER_POS_ID");
		// 将adView添加到父控件中
		addad.addView(adv);
		// 建立广告参数
		AdRequest adr = new AdRequest();
		// 设置测试广告及广告轮播时间，单位为s
		adr.setTestAd(true);
		adr.setRefresh(31);
		adv.setAdListener(new AdListener() {

			public void onNoAd() {
			}

			public void onBannerClosed() {
			}

			public void onAdReceiv() {
			}

			@Override
			public void onAdExposure() {
			}

			@Override
			public void onAdClicked() {
			}
		});
		// 发送广告请求
		adv.fetchAd(adr);
	}

	protected View getView(String id, Intent intent) {
		// startActivity returns the embedded activity's Window, and its decor view holds that
		// activity's whole UI, which is used directly as a page.
		return manager.startActivity(id, intent).getDecorView();
	}

	/**
	 * Pages are built once and kept in the list. The adapter only adds them to and removes them
	 * from the pager, so each tab's embedded activity and view state survive scrolling off screen.
	 */
	public class MyPagerAdapter extends PagerAdapter {
		private List<View> list;

		public MyPagerAdapter(ArrayList<View> list) {
			this.list = list;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(list.get(position));
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself, so an identity comparison is enough to
			// match a view to its key.
			return view == object;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(list.get(position));
			return list.get(position);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Passes isFinishing() so the manager knows whether this destruction is final when it
		// destroys the embedded tab activities.
		manager.dispatchDestroy(isFinishing());
	}

	/**
	 * Resets all three icons to the unselected grey background and their first images (a1, b1,
	 * c1), and callers then highlight one icon.
	 */
	public void setImageDefault() {
		image_1.setBackgroundColor(Color.parseColor("#e6e6e6"));
		image_2.setBackgroundColor(Color.parseColor("#e6e6e6"));
		image_3.setBackgroundColor(Color.parseColor("#e6e6e6"));
		image_1.setImageResource(R.drawable.a1);
		image_2.setImageResource(R.drawable.b1);
		image_3.setImageResource(R.drawable.c1);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			setImageDefault();
			switch (v.getId()) {
			case R.id.image_1:
				image_1.setBackgroundColor(Color.parseColor("#504f88"));
				image_1.setImageResource(R.drawable.a2);
				// setCurrentItem also fires onPageSelected when the page actually changes, which
				// repeats the same highlight through changeTitleBar.
				pager.setCurrentItem(0);
				break;
			case R.id.image_2:
				image_2.setBackgroundColor(Color.parseColor("#504f88"));
				image_2.setImageResource(R.drawable.b2);
				pager.setCurrentItem(1);
				break;
			case R.id.image_3:
				image_3.setBackgroundColor(Color.parseColor("#504f88"));
				image_3.setImageResource(R.drawable.c2);
				pager.setCurrentItem(2);
				break;
			}
		}
	};

	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			changeTitleBar(position);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

	/**
	 * Maps a page index to an icon: 0 to image_1, 1 to image_2 and 2 to image_3. Any other index
	 * leaves every icon unselected.
	 */
	public void changeTitleBar(int index) {
		setImageDefault();
		switch (index) {
		case 0:
			image_1.setBackgroundColor(Color.parseColor("#504f88"));
			image_1.setImageResource(R.drawable.a2);
			break;
		case 1:
			image_2.setBackgroundColor(Color.parseColor("#504f88"));
			image_2.setImageResource(R.drawable.b2);
			break;
		case 2:
			image_3.setBackgroundColor(Color.parseColor("#504f88"));
			image_3.setImageResource(R.drawable.c2);
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When XDAPI claims the press, the down event is consumed so onKeyUp can hand it over.
		// Otherwise a back press opens the exit dialog instead of closing the screen, and the key
		// is consumed.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && XDAPI.inspect()) {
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
		if ((keyCode == KeyEvent.KEYCODE_BACK) && XDAPI.inspect()) {
			return XDAPI.onBackPress();
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}
}
