/*
 * Builds the home tab: an auto-advancing banner pager, four recommended-category tiles, five
 * share-goods images and a grid of new goods that grows by one page on each pull-to-refresh. Four
 * POST requests fill static lists shared by every instance of the class, and their callbacks then
 * redraw the matching views. The root view is inflated once and reattached on later onCreateView
 * calls, and initView rebinds every widget from the static lists each time. Share goods and banner
 * callbacks redraw through the getFragment singleton. A background thread posts a message every
 * two seconds that the handler turns into a banner page change.
 */
package com.example.gtj.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.gtj.Adapter.NewGoodsAdapter;
import com.example.gtj.Adapter.SlideImgAdapter;
import com.example.gtj.R;
import com.example.gtj.activity.MainActivity;
import com.example.gtj.customview.CommonHeader;
import com.example.gtj.model.MainBannerData;
import com.example.gtj.request.GoodsShareReq;
import com.example.gtj.request.MainAdviceClassReq;
import com.example.gtj.request.MainBannerReq;
import com.example.gtj.request.MainNewGoodsReq;
import com.example.gtj.response.GoodsData;
import com.example.gtj.response.MainAdviceClass;
import com.example.gtj.response.NewGoods;
import com.example.gtj.response.ResultObj;
import com.example.gtj.utils.FragmentUtil;
import com.example.gtj.utils.ImgFileUtil;
import com.example.gtj.utils.PushUtils;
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

public class MainFragment extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {

	/**
	 * Singleton returned by getFragment; getShareGoods and getMainBanner redraw through this
	 * reference, so their results reach only this instance's views.
	 */
	public static MainFragment instance = null;
	private ImageView[] mImageViews;
	/**
	 * Static, so loaded goods outlive a rebuilt view; the grid adapter is given this same list and
	 * getNewGoods appends to it, which is why grid positions index it directly.
	 */
	public static ArrayList<NewGoods> mNewGoodsList = new ArrayList<NewGoods>();
	public static ArrayList<MainAdviceClass> mAdviceClassList = new ArrayList<MainAdviceClass>();
	public static ArrayList<MainBannerData> mImgList = new ArrayList<MainBannerData>();
	public static ArrayList<GoodsData> mShareGoodsList = new ArrayList<GoodsData>();
	/**
	 * The five share slots in order imageView0 to imageView4; slot i shows mShareGoodsList item i.
	 */
	public static ArrayList<ImageView> mShareImsList = new ArrayList<ImageView>();
	public final int NEXT_BANNER = 1000;

	CommonHeader mCommonHeader = null;
	GridView new_goods_gridview = null;
	/**
	 * Last page requested for the new-goods grid; pull-to-refresh increments it before sending,
	 * and failed or empty responses step it back.
	 */
	int page = 1;
	View root_view = null;

	ImageView ic_1, ic_2, ic_3, ic_4;
	TextView txt_1, txt_2, txt_3, txt_4;
	View tab_1, tab_2, tab_3, tab_4;
	ImageView imageView0, imageView1, imageView2, imageView3, imageView4;

	private ImageView[] tips;
	/**
	 * Running counter for banner auto-advance, reduced modulo the banner count before use.
	 */
	int currentItem = 0;
	/**
	 * Set once by the first successful banner response and then read by nextThread's loop, which
	 * runs only while it is true.
	 */
	boolean isRun = false;

