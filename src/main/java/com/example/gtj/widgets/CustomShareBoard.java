/*
 * A bottom popup whose four share targets and cancel button all go through onClick. onClick closes
 * the board first, then maps the three named buttons to app package names and the more button to
 * none. share then builds a single plain-text ACTION_SEND intent. The three setters must be called
 * before a tap; any field left unset stays empty.
 */
package com.example.gtj.widgets;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.example.gtj.R;

/**
 * The share board: a popup at the bottom with share targets and a cancel button. A target sends
 * the content, the url and (when set) the code as text through the system's send intent.
 */
public class CustomShareBoard extends PopupWindow implements View.OnClickListener {

	private final Activity mActivity;
	private String shareCode = "";
	private String shareUrl = "";
	private String shareContent = "";

	public CustomShareBoard(Activity activity) {
		super(activity);
		mActivity = activity;
		View rootView = LayoutInflater.from(activity).inflate(R.layout.view_share_board, null);
		rootView.findViewById(R.id.share_wechat).setOnClickListener(this);
		rootView.findViewById(R.id.share_qq).setOnClickListener(this);
		rootView.findViewById(R.id.share_sms).setOnClickListener(this);
		rootView.findViewById(R.id.share_more).setOnClickListener(this);
		rootView.findViewById(R.id.share_cancel).setOnClickListener(this);
		setContentView(rootView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		// A transparent background, together with the focusable and outside-touchable settings,
		// lets a tap outside the popup or Back close it.
		setBackgroundDrawable(new ColorDrawable(0));
		setAnimationStyle(R.style.map_popwin_anim_style);
	}

	public void setShareCode(String code) {
		shareCode = code;
	}

	public void setShareUrl(String url) {
		shareUrl = url;
	}

	public void setShareContent(String content) {
		shareContent = content;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The board is dismissed before anything else, so both cancel and every target close it.
		dismiss();
		if (id == R.id.share_cancel) {
			return;
		}
		String targetPackage = null;
		if (id == R.id.share_wechat) {
			targetPackage = "com.tencent.mm";
		} else if (id == R.id.share_qq) {
			targetPackage = "com.tencent.mobileqq";
		} else if (id == R.id.share_sms) {
			targetPackage = "com.android.mms";
		}
		share(targetPackage);
	}

	/** Sends the content, the url and the code when set; to the given app when it is installed, else to any that takes it. */
	void share(String targetPackage) {
		// For example, content "A", url "B" and code "C" give "A B " followed by the code label
		// and "C"; an empty code adds nothing.
		String text = shareContent + " " + shareUrl;
		if (!TextUtils.isEmpty(shareCode)) {
			text += " " + mActivity.getString(R.string.share_code_label) + shareCode;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, shareContent);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		if (targetPackage != null) {
			intent.setPackage(targetPackage);
			// When no activity in the named package accepts the intent, the package is cleared so
			// the intent goes to any app that takes it.
			if (mActivity.getPackageManager().resolveActivity(intent, 0) == null) {
				intent.setPackage(null);
			}
		}
		mActivity.startActivity(intent);
	}
}
