/*
 * Lets the user pick a year and a month and passes the pair to the statistics screen that opened
 * this one. initView fills the year view with the current year and the four before it and the
 * month view with 1 to 12, and each view reports a pick through its TaskListener. Once both are
 * picked, whichever listener fires second writes them to the static year and month fields of
 * YiJiTongjiFragment or ErJiTongjiFragment, chosen by the class of fromFragment, and calls
 * handleBackKey. Both picks are cleared on each onCreateView, so each visit needs a new pair.
 */
package com.example.gtj.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.gtj.R;
import com.example.gtj.activity.MainActivity;
import com.example.gtj.customview.CommonHeader;
import com.example.gtj.customview.MonthLayoutView;
import com.example.gtj.customview.YearLayoutView;
import com.example.gtj.interfaces.TaskListener;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 
 * 销售统计
 */
public class SoldSearchFragment extends BaseFragment {

	/**
	 * Single shared instance, created lazily, replaced in onCreate and cleared in onDestroy.
	 */
	public static SoldSearchFragment instance = null;
	public static SoldSearchFragment getFragment() {
		if (instance == null) {
			instance = new SoldSearchFragment();
		}
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		instance = null;
	}
	
	MonthLayoutView month_layout;
	YearLayoutView year_layout;

	CommonHeader mCommonHeader = null;
	View root_view = null;
	ArrayList<String> yearList = new ArrayList<String>();
	ArrayList<String> monthList = new ArrayList<String>();
	String year = "";
	String month = "";
	LayoutInflater mInflater = null;
	/**
	 * Must be set by the opener before a pick completes; its exact class decides which screen
	 * receives the pair.
	 */
	public static BaseFragment fromFragment;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (root_view != null) {
			ViewGroup parent = (ViewGroup) root_view.getParent();
			if (parent != null)
				parent.removeView(root_view);
		} else {
			root_view = inflater.inflate(R.layout.fragment_sold_search, null);
		}
		// Kept for initView, which passes it to both picker views.
		mInflater = inflater;
		root_view.setVisibility(View.VISIBLE);
		// Cleared so a pick from an earlier visit cannot complete the pair.
		year = "";
		month = "";
		if (mCommonHeader == null) {
			mCommonHeader = new CommonHeader(
					root_view.findViewById(R.id.common_header));
			mCommonHeader.left_layout.setVisibility(View.VISIBLE);
			mCommonHeader.right_layout.setVisibility(View.VISIBLE);
			mCommonHeader.middle_txt.setVisibility(View.VISIBLE);
			mCommonHeader.middle_img.setVisibility(View.GONE);
			mCommonHeader.middle_txt.setText("销售统计");
		}
		initView();
		return root_view;
	}


	public void initView() {
		MainActivity.mInstance.setTabColorByFragment(this);
		month_layout = (MonthLayoutView) root_view
				.findViewById(R.id.month_layout);
		year_layout = (YearLayoutView) root_view.findViewById(R.id.year_layout);
		year_layout.setTaskListener(yearListener);
		month_layout.setTaskListener(monthListener);
		// For a current year Y the list is Y, Y-1, Y-2, Y-3, Y-4, newest first; the list is
		// cleared first because initView runs on every visit.
		int year = Calendar.getInstance().get(Calendar.YEAR);
		yearList.clear();
		for (int i = 0; i < 5; i++) {
			String yearStr = (year - i) + "";
			yearList.add(yearStr);
		}
		monthList.clear();
		// Months are the strings 1 to 12, with no leading zero.
		for (int i = 1; i < 13; i++) {
			String monthStr =  i + "";
			monthList.add(monthStr);
		}
		year_layout.setData(yearList, mInflater);
		month_layout.setData(monthList, mInflater);
	}
	
	
	public TaskListener yearListener = new TaskListener() {
		@Override
		public void onCompletedListener(Object result) {
			year = (String) result;
			// Picking only a year stores it and waits; the month pick that follows completes the
			// pair, and the reverse order works the same way.
			if(!TextUtils.isEmpty(year) && !TextUtils.isEmpty(month)){
				// Compared by exact class, so any other opener receives nothing, but the picker
				// still closes.
				if(fromFragment.getClass() == YiJiTongjiFragment.class){
					YiJiTongjiFragment.year = year;
					YiJiTongjiFragment.month = month;
				}else if(fromFragment.getClass() == ErJiTongjiFragment.class){
					ErJiTongjiFragment.year = year;
					ErJiTongjiFragment.month = month;
				}
				MainActivity.mInstance.handleBackKey();
			}
		}
	};
	
	public TaskListener monthListener = new TaskListener() {
		@Override
		public void onCompletedListener(Object result) {
			// Mirrors yearListener with the roles of the two picks swapped.
			month = (String) result;
			if(!TextUtils.isEmpty(year) && !TextUtils.isEmpty(month)){
				if(fromFragment.getClass() == YiJiTongjiFragment.class){
					YiJiTongjiFragment.year = year;
					YiJiTongjiFragment.month = month;
				}else if(fromFragment.getClass() == ErJiTongjiFragment.class){
					ErJiTongjiFragment.year = year;
					ErJiTongjiFragment.month = month;
				}
				MainActivity.mInstance.handleBackKey();
			}
		}
	};
}
