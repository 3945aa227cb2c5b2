/*
 * Shows one product attribute as a label and a row of selectable buttons, one per attribute value.
 * setData stores the attribute and an inflater and rebuilds the row. The label and row container
 * must already be found by onFinishInflate, or refreshView does nothing. Selection state is shared
 * through ProductDetailFragment's selectMap, which maps attr_id to the chosen goods_attr_id, so a
 * rebuild highlights the stored choice. Once every attribute of the product has an entry there, a
 * click asks the fragment to load goods details for the picked value.
 */
package com.example.gtj.customview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.gtj.R;
import com.example.gtj.fragment.ProductDetailFragment;
import com.example.gtj.model.GoodsAttr;
import com.example.gtj.model.GoodsAttrValues;
import com.example.gtj.utils.UIUtil;

public class AttrLayoutView extends LinearLayout {

	Context context = null;
	TextView model;
	LinearLayout attr_btn_parent;
	GoodsAttr goodsAttr;
	/**
	 * Value chosen by the last click on this view; refreshView never sets it and only updates
	 * goodsAttr.selectedValue.
	 */
	GoodsAttrValues selectedValue;
	LayoutInflater mInflater = null;
	public AttrLayoutView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public AttrLayoutView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}	
	

	@Override
	public void onFinishInflate() {		
		super.onFinishInflate();		
		model = (TextView) findViewById(R.id.model);	
		attr_btn_parent = (LinearLayout) findViewById(R.id.attr_btn_parent);
	
	}
	
	public void setData(GoodsAttr goodsAttr,LayoutInflater mInflater){
		this.mInflater = mInflater;
		this.goodsAttr = goodsAttr;
		refreshView();
	}
	
	public void refreshView(){
		if(goodsAttr == null || model == null || attr_btn_parent == null)
			return;
		model.setText(goodsAttr.attr_name);
		if(goodsAttr.goods_attrlist != null){
			// Clears the old buttons so repeated refreshes do not stack rows.
			attr_btn_parent.removeAllViews();
			for (int i = 0; i < goodsAttr.goods_attrlist.size(); i++) {
				GoodsAttrValues gav = goodsAttr.goods_attrlist.get(i);
				// Inflated without a parent, so the layout params built below set the button's
				// size and margin.
				Button btn = (Button)mInflater.inflate(R.layout.view_attr_btn, null, false);
				btn.setText(gav.attr_value);
				btn.setOnClickListener(mBtnOnClickListener);
				btn.setTag(gav);
				// With no selectMap, the buttons keep the inflated layout's default look.
				if(ProductDetailFragment.getFragment().selectMap != null){
					String goods_attr_id = ProductDetailFragment.getFragment().selectMap.get(gav.attr_id);
					if(!TextUtils.isEmpty(goods_attr_id) && goods_attr_id.equals(gav.goods_attr_id)){
						btn.setBackgroundResource(R.drawable.btn_bg_red);
						btn.setTextColor(this.context.getResources().getColor(R.color.txt_white));
						goodsAttr.selectedValue = gav;
					}else{
						btn.setBackgroundResource(R.drawable.btn_bg_white);
						btn.setTextColor(this.context.getResources().getColor(R.color.txt_black));
					}
				}
			
				LayoutParams lp = new LayoutParams(
						UIUtil.wdip2px(context, R.dimen.w_90_dip),

						UIUtil.wdip2px(context, R.dimen.w_35_dip));
				lp.leftMargin = UIUtil.wdip2px(context, R.dimen.w_10_dip);// 距左边距
				attr_btn_parent.addView(btn, lp);
			}
		}
	}

	public OnClickListener mBtnOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v instanceof Button) {
				Button view = (Button) v;
				for (int i = 0; i < attr_btn_parent.getChildCount(); i++) {
					Button child = (Button) attr_btn_parent.getChildAt(i);

					if (child.equals(v)) {
						selectedValue = (GoodsAttrValues)v.getTag();
						goodsAttr.selectedValue = selectedValue;
						child.setBackgroundResource(R.drawable.btn_bg_red);
						child.setTextColor(context.getResources().getColor(R.color.txt_white));
						// Keyed by attr_id, so a new pick for the same attribute replaces the old
						// one, and the map size counts how many attributes have a choice.
						ProductDetailFragment.getFragment().selectMap.put(selectedValue.attr_id, selectedValue.goods_attr_id);

					} else {
						child.setBackgroundResource(R.drawable.btn_bg_white);
						child.setTextColor(context.getResources().getColor(R.color.txt_black));
					}
					view.invalidate();
				}	
				// For example, with color and size attributes, the first pick makes the map size 1
				// and the second makes it 2, which matches goods_arrt and triggers the detail
				// request.
				if(ProductDetailFragment.getFragment().selectMap.size() == ProductDetailFragment.getFragment().mGoodsDetail.goods_arrt.size()){
					
					ProductDetailFragment.getFragment().getGoodsDetail(selectedValue.goods_id);
				}
			}
		}
	};
    public GoodsAttrValues getGoodsAttrValues(){
    	return selectedValue;
    }
}
