/*
 * Shows the user's orders in two tabs, ongoing (type "1") and completed (type "2"). Each tab has a
 * static list shared by every instance and by the static order actions. Picking a tab calls
 * getMyOrders, which posts the type and parses the returned array with Gson into the matching
 * list. It then calls freashView, which binds or refreshes that tab's adapter and toggles the
 * shared empty layout. cancelOrder, confirmOrder and deleteOrder post a request, drop the matching
 * entries from the ongoing list, and reach a live screen through the static instance to redraw or
 * refetch.
 */
package com.example.gtj.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.gtj.Adapter.OrdersAdapter;
import com.example.gtj.R;
import com.example.gtj.activity.MainActivity;
import com.example.gtj.customview.CommonHeader;
import com.example.gtj.model.OrderData;
import com.example.gtj.request.CancelOrdersReq;
import com.example.gtj.request.ConfirmOrderReq;
import com.example.gtj.request.DeleteOrdersReq;
import com.example.gtj.request.MyOrdersReq;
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

public class MyOrderFragment extends BaseFragment implements View.OnClickListener {
	

	/**
	 * Set in onCreate and cleared in onDestroy, so the static action methods can use a null check
	 * to tell whether a screen is alive; getFragment may hand out an instance whose onCreate has
	 * not run yet.
	 */
	public static MyOrderFragment instance = null;
	

	/**
	 * Static, so the lists outlive any one fragment; they are the objects passed to the adapters,
	 * and getMyOrders refills them in place with clear and addAll rather than replacing them.
	 */
	static ArrayList<OrderData> goingOrdersList = new ArrayList<OrderData>();
	static ArrayList<OrderData> completedOrdersList = new ArrayList<OrderData>();
	
	/**
	 * Static and set by getMyOrders before each request, so the last requested tab survives view
	 * recreation and is the one initView reselects.
	 */
	public static String curType = "1";
	
	OrdersAdapter goingOrdersListAdapter;
	OrdersAdapter completedOrdersListAdapter;
		
	
	ListView going_listview;
	ListView completed_listview;
	
	/**
	 * Instance constants compared with equals against curType and the type captured by each
	 * request.
	 */
	public final String COMPLETED_TYPE = "2";
	public final String GOING_TYPE = "1";
	
	public MyOrderFragment()
	{
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
	}

