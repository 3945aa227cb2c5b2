/*
 * Shows the signed-in user's saved goods, loaded page by page from the server into a shared static
 * list, with repeats dropped by goods id. onCreateView reuses the inflated view across visits, and
 * when getRefresh() reports true it clears the list, the id map and the page counter before
 * fetching page 1; pulling the scroll view fetches the next page. Each successful load or delete
 * calls freashView, which switches between the empty placeholder and the list and hands the list
 * to the adapter. The header's right icon toggles the adapter's delete mode, and deleteShouCang
 * removes an item on the server and then locally.
 */
package com.example.gtj.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ScrollView;

import com.example.gtj.Adapter.ShouCangJiaAdapter;
import com.example.gtj.R;
import com.example.gtj.activity.MainActivity;
import com.example.gtj.customview.CommonHeader;
import com.example.gtj.db.User;
import com.example.gtj.model.ShouCangJiaData;
import com.example.gtj.request.MyScDeleteJiaReq;
import com.example.gtj.request.MyShouCangJiaReq;
import com.example.gtj.response.ResultObj;
import com.example.gtj.utils.FragmentUtil;
import com.example.gtj.utils.UIUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

/**
 * 
 * [收藏夹]
 */
public class ShouCangJiaFragment extends BaseFragment {

	/**
	 * Single shared instance: getFragment creates it lazily, onCreate replaces it with the object
	 * the system actually created, and onDestroy clears it, so network callbacks test it for null
	 * before touching views.
	 */
	public static ShouCangJiaFragment instance = null;
	public static ShouCangJiaFragment getFragment() {
		if (instance == null) {
			instance = new ShouCangJiaFragment();
		}
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		instance = null;
	}
	
