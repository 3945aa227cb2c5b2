/*
 * Shows a page holding only a header titled with the platform name, with the left header area
 * visible and the right one hidden. A static instance set in onCreate and cleared in onDestroy
 * lets getFragment return the live fragment.
 */
package com.example.gtj.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.gtj.R;
import com.example.gtj.customview.CommonHeader;

public class WeiXinMainFragment extends BaseFragment {
	// 单例模式
	public static WeiXinMainFragment instance = null;
	CommonHeader mCommonHeader = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
	}
	
	/**
	 * Returns the live fragment, or creates one that is registered again once its onCreate runs.
	 */
	public static WeiXinMainFragment getFragment() {
		if (instance == null) {
			instance = new WeiXinMainFragment();
		}
		return instance;
	};
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		instance = null;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A new view is inflated on every call, unlike fragments that keep their root view, so the
		// header below is always rebuilt for it.
		View view = inflater.inflate(R.layout.fragment_weixin, container, false);
		
		// Each new view gets its own header.
		mCommonHeader = new CommonHeader(view.findViewById(R.id.common_header));
		mCommonHeader.left_layout.setVisibility(View.VISIBLE);
		mCommonHeader.right_layout.setVisibility(View.GONE);
		mCommonHeader.middle_txt.setVisibility(View.VISIBLE);
		mCommonHeader.middle_img.setVisibility(View.GONE);
		mCommonHeader.middle_txt.setText("微信平台");
		
		return view;
	}

}
