/*
 * Shows the shopping cart. getMyCar posts a MyCarReq, drops duplicate rec_ids into the static
 * mMyCarList, updates MainActivity.cart_num and redraws through freashView. Checked items live in
 * the static selectData map keyed by rec_id. From that map, freashView and the select-all toggle
 * derive the select-all icon, the count label and the total price of the checked items. The
 * confirm button passes the checked rec_ids to JieSuanlFragment, but only when they all share one
 * is_on_shipping value. The static updateCar and deleteCar reload the cart on success through the
 * live instance that onCreate sets and onDestroy clears.
 */
package com.example.gtj.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.gtj.Adapter.CarAdapter;
import com.example.gtj.R;
import com.example.gtj.activity.MainActivity;
import com.example.gtj.customview.CommonHeader;
import com.example.gtj.model.MyCarData;
import com.example.gtj.request.DeleteCarReq;
import com.example.gtj.request.MyCarReq;
import com.example.gtj.request.UpdateaCarReq;
import com.example.gtj.response.ResultObj;
import com.example.gtj.utils.UIUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class MyCarMainFragment extends BaseFragment implements View.OnClickListener{
	public static MyCarMainFragment instance = null;
	CommonHeader mCommonHeader = null;
	View root_view = null;
	Button queren_btn = null;
	ListView car_listview =  null;
	/**
	 * These are the static cart contents handed to CarAdapter and read by checkout; each
	 * successful load replaces them wholesale.
	 */
	public static ArrayList<MyCarData> mMyCarList = new ArrayList<MyCarData>();
	CarAdapter mAdapter = null;
	TextView heji_jia = null;
	/**
	 * Holds the rec_ids already seen during a load. getMyCar clears it before each pass, so a
	 * repeated rec_id keeps only its first item.
	 */
	public static HashMap<String, String> idMap = new HashMap<String, String>();
	View select_all = null;
	ImageView select_all_ic = null;
	TextView selected_num = null;
	/**
	 * 当前选中数据item MyCarData
	 */
	public static HashMap<String,MyCarData> selectData = new HashMap<String, MyCarData>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
	}

	public static MyCarMainFragment getFragment() {
		if (instance == null) {
			instance = new MyCarMainFragment();
		}
		return instance;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		instance = null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view built earlier is reused. It must leave any previous container first, because a
		// View can belong to only one parent.
		if (root_view != null) {
			ViewGroup parent = (ViewGroup) root_view.getParent();
			if (parent != null) {
				parent.removeView(root_view);
			}
		} else {
			root_view = inflater.inflate(R.layout.fragment_gouwuche, null);
		}
		// The reply is handled in a callback that calls freashView, so it depends on the views
		// that initView binds below.
		if (getRefresh()) {
			getMyCar(page);
		}

		if (mCommonHeader == null) {
			mCommonHeader = new CommonHeader(root_view.findViewById(R.id.common_header));
			mCommonHeader.left_layout.setVisibility(View.GONE);
			mCommonHeader.right_layout.setVisibility(View.GONE);
			mCommonHeader.middle_txt.setVisibility(View.VISIBLE);
			mCommonHeader.middle_img.setVisibility(View.GONE);
			mCommonHeader.middle_txt.setText("购物车");
		}
		// Checks are cleared each time the view is built, so the total starts at zero and
		// select-all shows unchecked.
		selectData.clear();
		root_view.setVisibility(View.VISIBLE);
		initView(root_view);
		return root_view;
	}

	/**
	 * Binds the views and listeners, then draws the current list at once, so a cached cart shows
	 * before any reload returns.
	 */
	public void initView(View rootview){
		MainActivity.mInstance.setTabColorByFragment(this);
		car_listview = (ListView)rootview.findViewById(R.id.car_listview);
		queren_btn = (Button)rootview.findViewById(R.id.queren_btn);
		heji_jia = (TextView)rootview.findViewById(R.id.heji_jia);
		select_all = rootview.findViewById(R.id.select_all);
		selected_num = (TextView)rootview.findViewById(R.id.selected_num);
		select_all_ic = (ImageView)rootview.findViewById(R.id.select_all_ic);
		no_product_layout = rootview.findViewById(R.id.no_product_layout);
		has_product_layout = rootview.findViewById(R.id.has_product_layout);
		go_shopping_btn = (Button)rootview.findViewById(R.id.go_shopping_btn);
		car_listview.setDividerHeight(0);
		queren_btn.setOnClickListener(this);
		select_all.setOnClickListener(this);
		go_shopping_btn.setOnClickListener(this);
		freashView();
	}

	View no_product_layout = null;
	View has_product_layout = null;
	Button go_shopping_btn = null;
	public void freashView(){
		if (mMyCarList != null && mMyCarList.size() > 0) {
			no_product_layout.setVisibility(View.GONE);
			has_product_layout.setVisibility(View.VISIBLE);
			int cartCount = mMyCarList.size();
			int selectedCount = selectData.size();
			// The select-all icon shows selected only when every item is selected. The
			// cartCount > 0 test keeps an empty cart from counting as all selected.
			if (cartCount > 0 && cartCount == selectedCount) {
				select_all_ic.setImageResource(R.drawable.wupin_select);
				selected_num.setText("选中（"+cartCount+"）");
			}else {
				select_all_ic.setImageResource(R.drawable.wupin_cancel);

				selected_num.setText("全选");
			}
			if (mAdapter == null) {
				mAdapter = new CarAdapter(MainActivity.mInstance, mMyCarList);
				car_listview.setAdapter(mAdapter);
			} else {
				mAdapter.freshData(mMyCarList);
			}

			// Sums all_price of the checked items only. For example, checked items priced 12.5 and
			// 3 give 15.5 before float2String formats it.
			float zongjia = 0;
			for (int i = 0; i < mMyCarList.size(); i++) {
				MyCarData myCarData = mMyCarList.get(i);
				if (selectData.containsKey(myCarData.rec_id)) {
					zongjia += MainActivity.string2FloatValue(mMyCarList.get(i).all_price);
				}
			}
			heji_jia.setText("￥" + MainActivity.float2String(zongjia));
		}else {
			// An empty cart drops leftover checks so a later load does not inherit them.
			selectData.clear();
			no_product_layout.setVisibility(View.VISIBLE);
			has_product_layout.setVisibility(View.GONE);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.queren_btn:
			// With an empty cart this button does nothing.
			int countT = mMyCarList.size();
			if (countT > 0) {
				JieSuanlFragment.recIdList.clear();
				if (selectData.size()>0) {
					int count = 0;
					JieSuanlFragment.recIdList.clear();
					for (int i = 0; i < countT; i++) {
						MyCarData data = mMyCarList.get(i);
						if (selectData.containsKey(data.rec_id)) {
							// Each checked item adds its is_on_shipping value while its rec_id is
							// queued for checkout.
							count+=MainActivity.string2int(data.is_on_shipping);
							JieSuanlFragment.recIdList.add(data.rec_id);
						}
					}

					// A sum of 0 means none of the checked items ship free, and a sum equal to the
					// selection size means all do. Anything in between is a mix: three checked
					// items with two free give 2, so the queued ids are dropped and a warning is
					// shown.
					if (count!=0 && count!=selectData.size()) {
						JieSuanlFragment.recIdList.clear();
						UIUtil.showToast("请勿同时选择包邮和不包邮的产品！");
					}else{
						// JieSuanlFragment is told to refresh and given the shared shipping mode
						// before it is shown under TAB_VIP.
						JieSuanlFragment.getFragment().refresh = true;
						// 0不包邮|1包邮
						if (count==selectData.size()) {
							JieSuanlFragment.is_on_shipping = "1";
						}else{
							JieSuanlFragment.is_on_shipping = "0";
						}
						MainActivity.mInstance.setDisplay(null, JieSuanlFragment.getFragment(), MainActivity.TAB_SHOW, MainActivity.TAB_VIP);
					}
				}else{
					UIUtil.showToast("请选择商品");
				}
			}
			break;
		case R.id.go_shopping_btn:
			MainActivity.mInstance.setDisplay(null, ClassMainFragment.getFragment(), MainActivity.TAB_SHOW, MainActivity.TAB_CLASS);
			break;
		case R.id.select_all:
			int cartCount = mMyCarList.size();
			int selectedCount = selectData.size();
			// Acts as a toggle. If every item is already checked, the map is cleared; otherwise
			// every item is checked, replacing any partial selection.
			if (cartCount > 0 && cartCount == selectedCount) {
				selectData.clear();
				select_all_ic.setImageResource(R.drawable.wupin_cancel);
				selected_num.setText("全选");
			}else {
				selectData.clear();
				for (int i = 0; i < cartCount; i++) {
					MyCarData data = mMyCarList.get(i);
					selectData.put(data.rec_id, data);
				}
				select_all_ic.setImageResource(R.drawable.wupin_select);
				selected_num.setText("选中（"+cartCount+"）");
			}
			// The total is recomputed the same way as in freashView, then the list is redrawn.
			float zongjia = 0;
			for (int i = 0; i < mMyCarList.size(); i++) {
				MyCarData myCarData = mMyCarList.get(i);
				if (selectData.containsKey(myCarData.rec_id)) {
					zongjia += MainActivity.string2FloatValue(mMyCarList.get(i).all_price);
				}
			}
			heji_jia.setText("￥" + MainActivity.float2String(zongjia));
			mAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	/**
	 * This static page is shared with the static updateCar and deleteCar, which reload with it.
	 * Failures and empty loads step it back toward 1.
	 */
	static int page = 1;

	public void getMyCar(int dstPage) {
		MainActivity.mInstance.showProgressDialog();

		MyCarReq mMyCarReq = new MyCarReq(dstPage + "");
		mMyCarReq.sendPostRequest(new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				MainActivity.mInstance.dimissProgressDialog();
				try {
					ResultObj result = new ResultObj(responseInfo.result);
					if (1 == result.getStatus()) {
						String response = result.getArrayData().toString();
						Gson gson = new Gson();
						List<MyCarData> list = gson.fromJson(response,
								new TypeToken<List<MyCarData>>() {
								}.getType());
						// Both collections are cleared before filling, so each load replaces the
						// cart. For example, rec_ids A, B, A from the server leave A and B.
						mMyCarList.clear();
						idMap.clear();
						if (list != null && list.size() > 0) {
							for (int i =0; i < list.size();i++) {
								MyCarData gd = list.get(i);
								if (!idMap.containsKey(gd.rec_id)) {
									mMyCarList.add(gd);
									idMap.put(gd.rec_id, gd.rec_id);
								}
							}

						} else {
							if (page>1) {
								page -- ;
							}
						}
						// The badge count follows the size after duplicates are dropped.
						MainActivity.cart_num = mMyCarList.size();
						if (MainActivity.mInstance != null) {
							MainActivity.mInstance.freshCarNum();
						}
						freashView();
					} else {
						// Any status other than 1 empties the cart locally and draws the empty
						// layout.
						mMyCarList.clear();
						MainActivity.cart_num = mMyCarList.size();
						if (MainActivity.mInstance != null) {
							MainActivity.mInstance.freshCarNum();
						}
						freashView();
						if (page>1) {
							page -- ;
						}

					}
				} catch (JSONException e1) {
					// A parse failure leaves the list and the views as they were.
					e1.printStackTrace();
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				MainActivity.mInstance.dimissProgressDialog();
				if (page>1) {
					page -- ;
				}
				UIUtil.showToast("登录失败");
			}
		});
	}

	/**
	 * Sends the item's new goods_number by rec_id. Status 1 reloads the cart if the fragment is
	 * alive, and status 0 shows the server's message. Any other status, or a network failure,
	 * shows a fixed toast.
	 */
	public static void updateCar(MyCarData myCarData){
		UpdateaCarReq mUpdateaCarReq = new UpdateaCarReq(myCarData.rec_id,myCarData.goods_number);
		mUpdateaCarReq.sendPostRequest(new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				try {
					ResultObj result = new ResultObj(responseInfo.result);
					if (1 == result.getStatus()) {
						if (instance != null) {
							instance.getMyCar(page);
						}
					}else if (result.getStatus() == 0) {
						String msg = result.getMessage();
						UIUtil.showToast(msg);
					}else{
						UIUtil.showToast("登录失败");
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				UIUtil.showToast("登录失败");
			}
		});
	}

	/**
	 * Deletes the item by rec_id. On success the passed object is unchecked, and the cart reloads
	 * if the fragment is alive.
	 */
	public static void deleteCar(final MyCarData myCarData){
		DeleteCarReq mDeleteCarReq = new DeleteCarReq(myCarData.rec_id);
		mDeleteCarReq.sendPostRequest(new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					ResultObj result = new ResultObj(responseInfo.result);
					if (1 == result.getStatus()) {
						myCarData.isSelect = false;
						if (instance != null) {
							instance.getMyCar(page);
						}
					}else{
						UIUtil.showToast("登录失败");
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				UIUtil.showToast("登录失败");
			}
		});
	}



}
