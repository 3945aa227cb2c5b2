/*
 * Shows a product's picture-and-text details in a WebView loaded from the static url field, under
 * a fixed header, with call and chat buttons. The opener sets url before showing the fragment;
 * initView runs on every onCreateView, so the settings are applied again and the page reloads each
 * visit. The call button asks for confirmation and then calls the number shown in its own view,
 * asking for the call permission first where needed. The chat button opens a selection dialog
 * built from ProductDetailFragment.qq and starts a chat intent for the chosen entry.
 */
package com.example.gtj.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.gtj.Dialog.QQDialogHelper;
import com.example.gtj.R;
import com.example.gtj.activity.MainActivity;
import com.example.gtj.customview.CommonHeader;
import com.example.gtj.interfaces.TaskListener;

/**
 * 
 * 图文详情
 */
public class TuWenFragment extends BaseFragment implements View.OnClickListener{

	/**
	 * Single shared instance, created lazily, replaced in onCreate and cleared in onDestroy.
	 */
	public static TuWenFragment instance = null;
	public static TuWenFragment getFragment() {
		if (instance == null) {
			instance = new TuWenFragment();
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
	
	private WebView webview;
	CommonHeader mCommonHeader = null;
	View root_view = null;
	String aboutTxt = "";
	/**
	 * Static, so the opener can set it before any instance exists; initView reads it on every
	 * visit.
	 */
	public static String url = "";
	private ImageView left_img;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (root_view != null) {
			ViewGroup parent = (ViewGroup) root_view.getParent();
			if (parent != null)
				parent.removeView(root_view);
		} else {
			root_view = inflater.inflate(R.layout.fragment_tuwen_detail, null);
		}
		if (mCommonHeader == null) {
			mCommonHeader = new CommonHeader(
					root_view.findViewById(R.id.common_header));
			mCommonHeader.left_layout.setVisibility(View.VISIBLE);
			mCommonHeader.right_layout.setVisibility(View.GONE);
			mCommonHeader.middle_txt.setVisibility(View.VISIBLE);
			mCommonHeader.middle_img.setVisibility(View.GONE);
			mCommonHeader.middle_txt.setText("图文详情");
		}
		root_view.setVisibility(View.VISIBLE);
		initView(root_view);
		return root_view;
	}

	public void initView(View view) {
		MainActivity.mInstance.setTabColorByFragment(this);
		webview =(WebView)view.findViewById(R.id.webview);
		// JavaScript, script-opened windows and the DOM storage enabled below are turned on for
		// pages that rely on scripts.
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		//支持缩放
		webview.getSettings().setSupportZoom(true);
		//自适应屏幕
		webview.getSettings().setUseWideViewPort(true);
		webview.getSettings().setDomStorageEnabled(true);
		webview.getSettings().setDefaultTextEncodingName("UTF-8"); 
		// Loaded on every visit, so a url changed before showing the fragment takes effect.
		webview.loadUrl(url);
		left_img = (ImageView) view.findViewById(R.id.left_img);
		service_num = view.findViewById(R.id.service_num);
		qq_talk = view.findViewById(R.id.qq_talk);
		service_num.setOnClickListener(this);
		qq_talk.setOnClickListener(this);
	}
	
	View qq_talk,service_num;
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.service_num:
			// The number is the text of call_num inside the clicked view, held in a final local so
			// the dialog callback can use it.
			final String num = (String) ((TextView)(view.findViewById(R.id.call_num))).getText();
			AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.mInstance)
			   .setTitle("提示")
			   .setMessage("是否拨打 "+num+"?")
			   .setPositiveButton("拨打", new DialogInterface.OnClickListener() {							
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Since Android 6 the call permission is granted at run time and ACTION_CALL
						// throws without it: then it is asked for, and the next 拨打 calls.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && MainActivity.mInstance.checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
							MainActivity.mInstance.requestPermissions(new String[] { Manifest.permission.CALL_PHONE }, 0);
							return;
						}
						// ACTION_CALL dials without the system dialer asking again, which is why
						// the confirmation dialog comes first.
						Intent intent=new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+num));  
						MainActivity.mInstance.startActivity(intent);
					} 
			   }).setNegativeButton("取消", null);
			
			builder.create().show();
			break;
		case R.id.qq_talk:
			// The dialog lists the entries of ProductDetailFragment.qq, anchored to qq_talk, and
			// returns the chosen one as a String.
			QQDialogHelper.createMapqqselectionListPopDialog(MainActivity.mInstance,ProductDetailFragment.qq, new TaskListener() {						
				@Override
				public void onCompletedListener(Object result) {
					String qq = (String) result;
					// The chosen value is appended as the uin parameter, and the URI is opened
					// with ACTION_VIEW by whichever app handles its scheme.
					String url="mqqwpa://im/chat?chat_type=wpa&uin="+qq; 
					MainActivity.mInstance.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))); 
						
				}
			},qq_talk);
			break;
		}
		
	}
}
