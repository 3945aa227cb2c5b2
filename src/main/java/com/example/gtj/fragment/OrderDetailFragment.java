/*
 * Shows one order's details, lets the user cancel, pay for or delete it, and keeps the result in
 * static state shared with the rest of the app. onCreateView reuses one inflated root view, starts
 * an OrderDetailReq for the static orderid, then binds views and fills them through freashView.
 * The request callback parses the reply into the static mOrderDetailRsp and calls freashView
 * again. The buttons route to cancelOrder, a payment call on MainActivity, or deleteOrder; each
 * works from the static orderid, which must be set before the fragment is shown.
 */
package com.example.gtj.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.example.gtj.Adapter.OrderDetailGoodsAdapter;
import com.example.gtj.R;
import com.example.gtj.activity.MainActivity;
import com.example.gtj.customview.CommonHeader;
import com.example.gtj.model.OrderDetailGoodsData;
import com.example.gtj.model.ShippingData;
import com.example.gtj.request.CancelOrdersReq;
import com.example.gtj.request.DeleteOrdersReq;
import com.example.gtj.request.OrderDetailReq;
import com.example.gtj.response.OrderDetailRsp;
import com.example.gtj.response.ResultObj;
import com.example.gtj.utils.UIUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailFragment extends BaseFragment implements
		View.OnClickListener {
	// 自身实例
	public static OrderDetailFragment instance = null;

	// 顶部栏
	CommonHeader mCommonHeader = null;
	// 主视图
	View root_view = null;

	LayoutInflater mInflater = null;

	public static ArrayList<String> recIdList = new ArrayList<>();
	/**
	 * Static, so it outlives the fragment: on a new visit the previous order's data is shown by
	 * freashView until the new response replaces it.
	 */
	public static OrderDetailRsp mOrderDetailRsp = null;

	// 本类需要传入的参数
	public static String orderid = "";
	/**
	 * Only this static value, not the status in the response, decides which buttons freashView
	 * shows.
	 */
	public static String status = "";// 订单状态

	public TextView addr_quxian;
	public TextView addr_jiedao;
	public TextView addr_lianxifangshi;
	public TextView shipping_name;

	public ListView goods_listview;
	OrderDetailGoodsAdapter mAdapter = null;

	TextView order_status;
	TextView xiugai_addr;
	TextView shipping_fee;
	TextView order_zongjia;
	TextView order_sn;
	TextView order_date;
	TextView invoice_no;

	Button cancel_order_btn;
	Button pay_order_btn;
	Button delete_order_btn;

	View lijizhifu_btn = null;
	View btn_layout = null;

	ShippingData selectedShippingData = null;

	String address_id = "";

	public OrderDetailFragment() {
		super();
	}

	@Override

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 实例初始化
		instance = this;

	}

	/**
	 * 获取自身实例 单例模式
	 */
	public static OrderDetailFragment getFragment() {
		// Lazily builds an instance only when none is registered; onCreate later overwrites the
		// field with whichever instance the system actually creates.
		if (instance == null) {
			instance = new OrderDetailFragment();

		}
		return instance;
	}

	/*
	 * 界面销毁
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		// 实例销毁
		instance = null;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root view is kept across view recreation; it must be detached from its old parent
		// first, because adding a view that already has a parent throws IllegalStateException.
		if (root_view != null) {

			ViewGroup parent = (ViewGroup) root_view.getParent();
			if (parent != null) {
				parent.removeView(root_view);
			}
		} else {
			root_view = inflater
					.inflate(R.layout.fragment_order_detail, null);

		}

		if (getRefresh()) {

			// The request is asynchronous, so its callback's freashView runs after this method
			// returns and initView has bound the views it writes to.
			getOrderDetail(orderid);
			this.setRefresh(true);
		}
		root_view.setVisibility(View.VISIBLE);

		// 初始化顶部栏
		if (mCommonHeader == null) {
			mCommonHeader = new CommonHeader(
					root_view.findViewById(R.id.common_header));

			mCommonHeader.left_layout.setVisibility(View.VISIBLE);
			mCommonHeader.right_layout.setVisibility(View.GONE);
			mCommonHeader.middle_txt.setVisibility(View.VISIBLE);
			mCommonHeader.middle_img.setVisibility(View.GONE);
			mCommonHeader.middle_txt.setText("订单详情");
		}

		mInflater = inflater;

		// Runs on every onCreateView, re-finding views and calling freashView so any cached
		// response is shown at once.
		initView(root_view);

		return root_view;
	}

	public void initView(View rootview) {

		// Field references are refreshed each time because the view lookups below depend on the
		// reused root view.
		MainActivity.mInstance.setTabColorByFragment(this);

		addr_quxian = (TextView) rootview.findViewById(R.id.addr_quxian);
		addr_jiedao = (TextView) rootview.findViewById(R.id.addr_jiedao);
		addr_lianxifangshi = (TextView) rootview
				.findViewById(R.id.addr_lianxifangshi);

		goods_listview = (ListView) rootview.findViewById(R.id.goods_listview);

		order_status = (TextView) rootview.findViewById(R.id.order_status);

		xiugai_addr = (TextView) rootview.findViewById(R.id.xiugai_addr);
		shipping_fee = (TextView) rootview.findViewById(R.id.shipping_fee);

		order_zongjia = (TextView) rootview.findViewById(R.id.order_zongjia);
		order_sn = (TextView) rootview.findViewById(R.id.order_sn);
		shipping_name = (TextView) rootview.findViewById(R.id.shipping_name);
		order_date = (TextView) rootview.findViewById(R.id.order_date);
		invoice_no = (TextView) rootview.findViewById(R.id.invoice_no);

		cancel_order_btn = (Button) rootview
				.findViewById(R.id.cancel_order_btn);
		pay_order_btn = (Button) rootview.findViewById(R.id.pay_order_btn);

		delete_order_btn = (Button) rootview
				.findViewById(R.id.delete_order_btn);

		lijizhifu_btn = rootview.findViewById(R.id.lijizhifu_btn);
		btn_layout = rootview.findViewById(R.id.btn_layout);

		delete_order_btn.setOnClickListener(this);
		cancel_order_btn.setOnClickListener(this);
		pay_order_btn.setOnClickListener(this);

		goods_listview.setDividerHeight(0);

		// Does nothing when no response has been parsed yet.
		freashView();
	}

	/**
	 * Every view write below assumes initView has already run; the null check makes a call before
	 * any response a no-op.
	 */
	public void freashView() {

		if (mOrderDetailRsp != null) {

			addr_quxian.setText(mOrderDetailRsp.provices + " "
					+ mOrderDetailRsp.city + " " + mOrderDetailRsp.district);
			addr_jiedao.setText(mOrderDetailRsp.address);
			// Parts are joined with single spaces and empty ones skipped; consignee "A", empty
			// zipcode and mobile "M" give "A M", while an empty consignee with a zipcode leaves a
			// leading space.
			String contactTxt = "";
			if (!TextUtils.isEmpty(mOrderDetailRsp.consignee)) {
				contactTxt = mOrderDetailRsp.consignee;
			}
			if (!TextUtils.isEmpty(mOrderDetailRsp.zipcode)) {
				contactTxt += " " + mOrderDetailRsp.zipcode;
			}
			if (!TextUtils.isEmpty(mOrderDetailRsp.mobile)) {

				contactTxt += " " + mOrderDetailRsp.mobile;

			}

			addr_lianxifangshi.setText(contactTxt);

			order_date.setText(mOrderDetailRsp.add_time);

			if (mAdapter == null) {
				mAdapter = new OrderDetailGoodsAdapter(MainActivity.mInstance,
						mOrderDetailRsp.goods_info);
				goods_listview.setAdapter(mAdapter);

			} else {
				// The existing adapter is refilled and set again so the list redraws with the new
				// goods.
				mAdapter.freshData(mOrderDetailRsp.goods_info);

				goods_listview.setAdapter(mAdapter);
			}

			if (!TextUtils.isEmpty(status)) {

				// Awaiting payment shows the button row with the pay button and hides delete;
				// cancelled shows delete and hides pay; any other or empty status hides the whole
				// button row and the status text.
				if (status.equals("待付款")) {

					order_status.setText(status);
					
					btn_layout.setVisibility(View.VISIBLE);
					
					order_status.setVisibility(View.VISIBLE);
					delete_order_btn.setVisibility(View.GONE);
					lijizhifu_btn.setVisibility(View.VISIBLE);

				} else if (status.equals("已取消")) {

					order_status.setText(status);
					
					btn_layout.setVisibility(View.VISIBLE);
					
					order_status.setVisibility(View.VISIBLE);
					delete_order_btn.setVisibility(View.VISIBLE);
					lijizhifu_btn.setVisibility(View.GONE);
				} else {

					order_status.setText(status);
					
					btn_layout.setVisibility(View.GONE);
					order_status.setVisibility(View.GONE);
				}
			} else {
				order_status.setText(status);
				
				btn_layout.setVisibility(View.GONE);
				order_status.setVisibility(View.GONE);
			}

			order_sn.setText("订单号：" + mOrderDetailRsp.order_sn);

			shipping_fee.setText("配送费用："
					+ MainActivity
							.string2Float(mOrderDetailRsp.format_shipping_fee)
					+ "元");
			
			// The total starts at the shipping fee and adds price × quantity per item; fee "5"
			// with items 12.5 × 2 and 3 × 1 gives 5 + 25 + 3 = 33 before formatting.
			float totalPrice = MainActivity.string2FloatValue(mOrderDetailRsp.format_shipping_fee);
			
			if(mOrderDetailRsp.goods_info!=null){
				int count = mOrderDetailRsp.goods_info.size();
				for(int i=0;i<count;i++){
					OrderDetailGoodsData gData = mOrderDetailRsp.goods_info.get(i);
					
					float goodsTotal = MainActivity.string2FloatValue(gData.goods_price)*MainActivity.string2FloatValue(gData.goods_number);
					
					totalPrice+=goodsTotal;
				}
			}
			
			order_zongjia.setText("￥"+MainActivity.float2String(totalPrice));
			
			// The tracking-number row appears only when the response carries one.
			if (TextUtils.isEmpty(mOrderDetailRsp.invoice_no)){
				invoice_no .setVisibility(View.GONE);
			}else{
				invoice_no.setText("物流单号：" + mOrderDetailRsp.invoice_no);
				invoice_no .setVisibility(View.VISIBLE);
			}

		}

	}

	public void getOrderDetail(String orderid) {

		OrderDetailReq gdr = new OrderDetailReq(orderid);

		MainActivity.mInstance.showProgressDialog();
		// Both callbacks dismiss the progress dialog shown above, so it never stays open after a
		// reply or failure.
		gdr.sendPostRequest(new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				MainActivity.mInstance.dimissProgressDialog();
				ResultObj result;
				try {

					result = new ResultObj(responseInfo.result);
					// 获取data的JSONObject
					JSONObject dataJson = result.getObjectData();
					String response = dataJson.toString();
					// Only status 1 updates the cached response; any other status leaves the old
					// data on screen and shows a toast.
					if (1 == result.getStatus()) {
						// 解析对象
						Gson gson = new Gson();
						mOrderDetailRsp = gson.fromJson(response,
								OrderDetailRsp.class);
						Log.e("OrderDetailReq", "response=" + response);
						freashView();
					} else {
						UIUtil.showToast("网络错误");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				MainActivity.mInstance.dimissProgressDialog();
				UIUtil.showToast("登录失败");

			}
		});

	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		// 取消订单
		case R.id.cancel_order_btn:

			// Cancelling asks for confirmation first; only the positive button calls cancelOrder.
			AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.mInstance)
					.setTitle("提示").setMessage("是否取消订单")
					.setPositiveButton("确认", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							cancelOrder();

						}
					}).setNegativeButton("取消", null);
			builder.create().show();

			break;
		// 立即支付
		case R.id.pay_order_btn:

			// 商品名称，以逗号分隔
			String subject = "";
			
			// Reads the cached response, so paying relies on a detail response having been loaded;
			// with no goods list nothing is sent.
			if (mOrderDetailRsp.goods_info != null) {
				
				float totalPrice = MainActivity.string2FloatValue(mOrderDetailRsp.format_shipping_fee);
				
				if (mOrderDetailRsp.goods_info != null) {
					
					int count = mOrderDetailRsp.goods_info.size();
					
					for (int i = 0; i < count; i++) {
						
						OrderDetailGoodsData gData = mOrderDetailRsp.goods_info
								.get(i);
						
						float goodsTotal = MainActivity.string2FloatValue(gData.goods_price)*MainActivity.string2FloatValue(gData.goods_number);
						
						totalPrice = totalPrice + goodsTotal;
						
						// Goods names are joined by commas with none after the last, so items A
						// and B give "A,B"; this string is passed as both subject and body.
						subject +=gData.goods_name;
						
						if(i+1!=count){
							subject += ",";
						}
						
					}
				}

				String body = subject;
				// Set before the payment request so MainActivity can tell that the payment was
				// started from this screen.
				MainActivity.pay_back_flag = 3;
				
				// Recomputes the same total as freashView rather than reading the displayed text,
				// and sends it with the static orderid.
				MainActivity.mInstance.getOrderPayCallbackReq(subject,body,MainActivity.float2String(totalPrice),orderid);
			}

			break;
		// 删除
		case R.id.delete_order_btn:

			// Deletion runs at once, without the confirmation dialog used for cancelling.
			deleteOrder();
			break;

		default:
			break;
		}

	}

	/**
	 * Static, so it uses the static orderid and cached response rather than any instance state.
	 */
	public static void cancelOrder() {

		MainActivity.mInstance.showProgressDialog();
		CancelOrdersReq mCancelOrdersReq = new CancelOrdersReq(orderid);

		mCancelOrdersReq.sendPostRequest(new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				MainActivity.mInstance.dimissProgressDialog();
				ResultObj result;
				try {

					result = new ResultObj(responseInfo.result);

					if (1 == result.getStatus()) {
						// Marks the cached response as cancelled and then leaves the screen
						// through the activity's back handling.
						mOrderDetailRsp.status = "已取消";
						MainActivity.mInstance.handleBackKey();
					} else {
						UIUtil.showToast("登录失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				MainActivity.mInstance.dimissProgressDialog();
				UIUtil.showToast("登录失败");

			}
		});

	}

	/**
	 * Same request and callback shape as cancelOrder, but on success it only navigates back and
	 * leaves the cached response unchanged.
	 */
	public static void deleteOrder() {

		MainActivity.mInstance.showProgressDialog();
		DeleteOrdersReq mDeleteOrdersReq = new DeleteOrdersReq(orderid);

		mDeleteOrdersReq.sendPostRequest(new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				MainActivity.mInstance.dimissProgressDialog();
				ResultObj result;
				try {

					result = new ResultObj(responseInfo.result);

					// A non-1 status keeps the user on this screen with a toast; a JSONException
					// is only printed, with no message to the user.
					if (1 == result.getStatus()) {
						MainActivity.mInstance.handleBackKey();
					} else {
						UIUtil.showToast("登录失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				MainActivity.mInstance.dimissProgressDialog();
				UIUtil.showToast("登录失败");

			}
		});

	}

}
