/*
 * Shows one order as a list card with its number, status, total price and goods, plus up to two
 * action buttons. setData stores the OrderData, and refreshView fills the views and picks button
 * labels and visibility from the status text. The click handler branches on the same status
 * strings, so each button's label matches its action: cancel, pay, confirm receipt, delete or open
 * the order detail. Cancel, confirm and delete go through static MyOrderFragment methods, while
 * payment and navigation go through MainActivity.mInstance.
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
import com.example.gtj.fragment.MyOrderFragment;
import com.example.gtj.fragment.OrderDetailFragment;
import com.example.gtj.model.OrderData;
import com.example.gtj.utils.UIUtil;

public class MyOrderLayout extends LinearLayout {

	Context context;
	TextView order_state;
	TextView order_sn;
	TextView order_price;
	Button right_btn, left_btn;
	ListView order_listview;
	OrderData orderData = null;
	/**
	 * Created on the first refresh and then reused, so later orders only swap its data.
	 */
	OrderGoodsAdapter mOrderGoodsAdapter = null;

	public MyOrderLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public MyOrderLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		order_state = (TextView) findViewById(R.id.order_state);
		order_sn = (TextView) findViewById(R.id.order_sn);
		order_price = (TextView) findViewById(R.id.order_price);
		right_btn = (Button) findViewById(R.id.right_btn);
		left_btn = (Button) findViewById(R.id.left_btn);
		order_listview = (ListView) findViewById(R.id.order_listview);
		// Removes the dividers between goods rows.
		order_listview.setDividerHeight(0);
	}

	public void setData(OrderData orderData) {
		this.orderData = orderData;
		refreshView();
	}

	public void refreshView() {
		if (orderData != null) {
			if (mOrderGoodsAdapter == null) {
				mOrderGoodsAdapter = new OrderGoodsAdapter(context,
						orderData.goods_info);
				order_listview.setAdapter(mOrderGoodsAdapter);
			} else {
				mOrderGoodsAdapter.freshData(orderData.goods_info);
			}
			right_btn.setOnClickListener(mOnClickListener);
			left_btn.setOnClickListener(mOnClickListener);
			order_listview.setOnItemClickListener(mOnItemClickListener);
			order_sn.setText("订单编号：" + orderData.order_sn);
			order_state.setText(orderData.status);
			// The total is the shipping fee plus the goods amount, each parsed by MainActivity:
			// "10" and "99.5" give 109.5, shown as ￥ followed by float2String's text.
			float totalfee = MainActivity
					.string2FloatValue(orderData.format_shipping_fee)
					+ MainActivity.string2FloatValue(orderData.goods_amount);
			order_price.setText("￥" + MainActivity.float2String(totalfee));
			// Re-enabled here because opening the detail page disables the button to block repeat
			// taps.
			right_btn.setEnabled(true);
			// 已完成
			if (!TextUtils.isEmpty(orderData.status)) {
				// Status picks the buttons: 已完成/待评价 view the order, 待付款 shows cancel and pay,
				// 已发货/待收货 confirm receipt, 待发货 hides both, 已取消 deletes, and any other or empty
				// status views the order.
				if (orderData.status.equals("已完成")
						|| orderData.status.equals("待评价")) {
					left_btn.setVisibility(View.GONE);
					right_btn.setVisibility(View.VISIBLE);
					right_btn.setText("查看订单");
				} else if (orderData.status.equals("待付款")) {
					left_btn.setVisibility(View.VISIBLE);
					right_btn.setVisibility(View.VISIBLE);
					left_btn.setText("取消订单");
					right_btn.setText("立即支付");
				} else if (orderData.status.equals("已发货")
						|| orderData.status.equals("待收货")) {
					left_btn.setVisibility(View.GONE);
					right_btn.setVisibility(View.VISIBLE);
					right_btn.setText("确认收货");
				} else if (orderData.status.equals("待发货")) {
					left_btn.setVisibility(View.GONE);
					right_btn.setVisibility(View.GONE);
				} else if (orderData.status.equals("已取消")) {
					left_btn.setVisibility(View.GONE);
					right_btn.setVisibility(View.VISIBLE);
					right_btn.setText("删除订单");
				} else {
					left_btn.setVisibility(View.GONE);
					right_btn.setVisibility(View.VISIBLE);
					right_btn.setText("查看订单");
				}
			} else {
				left_btn.setVisibility(View.GONE);
				right_btn.setVisibility(View.VISIBLE);
				right_btn.setText("查看订单");
			}

		}
	}

	public OnClickListener mOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			// refreshView shows the left button only for 待付款, where it reads 取消订单; the
			// cancellation runs only after the dialog is confirmed.
			case R.id.left_btn:
				// 取消订单
				AlertDialog.Builder builder2 = new AlertDialog.Builder(context)
						.setTitle("提示").setMessage("是否取消订单？")
						.setNegativeButton("取消", null)
						.setPositiveButton("确认", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								MyOrderFragment.cancelOrder(orderData);
							}
						});
				builder2.create().show();
				break;
			case R.id.right_btn:
				if (!TextUtils.isEmpty(orderData.status)) {
					if (orderData.status.equals("待评价")
							|| orderData.status.equals("待发货")
							|| TextUtils.isEmpty(orderData.status)) {
						left_btn.setVisibility(View.GONE);
						right_btn.setEnabled(false);
						// The static fields are set before setDisplay so the detail fragment can
						// read this order's id and status; disabling the button blocks repeat taps
						// until the next refresh.
						OrderDetailFragment.orderid = orderData.order_id;
						OrderDetailFragment.status = orderData.status;
						MainActivity.mInstance.setDisplay(
								null,
								OrderDetailFragment.getFragment(),
								MainActivity.TAB_SHOW, MainActivity.TAB_CLASS);

					} else if (orderData.status.equals("待付款")) {
						// An ispay of "0" only shows a toast, "1" starts payment, and any other
						// value does nothing.
						if (orderData.ispay.equals("0")) {
							UIUtil.showToast("不需要付款");
						} else if (orderData.ispay.equals("1")) {
							// 立即支付
							String subject = "";
							String body = "";
							float totalfee = MainActivity
									.string2FloatValue(orderData.format_shipping_fee)
									+ MainActivity
											.string2FloatValue(orderData.goods_amount);
							order_price.setText("￥"
									+ MainActivity.float2String(totalfee));
							if (orderData.goods_info != null) {
								int count = orderData.goods_info.size();
								// Joins the goods names with commas and no trailing comma: names
								// A, B, C give "A,B,C", which is used as both subject and body.
								for (int i = 0; i < count; i++) {
									subject += orderData.goods_info.get(i).goods_name;
									if ((i + 1) != count) {
										subject += ",";
									}
								}
							}
							body = subject;
							// The flag is stored on MainActivity before the payment request is
							// sent with the total text and the order id.
							MainActivity.pay_back_flag = 1;
							MainActivity.mInstance.getOrderPayCallbackReq(
									subject, body,
									MainActivity.float2String(totalfee),
									orderData.order_id);
						}
					} else if (orderData.status.equals("待收货")
							|| orderData.status.equals("已发货")) {
						// Confirming receipt asks first and calls confirmOrder only on
						// confirmation, while the 已取消 branch below deletes at once without a
						// dialog.
						left_btn.setVisibility(View.GONE);
						right_btn.setText("确认收货");
						AlertDialog.Builder builder = new AlertDialog.Builder(context)
								.setTitle("提示").setMessage("是否确认收货!")
								.setNegativeButton("取消", null)
								.setPositiveButton("确认", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										MyOrderFragment.confirmOrder(orderData);
									}
								});
						builder.create().show();
					} else if (orderData.status.equals("已取消")) {
						// 删除订单
						MyOrderFragment.deleteOrder(orderData.order_id);
					} else {
						left_btn.setVisibility(View.GONE);
						right_btn.setEnabled(false);
						OrderDetailFragment.orderid = orderData.order_id;
						OrderDetailFragment.status = orderData.status;
						MainActivity.mInstance.setDisplay(
								null,
								OrderDetailFragment.getFragment(),
								MainActivity.TAB_SHOW, MainActivity.TAB_CLASS);
					}
				} else {
					// An empty status opens the detail page, matching the 查看订单 label that
					// refreshView gives it.
					left_btn.setVisibility(View.GONE);
					right_btn.setEnabled(false);
					OrderDetailFragment.orderid = orderData.order_id;
					OrderDetailFragment.status = orderData.status;
					MainActivity.mInstance.setDisplay(
							null,
							OrderDetailFragment.getFragment(),
							MainActivity.TAB_SHOW, MainActivity.TAB_CLASS);
				}
				break;

			default:
				break;
			}

		}
	};

	public AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Tapping any goods row opens the whole order's detail; position and id are ignored.
			OrderDetailFragment.orderid = orderData.order_id;
			OrderDetailFragment.status = orderData.status;
			MainActivity.mInstance.setDisplay(
					null,
					OrderDetailFragment.getFragment(),
					MainActivity.TAB_SHOW, MainActivity.TAB_CLASS);
		}
	};
}
