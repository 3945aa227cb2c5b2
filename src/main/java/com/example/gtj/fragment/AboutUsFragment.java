/*
 * Shows an "about us" HTML text in a WebView, loading the text from the server through AboutReq.
 * One live fragment is kept in the static instance: onCreate sets it, onDestroy clears it, and
 * getFragment hands it out or makes a new one. onCreateView reuses the inflated view and asks for
 * fresh text only when getRefresh() is true. The reply stores the HTML in aboutTxt and redraws
 * through the static instance. The header's left image replaces this screen with SettingsFragment.
 */
package com.example.gtj.fragment;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.example.gtj.R;
import com.example.gtj.activity.MainActivity;
import com.example.gtj.customview.CommonHeader;
import com.example.gtj.request.AboutReq;
import com.example.gtj.response.ResultObj;
import com.example.gtj.utils.UIUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutUsFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Set in onCreate and cleared in onDestroy, so it is null once the fragment is destroyed; the
	 * request callback relies on that before redrawing.
	 */
	public static AboutUsFragment instance = null;
	CommonHeader mCommonHeader = null;
	View root_view = null;
	private WebView webview = null;
	/**
	 * Last HTML received; until a reply arrives the WebView loads this empty text.
	 */
	String aboutTxt = "";
	private ImageView left_img;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
	}

	public static AboutUsFragment getFragment() {
		if (instance == null) {
			instance = new AboutUsFragment();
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

		// The inflated view is kept between onCreateView calls, and it must be detached from its
		// old parent first, because a View with a parent cannot be added to another container.
		if (root_view != null) {
			ViewGroup parent = (ViewGroup) root_view.getParent();
			if (parent != null) {
				parent.removeView(root_view);
			}
		} else {
			root_view = inflater.inflate(R.layout.fragment_about, null);
		}
		// When getRefresh() is false no request is sent and the page shows the aboutTxt kept from
		// before.
		if(getRefresh()){
			getAboutInfo();
		}
		// The header is built once per fragment object; on later calls only its right part is
		// hidden again.
		if (mCommonHeader == null) {
			mCommonHeader = new CommonHeader(root_view.findViewById(// 公共头
					R.id.common_header));
			mCommonHeader.left_layout.setVisibility(View.VISIBLE);
			mCommonHeader.right_layout.setVisibility(View.GONE);
			mCommonHeader.middle_txt.setVisibility(View.VISIBLE);
			mCommonHeader.middle_img.setVisibility(View.GONE);
			mCommonHeader.middle_txt.setText("关于我们");
		} else {
			mCommonHeader.right_layout.setVisibility(View.GONE);
		}
		root_view.setVisibility(View.VISIBLE);
		// Runs on every onCreateView, so the WebView settings are applied again and the current
		// aboutTxt is reloaded each time the view is shown.
		initView(root_view);
		return root_view;
	}

	public void initView(View view) {
		// 设置当前tab的颜色
		MainActivity.mInstance.setTabColorByFragment(this);

		webview = (WebView) view.findViewById(R.id.webview);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webview.getSettings().setSupportZoom(true);
		webview.getSettings().setUseWideViewPort(true);
		webview.getSettings().setDomStorageEnabled(true);
		webview.getSettings().setDefaultTextEncodingName("UTF -8");
		left_img = (ImageView)view.findViewById(R.id.left_img);
		left_img.setOnClickListener(this);
		if (webview != null) {
			freashView();
		}
	}

	/**
	 * 刷新页面数据
	 */
	public void freashView() {
		// The charset is given in the MIME type; a null encoding means the text is not decoded as
		// base64.
		webview.loadData(aboutTxt, "text/html; charset=UTF-8", null);
	}

	/**
	 * 获取关于我们的请求AboutReq
	 * 
	 */
	public void getAboutInfo() {
		AboutReq mAboutReq = new AboutReq();
		// Status 1 carries the content, status 0 carries a server message shown as a toast, and
		// any other status gives a generic network-error toast; JSON errors are only printed.
		mAboutReq.sendPostRequest(new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				//Json数据处理
				try {
					ResultObj result = new ResultObj(responseInfo.result);
					if (1 == result.getStatus()) {
						JSONObject jsonObj = result.getObjectData();
						String response = jsonObj.toString();
						// getString throws JSONException when "content" is missing, so aboutTxt
						// keeps its old value and no redraw happens.
						aboutTxt = jsonObj.getString("content");						
						Log.e("AboutReq", "response=" + response);
						// The redraw goes through the static instance, so nothing is drawn if the
						// fragment was destroyed before the reply arrived.
						if (instance != null) {
							instance.freashView();
						}

					} else if (result.getStatus() == 0) {
						// 错误信息提示
						String msg = result.getMessage();
						UIUtil.showToast(msg);
					} else {
						// 提示数据异常
						UIUtil.showToast("网络错误");
					}
				} catch (JSONException e) {
					e.printStackTrace();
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
		// A new SettingsFragment replaces the container and the change is pushed on the back
		// stack, so Back returns to this screen.
		case R.id.left_img:
			// 界面更替-跳到设置界面
			SettingsFragment sf = new SettingsFragment();
			FragmentManager fm = getFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.container, sf);
			ft.addToBackStack("tag");
			ft.commit();
			break;
		default:
			break;
		}
	}
}
