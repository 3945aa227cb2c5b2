/*
 * Runs a keyword product search. Tapping the search icon resets to page 1 and posts a
 * SearchGoodsReq with the EditText text, and pulling the scroll view asks for the next page. Each
 * reply is parsed with Gson into the static mGoodsList, and freashView pushes that list into a
 * GoodsListAdapter grid or swaps in an empty-state layout. The static instance field, set in
 * onCreate and cleared in onDestroy, lets network callbacks and getFragment reach the live
 * fragment. Tapping a grid item opens ProductDetailFragment, and shouCang writes the server's
 * reply status into the matching item's is_sc.
 */
package com.example.gtj.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.example.gtj.Adapter.GoodsListAdapter;
import com.example.gtj.R;
import com.example.gtj.activity.MainActivity;
import com.example.gtj.customview.CommonHeader;
import com.example.gtj.request.MyScDeleteJiaReq;
import com.example.gtj.request.SearchGoodsReq;
import com.example.gtj.response.GoodsData;
import com.example.gtj.response.ResultObj;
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

/**商品搜索页面
 */
public class MainProductSearchFragment extends BaseFragment implements View.OnClickListener{


	/**
	 * Callbacks check this before redrawing, so a reply that arrives after onDestroy skips the
	 * view refresh.
	 */
	public static MainProductSearchFragment instance = null;
	CommonHeader mCommonHeader = null;
	View root_view = null;
	public static String cat_name = "";
	View no_data_layout;
	GridView goods_gridview;
	GoodsListAdapter mAdapter;

