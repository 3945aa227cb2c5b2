/*
 * Shows a paged grid of goods for one category, sorted by the tab the user picks. A tab click in
 * onClick sets currTab and priceState, resets page to 1, repaints the tab row through freshTab and
 * calls getGoodsList, which takes its sort code from getPaiXu; pulling the scroll view asks for
 * the next page. Replies fill the static mGoodsList, and idMap holds the ids already listed so
 * later pages add no id twice; freashView then hands the list to the adapter. Item taps and the
 * header's right button pass values to the detail and search fragments through their static fields
 * before MainActivity switches the display.
 */
package com.example.gtj.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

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

public class ProductListFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Set in onCreate and cleared in onDestroy; getFragment returns it or builds a new one, so
	 * callers share one fragment while it lives.
	 */
	public static ProductListFragment instance = null;

	CommonHeader mCommonHeader = null;
	PullToRefreshScrollView mPullRefreshScrollView;
	/**
	 * Set by callers before the view is built; cat_name fills the header title only when the
	 * header is first created.
	 */
	public String cat_id = "";
	public String cat_name = "";

	View root_view = null;
	ImageView ic_1, ic_2, ic_3;
	TextView txt_1, txt_2, txt_3;
	ImageView price_h_l, price_l_h;

	GridView goods_gridview;
	GoodsListAdapter mAdapter;

	/**
	 * Page sent with each request: 1 after any tab click, raised by a pull, and lowered again when
	 * a later page brings nothing or the request fails.
	 */
	int page = 1;
	/**
	 * 1, 2 or 3 for the selected tab and 0 before any choice; static, so it outlives the fragment
	 * object.
	 */
	public static int currTab = 0;
	/**
	 * Only read on tab 2, where each click flips it between 0 and 1.
	 */
	public static int priceState = 1;
	public static ArrayList<GoodsData> mGoodsList = new ArrayList<GoodsData>();
	/**
	 * Used as a set of goods ids now in mGoodsList; key and value are the same id.
	 */
	public HashMap<String, String> idMap = new HashMap<String, String>();

	LayoutInflater mInflater = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		idMap.clear();
		instance = this;
	}

	public static ProductListFragment getFragment() {
		if (instance == null) {
			instance = new ProductListFragment();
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
		// The root view is kept across view rebuilds, so it must be detached from its old parent
		// before it is returned again.
		if (root_view != null) {
			ViewGroup parent = (ViewGroup) root_view.getParent();
			if (parent != null) {
				parent.removeView(root_view);
			}
		} else {
			root_view = inflater.inflate(R.layout.fragment_product_list, null);
		}
		root_view.setVisibility(View.VISIBLE);
		if (mCommonHeader == null) {
			mCommonHeader = new CommonHeader(root_view.findViewById(R.id.common_header));
			mCommonHeader.left_layout.setVisibility(View.VISIBLE);
			mCommonHeader.right_layout.setVisibility(View.VISIBLE);
			mCommonHeader.middle_txt.setVisibility(View.VISIBLE);
			mCommonHeader.middle_img.setVisibility(View.GONE);
			mCommonHeader.middle_txt.setText(cat_name);

			mCommonHeader.right_layout.setOnClickListener(this);
		}
		initView();
		// A requested refresh clicks tab 1 in code, which sets page to 1, priceState to 0 and
		// loads the first page.
		if (getRefresh()) {
			priceState = 1;
			onClick(tab_1);
			setRefresh(false);
		}
		return root_view;
	}

	View tab_1, tab_2, tab_3;

	public void initView() {
		// Relies on MainActivity.mInstance being set.
		MainActivity.mInstance.setTabColorByFragment(this);
		goods_gridview = (GridView) root_view.findViewById(R.id.goods_gridview);
		goods_gridview.setOnItemClickListener(mGridListener);

		mPullRefreshScrollView = (PullToRefreshScrollView) root_view.findViewById(R.id.pull_refresh_scrollview);
		// Pulling only loads more: page is raised before the request.
		mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				page++;
				getGoodsList();
			}
		});

		tab_1 = root_view.findViewById(R.id.tab_1);
		tab_2 = root_view.findViewById(R.id.tab_2);
		tab_3 = root_view.findViewById(R.id.tab_3);

		ic_1 = (ImageView) root_view.findViewById(R.id.ic_1);
		ic_2 = (ImageView) root_view.findViewById(R.id.ic_2);
		ic_3 = (ImageView) root_view.findViewById(R.id.ic_3);

		txt_1 = (TextView) root_view.findViewById(R.id.txt_1);
		txt_2 = (TextView) root_view.findViewById(R.id.txt_2);
		txt_3 = (TextView) root_view.findViewById(R.id.txt_3);

		price_h_l = (ImageView) root_view.findViewById(R.id.price_h_l);
		price_l_h = (ImageView) root_view.findViewById(R.id.price_l_h);

		tab_1.setOnClickListener(this);
		tab_2.setOnClickListener(this);
		tab_3.setOnClickListener(this);

	}

	/**
	 * Builds the adapter on the first call; later calls pass the list to freshData.
	 */
	public void freashView() {
		if (mAdapter == null) {
			mAdapter = new GoodsListAdapter(this.getActivity(), mGoodsList);
			mAdapter.setFragment(this);
			goods_gridview.setAdapter(mAdapter);
		} else {
			mAdapter.freshData(mGoodsList);
		}
	}

	/**
	 * The progress dialog is shown only for page 1, matching the callbacks, which dismiss it only
	 * when page is 1 as read at reply time.
	 */
	public void getGoodsList() {
		GoodsListReq mngr = new GoodsListReq(cat_id, "" + page, getPaiXu(), "", "", "");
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
				try {
					ResultObj result = new ResultObj(responseInfo.result);
					if (1 == result.getStatus()) {
						String response = result.getArrayData().toString();
						Gson gson = new Gson();
						List<GoodsData> list = gson.fromJson(response, new TypeToken<List<GoodsData>>() {
						}.getType());
						if (list != null && list.size() > 0) {
							// Later pages are appended, skipping ids already held; if page 2
							// returns A and B and A is listed, only B is added.
							if (page > 1) {
								for (int i = 0; i < list.size(); i++) {
									GoodsData gd = list.get(i);
									if (!idMap.containsKey(gd.goods_id)) {
										mGoodsList.add(gd);
										idMap.put(gd.goods_id, gd.goods_id);
									}
								}
							} else {
								// Page 1 replaces the list and rebuilds idMap from it.
								mGoodsList.clear();
								mGoodsList.addAll(list);
								idMap.clear();
								for (GoodsData gd : list) {
									idMap.put(gd.goods_id, gd.goods_id);
								}
							}
						} else {
							// An empty later page undoes the pull's increment, so the next pull
							// asks for the same page again.
							if (page > 1) {
								page--;
							}
						}

						// Redraws through the static instance, which is the fragment registered
						// most recently, if one is alive.
						if (instance != null) {
							instance.freashView();
						}

						Log.e("GoodsListReq", "response=" + response);
					} else {
						// A status other than 1 leaves the list and page as they are.
						UIUtil.showToast("网络错误");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				mPullRefreshScrollView.onRefreshComplete();
				if (page == 1) {
					MainActivity.mInstance.dimissProgressDialog();
				}
				// Lowers page by one in every case, while the success path only lowers it above
				// page 1.
				page--;
				UIUtil.showToast("登录失败");
			}

		});

	}

	@Override
	public void onClick(View v) {
		// Each tab resets to page 1 before reloading; right_layout returns early, skipping
		// freshTab and the reload.
		switch (v.getId()) {
		case R.id.tab_1:
			page = 1;
			currTab = 1;
			priceState = 0;
			break;
		case R.id.tab_2:
			page = 1;
			currTab = 2;
			// Coming from tab 1 or 3 (priceState 0) the first click gives 1, the next gives 0.
			if (priceState == 0) {
				priceState = 1;
			} else {
				priceState = 0;
			}
			break;
		case R.id.tab_3:
			page = 1;
			currTab = 3;
			priceState = 0;
			break;

		case R.id.right_layout:
			// Hands the current sort code and category to the search fragment's static fields
			// before showing it.
			ProductSearchFragment.paixu = getPaiXu();
			ProductSearchFragment.cat_id = cat_id;
			ProductSearchFragment.cat_name = cat_name;
			MainActivity.mInstance.setDisplay(null, ProductSearchFragment.getFragment(), MainActivity.TAB_SHOW, MainActivity.TAB_CLASS);
			return;
		}
		freshTab();
		getGoodsList();
	}

	public String getPaiXu() {
		// Tab 1 gives "0", tab 2 with priceState 0 gives "1", tab 2 with priceState 1 gives "3",
		// tab 3 gives "2", and currTab 0 falls through to "0".
		String paixu = currTab == 1 ? "0" : (currTab == 2 && priceState == 0) ? "1" : (currTab == 2 && priceState == 1) ? "3" : currTab == 3 ? "2" : "0";

		return paixu;
	}

	/**
	 * Shows the selected tab's icon and green text, others black; the price arrows are lit only on
	 * tab 2, price_l_h for priceState 0 and price_h_l for 1. currTab 0 changes nothing.
	 */
	public void freshTab() {
		if (currTab == 1) {
			ic_1.setVisibility(View.VISIBLE);
			ic_2.setVisibility(View.GONE);
			ic_3.setVisibility(View.GONE);

			txt_1.setTextColor(getResources().getColor(R.color.class_detail_green));
			txt_2.setTextColor(getResources().getColor(R.color.txt_black));
			txt_3.setTextColor(getResources().getColor(R.color.txt_black));

			price_h_l.setImageResource(R.drawable.price_h_l_normal);
			price_l_h.setImageResource(R.drawable.price_l_h_normal);

		} else if (currTab == 2) {
			ic_1.setVisibility(View.GONE);
			ic_2.setVisibility(View.VISIBLE);
			ic_3.setVisibility(View.GONE);

			txt_1.setTextColor(getResources().getColor(R.color.txt_black));
			txt_2.setTextColor(getResources().getColor(R.color.class_detail_green));
			txt_3.setTextColor(getResources().getColor(R.color.txt_black));

			if (priceState == 0) {
				price_h_l.setImageResource(R.drawable.price_h_l_normal);
				price_l_h.setImageResource(R.drawable.price_l_h_select);
			} else {
				price_h_l.setImageResource(R.drawable.price_h_l_select);
				price_l_h.setImageResource(R.drawable.price_l_h_normal);
			}

		} else if (currTab == 3) {
			ic_1.setVisibility(View.GONE);
			ic_2.setVisibility(View.GONE);
			ic_3.setVisibility(View.VISIBLE);

			txt_1.setTextColor(getResources().getColor(R.color.txt_black));
			txt_2.setTextColor(getResources().getColor(R.color.txt_black));
			txt_3.setTextColor(getResources().getColor(R.color.class_detail_green));

			price_h_l.setImageResource(R.drawable.price_h_l_normal);
			price_l_h.setImageResource(R.drawable.price_l_h_normal);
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
	 * Sends MyScDeleteJiaReq for the id, then writes the reply status, as text, into is_sc of the
	 * first listed item with that id and redraws.
	 */
	public void shouCang(String goods_id) {
		// Copied into a final local so the anonymous callback can read it.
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
								// Whatever status comes back is stored, not only 1.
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
