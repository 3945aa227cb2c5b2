/*
 * Shows the order number and total after an order is placed, and offers to pay or keep shopping.
 * The order details live in static fields that the caller fills before showing the fragment, and
 * initView calls freashView to print them. The confirm button hands subject, body, price and order
 * id to MainActivity's payment request. The other button switches the display to
 * ClassMainFragment. A static instance serves getFragment, and the root view is cached across
 * onCreateView calls.
 */
package com.example.gtj.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.example.gtj.R;
import com.example.gtj.activity.MainActivity;
import com.example.gtj.customview.CommonHeader;

public class FuKuanFragment  extends BaseFragment implements View.OnClickListener{
	public static FuKuanFragment instance=null;
	/**
	 * These are static, so they outlive any one fragment object and keep the last order's values
	 * until something overwrites them.
	 */
	public static String goods_id = "";
	public static String order_sn = "";
	public static String order_id = "";
	public static String goods_name = "";
	public static String total_price = "";
	public static String goods_subject = "";
	public static String goods_body = "";
	CommonHeader mCommonHeader = null;
	View root_view = null;
	LayoutInflater mInflater = null;
	Button queren_btn = null,jixu_shop_btn=null;
	TextView order_sn_txt = null,total_price_txt=null;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance=this;
	}
	
	public static FuKuanFragment getFragment(){
		if(instance==null){
			instance = new FuKuanFragment();
		}
		return instance;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		instance=null;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A cached view is detached from its old parent before being returned again, since a view
		// can have only one parent.
		if(root_view!=null){
			ViewGroup parent  =  (ViewGroup)root_view.getParent();
			if(parent!=null){
				parent.removeView(root_view);
			} 
		}else{
			root_view = inflater.inflate(R.layout.fragment_fukuan, null);
		}
		
		root_view.setVisibility(View.VISIBLE);
		if(mCommonHeader == null){
			mCommonHeader = new CommonHeader(root_view.findViewById(R.id.common_header));
			mCommonHeader.left_layout.setVisibility(View.VISIBLE);
			mCommonHeader.right_layout.setVisibility(View.GONE);
			
			mCommonHeader.middle_txt.setVisibility(View.VISIBLE);
			mCommonHeader.middle_img.setVisibility(View.GONE);
			mCommonHeader.middle_txt.setText("提交订单成功");
		}
		initView(root_view);
		return root_view;
	}
	
	public void initView(View rootview){
		MainActivity.mInstance.setTabColorByFragment(this);
		queren_btn = (Button) rootview.findViewById(R.id.queren_btn);
		jixu_shop_btn = (Button) rootview.findViewById(R.id.jixu_shop_btn);
		order_sn_txt = (TextView) rootview.findViewById(R.id.order_sn);
		total_price_txt = (TextView) rootview.findViewById(R.id.total_price_txt);	
		queren_btn.setOnClickListener(this);
		jixu_shop_btn.setOnClickListener(this);
		
		// Runs on every onCreateView, so values written to the static fields show even when the
		// view is reused.
		freashView();
	}
	
	public void freashView(){		
		    order_sn_txt.setText("订单编号："+order_sn);
		    total_price_txt.setText("￥"+total_price);	
		    
	}
	

	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.queren_btn: 
			// Reset to 0 before the payment request is made.
			MainActivity.pay_back_flag = 0;
			// total_price is passed as the same string shown on screen, without parsing.
			MainActivity.mInstance.getOrderPayCallbackReq(goods_subject,goods_body,total_price,order_id);
				break;
		case R.id.jixu_shop_btn:
			MainActivity.mInstance.setDisplay(null,ClassMainFragment.getFragment(),MainActivity.TAB_SHOW,MainActivity.TAB_CLASS, false);
			break;
		}
		
	}
}
