/*
 * Wraps a shared header view: it finds the left, right and middle icons and text, and wires the
 * left area to a default back action. Callers can replace either side's click handler. For the
 * default action to close any screen other than the main one, setActivity must be called first.
 */
package com.example.gtj.customview;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.gtj.GtjApplication;
import com.example.gtj.R;
import com.example.gtj.activity.MainActivity;

import java.util.List;

/**
 * 通用头部模块
 */
public class CommonHeader {

	// /////////////////////成员对象///////////////////////
	// 左图标
	public ImageView left_img = null;

	// 右图标
	public ImageView right_img = null;

	// 左图标点击响应区域
	public View left_layout = null;

	// 右图标点击响应区域
	public View right_layout = null;

	// 中间文字
	public TextView middle_txt = null;

	// 中间图标
	public ImageView middle_img = null;

	/**
	 * Screen the default left action closes when the top screen is not the main page; it stays
	 * null until setActivity is called.
	 */
	public Activity activity = null;

	/**
	 * A null view leaves every field null, and the setters then do nothing; a non-null view must
	 * contain left_layout because it is used without a check.
	 */
	public CommonHeader(View view) {
		if (view != null) {
			left_img = (ImageView) view.findViewById(R.id.left_img);
			right_img = (ImageView) view.findViewById(R.id.right_img);
			left_layout = view.findViewById(R.id.left_layout);
			right_layout = view.findViewById(R.id.right_layout);
			middle_txt = (TextView) view.findViewById(R.id.middle_txt);
			middle_img = (ImageView) view.findViewById(R.id.middle_img);
			// 默认左按钮返回操作
			left_layout.setOnClickListener(defaultLeftListener);
		}
	}

	/**
	 * Replaces the default back action entirely.
	 */
	public void setLeftBtnListener(View.OnClickListener listener) {
		if (left_layout != null) {
			left_layout.setOnClickListener(listener);
		}
	}

	public void setRightBtnListener(View.OnClickListener listener) {
		if (right_layout != null)
			right_layout.setOnClickListener(listener);
	}

	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public View.OnClickListener defaultLeftListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			ActivityManager am = (ActivityManager) GtjApplication.mApp.getSystemService(Activity.ACTIVITY_SERVICE);
			// Asks for only the top running task; if none comes back, the click does nothing.
			List<ActivityManager.RunningTaskInfo> lb = am.getRunningTasks(1);
			// 获取最上层活动,判断是否是主页面(MainActivity)
			if (!lb.isEmpty()) {
				ComponentName topActivity = lb.get(0).topActivity;
				// On the main page, MainActivity's own back handling runs instead of finishing,
				// and only if its instance exists.
				if (topActivity.getClassName().equals(MainActivity.class.getName())) {
					if (MainActivity.mInstance != null)
						MainActivity.mInstance.handleBackKey();

				} else {
					if (activity != null)
						activity.finish();

				}
			}

		}
	};
}
