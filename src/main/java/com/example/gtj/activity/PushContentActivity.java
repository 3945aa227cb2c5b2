/*
 * Shows a push message full screen in a TextView built in code, then removes notification 101 from
 * the status bar. The text comes from the PushContent extra, and the default text stays when the
 * intent has no extras.
 */
package com.example.gtj.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.gtj.GtjApplication;

public class PushContentActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		TextView tv = new TextView(this);
		
		tv.setText("用户自定义打开的Activity");

		Intent intent = getIntent();
		if (null != intent) {

 			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				// With extras present but no PushContent key, getString returns null and the
				// TextView shows empty text.
				String content = bundle.getString("PushContent");
				tv.setText(content);
			}
		}

		addContentView(tv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		//清除通知栏
		NotificationManager notificationManager = (NotificationManager) GtjApplication.mApp.getSystemService(Context.NOTIFICATION_SERVICE);
		// The id must match the one used when the notification was posted, or nothing is removed.
		notificationManager.cancel(101);
	}

}
