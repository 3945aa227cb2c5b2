/*
 * Lists search results for a keyword within a category, with category, title and sort code handed
 * in through static fields. The search button resets to page 1 and replaces mGoodsList; a pull
 * sets moreFresh and appends the next page. freashView switches between the grid and a no-data
 * layout by list size and feeds the list to the adapter. Item taps open the detail fragment, and
 * shouCang copies a server status into an item's is_sc.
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
import com.example.gtj.request.GoodsListReq;
import com.example.gtj.request.MyScDeleteJiaReq;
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

public class ProductSearchFragment extends BaseFragment implements View.OnClickListener {
	public static ProductSearchFragment instance = null;

	CommonHeader mCommonHeader = null;
	PullToRefreshScrollView mPullRefreshScrollView;
	/**
	 * Static so ProductListFragment can set them before this fragment exists; paixu is sent
	 * unchanged with every request.
	 */
	public static String cat_id = "";
	public static String cat_name = "";
	public static String paixu = "0";

	View root_view = null;
	ImageView search_img;
	EditText txt_key;

	GridView goods_gridview;
	GoodsListAdapter mAdapter;

	int page = 1;
	public static ArrayList<GoodsData> mGoodsList = new ArrayList<GoodsData>();
	public HashMap<String, String> idMap = new HashMap<String, String>();
	String keyword = "";
	/**
	 * True means the next reply is appended; false means it replaces the list.
	 */
	public boolean moreFresh = false;

	View no_data_layout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		idMap.clear();
		instance = this;
	}

	public static ProductSearchFragment getFragment() {
		if (instance == null) {
			instance = new ProductSearchFragment();
		}
		return instance;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		instance = null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The root view is kept across rebuilds and must be detached from its old parent before it
		// is returned.
		if (root_view != null) {
			ViewGroup parent = (ViewGroup) root_view.getParent();
			if (parent != null) {
				parent.removeView(root_view);
			}
		} else {
			root_view = inflater.inflate(R.layout.fragment_product_search, null);
		}
		root_view.setVisibility(View.VISIBLE);
		if (mCommonHeader == null) {
			mCommonHeader = new CommonHeader(root_view.findViewById(R.id.common_header));
			mCommonHeader.left_layout.setVisibility(View.VISIBLE);
			mCommonHeader.right_layout.setVisibility(View.GONE);
			mCommonHeader.middle_txt.setVisibility(View.VISIBLE);
			mCommonHeader.middle_img.setVisibility(View.GONE);
			// The title is set only when the header is first created, so a later cat_name is not
			// shown.
			mCommonHeader.middle_txt.setText(cat_name);
		}
		initView();
		// The refresh flag is cleared without loading; results appear only after a search.
		if (getRefresh()) {
			setRefresh(false);
		}
		return root_view;
	}

	public void initView() {
		MainActivity.mInstance.setTabColorByFragment(this);
		no_data_layout = root_view.findViewById(R.id.no_data_layout);
		goods_gridview = (GridView) root_view.findViewById(R.id.goods_gridview);
		goods_gridview.setOnItemClickListener(mGridListener);

		search_img = (ImageView) root_view.findViewById(R.id.search_img);
		txt_key = (EditText) root_view.findViewById(R.id.txt_key);

		mPullRefreshScrollView = (PullToRefreshScrollView) root_view.findViewById(R.id.pull_refresh_scrollview);
		mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				moreFresh = true;
				page++;
				getGoodsList();
			}
		});
		// Reset on each view build so the first search replaces the list.
		moreFresh = false;
		txt_key = (EditText) root_view.findViewById(R.id.txt_key);
		ImageView search_img = (ImageView) root_view.findViewById(R.id.search_img);
		search_img.setOnClickListener(this);

	}

	public void freashView() {
		// An empty list hides the scroll view, so loading more by pulling is out of reach until a
		// search returns goods.
		if (mGoodsList.size() > 0) {
			no_data_layout.setVisibility(View.GONE);
			mPullRefreshScrollView.setVisibility(View.VISIBLE);
		} else {
			no_data_layout.setVisibility(View.VISIBLE);
			mPullRefreshScrollView.setVisibility(View.GONE);
		}
		if (mAdapter == null) {
			mAdapter = new GoodsListAdapter(this.getActivity(), mGoodsList);
			mAdapter.setFragment(this);
			goods_gridview.setAdapter(mAdapter);
		} else {
			mAdapter.freshData(mGoodsList);
		}
	}

	public void getGoodsList() {
		// The keyword is read from the box on each request, so a pull after editing it asks for
		// the next page of the new keyword.
		keyword = txt_key.getText().toString();
		GoodsListReq mngr = new GoodsListReq(cat_id, "" + page, paixu, "", "", keyword);
		if (page == 1) {
			MainActivity.mInstance.showProgressDialog();
		}
		mngr.sendPostRequest(new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				mPullRefreshScrollView.onRefreshComplete();
				if (page == 1) {
					MainActivity.mInstance.dimissProgressDialog();
				}
				ResultObj result;
				try {
					result = new ResultObj(responseInfo.result);

					if (1 == result.getStatus()) {
						String response = result.getArrayData().toString();
						Gson gson = new Gson();
						// The list is cleared only on status 1, before parsing; an empty first
						// page then leaves the no-data layout showing.
						if (!moreFresh) {
							mGoodsList.clear();
						}
						List<GoodsData> list = gson.fromJson(response, new TypeToken<List<GoodsData>>() {
						}.getType());

						if (list != null && list.size() > 0) {
							// Appended as returned, with no check for ids already listed.
							mGoodsList.addAll(list);
						} else {
							// An empty later page lowers page so the next pull repeats it.
							if (page > 1) {
								page--;
							}
						}
						if (instance != null) {
							instance.freashView();
						}

						Log.e("GoodsListReq", "response=" + response);
					} else {
						UIUtil.showToast("网络错误");
					}

				} catch (JSONException e) {
					// A parse failure empties the list even when loading more, lowers page above 1
					// and redraws.
					mGoodsList.clear();
					if (page > 1) {
						page--;
					}
					if (instance != null) {
						instance.freashView();
					}
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				mPullRefreshScrollView.onRefreshComplete();
				if (page == 1) {
					MainActivity.mInstance.dimissProgressDialog();
				}
				// Page 1 is kept, so a failed first search leaves page at 1.
				if (page > 1) {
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
			// A search always starts over at page 1 and replaces the list.
			moreFresh = false;
			page = 1;
			getGoodsList();
			break;
		}

	}

	public AdapterView.OnItemClickListener mGridListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Taps beyond the list are ignored; the detail fragment gets its refresh flag and
			// goods id before it is displayed.
			if (mGoodsList != null && mGoodsList.size() > position) {
				GoodsData ng = mGoodsList.get(position);
				ProductDetailFragment.getFragment().refresh = true;
				ProductDetailFragment.goods_id = ng.goods_id;
				MainActivity.mInstance.setDisplay(null, ProductDetailFragment.getFragment(), MainActivity.TAB_SHOW, MainActivity.TAB_CLASS);
			}
		}
	};

	/**
	 * Sends MyScDeleteJiaReq for the id, stores the reply status as text in is_sc of the first
	 * listed match, and redraws; the id is copied to a final local for the callback.
	 */
	public void shouCang(String goods_id) {
		final String tmpGoods_id=goods_id;
		MyScDeleteJiaReq mMyScDeleteJiaReq = new MyScDeleteJiaReq(goods_id);
		MainActivity.mInstance.showProgressDialog();
		mMyScDeleteJiaReq.sendPostRequest(new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				MainActivity.mInstance.dimissProgressDialog();

				try {
					ResultObj result = new ResultObj(responseInfo.result);
					
					if (mGoodsList != null) {
						int size = mGoodsList.size();
						for (int i = 0; i < size; i++) {
							GoodsData data = mGoodsList.get(i);
							if (data.goods_id.equals(tmpGoods_id)) {
								data.is_sc = "" + result.getStatus();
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
