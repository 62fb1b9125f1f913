/*
 * Shows an about screen with a version label and two buttons. One button runs a manual update
 * check through the Umeng update agent and reports the result, and the other opens Umeng's
 * feedback screen. onCreate builds the views and the feedback agent, and a single click listener
 * routes each click by view id. Back key presses go to XDAPI whenever XDAPI.inspect() returns
 * true, and to the normal Activity handling otherwise.
 */
package com.renratix.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.tordetia.XDAPI;

public class AboutActivity extends Activity {
	private Button btn_update, btn_feedback;
	private TextView tv_version;
	private Context mAppContext;
	/**
	 * Created in onCreate after setupViews, so it exists before any click can reach the feedback
	 * branch.
	 */
	private FeedbackAgent agent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_about);
		setupViews();
		mAppContext = this;
		agent = new FeedbackAgent(mAppContext);
	}

	public void setupViews() {
		btn_update = (Button) findViewById(R.id.btn_update);
		btn_feedback = (Button) findViewById(R.id.btn_feedback);
		tv_version = (TextView) findViewById(R.id.tv_version);
		btn_update.setOnClickListener(onClickListener);
		btn_feedback.setOnClickListener(onClickListener);
	}

	/**
	 * One listener serves both buttons, and the two separate id checks match at most one branch
	 * per click.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btn_update) {
				// Auto popup is turned off so the listener below decides what to show for every
				// status, including opening the update dialog itself when an update exists.
				UmengUpdateAgent.setUpdateAutoPopup(false);
				UmengUpdateAgent
						.setUpdateListener(new UmengUpdateListener() {
							@Override
							public void onUpdateReturned(int updateStatus,
									UpdateResponse updateInfo) {
								switch (updateStatus) {
								case 0: // has update
									UmengUpdateAgent.showUpdateDialog(
											mAppContext, updateInfo);
									break;
								case 1: // has no update
									Toast.makeText(mAppContext, "没有更新",
											Toast.LENGTH_SHORT).show();
									break;
								case 2: // none wifi
									Toast.makeText(mAppContext,
											"没有wifi连接， 只在wifi下更新",
											Toast.LENGTH_SHORT).show();
									break;
								case 3: // time out
									Toast.makeText(mAppContext, "超时",
											Toast.LENGTH_SHORT).show();
									break;
								}
							}
						});
				// The listener must be registered before this call, because update() reports its
				// result through the listener set at that time.
				UmengUpdateAgent.update(mAppContext);
			}
			if (v.getId() == R.id.btn_feedback) {
				agent.startFeedbackActivity();
			}

		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the down event keeps the default back handling from finishing the activity
		// before onKeyUp passes the press to XDAPI.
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
	 * Public with a single View parameter, so it can serve as a layout onClick handler, and any
	 * view wired to it closes this screen.
	 */
	public void onClick(View view) {
		finish();
	}
}
