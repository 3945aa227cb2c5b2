/*
 * Shows one order as a card: its number, status, total price, a list of its goods and two action
 * buttons whose labels and visibility follow the status string. The child views must be found in
 * onFinishInflate before setData, because refreshView writes to them directly. setData stores the
 * order and refreshView binds it. The shared click listeners read orderData at click time and
 * either open the order detail screen through MainActivity.mInstance.setDisplay, start a payment
 * request, or show a confirm dialog that calls a static method on MyOrderStatusFragment.
 */
package com.example.gtj.customview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.gtj.Adapter.OrderGoodsAdapter;
import com.example.gtj.R;
import com.example.gtj.activity.MainActivity;
import com.example.gtj.fragment.MyOrderStatusFragment;
import com.example.gtj.fragment.OrderDetailFragment;
import com.example.gtj.model.OrderData;
import com.example.gtj.utils.UIUtil;

public class MyOrderStatusLayout extends LinearLayout{
	/**
	 * Kept for building the goods adapter and the confirm dialogs.
	 */
	Context context;
	TextView order_state;
	TextView order_sn;
	TextView order_price;
	Button right_btn;
	Button left_btn;
	ListView order_listview;
	/**
	 * Stays null until setData; the listeners read it only when a click happens, so they act on
	 * whichever order was bound last.
	 */
	OrderData orderData=null;
	/**
	 * Created on the first bind with an order, then reused through freshData, so the ListView
	 * keeps one adapter across rebinds.
	 */
	OrderGoodsAdapter mOrderGoodsAdapter=null;
	public MyOrderStatusLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	    this.context =context;
	}
	public MyOrderStatusLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	    this.context =context;
	}
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		order_state=(TextView)findViewById(R.id.order_state);
		order_sn=(TextView)findViewById(R.id.order_sn);
		order_price=(TextView)findViewById(R.id.order_price);
		right_btn=(Button)findViewById(R.id.right_btn);
		left_btn=(Button)findViewById(R.id.left_btn);
		order_listview=(ListView)findViewById(R.id.order_listview);
		// A divider height of 0 removes the gaps between goods rows.
		order_listview.setDividerHeight(0);
	}
	
	public void setData(OrderData orderData) {
		this.orderData=orderData;
		refreshView();
	}
	
	public void refreshView() {
		// Without an order nothing is bound and the views keep their previous content.
		if(orderData!=null) {
			if(mOrderGoodsAdapter==null) {
		        mOrderGoodsAdapter=new OrderGoodsAdapter(context,orderData.goods_info);
		        order_listview.setAdapter(mOrderGoodsAdapter);
			}else {
				mOrderGoodsAdapter.freshData(orderData.goods_info);
			}
	        // The same listener instances are attached on every refresh, so repeated binds do not
	        // add more handlers.
	        right_btn.setOnClickListener(mOnClickListener);
	        left_btn.setOnClickListener(mOnClickListener);
	        order_listview.setOnItemClickListener(mOnItemClickListener);
		    order_sn.setText("订单编号："+orderData.order_sn);
	        order_state.setText(orderData.status);
	        // The total is the shipping fee plus the goods amount, each parsed from a string; for
	        // example "10" and "90.5" give 100.5, shown after "￥" in the form float2String
	        // produces.
	        float total_fee=MainActivity.string2FloatValue(orderData.format_shipping_fee)+MainActivity.string2FloatValue(orderData.goods_amount);
	        order_price.setText("￥"+MainActivity.float2String(total_fee));
	        // Re-enables the right button, which the click handler disables when it opens the
	        // detail for an unmatched status.
	        right_btn.setEnabled(true);
	        // Every branch sets the visibility of both buttons, so a rebind never keeps the button
	        // layout of an earlier status.
	        if(!TextUtils.isEmpty(orderData.status)) {
	        	if(orderData.status.equals("已完成")||orderData.status.equals("待评价")) {
	        		left_btn.setVisibility(View.GONE);	
	        		right_btn.setVisibility(View.VISIBLE);
	        		right_btn.setText("查看订单");
	        	}else if(orderData.status.equals("待付款")) {
	        		left_btn.setVisibility(View.VISIBLE);
	        		right_btn.setVisibility(View.VISIBLE);
	        		left_btn.setText("取消订单");
	        		right_btn.setText("立即支付");
	        	}else if(orderData.status.equals("已发货")||orderData.status.equals("待收货")) {
	        		left_btn.setVisibility(View.GONE);
	        		right_btn.setVisibility(View.VISIBLE);
	        		right_btn.setText("确认收货");
	        	}else if(orderData.status.equals("待发货")) {
	        		left_btn.setVisibility(View.GONE);
	        		right_btn.setVisibility(View.GONE);
	        	}else if(orderData.status.equals("已取消")) {
	        		left_btn.setVisibility(View.GONE);
	        		right_btn.setVisibility(View.VISIBLE);
	        		right_btn.setText("删除订单");
	        	}else {
 	        		left_btn.setVisibility(View.GONE);
	        		right_btn.setVisibility(View.VISIBLE);
	        		right_btn.setText("查看订单");
	        	}
	        }else {
        		left_btn.setVisibility(View.GONE);
	        	right_btn.setVisibility(View.VISIBLE);
	        	right_btn.setText("查看订单");
	        }
		}
	}
	
    
	
	/**
	 * One listener serves both buttons and tells them apart by view id; the right button's action
	 * depends on the current status string.
	 */
	public OnClickListener mOnClickListener=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId()) {
			case R.id.right_btn:
				// With no status the right button opens the order detail, as its label says.
				if(!TextUtils.isEmpty(orderData.status)) {
					if(orderData.status.equals("待评价")||orderData.status.equals("待发货")) {
						// The order id and status are handed to the detail fragment through static
						// fields on OrderDetailFragment, assigned before setDisplay shows it.
						OrderDetailFragment.orderid=orderData.order_id;
						OrderDetailFragment.status=orderData.status;
						MainActivity.mInstance.setDisplay(null,OrderDetailFragment.getFragment(),MainActivity.TAB_SHOW,MainActivity.TAB_CLASS);
					}else if(orderData.status.equals("待付款")) {
						// Only ispay "1" starts a payment; "0" shows a toast, and any other value
						// does nothing.
						if(orderData.ispay.equals("0")) {
			        		UIUtil.showToast("不需要付款");
			        	}else if(orderData.ispay.equals("1")){
			        		// The subject joins the goods names with commas and no trailing comma,
			        		// so names A, B and C give "A,B,C"; with null or empty goods it stays
			        		// "". The body is the same string.
			        		String subject="";
			        		float total_fee=MainActivity.string2FloatValue(orderData.format_shipping_fee)+MainActivity.string2FloatValue(orderData.goods_amount);
			        		order_price.setText("￥"+MainActivity.float2String(total_fee));
			        		if(orderData.goods_info!=null) {
			        			int size=orderData.goods_info.size();
				        		for(int i=0;i<size;i++) {
				        			subject+=orderData.goods_info.get(i).goods_name;
				        			if(i+1!=size) {
				        				subject+=",";
				        			}
				        		}
			        		}
			        		String body=subject;
							MainActivity.pay_back_flag=2;
			        		// The amount sent is the same shipping-plus-goods total written to
			        		// order_price just above.
			        		MainActivity.mInstance.getOrderPayCallbackReq(subject,body,MainActivity.float2String(total_fee),orderData.order_id);
			        	}
					}else if(orderData.status.equals("待收货")||orderData.status.equals("已发货")) {
		                left_btn.setVisibility(View.GONE);
		        	    right_btn.setText("确认收货");
		        	    // confirmOrder runs only on the positive button; the negative button has
		        	    // no listener and just closes the dialog.
		        	    AlertDialog.Builder builder1 = new AlertDialog.Builder(context).setTitle("提示")  .setMessage("是否确认收货!").setNegativeButton("取消", null)  
	                            .setPositiveButton("确认", new DialogInterface.OnClickListener() {  
	                                public void onClick(DialogInterface dialog, int which) {  
	                             	   MyOrderStatusFragment.confirmOrder(orderData);
	                                }  
	                            });    
		        	    builder1.create().show();
		        	}else {
		        		// Opens the order detail; the button stays disabled until the next refreshView.
		        		left_btn.setVisibility(View.GONE);	
			        	right_btn.setEnabled(false);
						OrderDetailFragment.orderid=orderData.order_id;
						OrderDetailFragment.status=orderData.status;
						MainActivity.mInstance.setDisplay(null,OrderDetailFragment.getFragment(),MainActivity.TAB_SHOW,MainActivity.TAB_CLASS);
		        	}
					break;
				}
				OrderDetailFragment.orderid=orderData.order_id;
				OrderDetailFragment.status=orderData.status;
				MainActivity.mInstance.setDisplay(null,OrderDetailFragment.getFragment(),MainActivity.TAB_SHOW,MainActivity.TAB_CLASS);
				break;
			case R.id.left_btn:
                // cancelOrder runs only on confirm.
                AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle("提示")  .setMessage("是否取消订单？").setNegativeButton("取消", null)  
                       .setPositiveButton("确认", new DialogInterface.OnClickListener() {  
                           public void onClick(DialogInterface dialog, int which) {  
                        	   MyOrderStatusFragment.cancelOrder(orderData);
                           }  
                       });  
				builder.create().show();
				break;
            default:
    			break;
			}
		}
	};
	/**
	 * Tapping any goods row opens the whole order's detail, whatever the position.
	 */
	public AdapterView.OnItemClickListener mOnItemClickListener=new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    		OrderDetailFragment.orderid=orderData.order_id;
    		OrderDetailFragment.status=orderData.status;
    		MainActivity.mInstance.setDisplay(null,OrderDetailFragment.getFragment(),MainActivity.TAB_SHOW,MainActivity.TAB_CLASS);
		}
	};
}
