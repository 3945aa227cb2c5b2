/*
 * Runs a swipeable intro of three full-screen pages with a row of dot indicators, and tapping the
 * last page opens MainActivity and closes the guide. initView builds each page from the same
 * layout with a different background. It adds one dot per page and links the pager to the dots
 * through a page-change listener. ViewPagerAdapter serves the prebuilt page views, attaching one
 * to the pager when it is needed and detaching it when it is dropped.
 */
package com.example.gtj.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.example.gtj.R;
import com.example.gtj.utils.UIUtil;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends Activity {
	ViewPagerAdapter	mAdapter		= null;
	ViewPager			mViewPager		= null;
	// 记录当前选中位置  
	RadioGroup			view_pager_point= null;
	LayoutInflater		mInflater		= null;
	// 将要分页显示的View装入数组中  
	ArrayList<View>		imgViewList 	= new ArrayList<View>();
	Bitmap 				bitmap1 = null;
	Bitmap 	bitmap2 = null;
	Bitmap 	bitmap3 = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		// Must be set before initView, which inflates every page with it.
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initView();
	}
	public void initView(){
		imgViewList.clear();		
		view_pager_point = (RadioGroup)findViewById(R.id.view_pager_point);
		
		View guide_1 = mInflater.inflate(R.layout.view_guide_img, null);
		guide_1.setBackgroundResource(R.drawable.guide_1);
		imgViewList.add(guide_1);
		
		View guide_2 = mInflater.inflate(R.layout.view_guide_img, null);
		guide_2.setBackgroundResource(R.drawable.guide_2);
		imgViewList.add(guide_2);
		
		View guide_3 = mInflater.inflate(R.layout.view_guide_img, null);
		guide_3.setBackgroundResource(R.drawable.guide_3);
		imgViewList.add(guide_3);
		
		for(int i = 0 ; i < imgViewList.size() ; i++){				
			RadioButton dotButton = new RadioButton(this);         
	        dotButton.setClickable(false);  
	        // Giving each dot its page index as id lets check(position) in the page listener
	        // select the matching dot.
	        dotButton.setId(i);
	        // Each dot is 15 dp square; setMargins takes pixels, so the 2-pixel gaps do not scale
	        // with density.
	        RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(UIUtil.dip2px(this, 15), UIUtil.dip2px(this, 15));
	        lp.setMargins(2, 0, 2, 0);  
	        dotButton.setLayoutParams(lp);  
	        dotButton.setButtonDrawable(R.drawable.selector_guide_pager); 
	        view_pager_point.addView(dotButton);
		}
		//给第一个设置为默认选中 	 
		if(imgViewList.size() > 0){
			// Dot 0 is checked up front because the pager opens on page 0 without reporting a
			// selection.
			view_pager_point.check(0);
			// Only the last page gets a click listener, so tapping an earlier page does nothing.
			imgViewList.get(imgViewList.size() - 1).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					BitmapFactory.decodeResource(getResources(),R.drawable.guide_2);
					Log.e("imgViewList", "imgViewListimgViewListimgViewList");
					startActivity(new Intent(GuideActivity.this,MainActivity.class));
					finish();
				}
			});
		}
		if(imgViewList.size() == 1){
			// With a single page the dots are hidden, but INVISIBLE still keeps their space in the
			// layout.
			view_pager_point.setVisibility(View.INVISIBLE);
		}
		mViewPager = (ViewPager)findViewById(R.id.guide_viewpager);
        mAdapter = new ViewPagerAdapter(imgViewList);
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				view_pager_point.check(position);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	}	
	
	/**
	 * Keeps the list it is given rather than a copy, so it shows the prebuilt views themselves.
	 */
	public class ViewPagerAdapter extends PagerAdapter {

		// 界面列表
		private List<View> views;

		public ViewPagerAdapter(List<View> views) {
			this.views = views;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself, so the key object and the view match
			// only when they are the same instance.
			return (arg0 == arg1);
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views.get(position));
			Log.e("ViewPagerAdapter", "guide position=" + position + " views.get(position)=" + views.get(position).hashCode());
			return views.get(position);
		}

	}
}
