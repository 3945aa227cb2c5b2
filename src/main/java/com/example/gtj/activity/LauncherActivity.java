/*
 * Decides where the app goes at start. If the GUIDE_FINISH flag in the "gtj" preferences is false
 * or missing, the guide opens at once. Otherwise this layout shows for about one second before
 * MainActivity opens.
 */
package com.example.gtj.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.example.gtj.R;

public class LauncherActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_launcher);
		// Despite its name, isFirst is true once the guide has been marked finished.
		boolean isFirst = getSharedPreferences("gtj", Context.MODE_PRIVATE).getBoolean("GUIDE_FINISH", false);
		if(!isFirst){
			Intent mIntent = new Intent(this,GuideActivity.class);
			startActivity(mIntent);
			finish();
		}else{
			Handler handler = new Handler();
			// The handler is created in onCreate and so posts to the main thread; the delay is
			// 1000 ms.
			handler.postDelayed(new LogoLanuch(), 1000);
		}
	}
	private class LogoLanuch implements Runnable {
		@Override
		public void run() {
			getSharedPreferences("gtj", Context.MODE_PRIVATE);
			Intent loginIntent = new Intent(LauncherActivity.this,MainActivity.class);
			startActivity(loginIntent);
			// Finishing keeps Back from returning to this screen.
			LauncherActivity.this.finish();
		}
	}
}
