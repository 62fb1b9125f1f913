/*
 * Stand-in for the feedback SDK's conversation screen. The feedback service is a remote server
 * that is not here, so the screen only says so.
 */
package com.umeng.fb;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class FeedbackActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setGravity(Gravity.CENTER);
		text.setText("意见反馈服务暂不可用");
		setContentView(text);
	}
}
