/*
 * Shows one list of orders filtered by a status type from "1" to "4". The header title is chosen
 * from curType. getMyOrders posts the type, overwrites each returned order's status text with the
 * label for that type, refills the static statusOrdersList and calls freashView. freashView binds
 * the adapter and switches between the list and an empty message. cancelOrder and confirmOrder
 * remove the matching order locally by order_sn and redraw a live screen without refetching.
 */
package com.example.gtj.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.gtj.Adapter.OrdersStatusAdapter;
import com.example.gtj.R;
import com.example.gtj.activity.MainActivity;
import com.example.gtj.customview.CommonHeader;
import com.example.gtj.model.OrderData;
import com.example.gtj.request.CancelOrdersReq;
import com.example.gtj.request.ConfirmOrderReq;
import com.example.gtj.request.OrdersSearchReq;
import com.example.gtj.response.ResultObj;
import com.example.gtj.utils.UIUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class MyOrderStatusFragment extends BaseFragment implements View.OnClickListener {

	public static MyOrderStatusFragment instance = null;

	/**
	 * Cleared on every onCreateView, so a recreated view never keeps the rows of an earlier type;
	 * it is refilled only by getMyOrders.
	 */
	static ArrayList<OrderData> statusOrdersList = new ArrayList<OrderData>();

	/**
	 * Set only in getMyOrders, before the request is sent, so initView titles the screen with the
	 * last requested type even while that request is pending.
	 */
	public static String curType = "1";

	OrdersStatusAdapter statusOrdersListAdapter;

	ListView status_listview;

	/**
	 * Type codes sent with OrdersSearchReq; each one also selects a header title and a status
	 * label.
	 */
	public static final String DFK_TYPE = "1";
	public static final String DFH_TYPE = "2";
	public static final String DSH_TYPE = "3";
	public static final String DPJ_TYPE = "4";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
	}

	public static MyOrderStatusFragment getFragment() {
		if (instance == null) {
			instance = new MyOrderStatusFragment();
		}
		return instance;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		instance = null;
	}

	View root_view = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The list is emptied before anything else. When the fetch condition below is false,
		// nothing in this class refills it during view creation.
		statusOrdersList.clear();
		if (root_view != null) {
			ViewGroup parent = (ViewGroup) root_view.getParent();
			if (parent != null) {
				parent.removeView(root_view);
			}
		} else {
			root_view = inflater.inflate(R.layout.fragment_my_order_status, null);
		}

		// No tab or click in this class starts a fetch, so this condition decides alone whether a
		// new view requests its orders.
		if (getRefresh() || MainActivity.pay_back_flag == 3) {
			getMyOrders(curType);
		}

		if (mCommonHeader == null) {
			mCommonHeader = new CommonHeader(root_view.findViewById(R.id.common_header));
			mCommonHeader.left_layout.setVisibility(View.VISIBLE);
			mCommonHeader.right_layout.setVisibility(View.GONE);
			mCommonHeader.middle_txt.setVisibility(View.VISIBLE);
			mCommonHeader.middle_img.setVisibility(View.GONE);
		}

		root_view.setVisibility(View.VISIBLE);
		initView(root_view);

		return root_view;

	}

	CommonHeader mCommonHeader = null;

	public void initView(View view) {
		MainActivity.mInstance.setTabColorByFragment(this);

		status_listview = (ListView) view.findViewById(R.id.status_listview);

		status_listview.setDividerHeight(0);

		no_order_layout = view.findViewById(R.id.no_order_layout);
		no_data_show = (TextView) view.findViewById(R.id.no_data_show);

		
		// Any type outside "1" to "4" leaves the header text unchanged.
		if(curType.equals(DFK_TYPE)) {
			mCommonHeader.middle_txt.setText("待付款");
		} else if (curType.equals(DFH_TYPE)) {
			mCommonHeader.middle_txt.setText("待发货");
		} else if (curType.equals(DSH_TYPE)) {
			mCommonHeader.middle_txt.setText("待收货");
		} else if (curType.equals(DPJ_TYPE)) {
			mCommonHeader.middle_txt.setText("待评价");
		}
	}

	/**
	 * Sets the title again because getMyOrders may have changed curType since initView. The empty
	 * message is built from the title text: type "2" gives "暂时没有待发货的订单", and the list view is
	 * hidden.
	 */
	public void freashView() {

		if(curType.equals(DFK_TYPE)) {
			mCommonHeader.middle_txt.setText("待付款");
		} else if (curType.equals(DFH_TYPE)) {
			mCommonHeader.middle_txt.setText("待发货");
		} else if (curType.equals(DSH_TYPE)) {
			mCommonHeader.middle_txt.setText("待收货");
		} else if (curType.equals(DPJ_TYPE)) {
			mCommonHeader.middle_txt.setText("待评价");
		}
		
		if (statusOrdersList != null) {

			if (statusOrdersListAdapter == null) {
				statusOrdersListAdapter = new OrdersStatusAdapter(MainActivity.mInstance, statusOrdersList);
				status_listview.setAdapter(statusOrdersListAdapter);
			} else {
				statusOrdersListAdapter.freshData(statusOrdersList);
			}

			if (statusOrdersList.size() == 0) {
				no_order_layout.setVisibility(View.VISIBLE);

				no_data_show.setText("暂时没有" + mCommonHeader.middle_txt.getText() + "的订单");
				
				status_listview.setVisibility(View.GONE);
				
			} else {
				no_order_layout.setVisibility(View.GONE);
				
				status_listview.setVisibility(View.VISIBLE);
			}
		}

	}

	View no_order_layout = null;
	TextView no_data_show = null;

	/**
	 * No view id is handled, so every click falls to the default branch.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	/**
	 * The callback reads the static curType rather than a captured copy, so labels follow whatever
	 * curType holds when the response arrives.
	 */
	public void getMyOrders(String type) {
		MainActivity.mInstance.showProgressDialog();
		curType = type;

		OrdersSearchReq mOrdersSearchReq = new OrdersSearchReq(type);

		mOrdersSearchReq.sendPostRequest(new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				MainActivity.mInstance.dimissProgressDialog();

				try {
					ResultObj result = new ResultObj(responseInfo.result);
					if (1 == result.getStatus()) {

						String response = result.getArrayData().toString();
						Gson gson = new Gson();
						List<OrderData> list = gson.fromJson(response, new TypeToken<List<OrderData>>() {
						}.getType());

						// Cleared before the null and size check, so a null or empty result still
						// leads freashView to show the empty message.
						statusOrdersList.clear();

						if (list != null && list.size() > 0) {
							statusOrdersList.clear();
							for (int i = 0; i < list.size(); i++) {
								OrderData data = list.get(i);

								// Each order's server status text is replaced by the label for the
								// current type; type "3" gets a label different from its header
								// title.
								if (curType.equals(DFK_TYPE)) {
									data.status = "待付款";
								} else if (curType.equals(DFH_TYPE)) {
									data.status = "待发货";
								} else if (curType.equals(DSH_TYPE)) {
									data.status = "已发货";
								} else if (curType.equals(DPJ_TYPE)) {
									data.status = "待评价";
								}
								statusOrdersList.add(data);
							}
						}

						freashView();
					} else {
						// On a non-success status the list keeps its previous rows and no redraw
						// happens.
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
	 * Removes the order locally by order_sn and redraws a live screen; no refetch follows.
	 */
	public static void cancelOrder(final OrderData orderData) {

		MainActivity.mInstance.showProgressDialog();

		CancelOrdersReq mCancelOrdersReq = new CancelOrdersReq(orderData.order_id);

		mCancelOrdersReq.sendPostRequest(new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				MainActivity.mInstance.dimissProgressDialog();

				try {
					ResultObj result = new ResultObj(responseInfo.result);
					if (1 == result.getStatus()) {
						// Removal uses order_sn, while the request itself was sent with order_id.
						for (int i = 0; i < statusOrdersList.size(); i++) {
							OrderData data = statusOrdersList.get(i);
							if (data.order_sn.equals(orderData.order_sn)) {
								statusOrdersList.remove(i);
							}
						}

						if (instance != null) {
							instance.freashView();
						}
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
	 * Works like cancelOrder: a progress dialog while posting, then removal by order_sn from
	 * statusOrdersList and a redraw of a live screen. Other outcomes show only a toast and leave
	 * the list unchanged.
	 */
	public static void confirmOrder(final OrderData orderData) {

		MainActivity.mInstance.showProgressDialog();

		ConfirmOrderReq mConfirmOrderReq = new ConfirmOrderReq(orderData.order_id);

		mConfirmOrderReq.sendPostRequest(new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				MainActivity.mInstance.dimissProgressDialog();

				try {
					ResultObj result = new ResultObj(responseInfo.result);
					if (1 == result.getStatus()) {

						for (int i = 0; i < statusOrdersList.size(); i++) {
							OrderData data = statusOrdersList.get(i);
							if (data.order_sn.equals(orderData.order_sn)) {
								statusOrdersList.remove(i);
							}
						}

						if (instance != null) {
							instance.freashView();
						}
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
