/*
 * Shows a two-level category browser: a horizontal strip of first-level tabs above a grid of
 * second-level items. While the refresh flag is set, view creation requests the tab list. Its
 * callback rebuilds the strip and selects a tab by calling the tab listener itself, which resets
 * the page counter and requests page 1 of that tab's items. Pull-to-refresh requests later pages
 * into the same static list. Tapping a grid item opens the product list for that category.
 */
package com.example.gtj.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.example.gtj.Adapter.ErJiAdapter;
import com.example.gtj.GtjApplication;
import com.example.gtj.R;
import com.example.gtj.activity.MainActivity;
import com.example.gtj.customview.CommonHeader;
import com.example.gtj.customview.YiJiTabItemView;
import com.example.gtj.request.ErJiClassReq;
import com.example.gtj.request.YiJiClassReq;
import com.example.gtj.response.ErJiClassRsp;
import com.example.gtj.response.ResultObj;
import com.example.gtj.response.YiJiClassRsp;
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

public class ClassMainFragment extends BaseFragment{
	
	/**
	 * Last created instance; getFragment returns it or makes a new one, and onDestroy clears it.
	 */
	public static ClassMainFragment instance = null;

	CommonHeader mCommonHeader = null;
	PullToRefreshScrollView mPullRefreshScrollView;

	/**
	 * Static, so the tabs and their loaded data outlive a destroyed fragment and the next instance
	 * starts from them.
	 */
	public static ArrayList<YiJiClassRsp> mYiJiList = new ArrayList<YiJiClassRsp>();
	public static ArrayList<ErJiClassRsp> mErJisList = new ArrayList<ErJiClassRsp>();
	/**
	 * Records each first-level cat_id already in mYiJiList, so reloading the list does not add
	 * duplicate tabs.
	 */
	public static HashMap<String, String> yijiMap = new HashMap<String, String>();
	public HashMap<String, String> erjiMap = new HashMap<String, String>();
	YiJiClassRsp curYiJiClassRsp = null;
	/**
	 * cat_id of the last selected tab; it is static so that a later load reselects the same tab.
	 */
	public static String defaultClassId = "";
	/**
	 * Page of second-level items last requested; tab clicks reset it to 1 and each pull adds one
	 * before asking.
	 */
	int erjiPage = 1;

	ErJiAdapter mErAdapter;

	LinearLayout  yiJiContainer;
	HorizontalScrollView h_scrollView;
	GridView erJiGridview;

