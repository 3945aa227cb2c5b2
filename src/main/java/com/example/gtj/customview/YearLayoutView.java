/*
 * Shows a row of selectable buttons, one per string passed to setData, which also supplies the
 * inflater the buttons are built with. A click highlights that button red with white text, resets
 * the others to white with black text, stores its string in selectedValue and passes it to the
 * TaskListener. refreshView rebuilds every button and reapplies the highlight to the one matching
 * selectedValue, but colours are set there only while ProductDetailFragment's selectMap is
 * non-null.
 */
package com.example.gtj.customview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.example.gtj.R;
import com.example.gtj.fragment.ProductDetailFragment;
import com.example.gtj.interfaces.TaskListener;
import com.example.gtj.utils.UIUtil;

import java.util.ArrayList;

public class YearLayoutView extends LinearLayout{
	ArrayList<String> dateList=new ArrayList<String>();
	LinearLayout year_btn_parent;
	Context context=null;
	LayoutInflater mInflater=null;
	/**
	 * Survives rebuilds, so a later setData with the same string restores its highlight.
	 */
	String selectedValue;
	TaskListener mTaskListener=null;
	public YearLayoutView(Context context, AttributeSet attrs) {
		super(context, attrs);
	    this.context =context;
	}
	public YearLayoutView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	    this.context =context;
	}
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		year_btn_parent=(LinearLayout)findViewById(R.id.year_btn_parent);
	}
	
	public void setData(ArrayList<String> dataList,LayoutInflater mInflater) {
		this.mInflater = mInflater;
		this.dateList=dataList;
		refreshView();
	}
	
	public void refreshView() {
		if(dateList!=null&&year_btn_parent!=null&&dateList!=null) {
			// All old buttons are removed first, so each call shows exactly the current list.
			year_btn_parent.removeAllViews();		
			for(int i=0;i<dateList.size();i++) {
				String date=dateList.get(i);
				// Inflated with no parent; its size and margin come from the LayoutParams built
				// below.
				Button btn=(Button)mInflater.inflate(R.layout.view_date_btn, null, false);
				btn.setText(date);
				// The tag carries the string, so the click handler reads the value back without
				// indexing dateList.
				btn.setTag(date);
				btn.setOnClickListener(mBtnOnClickListener);
				if(ProductDetailFragment.getFragment().selectMap!=null) {
					if(!TextUtils.isEmpty(selectedValue)&&selectedValue.equals(date)) {
						btn.setBackgroundResource(R.drawable.btn_bg_red);
						btn.setTextColor(context.getResources().getColor(R.color.txt_white));
					}else {
						btn.setBackgroundResource(R.drawable.btn_bg_white);
						btn.setTextColor(context.getResources().getColor(R.color.txt_black));
					}
				}
				// Each button is w_90_dip wide and w_35_dip tall, with a w_10_dip left margin, all
				// converted to pixels by UIUtil.wdip2px.
				LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(UIUtil.wdip2px(context,R.dimen.w_90_dip),UIUtil.wdip2px(context,R.dimen.w_35_dip));
				lp.leftMargin=UIUtil.wdip2px(context, R.dimen.w_10_dip);
				year_btn_parent.addView(btn,lp);
			}
			
		}
	}
	
	
	 public OnClickListener mBtnOnClickListener=new OnClickListener() {
		 
		 @Override
		 public void onClick(View v) {
			if(v instanceof Button) {
				Button view=(Button)v;
				// Walks every child so exactly one button stays highlighted; the listener is
				// called once, for the button that matches the clicked view.
				for(int i=0;i<year_btn_parent.getChildCount();i++) {
					Button child=(Button) year_btn_parent.getChildAt(i);
					if(child.equals(v)) {
						selectedValue=(String) v.getTag();
						child.setBackgroundResource(R.drawable.btn_bg_red);
						child.setTextColor(context.getResources().getColor(R.color.txt_white));
						mTaskListener.onCompletedListener(selectedValue);
					}else {
						child.setBackgroundResource(R.drawable.btn_bg_white);
						child.setTextColor(context.getResources().getColor(R.color.txt_black));
					}
					view.invalidate();
				}
			}
		 }
	 };
	public void setTaskListener(TaskListener mTaskListener) {
		this.mTaskListener = mTaskListener;
	}
}