	PullToRefreshScrollView mPullRefreshScrollView;
	ImageView search_img;
	EditText txt_key;
	/**
	 * This is a 1-based page number. A pull raises it before the request, and an empty or failed
	 * load lowers it again. For example, if page 2 comes back empty, page returns to 1 and the
	 * next pull asks for page 2 again.
	 */
	int page = 1;
	public HashMap<String, String> idMap = new HashMap<String, String>();
	String keyword = "";
	/**
	 * This list is static, so results outlive the fragment. It is the list handed to the adapter
	 * and indexed by the item-click handler.
	 */
	public static ArrayList<GoodsData> mGoodsList = new ArrayList<GoodsData>();
	public static String paixu = "0";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		idMap.clear();
		instance = this;
	}

	/**
	 * Stores a new instance right away; onCreate stores it again when the system attaches it.
	 */
	public static MainProductSearchFragment getFragment() {
		if (instance == null) {
			instance = new MainProductSearchFragment();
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
		// The inflated view is kept across view rebuilds. A View can have only one parent, so it
		// is detached from its old container before being returned again; otherwise adding it
		// would throw.
		if (root_view != null) {
			ViewGroup parent = (ViewGroup) root_view.getParent();
			if (parent != null) {
				parent.removeView(root_view);
			}
		} else {
			root_view = inflater.inflate(R.layout.fragment_main_product_search,
					null);
		}
		root_view.setVisibility(View.VISIBLE);
		if (mCommonHeader == null) {
			mCommonHeader = new CommonHeader(root_view.findViewById(R.id.common_header));
			mCommonHeader.left_layout.setVisibility(View.VISIBLE);
			mCommonHeader.right_layout.setVisibility(View.GONE);
			mCommonHeader.middle_txt.setVisibility(View.VISIBLE);
			mCommonHeader.middle_img.setVisibility(View.GONE);
			mCommonHeader.middle_txt.setText("搜索");
		}

		initView();

		// This only clears the refresh flag and starts no request, so loading begins with a search
		// tap.
		if (getRefresh()) {
			setRefresh(false);
		}
		return root_view;
	}

	/**
	 * Runs on every onCreateView to look up the views again and reattach the listeners. It also
	 * resets moreFresh so the next load replaces the list instead of appending.
	 */
	public void initView(){
		MainActivity.mInstance.setTabColorByFragment(this);
		no_data_layout = root_view.findViewById(R.id.no_data_layout);
		goods_gridview = (GridView)root_view.findViewById(R.id.goods_gridview);
		goods_gridview.setOnItemClickListener(mGridListener);
		search_img = (ImageView)root_view.findViewById(R.id.search_img);
		txt_key = (EditText)root_view.findViewById(R.id.txt_key);
		mPullRefreshScrollView = (PullToRefreshScrollView)root_view.findViewById(R.id.pull_refresh_scrollview);
		mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				moreFresh = true;
				page++;
				getGoodsList();
			}
		});
		moreFresh = false;
		txt_key = (EditText)root_view.findViewById(R.id.txt_key);
		ImageView search_img = (ImageView)root_view.findViewById(R.id.search_img);
		search_img.setOnClickListener(this);
	}

	/**
	 * Chooses between the empty layout and the scroll view by list size. The adapter is created
	 * once; after that, freshData hands it the list.
	 */
	public void freashView(){
		if (mGoodsList.size()>0) {
			no_data_layout.setVisibility(View.GONE);
			mPullRefreshScrollView.setVisibility(View.VISIBLE);
		}else{
			no_data_layout.setVisibility(View.VISIBLE);
			mPullRefreshScrollView.setVisibility(View.GONE);
		}
		if (mAdapter == null) {
			mAdapter = new GoodsListAdapter(getActivity(), mGoodsList);
			mAdapter.setFragment(this);
			goods_gridview.setAdapter(mAdapter);
		}else{
			mAdapter.freshData(mGoodsList);
		}
	}

	public boolean moreFresh = false;
	public void getGoodsList(){
		keyword = txt_key.getText().toString();
		SearchGoodsReq mngr = new SearchGoodsReq(page+"",keyword);
		// The progress dialog is shown and dismissed only for page 1. Later pages rely on the pull
		// indicator, which both callbacks stop with onRefreshComplete.
		if (page==1) {
			MainActivity.mInstance.showProgressDialog();
		}

		mngr.sendPostRequest(new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				mPullRefreshScrollView.onRefreshComplete();
				if (page==1) {
					MainActivity.mInstance.dimissProgressDialog();
				}

				try {
					ResultObj result = new ResultObj(responseInfo.result);
					if (1 == result.getStatus()) {
						String response = result.getArrayData().toString();
						Gson gson = new Gson();
						// When appending, current items stay and the new page goes after them; a
						// fresh search clears them first.
						if (moreFresh) {
						}else{
							mGoodsList.clear();
						}
						List<GoodsData> list = gson.fromJson(response,new TypeToken<List<GoodsData>>() {}.getType());
						if (list != null&&list.size()>0) {
							mGoodsList.addAll(list);
						}else{
							// An empty page undoes the increment made by the pull.
							if (page>1) {
								page--;
							}

						}
						if (instance != null) {
							instance.freashView();
						}
						Log.e("SearchGoodsReq","response=" + response);
					}else{
						UIUtil.showToast("网络错误");
					}
				} catch (JSONException e1) {
					// A parse failure empties the list so the empty layout is shown.
					mGoodsList.clear();
					if (page>1) {
						page--;
					}

					if (instance != null) {
						instance.freashView();
					}
					e1.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				mPullRefreshScrollView.onRefreshComplete();
				if (page==1) {
					MainActivity.mInstance.dimissProgressDialog();
				}
				// A failed request rolls the page back too, so the next pull asks for the same
				// page.
				if (page>1) {
					page--;
				}

				UIUtil.showToast("登录失败");
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_img:
			moreFresh = false;
			page = 1;
			getGoodsList();
			break;
		default:
			break;
		}
	}

	/**
	 * 点击商品进入详情
	 */
	public AdapterView.OnItemClickListener mGridListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int i,
				long l) {
			if (mGoodsList != null && mGoodsList.size() > i) {
				GoodsData ng = mGoodsList.get(i);
				// The detail fragment gets the goods_id and its refresh flag before MainActivity
				// shows it under TAB_CLASS.
				ProductDetailFragment.getFragment().goods_id = ng.goods_id;
				ProductDetailFragment.getFragment().refresh = true;
				MainActivity.mInstance.setDisplay(null,ProductDetailFragment.getFragment(), MainActivity.TAB_SHOW, MainActivity.TAB_CLASS);
			}
		}
	};

	/**
	 * 收藏品
	 * @param goods_id
	 */
	public void shouCang(final String goods_id){
		final String tmpGoods_id = goods_id;
		MyScDeleteJiaReq mMyScDeleteJiaReq = new MyScDeleteJiaReq(goods_id);
		MainActivity.mInstance.showProgressDialog();
		mMyScDeleteJiaReq.sendPostRequest(new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				MainActivity.mInstance.dimissProgressDialog();
				try {
					ResultObj result = new ResultObj(responseInfo.result);

						// Whatever status the server returns is stored as text in is_sc of the
						// first item with the same goods_id, and the grid is redrawn. A parse
						// failure leaves the list unchanged.
						if (mGoodsList != null) {
							int size = mGoodsList.size();
							for (int i = 0; i < size; i++) {
								GoodsData data = mGoodsList.get(i);
								if (data.goods_id.equals(tmpGoods_id)) {
									data.is_sc = result.getStatus() + "";
									break;
								}
							}
						}
						if (instance != null) {
							instance.freashView();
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
