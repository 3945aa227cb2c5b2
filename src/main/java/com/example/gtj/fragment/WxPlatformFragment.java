/*
 * Shows a page whose body is HTML text fetched from the server, under a shared header with a back
 * control that swaps in SettingsFragment. onCreateView keeps one inflated root view across
 * recreations, may start getWxPlatformInfo, and then initView binds the views and renders whatever
 * aboutTxt holds. A successful response stores its content field in aboutTxt and redraws through
 * the static instance, which onCreate sets and onDestroy clears.
 */
package com.example.gtj.fragment;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.gtj.R;
import com.example.gtj.activity.MainActivity;
import com.example.gtj.customview.CommonHeader;
import com.example.gtj.request.WxPlatformReq;
import com.example.gtj.response.ResultObj;
import com.example.gtj.utils.UIUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class WxPlatformFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Because the request callback redraws only through this reference, a response that arrives
	 * after onDestroy updates aboutTxt but touches no views.
	 */
	public static WxPlatformFragment instance = null;
	private ImageView left_img;
	 WebView webView;
	public WxPlatformFragment(){  
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
	}

	/**
	 * May create and store an instance before the framework has called onCreate on it; onCreate
	 * later assigns the same object again.
	 */
	public static WxPlatformFragment getFragment() {
		if (instance == null) {
			instance = new WxPlatformFragment();
		}
		return instance;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		instance = null;
	}

	CommonHeader mCommonHeader = null;
	View root_view = null;
	String aboutTxt="";
	TextView html_tx1=null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root view is inflated once and kept in the field; on later calls it is first
		// detached from its old parent, because a view can have only one parent and the framework
		// adds the returned view to the container again.
		if (root_view != null) {
			ViewGroup p = (ViewGroup) root_view.getParent();
			if (p != null) {
				p.removeView(root_view);
			}
		} else {
			root_view = inflater.inflate(R.layout.fragment_weixin, null);
		}
		// When getRefresh from BaseFragment is false, no request is sent and the page shows the
		// cached aboutTxt, which starts empty.
		if(getRefresh()){   
			getWxPlatformInfo();
		}
		// The header wraps views inside the kept root view, so it is set up only on the first
		// call.
		if (mCommonHeader == null) {
			mCommonHeader = new CommonHeader(root_view.findViewById(R.id.common_header));
			mCommonHeader.left_layout.setVisibility(View.VISIBLE);
			mCommonHeader.right_layout.setVisibility(View.GONE);
			mCommonHeader.middle_txt.setVisibility(View.VISIBLE);
			mCommonHeader.middle_img.setVisibility(View.GONE);
			mCommonHeader.middle_txt.setText("微信平台");
		}
		root_view.setVisibility(View.VISIBLE);
		initView(root_view);
		return root_view;
	}

	public void initView(View view){
		MainActivity.mInstance.setTabColorByFragment(this);
		webView=(WebView)view.findViewById(R.id.webview);
		html_tx1=(TextView)view.findViewById(R.id.html_txt1);
		// 返回按钮
		left_img = (ImageView) view.findViewById(R.id.left_img);
		left_img.setOnClickListener(this);
		freashView();
	}

	/**
	 * Needs html_tx1 to be bound by initView, so it is only safe to call once a view has been
	 * created.
	 */
	public void freashView(){
		Spanned result = Html.fromHtml(aboutTxt);
		Log.e("result", result.toString());
		html_tx1.setText(result);
	}
	public static boolean isNumeric(String str){
	   for (int i = str.length();--i>=0;){   
	      if (!Character.isDigit(str.charAt(i))){
	       return false;
	      }
	   }
	   return true;
	}

	public void getWxPlatformInfo() {
		WxPlatformReq mWxPlatformReq = new WxPlatformReq();
		mWxPlatformReq.sendPostRequest(new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					ResultObj mResultObj = new ResultObj(responseInfo.result);
					// Only status 1 counts as success; any other status, or a missing content key
					// that throws JSONException, shows a toast and leaves aboutTxt unchanged.
					if (1 == mResultObj.getStatus()) {
						JSONObject jsonObject = mResultObj.getObjectData();
						String aboutObj = jsonObject.toString();
						aboutTxt=jsonObject.getString("content");
						Log.e("abouttext", aboutTxt);
						Log.e("WxPlatformReq", "response=" + aboutObj);
						if (instance != null) {
							instance.freashView();
						}
					} else {
						UIUtil.showToast("网络错误");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					UIUtil.showToast("网络错误");
				}
				
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				UIUtil.showToast("获取失败");
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.left_img:
			// 返回按钮
			SettingsFragment sf=new SettingsFragment();
			FragmentManager fm = getFragmentManager();
			FragmentTransaction ft = fm.beginTransaction(); 					
			// A new SettingsFragment replaces this one in the container, and the back stack entry
			// lets back navigation return here.
			ft.replace(R.id.container, sf);
			ft.addToBackStack("tag");
			ft.commit();

			break;

		
				default:
				break;
				}
		}    
	    
}