	ViewPager main_viewpager = null;
	LinearLayout dot_layout = null;
	/**
	 * Maps goods_id to the NewGoods already in mNewGoodsList, so a goods item returned again is
	 * updated in place rather than added twice.
	 */
	public HashMap<String, NewGoods> idMap = new HashMap<String, NewGoods>();
	NewGoodsAdapter mAdapter;
	View search_layout = null;
	PullToRefreshScrollView mPullRefreshScrollView;
	ScrollView mScrollView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// A new instance starts with an empty map while the static list may already hold goods, so
		// the map is rebuilt before any response is merged.
		idMap.clear();
		for (NewGoods ng : mNewGoodsList) {
			idMap.put(ng.goods_id, ng);
		}
		super.onCreate(savedInstanceState);

	}

	public static MainFragment getFragment() {
		if (instance == null) {
			instance = new MainFragment();
		}
		return instance;
	}

	@Override
	public void onResume() {
		// Registers the user id as push tag and alias on every resume, but only when a non-empty
		// uid is available.
		String uid = FragmentUtil.getUid();
		if (!TextUtils.isEmpty(uid))
			PushUtils.initTagAlias(uid, uid);
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// A view can have only one parent, so a previously inflated root is detached from its old
		// container before being returned again; otherwise it is inflated once here.
		if (root_view != null) {
			ViewGroup parent = (ViewGroup) root_view.getParent();
			if (parent != null) {
				parent.removeView(root_view);
			}
		} else
			root_view = inflater.inflate(R.layout.fragment_main_tab, null);
		// When the refresh flag is set, all four sections are requested and the flag is cleared,
		// so returning to this tab shows the cached static data without reloading.
		if (this.getRefresh()) {
			getNewGoods(1);
			getAdviceClass();
			getShareGoods();
			getMainBanner();
			refresh = false;
		}
		root_view.setVisibility(View.VISIBLE);
		// Runs on every onCreateView, rebinding widgets, listeners and a fresh grid adapter to the
		// reused root view.
		initView(root_view);
		return root_view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	public void initView(View root_view) {
		MainActivity.mInstance.setTabColorByFragment(this);

		main_viewpager = (ViewPager) root_view.findViewById(R.id.main_viewpager);
		dot_layout = (LinearLayout) root_view.findViewById(R.id.dot_layout);
		new_goods_gridview = (GridView) root_view.findViewById(R.id.new_goods_gridview);
		new_goods_gridview.setOnItemClickListener(mGridListener);

		search_layout = root_view.findViewById(R.id.search_layout);
		search_layout.setOnClickListener(this);

		mPullRefreshScrollView = (PullToRefreshScrollView) root_view.findViewById(R.id.pull_refresh_scrollview);
		ic_1 = (ImageView) root_view.findViewById(R.id.ic_1);
		ic_2 = (ImageView) root_view.findViewById(R.id.ic_2);
		ic_3 = (ImageView) root_view.findViewById(R.id.ic_3);
		ic_4 = (ImageView) root_view.findViewById(R.id.ic_4);
		txt_1 = (TextView) root_view.findViewById(R.id.txt_1);
		txt_2 = (TextView) root_view.findViewById(R.id.txt_2);
		txt_3 = (TextView) root_view.findViewById(R.id.txt_3);
		txt_4 = (TextView) root_view.findViewById(R.id.txt_4);
		tab_1 = root_view.findViewById(R.id.tab_1);
		tab_2 = root_view.findViewById(R.id.tab_2);
		tab_3 = root_view.findViewById(R.id.tab_3);
		tab_4 = root_view.findViewById(R.id.tab_4);
		tab_1.setOnClickListener(this);
		tab_2.setOnClickListener(this);
		tab_3.setOnClickListener(this);
		tab_4.setOnClickListener(this);

		imageView0 = (ImageView) root_view.findViewById(R.id.imageView0);
		imageView1 = (ImageView) root_view.findViewById(R.id.imageView1);
		imageView2 = (ImageView) root_view.findViewById(R.id.imageView2);
		imageView3 = (ImageView) root_view.findViewById(R.id.imageView3);
		imageView4 = (ImageView) root_view.findViewById(R.id.imageView4);

		// Cleared first because initView runs on each onCreateView; without it the list would grow
		// past five entries and the index pairing in freshShareGoods would break.
		mShareImsList.clear();
		mShareImsList.add(imageView0);
		mShareImsList.add(imageView1);
		mShareImsList.add(imageView2);
		mShareImsList.add(imageView3);
		mShareImsList.add(imageView4);

		mAdapter = new NewGoodsAdapter(getActivity(), mNewGoodsList);
		new_goods_gridview.setAdapter(mAdapter);

		mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Pulling loads the next page of new goods, which is appended, while the other
				// three sections are reloaded and replaced whole.
				MainFragment.this.getNewGoods(++page);
				MainFragment.this.getShareGoods();
				MainFragment.this.getAdviceClass();
				getMainBanner();
			}
		});
		mScrollView = mPullRefreshScrollView.getRefreshableView();
		// Draws share goods and banner from whatever the static lists already hold, so cached data
		// appears before any new response arrives.
		freshView();

	}

	public void freshView() {
		freshShareGoods();
		intDot();
	}

	public void freshShareGoods() {
		if (mShareGoodsList == null) {
			return;
		}
		// Pairs slots with goods up to the shorter list: 3 goods fill imageView0 to imageView2 and
		// leave the last two slots untouched, while 7 goods show only the first five.
		int max = Math.min(mShareImsList.size(), mShareGoodsList.size());
		for (int i = 0; i < max; i++) {
			GoodsData gd = mShareGoodsList.get(i);
			ImageView imgView = mShareImsList.get(i);
			imgView.setOnClickListener(this);
			// The tag carries the goods item to onClick, which reads goods_id from it.
			imgView.setTag(gd);
			ImgFileUtil.displayImage(imgView, gd.goods_thumb);
		}

	}

	/**
	 * Sends dstPage as a string; the callback merges the result into mNewGoodsList and adjusts
	 * page when nothing usable comes back.
	 */
	public void getNewGoods(final int dstPage) {
		MainActivity.mInstance.showProgressDialog();
		MainNewGoodsReq mngr = new MainNewGoodsReq("" + dstPage);
		mngr.sendPostRequest(new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The progress dialog and the pull indicator are closed before parsing, so they
				// end whatever the status or parse result.
				MainActivity.mInstance.dimissProgressDialog();
				mPullRefreshScrollView.onRefreshComplete();
				try {
					ResultObj result = new ResultObj(responseInfo.result);
					// Status 1 is treated as success; any other status rolls page back and shows
					// an error toast.
					if (1 == result.getStatus()) {
						String response = result.getArrayData().toString();
						Gson gson = new Gson();
						java.lang.reflect.Type type = new TypeToken<List<NewGoods>>() {
						}.getType();
						List<NewGoods> list = gson.fromJson(response, type);
						if (list != null && list.size() > 0) {
							for (int i = 0; i < list.size(); i++) {
								NewGoods ng = list.get(i);
								// New ids are appended and recorded in idMap; known ids get name,
								// price and thumbnail copied onto the existing object, so grid
								// positions stay stable.
								if (!MainFragment.this.idMap.containsKey(ng.goods_id)) {
									MainFragment.mNewGoodsList.add(ng);
									MainFragment.this.idMap.put(ng.goods_id, ng);
								} else {
									NewGoods old = MainFragment.this.idMap.get(ng.goods_id);
									old.goods_name = ng.goods_name;
									old.shop_price = ng.shop_price;
									old.goods_thumb = ng.goods_thumb;
								}
							}
							MainFragment.this.mAdapter.freshData(MainFragment.mNewGoodsList);
						} else {
							// An empty page means nothing more to load, so page steps back and the
							// next pull asks for the same page again; page 1 is never decremented
							// here.
							if (page > 1) {
								page--;
							}
						}
						Log.e("MainNewGoodsReq", "response=" + response);
					} else {
						page--;
						UIUtil.showToast("网络错误");
					}
				} catch (JSONException e) {
					page--;
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Rolls back the increment made by the pull, so a retry requests the same page.
				page--;
				UIUtil.showToast("加载失败");
				MainActivity.mInstance.dimissProgressDialog();
				mPullRefreshScrollView.onRefreshComplete();
			}
		});
	}

	public void getAdviceClass() {
		MainAdviceClassReq macr = new MainAdviceClassReq();
		macr.sendPostRequest(new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					ResultObj result = new ResultObj(responseInfo.result);
					if (1 == result.getStatus()) {
						String response = result.getArrayData().toString();
						Gson gson = new Gson();
						java.lang.reflect.Type type = new TypeToken<List<MainAdviceClass>>() {
						}.getType();
						// Cleared before parsing so a successful response replaces the categories
						// instead of appending to them.
						MainFragment.mAdviceClassList.clear();
						List<MainAdviceClass> list = gson.fromJson(response, type);
						if (list != null && list.size() > 0) {
							MainFragment.mAdviceClassList.addAll(list);
						}
						// Tiles are filled in list order: with 2 categories only tab_1 and tab_2
						// are updated, and the others keep their previous text, image and tag.
						if (MainFragment.mAdviceClassList.size() > 0) {
							MainAdviceClass mac = MainFragment.mAdviceClassList.get(0);
							ImgFileUtil.displayImage(ic_1, mac.cat_pic);
							txt_1.setText(mac.cat_name);
							tab_1.setTag(mac);
						}

						if (MainFragment.mAdviceClassList.size() > 1) {
							MainAdviceClass mac = MainFragment.mAdviceClassList.get(1);
							ImgFileUtil.displayImage(ic_2, mac.cat_pic);
							txt_2.setText(mac.cat_name);
							tab_2.setTag(mac);
						}

						if (MainFragment.mAdviceClassList.size() > 2) {
							MainAdviceClass mac = MainFragment.mAdviceClassList.get(2);
							ImgFileUtil.displayImage(ic_3, mac.cat_pic);
							txt_3.setText(mac.cat_name);
							tab_3.setTag(mac);
						}
						if (MainFragment.mAdviceClassList.size() > 3) {
							MainAdviceClass mac = MainFragment.mAdviceClassList.get(3);
							ImgFileUtil.displayImage(ic_4, mac.cat_pic);
							txt_4.setText(mac.cat_name);
							tab_4.setTag(mac);
						}

						Log.e("MainAdviceClass", "response=" + response);
					} else {
						UIUtil.showToast("网络错误");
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

	public void getShareGoods() {
		GoodsShareReq mGoodsShareReq = new GoodsShareReq();
		mGoodsShareReq.sendPostRequest(new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					ResultObj result = new ResultObj(responseInfo.result);
					if (1 == result.getStatus()) {
						String response = result.getArrayData().toString();
						Gson gson = new Gson();
						java.lang.reflect.Type type = new TypeToken<List<GoodsData>>() {
						}.getType();
						// Cleared so the share slots reflect only this response.
						MainFragment.mShareGoodsList.clear();
						List<GoodsData> list = gson.fromJson(response, type);
						if (list != null && list.size() > 0) {
							MainFragment.mShareGoodsList.addAll(list);
						}
						Log.e("MainAdviceClass", "response=" + response);
						// freshView redraws both the share slots and the banner from the static
						// lists.
						if (MainFragment.instance != null)
							MainFragment.instance.freshView();
					} else {
						UIUtil.showToast("网络错误");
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

	public void getMainBanner() {
		MainBannerReq mMainBannerReq = new MainBannerReq();
		mMainBannerReq.sendPostRequest(new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					ResultObj result = new ResultObj(responseInfo.result);
					if (1 == result.getStatus()) {
						String response = result.getArrayData().toString();
						Gson gson = new Gson();
						java.lang.reflect.Type type = new TypeToken<List<MainBannerData>>() {
						}.getType();
						// Replaces the banner list; freshView below rebuilds the dots and the
						// pager pages from it.
						MainFragment.mImgList.clear();
						List<MainBannerData> list = gson.fromJson(response, type);
						if (list != null && list.size() > 0) {
							MainFragment.mImgList.addAll(list);
						}
						Log.e("getMainBanner", "response=" + response);
						if (MainFragment.instance != null)
							MainFragment.instance.freshView();
						// A Thread may be started only once, so the flag makes only the first
						// successful banner response start nextThread; later responses just
						// redraw.
						if(isRun==false){
							isRun = true;
							nextThread.start();
						}
					} else {
						UIUtil.showToast("网络错误");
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

	public AdapterView.OnItemClickListener mGridListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Same list object the adapter displays, so the clicked position maps straight to its
			// goods item.
			NewGoods ng = mNewGoodsList.get(position);
			// Marks the detail fragment for reload and sets its static goods id before switching
			// to it.
			ProductDetailFragment.getFragment().refresh = true;
			ProductDetailFragment.goods_id = ng.goods_id;
			MainActivity.mInstance.setDisplay(null, ProductDetailFragment.getFragment(), MainActivity.TAB_SHOW, MainActivity.TAB_CLASS);
		}

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab_1:
		case R.id.tab_2:
		case R.id.tab_3:
		case R.id.tab_4:
			// Tag set by getAdviceClass; it stays null until a category arrives for that tile, in
			// which case the click does nothing.
			MainAdviceClass mac = (MainAdviceClass) v.getTag();
			if (mac != null) {
				ClassMainFragment.getFragment();
				ClassMainFragment.defaultClassId = mac.cat_id;
				MainActivity.mInstance.setDisplay(null, ClassMainFragment.getFragment(), MainActivity.TAB_SHOW, MainActivity.TAB_CLASS);
			}
			break;
		case R.id.search_layout:
			MainActivity.mInstance.setDisplay(null, MainProductSearchFragment.getFragment(), MainActivity.TAB_SHOW, MainActivity.TAB_CLASS);
			break;
		case R.id.imageView0:
		case R.id.imageView1:
		case R.id.imageView2:
		case R.id.imageView3:
		case R.id.imageView4:
			// Tag set by freshShareGoods for slots that received a goods item.
			GoodsData gd = (GoodsData) v.getTag();
			ProductDetailFragment.getFragment().refresh = true;
			ProductDetailFragment.goods_id = gd.goods_id;
			MainActivity.mInstance.setDisplay(null, ProductDetailFragment.getFragment(), MainActivity.TAB_SHOW, MainActivity.TAB_CLASS);
			break;
		}
	}

	/**
	 * Builds one indicator dot and one full-width banner image per mImgList entry, marks the first
	 * dot selected, installs a new SlideImgAdapter and returns the pager to item 0; runs on every
	 * freshView.
	 */
	public void intDot() {
		tips = new ImageView[mImgList.size()];
		dot_layout.removeAllViews();
		for (int i = 0; i < tips.length; i++) {
			ImageView imageView = new ImageView(getActivity());
			int dot_size = UIUtil.wdip2px(getActivity(), R.dimen.w_10_dip);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(dot_size, dot_size));
			tips[i] = imageView;
			if (i == 0) {
				tips[i].setBackgroundResource(R.drawable.level_page_indicator_selected);
			} else {
				tips[i].setBackgroundResource(R.drawable.level_page_indicator);

			}
			dot_layout.addView(imageView);
		}
		mImageViews = new ImageView[mImgList.size()];
		for (int i = 0; i < mImageViews.length; i++) {
			ImageView imageView = new ImageView(getActivity());
			// A freshly created ImageView normally has no layout params, in which case the first
			// branch builds them.
			ViewGroup.LayoutParams lp = imageView.getLayoutParams();
			if (lp == null) {
				lp = new ViewGroup.LayoutParams(UIUtil.wdip2px(MainActivity.mInstance, R.dimen.w_360_dip),
						UIUtil.wdip2px(MainActivity.mInstance, R.dimen.w_180_dip));
			} else {
				lp.height = UIUtil.wdip2px(MainActivity.mInstance, R.dimen.w_360_dip);
				lp.width = UIUtil.wdip2px(MainActivity.mInstance, R.dimen.w_180_dip);
			}
			imageView.setLayoutParams(lp);
			mImageViews[i] = imageView;
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			// ad_code is passed to the image loader as the banner image source.
			ImgFileUtil.displayImage(imageView, mImgList.get(i).ad_code);
		}
		main_viewpager.setAdapter(new SlideImgAdapter(mImageViews));
		main_viewpager.setOnPageChangeListener(this);
		main_viewpager.setCurrentItem(0);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {

		// Maps the pager position onto the dot array, so the selected dot follows the shown page.
		setImageBackground(position % mImageViews.length);
	}

	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {
			// Simulates a background job.
			try {
				Thread.sleep(4000);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			// Call onRefreshComplete when the list has been refreshed.
			mPullRefreshScrollView.onRefreshComplete();

			super.onPostExecute(result);
		}
	}

	/**
	 * Highlights only the dot at selectItems and resets all others to the plain indicator.
	 */
	private void setImageBackground(int selectItems) {
		for (int i = 0; i < tips.length; i++) {
			if (i == selectItems) {
				tips[i].setBackgroundResource(R.drawable.level_page_indicator_selected);
			} else {
				tips[i].setBackgroundResource(R.drawable.level_page_indicator);
			}
		}
	}

	// Posts a banner-advance message every two seconds while isRun is set.
	public Thread nextThread = new Thread() {
		public void run() {
			// Sleeps off the main thread and hands each tick to mHandler, whose handleMessage
			// changes the pager; the loop ends only when isRun becomes false.
			while (isRun) {
				try {
					Thread.sleep(2000);
					Message nextMsg = Message.obtain();
					nextMsg.what = NEXT_BANNER;
					mHandler.sendMessage(nextMsg);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		};
	};

	/**
	 * Created without an explicit Looper, so its messages are handled on the thread that
	 * constructed this fragment.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case NEXT_BANNER:
				if (mImgList != null && mImgList.size() > 0) {
					// Advances modulo the banner count: with 3 banners the counter goes 1, 2, 3
					// and shows pages 1, 2, 0, then resets to 0 when it equals the size, so it
					// keeps cycling.
					currentItem++;
					main_viewpager.setCurrentItem(currentItem % mImgList.size(), true);
					if (currentItem == mImgList.size())
						currentItem = 0;
				}
				break;
			}

		}
	};
}
