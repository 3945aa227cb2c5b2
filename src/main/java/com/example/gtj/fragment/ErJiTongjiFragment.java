/*
 * Shows a sales statistics screen for the uid, year and month held in static fields. Creating the
 * view reuses or inflates the root, requests the statistics while the refresh flag is set, and
 * binds the widgets. The request callback parses the reply into mErJiTongJiRsp, rebuilds its list
 * from numbered keys, and calls freashView on the live instance to fill the labels and the list
 * adapter. The header's right button opens the search screen; once data has loaded, the record
 * button opens settlement records for the same uid.
 */
package com.example.gtj.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.gtj.Adapter.ErJiTongJiAdapter;
import com.example.gtj.R;
import com.example.gtj.activity.MainActivity;
import com.example.gtj.customview.CommonHeader;
import com.example.gtj.model.ErJiTJListInfo;
import com.example.gtj.request.XiaoShouTJReq;
import com.example.gtj.response.ErJiTongJiRsp;
import com.example.gtj.response.ResultObj;
import com.example.gtj.utils.ImgFileUtil;
import com.example.gtj.utils.UIUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class ErJiTongjiFragment extends BaseFragment implements View.OnClickListener {
	ErJiTongJiAdapter mErJiTongJiAdapter;
	/**
	 * Last created instance; the request callback updates the screen through it, and onDestroy
	 * clears it.
	 */
	public static ErJiTongjiFragment instance = null;

	CommonHeader mCommonHeader = null;
	View root_view = null;

	TextView daili_date;
	TextView service_code;
	TextView daili_name;
	TextView daili_shenfen;
	TextView total_profit;

	TextView total_sell;
	TextView wjs_profit;
	Button js_record_btn;
	TextView jl_zd_yh; // 终端用户
	TextView jl_benyue_xs;
	TextView jl_shangyue_xs;
	TextView jl_lr_tj; // 利润统计
	ImageView touxiang_view;
	
	ListView erji_listview;
	ErJiTongJiRsp mErJiTongJiRsp;
	
	ScrollView scroll_view;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
	}

	public static ErJiTongjiFragment getFragment() {
		if (instance == null) {
			instance = new ErJiTongjiFragment();
		}
		return instance;
	}

	public void onDestroy() {
		super.onDestroy();
		instance = null;
	}

	/**
	 * Query inputs read when the view is created and the request is built; they are empty strings
	 * until something assigns them.
	 */
	public static String year = "";
	public static String month = "";
	public static String uid = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reuses the inflated root across view creations, detaching it from its old parent first
		// because a view can have only one parent.
		if (root_view != null) {
			ViewGroup parent = (ViewGroup) root_view.getParent();
			if (null != parent) {
				parent.removeView(root_view);
			}
		} else {
			root_view = inflater.inflate(R.layout.fragment_erji_tongji, null);
		}
		// While the refresh flag is true, each view creation requests the statistics again.
		if (getRefresh())
			getTongJiInfo(year, month);
		root_view.setVisibility(View.VISIBLE);
		if (null == mCommonHeader) {
			mCommonHeader = new CommonHeader(
					root_view.findViewById(R.id.common_header));
			mCommonHeader.left_layout.setVisibility(View.VISIBLE);
			mCommonHeader.right_layout.setVisibility(View.VISIBLE);
			mCommonHeader.middle_txt.setVisibility(View.VISIBLE);
			mCommonHeader.middle_img.setVisibility(View.GONE);
			mCommonHeader.middle_txt.setText("销售统计");
			// The header's right button goes to this class's onClick, which opens the search
			// screen.
			mCommonHeader.right_layout.setOnClickListener(this);
		}

		initView(root_view);
		erji_listview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				Log.e("erji_listview.getViewTreeObserver()", " line 207 list top="+erji_listview.getTop() +" scroll y="+scroll_view.getScrollY() );
			}
		});
		// Returns the scroll view to the top after the first layout in which it has scrolled, then
		// detaches. While the offset stays 0, it remains registered and runs on every layout.
		scroll_view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				if(scroll_view.getScrollY() > 0) {
					scroll_view.scrollTo(0, 0);
					scroll_view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
					
				Log.e("erji_listview.getViewTreeObserver()", " line 215 list top="+erji_listview.getTop() +" scroll y="+scroll_view.getScrollY() );
			}
		});
		
		return root_view;

	}

	public void initView(View view) {
		MainActivity.mInstance.setTabColorByFragment(this);
		daili_name = (TextView) view.findViewById(R.id.daili_name);
		daili_shenfen = (TextView) view.findViewById(R.id.daili_shenfen);
		service_code = (TextView) view.findViewById(R.id.service_code);
		daili_date =  (TextView) view.findViewById(R.id.daili_date);
		total_profit = (TextView) view.findViewById(R.id.total_profit);
		total_sell =  (TextView) view.findViewById(R.id.total_sell);
		wjs_profit =  (TextView) view.findViewById(R.id.wjs_profit);
		js_record_btn = (Button) view.findViewById(R.id.js_record_btn);
		jl_zd_yh =  (TextView) view.findViewById(R.id.jl_zd_yh);
		jl_benyue_xs =  (TextView) view.findViewById(R.id.jl_benyue_xs);
		jl_shangyue_xs =  (TextView) view.findViewById(R.id.jl_shangyue_xs);
		jl_shangyue_xs =  (TextView) view.findViewById(R.id.jl_shangyue_xs);
		jl_lr_tj =  (TextView) view.findViewById(R.id.jl_lr_tj);
		touxiang_view = (ImageView) view.findViewById(R.id.touxiang_view);
		erji_listview =  (ListView) view.findViewById(R.id.erji_listview);
		erji_listview.setDividerHeight(0);
		scroll_view = (ScrollView) view.findViewById(R.id.scroll_view);
		// Starts with no data; freashView later passes the parsed list in through freshData.
		mErJiTongJiAdapter = new ErJiTongJiAdapter(MainActivity.mInstance,  null);
		erji_listview.setAdapter(mErJiTongJiAdapter);
	}

	public void freashView() {
		// Does nothing until a response has been parsed. Every amount passes through
		// MainActivity.string2Float before display.
		if(null != mErJiTongJiRsp) {
			jl_zd_yh.setText("终端用户：" + mErJiTongJiRsp.agent_two_count1);
			jl_shangyue_xs.setText("上月销售：" + MainActivity.string2Float(mErJiTongJiRsp.agenttwo_order_amount1));
			jl_benyue_xs.setText("本月销售：" + MainActivity.string2Float(mErJiTongJiRsp.agenttwo_order_amount2));
			jl_lr_tj.setText("本月利润：" + MainActivity.string2Float(mErJiTongJiRsp.grade_two_total));
			//已结算时显示结算利润，否则显示未结算利润
			boolean jiesuan = !TextUtils.isEmpty(mErJiTongJiRsp.is_jiesuan) && !mErJiTongJiRsp.is_jiesuan.equals("0");
			wjs_profit.setText((jiesuan ? "结算利润：" : "未结算利润：") + MainActivity.string2Float(mErJiTongJiRsp.allamount2));

			// The record button is wired only once data exists, so taps before the first load do
			// nothing.
			js_record_btn.setOnClickListener(this);
			daili_name.setText(mErJiTongJiRsp.realname);
			daili_shenfen.setText(mErJiTongJiRsp.agent);
			service_code.setText("售后服务吗："+mErJiTongJiRsp.customerid);
			// The date label uses the static year and month, not the values passed to
			// getTongJiInfo.
			daili_date.setText("统计时间：" + year  + "-" + month);
			total_sell.setText("总销售额："+ MainActivity.string2Float(mErJiTongJiRsp.agenttwo_all_order_amount1));
			total_profit.setText("总利润："+ MainActivity.string2Float(mErJiTongJiRsp.agenttwo_all_order_amountlr1));
			
			ImgFileUtil.displayImage(touxiang_view,mErJiTongJiRsp.user_pic);
			if(null != mErJiTongJiRsp.erjiList) {
				mErJiTongJiAdapter.freshData(mErJiTongJiRsp.erjiList);
			}
		}
	}

	public void getTongJiInfo(String year, String month) {
		// uid comes from the static field, while year and month come from the parameters.
		XiaoShouTJReq mXiaoShouTJReq = new XiaoShouTJReq(uid, year, month);
		MainActivity.mInstance.showProgressDialog();
		mXiaoShouTJReq.sendPostRequest(new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				MainActivity.mInstance.dimissProgressDialog();
				try {
					ResultObj resultObj = new ResultObj(responseInfo.result);
					if (1 == resultObj.getStatus()) {
						JSONObject jsonObj = resultObj.getObjectData();
						String response = jsonObj.toString();
						Gson gson = new Gson();
						// Gson fills the scalar fields from the whole object; the list entries are
						// read separately below.
						mErJiTongJiRsp = gson.fromJson(response, ErJiTongJiRsp.class);
						if (null != mErJiTongJiRsp) {
							mErJiTongJiRsp.erjiList.clear();
							// list entries are stored under the keys "0", "1", ...
							for(int i = 0 ; jsonObj.has(""+i); i++) {
								ErJiTJListInfo erJiTJListInfo = gson.fromJson(jsonObj.get(""+i).toString(), ErJiTJListInfo.class);
								mErJiTongJiRsp.erjiList.add(erJiTJListInfo);
							}
							
							Log.e("XiaoShouTJReq", "response=" + response);
							// Goes through the static instance, so if the fragment was destroyed
							// before the reply, the parsed data stays on this object but no view
							// is updated.
							if (null != instance) {
								instance.freashView();
							}
						}
					} else {
						UIUtil.showToast("网络错误");
					}
				} catch (JSONException e) {
					// Any JSON error shows the same toast as a status other than 1.
					e.printStackTrace();
					UIUtil.showToast("网络错误");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				MainActivity.mInstance.dimissProgressDialog();
				UIUtil.showToast("获取失败");
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.js_record_btn:
			// Opens the settlement records only after statistics have loaded, passing the same uid
			// through JieSuanRecordFragment's static field.
			if (null != mErJiTongJiRsp) {
				JieSuanRecordFragment.uid = uid;
				MainActivity.mInstance.setDisplay(null, JieSuanRecordFragment
						.getFragment(), MainActivity.TAB_SHOW,
						MainActivity.TAB_VIP);
			}
			break;

		case R.id.right_layout:
			// Stores this fragment in SoldSearchFragment's static fromFragment before showing the
			// search screen under the VIP tab.
			SoldSearchFragment.fromFragment = this;
			MainActivity.mInstance.setDisplay(null, SoldSearchFragment.getFragment(),
					MainActivity.TAB_SHOW, MainActivity.TAB_VIP);
			break;

		default:
			break;
		}

	}
}
