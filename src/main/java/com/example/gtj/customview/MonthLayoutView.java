/*
 * Shows a row of month buttons built from a list of month strings and reports the one the user
 * taps. setData stores the list and inflater and rebuilds the row, which needs month_btn_parent to
 * have been found in onFinishInflate. The tapped month is kept in selectedValue so a later rebuild
 * keeps its highlight. That month is also passed to the TaskListener given through
 * setTaskListener.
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

public class MonthLayoutView extends LinearLayout {
	ArrayList<String> dateList = new ArrayList<String>();
	Context context = null;
	LinearLayout date_btn_parent;
	/**
	 * Raw month string of the last tap, compared with each list entry on a rebuild.
	 */
	String selectedValue;
	LayoutInflater mInflater = null;
	/**
	 * Must be set before the first tap, since the click handler calls it without a null check.
	 */
	TaskListener mTaskListener = null;
	public MonthLayoutView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public MonthLayoutView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}	
	

	@Override
	public void onFinishInflate() {		
		super.onFinishInflate();		
		date_btn_parent = (LinearLayout) findViewById(R.id.month_btn_parent);
	
	}
	
	public void setData(ArrayList<String> dataList,LayoutInflater mInflater){
		this.mInflater = mInflater;
		this.dateList = dataList;
		refreshView();
	}
	
    public void refreshView(){
    	if(dateList == null || date_btn_parent == null || dateList == null)
    		return;
    	date_btn_parent.removeAllViews();
    	for (int i = 0; i < dateList.size(); i++) {
    		String date = dateList.get(i);
			Button btn = (Button) mInflater.inflate(R.layout.view_date_btn, null, false);
			// The label adds the month suffix while the tag keeps the raw value: "3" shows as "3月"
			// and is tagged "3".
			btn.setText(date+"月");
			btn.setTag(date);
			btn.setOnClickListener(mBtnOnClickListener);
			
			// The highlight is applied only while ProductDetailFragment has a selectMap; otherwise
			// the buttons keep the inflated default look.
			if(ProductDetailFragment.getFragment().selectMap != null){
				if(!TextUtils.isEmpty(selectedValue) && selectedValue.equals(date)){
					btn.setBackgroundResource(R.drawable.btn_bg_red);
					btn.setTextColor(this.context.getResources().getColor(R.color.txt_white));
				}else{
					btn.setBackgroundResource(R.drawable.btn_bg_white);
					btn.setTextColor(this.context.getResources().getColor(R.color.txt_black));
				}
			}
			
			LayoutParams lp = new LayoutParams(
					UIUtil.wdip2px(context, R.dimen.w_90_dip),

					UIUtil.wdip2px(context, R.dimen.w_35_dip));
			lp.leftMargin = UIUtil.wdip2px(context, R.dimen.w_10_dip);// 距左边距
			date_btn_parent.addView(btn, lp);
		}
	}
 
  
    
	public OnClickListener mBtnOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v instanceof Button) {
				Button view = (Button) v;
				for (int i = 0; i < date_btn_parent.getChildCount(); i++) {
					Button child = (Button) date_btn_parent.getChildAt(i);

					if (child.equals(v)) {
						selectedValue = (String)v.getTag();
						child.setBackgroundResource(R.drawable.btn_bg_red);
						child.setTextColor(context.getResources().getColor(R.color.txt_white));
						// Passes the raw month string from the tag, not the label text.
						mTaskListener.onCompletedListener(selectedValue);

					} else {
						child.setBackgroundResource(R.drawable.btn_bg_white);
						child.setTextColor(context.getResources().getColor(R.color.txt_black));
					}
					view.invalidate();
				}	
			
			}
		}
	};
   
	public void setTaskListener(TaskListener taskListener){
		mTaskListener = taskListener;
	}
}