	public static MyOrderFragment getFragment()
	{
		if (instance == null) 
		{
			instance = new MyOrderFragment();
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
		
		// The root view is kept across onCreateView calls; it must be detached from its old parent
		// first, because Android refuses to add a view that already has a parent.
		if(root_view!=null)
		{
			ViewGroup parent = (ViewGroup) root_view.getParent();
			if(parent!=null){
				parent.removeView(root_view);
			}
		}
		else
		{
			root_view = inflater.inflate(R.layout.fragment_my_order, null);
		}
		
		// initView below also fetches through onClick, so when this condition holds, two requests
		// for the current type are sent.
		if(getRefresh() || MainActivity.pay_back_flag == 3) {
			getMyOrders(curType);
		}
		
		// The header is built only once, since mCommonHeader lives as long as the reused
		// root_view.
		if (mCommonHeader == null) {
			mCommonHeader = new CommonHeader(root_view.findViewById(R.id.common_header));
			mCommonHeader.left_layout.setVisibility(View.VISIBLE);
			mCommonHeader.right_layout.setVisibility(View.GONE);
			mCommonHeader.middle_txt.setVisibility(View.VISIBLE);
			mCommonHeader.middle_img.setVisibility(View.GONE);
			mCommonHeader.middle_txt.setText("我的订单");
		}

		root_view.setVisibility(View.VISIBLE);
		initView(root_view);
		
		return root_view;
		
	}
	
	CommonHeader mCommonHeader = null;
	
	View tab_1 = null;
	View tab_2 = null;
	
	View order_weiwancheng = null;
	View order_yiwancheng = null;
	
	TextView txt_1 = null;
	TextView txt_2 = null;
	View bar_1 = null;
	View bar_2 = null;
	

	public void initView(View view) 
	{
		MainActivity.mInstance.setTabColorByFragment(this);

		no_order_layout = view.findViewById(R.id.no_order_layout);

		tab_1 = view.findViewById(R.id.tab_1);
		tab_2 = view.findViewById(R.id.tab_2);

		order_weiwancheng  = view.findViewById(R.id.order_weiwancheng);
		order_yiwancheng  = view.findViewById(R.id.order_yiwancheng);
		completed_listview = (ListView) view.findViewById(R.id.completed_listview);
		going_listview = (ListView) view.findViewById(R.id.going_listview);
		going_listview.setDividerHeight(0);
		completed_listview.setDividerHeight(0);
		txt_1 = (TextView) view.findViewById(R.id.txt_1);
		txt_2 = (TextView) view.findViewById(R.id.txt_2);
		bar_1 = view.findViewById(R.id.bar_1);
		bar_2 = view.findViewById(R.id.bar_2);
		
		tab_1.setOnClickListener(MyOrderFragment.this);
		tab_2.setOnClickListener(MyOrderFragment.this);
		
		// Calls onClick directly so the same code that handles a tap styles the tabs and fetches
		// the list for curType; any value other than "1" selects the completed tab.
		if(curType.equals(GOING_TYPE))
		{
			onClick(tab_1);
		}
		else
		{
			onClick(tab_2);
		}
		
		
	}
	
	
	/**
	 * Only the tab named by curType is bound. Its adapter is created on the first call and
	 * refreshed through freshData afterwards. no_order_layout is shared by both tabs, so it
	 * follows the current tab alone: with curType "2", no completed orders and five ongoing ones,
	 * it is shown.
	 */
	public void freashView()
	{

		if(curType.equals(GOING_TYPE))
		{
			order_weiwancheng.setVisibility(View.VISIBLE);
			order_yiwancheng.setVisibility(View.GONE);
			if(goingOrdersList!=null)
			{
				if(goingOrdersListAdapter==null)
				{
					goingOrdersListAdapter = new OrdersAdapter(MainActivity.mInstance, goingOrdersList);
					going_listview.setAdapter(goingOrdersListAdapter);
				}
				else
				{
					goingOrdersListAdapter.freshData(goingOrdersList);
				}
			}
			
			if(goingOrdersList.size() == 0)
			{
				no_order_layout.setVisibility(View.VISIBLE);
			}
			else
			{
				no_order_layout.setVisibility(View.GONE);
			}
			
		}
		if(curType.equals(COMPLETED_TYPE))
		{
			
			order_weiwancheng.setVisibility(View.GONE);
			order_yiwancheng.setVisibility(View.VISIBLE);
			if(completedOrdersList!=null)
			{
				
				if(completedOrdersListAdapter==null)
				{
					completedOrdersListAdapter = new OrdersAdapter(MainActivity.mInstance, completedOrdersList);
					completed_listview.setAdapter(completedOrdersListAdapter);
				}
				else
				{
					completedOrdersListAdapter.freshData(completedOrdersList);
				}
			}
			
			if(completedOrdersList.size() == 0)
			{
				no_order_layout.setVisibility(View.VISIBLE);
			}
			else
			{
				no_order_layout.setVisibility(View.GONE);
			}
		}
		
	}
	
	View no_order_layout = null;
	
	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
			case R.id.tab_1:
			
				// The request is asynchronous, so the tab styling below is applied at once and the
				// list refreshes later in the callback; getMyOrders has already set curType.
				getMyOrders(GOING_TYPE);

				txt_1.setTextColor(getActivity().getResources().getColor(R.color.txt_green2));
				txt_2.setTextColor(getActivity().getResources().getColor(R.color.txt_black));
				order_weiwancheng.setVisibility(View.VISIBLE);
				order_yiwancheng.setVisibility(View.GONE);
				bar_1.setVisibility(View.VISIBLE);
				bar_2.setVisibility(View.GONE);
				break;
			case R.id.tab_2:
				getMyOrders(COMPLETED_TYPE);
				txt_1.setTextColor(getActivity().getResources().getColor(R.color.txt_black));
				txt_2.setTextColor(getActivity().getResources().getColor(R.color.txt_green2));
				tab_1.findViewById(R.id.order_weiwancheng);
				order_weiwancheng.setVisibility(View.GONE);
				order_yiwancheng.setVisibility(View.VISIBLE);
				bar_1.setVisibility(View.GONE);
				bar_2.setVisibility(View.VISIBLE);

				break;
	
			default:
				break;
		}
	}
	

	/**
	 * curType is stored before the request, and tmpType is captured so the response fills the list
	 * for the type that was requested, even if curType has changed by the time it arrives. A
	 * status of 1 counts as success.
	 */
	public void getMyOrders(String type)
	{
		curType = type;

		MyOrdersReq mMyOrdersReq = new MyOrdersReq(type);
		final String tmpType = type;
	
		MainActivity.mInstance.showProgressDialog();
	
		mMyOrdersReq.sendPostRequest(new RequestCallBack<String>(){

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				MainActivity.mInstance.dimissProgressDialog();
				
				try {
					ResultObj result = new ResultObj(responseInfo.result);
					if (1 == result.getStatus()) {
						
						// The array part of the result is turned back into JSON text so Gson can
						// map it onto OrderData objects.
						String response = result.getArrayData().toString();
						Gson gson = new Gson();
						List<OrderData> list = gson.fromJson(response, new TypeToken<List<OrderData>>() {
						}.getType());
						
						if(tmpType.equals(COMPLETED_TYPE))
						{
							completedOrdersList.clear();
							completedOrdersList.addAll(list);
						}
						else if(tmpType.equals(GOING_TYPE))
						{
							goingOrdersList.clear();
							goingOrdersList.addAll(list);
						}

						freashView();
					}
					else
					{
						UIUtil.showToast("返回数据错误");
					}
				} catch (JSONException e) {
					
					// A parse error empties only the requested tab's list and redraws, so the
					// empty layout appears instead of stale rows.
					if(tmpType.equals(COMPLETED_TYPE))
					{
						completedOrdersList.clear();
					}
					else if(tmpType.equals(GOING_TYPE))
					{
						goingOrdersList.clear();
					}
					freashView();
					e.printStackTrace();
				}
				
				
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				MainActivity.mInstance.dimissProgressDialog();
				// On an HTTP failure both lists and the view are left as they were.
				UIUtil.showToast("返回数据错误");
			}});
			
	}
	
	
	/**
	 * Cancels one order, removes it locally by order_sn and, while the screen is live, redraws at
	 * once, then refetches the current tab from the server.
	 */
	public static void cancelOrder(final OrderData orderData)
	{
		
		CancelOrdersReq mCancelOrdersReq = new CancelOrdersReq(orderData.order_id);
		MainActivity.mInstance.showProgressDialog();
		mCancelOrdersReq.sendPostRequest(new RequestCallBack<String>(){

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				MainActivity.mInstance.dimissProgressDialog();
				
				try {
					ResultObj result = new ResultObj(responseInfo.result);
					if (1 == result.getStatus()) 
					{
						// Matches on order_sn and searches only the ongoing list; the completed
						// list is not touched.
						for(int i =0 ; i<goingOrdersList.size();i++)
						{
							OrderData data = goingOrdersList.get(i);
							if(data.order_sn.equals(orderData.order_sn))
							{
								goingOrdersList.remove(i);
							}
						}
						
						if (instance != null) {
							instance.getMyOrders(curType);
							instance.freashView();
						}
					}
					else
					{
						UIUtil.showToast("返回数据错误");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				MainActivity.mInstance.dimissProgressDialog();
				UIUtil.showToast("返回数据错误");
			}});
			
	}
	
	/**
	 * Unlike cancelOrder and deleteOrder, no progress dialog is shown. A success removes matches
	 * by order_sn from the ongoing list and redraws a live screen without refetching; any other
	 * status or an HTTP failure only shows a toast.
	 */
	public static void confirmOrder(final OrderData orderData)
	{
		
		ConfirmOrderReq mConfirmOrderReq = new ConfirmOrderReq(orderData.order_id);
		
		mConfirmOrderReq.sendPostRequest(new RequestCallBack<String>(){

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					ResultObj result = new ResultObj(responseInfo.result);
					if (1 == result.getStatus()) 
					{
						
						
						for(int i =0 ; i<goingOrdersList.size();i++)
						{
							OrderData data = goingOrdersList.get(i);
							if(data.order_sn.equals(orderData.order_sn))
							{
								goingOrdersList.remove(i);
							}
						}
						
						if (instance != null) {
							instance.freashView();
						}
					}
					else
					{
						UIUtil.showToast("登录失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				UIUtil.showToast("登录失败");
			}});
		
		
	}
	
	/**
	 * Deletes by order_id, not order_sn. Every outcome, including failure, refetches the current
	 * tab of a live screen so the list matches the server again.
	 */
	public static void deleteOrder(String orderid)
	{
		
		MainActivity.mInstance.showProgressDialog();
		final String tmpOrderId = orderid;
		DeleteOrdersReq mDeleteOrdersReq = new DeleteOrdersReq(orderid);
		
		mDeleteOrdersReq.sendPostRequest(new RequestCallBack<String>(){

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				MainActivity.mInstance.dimissProgressDialog();
				
				try {
					ResultObj result = new ResultObj(responseInfo.result);
					if (1 == result.getStatus()) 
					{
						
						for(int i =0 ; i<goingOrdersList.size();i++)
						{
							OrderData data = goingOrdersList.get(i);
							if(data.order_id.equals(tmpOrderId))
							{
								goingOrdersList.remove(i);
							}
						}
						
						// No freashView here, so the local removal becomes visible only when the
						// refetch returns and redraws.
						if (instance != null) {
							instance.getMyOrders(curType);
						}
					}
					else
					{
						if (instance != null) {
							instance.getMyOrders(curType);
						}
						UIUtil.showToast("登录失败");
					}
				} catch (JSONException e) {
					if (instance != null) {
						instance.getMyOrders(curType);
					}
					e.printStackTrace();
				}
				
				
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				MainActivity.mInstance.dimissProgressDialog();
				if (instance != null) {
					instance.getMyOrders(curType);
				}
				UIUtil.showToast("登录失败");
			}});
	}

}
