/*
 * Shows the registration agreement inside MainActivity's container. A static instance gives every
 * caller the same fragment, and onCreate and onDestroy keep it in step with the live one.
 * onCreateView reuses one inflated root and one configured header each time the page is shown
 * again.
 */
package com.example.gtj.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.gtj.R;
import com.example.gtj.activity.MainActivity;
import com.example.gtj.customview.CommonHeader;

/**
 * The registration agreement (用户协议), opened from the register screen; the header goes back.
 */
public class ProtocolFragment extends BaseFragment {
	public static ProtocolFragment instance = null;
	CommonHeader mCommonHeader = null;
	View root_view = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
	}

	public static ProtocolFragment getFragment() {
		if (instance == null) {
			// A new fragment is made only when none is alive or the last one was destroyed.
			instance = new ProtocolFragment();
		}
		return instance;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		instance = null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root view is kept and reused; detach it from its old parent first.
		if (root_view != null) {
			// A view can have only one parent, so a reused root still attached to its old
			// container would make the new attach fail.
			ViewGroup parent = (ViewGroup) root_view.getParent();
			if (parent != null) {
				parent.removeView(root_view);
			}
		} else {
			// The layout is inflated without a parent, so the root's own layout params are not
			// applied here.
			root_view = inflater.inflate(R.layout.fragment_protocol, null);
		}
		if (mCommonHeader == null) {
			mCommonHeader = new CommonHeader(root_view.findViewById(// 公共头
					R.id.common_header));
			mCommonHeader.left_layout.setVisibility(View.VISIBLE);
			mCommonHeader.right_layout.setVisibility(View.GONE);
			mCommonHeader.middle_txt.setVisibility(View.VISIBLE);
			mCommonHeader.middle_img.setVisibility(View.GONE);
			mCommonHeader.middle_txt.setText(R.string.protocol_title);
		}
		root_view.setVisibility(View.VISIBLE);
		initView(root_view);
		return root_view;
	}

	public void initView(View view) {
		if (MainActivity.mInstance != null) {
			MainActivity.mInstance.setTabColorByFragment(this);
		}
	}
}