	View root_view = null;
	LayoutInflater mInflater = null;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		mErAdapter = new ErJiAdapter(MainActivity.mInstance, mErJisList);
	}

	public static ClassMainFragment getFragment() {
		if (instance == null) {
			instance = new ClassMainFragment();
		}
		return instance;
	}

	public void onDestroy() {
		super.onDestroy();
		instance = null;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root view is inflated once and reused. On a later call it is first detached from its
		// old parent, since a view may have only one parent.
		if(root_view != null) {
			ViewGroup parent = (ViewGroup) root_view.getParent();
			if (parent != null) {
				parent.removeView(root_view);
			}
		}else {
			root_view = inflater.inflate(R.layout.fragment_classes, null);
		}
		// Reloads the tabs on each view creation for as long as the refresh flag stays true.
		if(getRefresh())
			getYiJiClass();
		root_view.setVisibility(View.VISIBLE);
		if (null == mCommonHeader) {
			mCommonHeader = new CommonHeader(
					root_view.findViewById(R.id.common_header));
			mCommonHeader.left_layout.setVisibility(View.GONE);
			mCommonHeader.right_layout.setVisibility(View.GONE);
			mCommonHeader.middle_txt.setVisibility(View.VISIBLE);
			mCommonHeader.middle_img.setVisibility(View.GONE);
			mCommonHeader.middle_txt.setText("产品分类");
		}

		mInflater = inflater;
		erJiGridview = (GridView) root_view.findViewById(R.id.erji_class_gridview);
		mPullRefreshScrollView = (PullToRefreshScrollView) root_view
				.findViewById(R.id.pull_refresh_scrollview);
		yiJiContainer = (LinearLayout) root_view.findViewById(R.id.yj_container);
		h_scrollView = (HorizontalScrollView) root_view.findViewById(R.id.h_scrollView);
		erJiGridview = (GridView) root_view.findViewById(R.id.erji_class_gridview); 
		
		
		mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Pull-to-refresh requests the next page of the current first-level category. The
				// counter is advanced before the request is sent. With no category chosen, the pull
				// only ends.
				if (curYiJiClassRsp == null) {
					mPullRefreshScrollView.onRefreshComplete();
					return;
				}
				getErJiClass(curYiJiClassRsp.cat_id, ++erjiPage);
			}
		});
		
		MainActivity.mInstance.setTabColorByFragment(this);
		return root_view;

	}

	public void getYiJiClass() {
		MainActivity.mInstance.showProgressDialog();
		YiJiClassReq request= new YiJiClassReq();
		request.sendPostRequest(new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				MainActivity.mInstance.dimissProgressDialog();
				try {
					ResultObj resultObj = new ResultObj(responseInfo.result);
					// Only status 1 counts as success; any other status just shows a toast and
					// leaves the tabs as they were.
					if(1 == resultObj.getStatus()) {
						String response = resultObj.getArrayData().toString();
						Gson gson = new Gson();
						java.lang.reflect.Type type = new TypeToken<List<YiJiClassRsp>>() {
						}.getType();
						List<YiJiClassRsp> mList = gson.fromJson(response, type);
						if(null != mList && mList.size() > 0) {
							for(int i = 0; i < mList.size(); i++) {
								YiJiClassRsp cur = mList.get(i);
								if(!yijiMap.containsKey(cur.cat_id)) {
									mYiJiList.add(cur);
									yijiMap.put(cur.cat_id, cur.cat_id);
								}
							}
						} else {
							if(erjiPage > 1)
								--erjiPage;
						}
						
						// The strip is rebuilt from the whole static list, not just the new items,
						// so earlier tabs reappear too.
						yiJiContainer.removeAllViews();
						// Index of the tab to select: the last one whose cat_id equals
						// defaultClassId, or 0 when no id is stored or none matches. For example,
						// ids a, b, c with defaultClassId b give 1.
						int setCur = 0;
						for (int i = 0; i < mYiJiList.size(); i++) {
							YiJiTabItemView yjtiView = (YiJiTabItemView) mInflater
									.inflate(R.layout.view_yiji_product_class, null, false);
							yjtiView.setOnClickListener(mYiJiItemOnClickListener);
							yjtiView.setData(mYiJiList.get(i));
							yiJiContainer.addView(yjtiView);
							if(!TextUtils.isEmpty(defaultClassId) && mYiJiList.get(i).cat_id.equals(defaultClassId) ) {
								setCur = i;
							} else if(TextUtils.isEmpty(defaultClassId)) 
								setCur = 0;
						}
						
						
						Log.e("YiJiClassReq", "response=" + response);
						// Only this programmatic selection scrolls the strip; the flag is then
						// false, so later taps by the user select without scrolling.
						newFreshBar = true;
						// With no tabs, getChildAt returns null, the listener's instanceof test
						// fails and nothing is requested.
						mYiJiItemOnClickListener.onClick(yiJiContainer.getChildAt(setCur));
						newFreshBar = false;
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
	
	boolean newFreshBar = true;
	
	public View.OnClickListener mYiJiItemOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View clickedView) {
			if (clickedView instanceof YiJiTabItemView) {
				YiJiTabItemView iv = (YiJiTabItemView) clickedView;
				int focuseNum = -1;
				// Marks the clicked child as selected and all others as unselected. Selecting
				// stores the tab in curYiJiClassRsp and defaultClassId and reloads its
				// second-level items from page 1.
				for (int i = 0; i < yiJiContainer.getChildCount(); i++) {
					YiJiTabItemView child = (YiJiTabItemView) yiJiContainer.getChildAt(i);
					if (child.equals(clickedView)) {
						curYiJiClassRsp  = child.yjcr;
						child.setItemBackgroundRes(R.drawable.yj_selected);
						focuseNum = i;
						defaultClassId = curYiJiClassRsp.cat_id;
						erjiPage = 1;
						getErJiClass(curYiJiClassRsp.cat_id,  erjiPage);
					} else {
						child.setItemBackgroundRes(R.drawable.yj_unselected);
					}
					
					// Once the clicked tab is found, this runs for it and again for every later
					// child, each time posting the same scroll.
					if(focuseNum >= 0&&newFreshBar) {
						final int screew = UIUtil.wdip2px(GtjApplication.mApp,R.dimen.w_360_dip);
						// screew is the pixel width of w_360_dip, and each tab is taken as a
						// quarter of it, so the target lines the clicked tab's right edge up with
						// that width. For example, screew 1080 at index 5 gives 6*270-1080 = 540,
						// while index 2 gives -270.
						final int dx = (focuseNum + 1)*(screew/4) - screew;
						int max = Math.max(0,  dx);
						Log.e("focuseNum", "focuseNum="+focuseNum+" scrollx="+h_scrollView.getScrollX()+"  dx ="+dx);
						// The scroll runs 500 ms later through a Handler bound to the current
						// thread's looper.
						Handler mHandler= new Handler();
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								h_scrollView.smoothScrollTo(dx, 0);
							}
						}, 500);
					}
					iv.invalidate();
				}
			}
		}
	};

	public void getErJiClass(String cat_id, int dstPage) {
		MainActivity.mInstance.showProgressDialog();
		ErJiClassReq request= new ErJiClassReq(cat_id, ""+dstPage);
		request.sendPostRequest(new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The pull indicator is ended before parsing, so it stops even when the status is
				// not 1 or parsing throws.
				mPullRefreshScrollView.onRefreshComplete();
				MainActivity.mInstance.dimissProgressDialog();
				try {
					ResultObj resultObj = new ResultObj(responseInfo.result);
					if(1 == resultObj.getStatus()) {
						String response = resultObj.getArrayData().toString();
						Gson gson = new Gson();
						java.lang.reflect.Type type = new TypeToken<List<ErJiClassRsp>>() {
						}.getType();
						List<ErJiClassRsp> mList = gson.fromJson(response, type);
						
						// Checks the field, not dstPage, so callers must set erjiPage before
						// calling. Tab clicks set it to 1, which discards the previous tab's
						// items.
						if(erjiPage == 1)
							mErJisList.clear();
						
						if(null != mList && mList.size() > 0) {
							for(int i = 0; i < mList.size(); i++) {
								ErJiClassRsp cur = mList.get(i);
									mErJisList.add(cur);
							}
						} else {
							// An empty page steps the counter back, so the next pull asks for the
							// same page again. For example, an empty page 3 leaves erjiPage at 2,
							// and the next pull sends 3.
							if(erjiPage > 1)
								--erjiPage;
						}
						
						
						// The adapter is normally made in onCreate. Either way it is reattached to
						// the grid with the list, and the item listener is set afresh.
						if(null == mErAdapter) {
							mErAdapter = new ErJiAdapter(getActivity(), mErJisList);
							erJiGridview.setAdapter(mErAdapter);
						} else {
							mErAdapter.freshData(mErJisList);
							erJiGridview.setAdapter(mErAdapter);
						}
						erJiGridview.setOnItemClickListener(mErJiGridListener);
						Log.e("ErJiClassReq", "response=" + response);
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
				UIUtil.showToast("获取失败");
				mPullRefreshScrollView.onRefreshComplete();
				// A failed request also undoes the pull's increment, but never below page 1.
				if(erjiPage > 1)
					--erjiPage;
			}
			
		});
	}
	
	public AdapterView.OnItemClickListener mErJiGridListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent,
				View view, int pos, long id) {
			ErJiClassRsp erJiClassRsp = mErJisList.get(pos);
			// The product list fragment singleton receives the category id, name and refresh set
			// to true before it is displayed under the class tab.
			ProductListFragment.getFragment().cat_id = erJiClassRsp.cat_id;
			ProductListFragment.getFragment().cat_name = erJiClassRsp.cat_name;
			ProductListFragment.getFragment().refresh = true;
			MainActivity.mInstance.setDisplay(null,  ProductListFragment.getFragment(), MainActivity.TAB_SHOW, MainActivity.TAB_CLASS);
			
		}
	};

}