	View no_data_layout;
	CommonHeader mCommonHeader = null;
	PullToRefreshScrollView mPullRefreshScrollView;
	ListView sc_listview;
	View root_view = null;
	ShouCangJiaAdapter mAdapter = null;
	/**
	 * Static, so the list outlives any one fragment object; the adapter is given this same list,
	 * and idMap holds the goods ids already in it so later pages skip repeats.
	 */
	public static ArrayList<ShouCangJiaData> mScList = new ArrayList<ShouCangJiaData>();
	/**
	 * Last page requested; a pull raises it before loading, and the load callbacks lower it again
	 * when a page brings nothing or the request fails.
	 */
	int page = 1;
	public HashMap<String,String> idMap = new HashMap<String, String>();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is kept between visits, and a view can have only one parent, so it is detached
		// from the old container before being returned again.
		if (root_view != null) {
			ViewGroup parent = (ViewGroup) root_view.getParent();
			if (parent != null)
				parent.removeView(root_view);
		} else {
			root_view = inflater.inflate(R.layout.fragment_shoucangjia, null);
		}
		initView(root_view);
		// Reset only on request: after browsing to page 3, a return with refresh set clears list,
		// ids and counter and loads page 1, then the flag is cleared so later returns keep what is
		// loaded.
		if (getRefresh()) {
			mScList.clear();
			idMap.clear();
			page = 1;
			getScList(page);
			refresh = false;
		}
		root_view.setVisibility(View.VISIBLE);
		// The header is built once, since it lives inside the reused root view.
		if (mCommonHeader == null) {
			mCommonHeader = new CommonHeader(
					root_view.findViewById(R.id.common_header));
			mCommonHeader.left_layout.setVisibility(View.VISIBLE);
			mCommonHeader.right_layout.setVisibility(View.VISIBLE);

			mCommonHeader.middle_txt.setVisibility(View.VISIBLE);
			mCommonHeader.middle_img.setVisibility(View.GONE);
			mCommonHeader.right_img.setImageResource(R.drawable.shoucang_delete);
			mCommonHeader.right_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mAdapter != null) {
						// Flipping deleteable and calling notifyDataSetChanged makes every row be
						// rebuilt under the new mode.
						if(mAdapter.deleteable){
							mAdapter.deleteable = false;
						}else
							mAdapter.deleteable = true;
						mAdapter.notifyDataSetChanged();
					}
					
				}
			});
			mCommonHeader.middle_txt.setText("收藏夹");
		}
		 return root_view;
	}

	public void initView(View view) {
		MainActivity.mInstance.setTabColorByFragment(this);
		no_data_layout = root_view.findViewById(R.id.no_data_layout);
		mPullRefreshScrollView = (PullToRefreshScrollView) root_view.findViewById(R.id.pull_refresh_scrollview);
		// A pull appends the next page rather than reloading the first.
		mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				page++;
				getScList(page);
			}
		});
		
		sc_listview = (ListView) view
				.findViewById(R.id.sc_listview);
		sc_listview.setDividerHeight(0);
		sc_listview.setOnItemClickListener(mListListener);
	}
	
	
	public AdapterView.OnItemClickListener mListListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The item comes from the adapter; its goods id and the refresh flag are set on the
			// product detail fragment before it is shown, so that screen loads this product.
			ShouCangJiaData scj = (ShouCangJiaData) parent.getAdapter().getItem(position);
			if (scj != null) {
				ProductDetailFragment.getFragment().goods_id = scj.goods_id;
				ProductDetailFragment.getFragment().refresh = true;
				MainActivity.mInstance.setDisplay(null, ProductDetailFragment.getFragment(), MainActivity.TAB_SHOW, MainActivity.TAB_CLASS);
			}
		}
	};
	
	/**
	 * Runs after every load and delete; the first call creates the adapter over mScList, later
	 * calls pass the list again through freshData and reattach the adapter.
	 */
	public void freashView(){
		if (mScList != null) {
			if(mScList.size()>0){
				no_data_layout.setVisibility(View.GONE);
				mPullRefreshScrollView.setVisibility(View.VISIBLE);
			}else{
				no_data_layout.setVisibility(View.VISIBLE);
				mPullRefreshScrollView.setVisibility(View.GONE);
			}
			if(mAdapter == null){
				mAdapter = new ShouCangJiaAdapter(MainActivity.mInstance,mScList);
				sc_listview.setAdapter(mAdapter);
			}else{
				mAdapter.freshData(mScList);
				sc_listview.setAdapter(mAdapter);
			}
		}
	}
	
	
	/***
	 * 我的收藏夹
	 */
	public void getScList(int dstPage) {
		// Without a logged-in user no request is sent and the list is left as it is.
		User user = FragmentUtil.getUser();
		if (user != null) {
			MyShouCangJiaReq mMyShouCangJiaReq = new MyShouCangJiaReq(""+dstPage);
			mMyShouCangJiaReq.sendPostRequest(new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					// The pull indicator is stopped before parsing, so it stops even if parsing
					// throws.
					mPullRefreshScrollView.onRefreshComplete();
					try {
						
						// The array part of the body is turned back into JSON text so Gson can map
						// it straight to a list of ShouCangJiaData.
						ResultObj result = new ResultObj(responseInfo.result);
						String response = result.getArrayData().toString();
						Gson gson = new Gson();
						// json转换简单类
						List<ShouCangJiaData> list = gson.fromJson(response, new TypeToken<List<ShouCangJiaData>>() {}.getType());
						if (list != null && list.size()>0) {
							for (int i=0;i<list.size();i++) {
								ShouCangJiaData gd = list.get(i);
								// Example: if page 1 held goods A and page 2 returns A and B, only
								// B is appended.
								if (!idMap.containsKey(gd.goods_id)) {
									mScList.add(gd);
									idMap.put(gd.goods_id, gd.goods_id);
								}
							}
						}else{
							// An empty page steps the counter back so the next pull asks for that
							// page again: page 3 empty leaves page at 2, and the next pull
							// requests 3; page 1 stays at 1.
							if(page>1)
								page--;
						}
						// The fragment may have been destroyed while the request was pending; then
						// instance is null and only the data is updated.
						if (instance != null) {
							instance.freashView();
						}
						Log.e("GoodsListReq", "response=" + response);

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onFailure(HttpException error, String msg) {
					mPullRefreshScrollView.onRefreshComplete();
					// A failed request also steps the counter back, so the next pull retries the
					// same page.
					page--;
					UIUtil.showToast("登录失败");
				}
			});
		}
	}
	
	
	/**
	 * Sends the goods id to the server; the local list changes only after the reply reports status
	 * 0, and any other status or a failed request shows a toast.
	 */
	public void deleteShouCang(ShouCangJiaData data){
		final ShouCangJiaData tmpShouCangJiaData = data;
		MyScDeleteJiaReq mMyScDeleteJiaReq = new MyScDeleteJiaReq(data.goods_id);
		mMyScDeleteJiaReq.sendPostRequest(new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					ResultObj result = new ResultObj(responseInfo.result);
					if (result.getStatus() == 0) {
						for(int i=0;i<mScList.size();i++){
							if(mScList.get(i).goods_id.equals(tmpShouCangJiaData.goods_id))
								mScList.remove(i);
						}
						if (instance != null) {
							instance.freashView();
						}
					}else{
						UIUtil.showToast("登录失败");
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				UIUtil.showToast("登录失败");
			}
		});
	}
	
	

	
}
