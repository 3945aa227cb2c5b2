/*
 * Lists the user's delivery addresses, lets them mark one as default, and opens AddrEditFragment
 * to add a new one. getAddrList fetches the list from the server into the static mAddrList and
 * redraws it through fresheView on the live instance. Tapping a row posts a default-address
 * request, and on success marks that row's is_first as "1" and every other row's as "0".
 * deleteAddrReq reloads the list after a delete, and getDefaultAddrData reads the static list
 * without an instance.
 */
package com.example.gtj.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.example.gtj.Adapter.AddrAdapter;
import com.example.gtj.R;
import com.example.gtj.activity.MainActivity;
import com.example.gtj.customview.CommonHeader;
import com.example.gtj.db.User;
import com.example.gtj.request.AddrDefaultReq;
import com.example.gtj.request.AddrDeleteReq;
import com.example.gtj.request.AddrListReq;
import com.example.gtj.response.AddrData;
import com.example.gtj.response.ResultObj;
import com.example.gtj.utils.FragmentUtil;
import com.example.gtj.utils.UIUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddrManagerFragment extends BaseFragment implements View.OnClickListener{
	public static AddrManagerFragment instance = null;
	/**
	 * Set to the last address with is_first "1" in each loaded list. It keeps its old value when a
	 * reload has no such address.
	 */
	public static AddrData selectAddrData = null;
	/**
	 * Filled only by getAddrList, which clears it first. The adapter is built on it.
	 */
	public static ArrayList<AddrData> mAddrList = new ArrayList<AddrData>();
	CommonHeader mCommonHeader = null;
	View root_view = null;
	ListView addr_listview;
	View no_addr_layout = null;
	AddrAdapter mAdapter = null;
	
	/**
	 * 第一次创建会调用
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
	}


	public static AddrManagerFragment getFragment() {
		if (instance == null) {
			instance = new AddrManagerFragment();
		}
		return instance;
	}
	
	/**
	 * 退出销毁
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		instance = null;
	}

	/**
	 * 切换到此界面回调的
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
 		// The root view is kept across calls. It is detached from its old parent first, because
 		// Android throws when a view that already has a parent is added again.
 		if (root_view != null) {
			ViewGroup parent = (ViewGroup) root_view.getParent();
			if (parent != null) {
				parent.removeView(root_view);
			}
		} else {
			root_view = inflater.inflate(R.layout.fragment_addr_manager, null);
		}
		initView(root_view);
		// The list is requested again each time the view is shown.
		getAddrList();
		root_view.setVisibility(View.VISIBLE);
		// The header is set up once, since root_view and its header views are reused.
		if(mCommonHeader == null){
		mCommonHeader = new CommonHeader(root_view.findViewById(R.id.common_header));
		mCommonHeader.left_layout.setVisibility(View.VISIBLE);
		mCommonHeader.right_layout.setVisibility(View.VISIBLE);
		mCommonHeader.middle_txt.setVisibility(View.VISIBLE);
		mCommonHeader.middle_img.setVisibility(View.GONE);
		mCommonHeader.middle_txt.setText("收货人地址");
		mCommonHeader.right_img.setImageResource(R.drawable.addr_add);
		mCommonHeader.right_layout.setOnClickListener(this);
		}
		return root_view;
	}
	
	public void initView(View view) {
		MainActivity.mInstance.setTabColorByFragment(this);
		addr_listview = (ListView) view.findViewById(R.id.addr_listview);
		no_addr_layout = view.findViewById(R.id.no_addr_layout);
		addr_listview.setDividerHeight(0);
		addr_listview.setOnItemClickListener(mListListener);
	}
	
	/**
	 * Shows the list when it has rows and the empty layout when it has none. A null list shows the
	 * list view. The adapter is created on the first call and given the new data on later ones.
	 */
	public void fresheView(){
		if(mAddrList!=null){
			if(mAddrList.size()>0){
				addr_listview.setVisibility(View.VISIBLE);
				no_addr_layout.setVisibility(View.GONE);
			}else{
				addr_listview.setVisibility(View.GONE);
				no_addr_layout.setVisibility(View.VISIBLE);
			}
			if(mAdapter == null){
				mAdapter = new AddrAdapter(MainActivity.mInstance,mAddrList);
				addr_listview.setAdapter(mAdapter);
			}else{
				mAdapter.freshData(mAddrList);
				addr_listview.setAdapter(mAdapter);
			}
			addr_listview.setOnItemClickListener(mListListener);
		}else{
			addr_listview.setVisibility(View.VISIBLE);
			no_addr_layout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_layout:
			// Set before getFragment and setDisplay, so AddrEditFragment empties its inputs when
			// its view is built.
			AddrEditFragment.isEdit = false;
			MainActivity.mInstance.setDisplay(null,
					AddrEditFragment.getFragment(), MainActivity.TAB_SHOW,
					MainActivity.TAB_VIP);
			break;
		default:
			break;
		}
	}
	
	public AdapterView.OnItemClickListener mListListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, final int position,
				long id) {
			// The adapter is built from mAddrList, so the row position indexes that list directly.
			final AddrData data = mAddrList.get(position);
			User user = FragmentUtil.getUser();
			AddrDefaultReq mngr = new AddrDefaultReq(user.getUid(), data.address_id);
			mngr.sendPostRequest(new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					try {
						ResultObj result = new ResultObj(responseInfo.result);
						if (1 == result.getStatus()) {
							// 成功
							for(int i = 0 ; i < mAddrList.size() ; i++){
								AddrData addr = mAddrList.get(i);
								if(addr.address_id.equals(data.address_id)){
									addr.is_first = "1";
								}else{
									addr.is_first = "0";
								}
							}
							mAdapter.notifyDataSetChanged();
						}else if (0 == result.getStatus()) {
							// Status 0 shows the server's "msg" from the object data, or "网络错误"
							// when that key is absent.
							JSONObject json = result.getObjectData();
							if (json.has("msg")) {
								UIUtil.showToast(json.getString("msg"));
							} else {
								UIUtil.showToast("网络错误");
							}
						}else {
							UIUtil.showToast("设置失败");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					UIUtil.showToast("设置失败");
				}
			});
		}
	};
	
	 /**
	  * Does nothing when no user is logged in. The status is not checked; the array data is parsed
	  * with Gson into AddrData objects.
	  */
	 public void getAddrList() {
		User user = FragmentUtil.getUser();
		if (user != null) {
			AddrListReq mngr = new AddrListReq(user.getUid());
			MainActivity.mInstance.showProgressDialog();
			mngr.sendPostRequest(new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					MainActivity.mInstance.dimissProgressDialog();
					try {
						ResultObj result = new ResultObj(responseInfo.result);
						String response = result.getArrayData().toString();
						Gson gson = new Gson();
						List<AddrData> list = gson.fromJson(response, new TypeToken<List<AddrData>>() {}.getType());
						mAddrList.clear();
						if(list != null){
							if(list.size() > 0){
								for (int i = 0; i < list.size(); i++) {
									AddrData data = list.get(i);
									// With several default rows, the last one wins here.
									if(data.is_first.equals("1")){
										selectAddrData = data;
									}
									mAddrList.add(data);
								}
							}
						}
						// If the fragment was destroyed while the request was pending, the list is
						// still updated but nothing is redrawn.
						if (instance != null) {
							instance.fresheView();
						}
						Log.e("GoodsListReq", "response=" + response);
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
	 
	 //获取默认收货人地址
	public static AddrData getDefaultAddrData(){
		// Returns the first row with is_first "1", or null when there is none. This can differ
		// from selectAddrData, which keeps the last such row.
		if(mAddrList != null){
			for (int i = 0; i < mAddrList.size(); i++) {
					AddrData data = mAddrList.get(i);
					if(data.is_first.equals("1")){
						return data;
					}
			}
		}
		return null;
	}
	
	/**
	 * On success the progress dialog stays up into getAddrList, whose callbacks dismiss it. It is
	 * dismissed here only when no instance exists, the status is not 1, parsing fails or the
	 * request fails.
	 */
	public void deleteAddrReq(final String addressId){
		AddrDeleteReq mAddrDeleteReq = new AddrDeleteReq(addressId);
		MainActivity.mInstance.showProgressDialog();
		mAddrDeleteReq.sendPostRequest(new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					ResultObj result = new ResultObj(responseInfo.result);
					if(1 == result.getStatus()){
						//删除成功
						if (instance != null) {
							instance.getAddrList();
						} else {
							MainActivity.mInstance.dimissProgressDialog();
						}
					}else{
						MainActivity.mInstance.dimissProgressDialog();
						UIUtil.showToast("删除失败");
					}
				} catch (JSONException e) {
					MainActivity.mInstance.dimissProgressDialog();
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
