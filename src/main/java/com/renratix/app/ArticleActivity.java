/*
 * Displays an article whose title and body arrive as the "title" and "article" string extras of
 * the starting intent, with a banner ad placed in a layout container below them. The banner is
 * created, attached, set up as a test ad that refreshes every 31 seconds, given a listener and
 * then fetched. Back key handling matches the other screens: XDAPI gets the press when
 * XDAPI.inspect() returns true.
 */
package com.renratix.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qq.e.ads.AdListener;
import com.qq.e.ads.AdRequest;
import com.qq.e.ads.AdSize;
import com.qq.e.ads.AdView;
import com.tordetia.XDAPI;

public class ArticleActivity extends Activity {
	private TextView title, article;
	private RelativeLayout addad;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_article);
		// A missing extra yields null, which setText shows as empty text.
		String _title = getIntent().getStringExtra("title");
		String _article = getIntent().getStringExtra("article");
		title = (TextView) findViewById(R.id.text_title);
		article = (TextView) findViewById(R.id.text_article);
		title.setText(_title);
		article.setText(_article);
		addad = (RelativeLayout) findViewById(R.id.addad__);
		// 创建广告View
		AdView adv = new AdView(this, AdSize.BANNER, "YOUR_GDT_APP_ID",
				"YOUR_ARTICLE_BANNER_POS_ID");
		// 将adView添加到父控件中
		addad.addView(adv);
		// 建立广告参数
		AdRequest adr = new AdRequest();
		// 设置测试广告及广告轮播时间，单位为s
		adr.setTestAd(true);
		adr.setRefresh(31);
		// Every callback is empty, so no ad event changes this screen.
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && XDAPI.inspect()) {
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

	/**
	 * Closes the article and returns to whichever screen started it.
	 */
	public void onClick(View view) {
		finish();
	}
}
