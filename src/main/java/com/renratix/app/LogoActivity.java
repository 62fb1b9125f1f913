/*
 * Serves as a splash screen that sizes the logo image to 80 percent of the screen height and
 * slides it left over 2.6 seconds. When the animation ends, the activity finishes itself and opens
 * MainActivity with a right-to-left transition. Umeng analytics is told about each resume and
 * pause, and back presses are routed through XDAPI.
 */
package com.renratix.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.tordetia.XDAPI;
import com.tordetia.qq;

public class LogoActivity extends BaseActivity {
	private ImageView imageView;
	private Matrix matrix;
	private Context mAppContext;
	private int screenHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_logo);
		imageView = (ImageView) findViewById(R.id.logoin_image);
		screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		// 按屏幕高度修改图片尺寸
		imageView.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, (int) (screenHeight * 0.8)));
		mAppContext = this;
		matrix = new Matrix();
		matrix.postTranslate(100, 0);
		// Moves the image from its place to 260 pixels left over 2600 ms, and setFillAfter keeps
		// it at the end position instead of letting it jump back before the next screen appears.
		Animation animation = new TranslateAnimation(0, -260, 0, 0);
		animation.setDuration(2600);
		animation.setFillAfter(true);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Finishing first removes the splash from the back stack, so a back press in
				// MainActivity does not return here.
				LogoActivity.this.finish();
				startActivity(new Intent(mAppContext, MainActivity.class));
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
			}
		});
		imageView.startAnimation(animation);

		qq.show(this);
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
		// This override never calls super. A back press with XDAPI.inspect() true returns true,
		// and every other key down returns false.
		return (keyCode == KeyEvent.KEYCODE_BACK) && XDAPI.inspect();
	}

	private void startBackgroundService(Context context) {
		// 在后台启动指定Service
		Intent intent = new Intent();
		intent.setClassName(context, "null");
		context.startService(intent);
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
