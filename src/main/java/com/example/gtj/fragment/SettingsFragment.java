/*
 * Runs the settings screen: onCreateView reuses one inflated view, and initView looks up the rows
 * and reads the app version. freashView then sets up click handling and shows the size of the
 * image cache. onClick sends most rows to other fragments through MainActivity.setDisplay, opens
 * the share board, deletes cached files or asks the server for the latest version. getUpdateReq
 * compares the server's version string with getVersion and opens MainActivity's update dialog when
 * the two differ.
 */
package com.example.gtj.fragment;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.gtj.GtjApplication;
import com.example.gtj.R;
import com.example.gtj.activity.MainActivity;
import com.example.gtj.customview.CommonHeader;
import com.example.gtj.request.UpdateReq;
import com.example.gtj.response.ResultObj;
import com.example.gtj.utils.FileUtils;
import com.example.gtj.utils.UIUtil;
import com.example.gtj.widgets.CustomShareBoard;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置界面
 * 
 * 
 */
public class SettingsFragment extends BaseFragment implements
		View.OnClickListener {

	/**
	 * Held by getFragment, set in onCreate and cleared in onDestroy, so a destroyed fragment is
	 * never handed out again.
	 */
	public static SettingsFragment instance = null;
	CommonHeader mCommonHeader = null;
	/**
	 * fragment自己的view
	 */
	View root_view = null;
	View mima_guanli;
	View ganyu_women;
	View weixin_pingtai;
	View help_center;
	View yijian_fankui;
	View fenxiang;
	View clear_cache;
	TextView cache_size;
	View gengxin;
	ImageView left_img;
	TextView cur_version;
	String version = "";

	public static SettingsFragment getFragment() {
		if (instance == null) {
			instance = new SettingsFragment();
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

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The saved view is detached from its previous parent before it is returned again, since a
		// view can have only one parent.
		if (root_view != null) {
			ViewGroup parentView = (ViewGroup) root_view.getParent();
			if (parentView != null) {
				parentView.removeView(root_view);
			}
		} else {
			root_view = inflater.inflate(R.layout.fragment_settings, null);
		}

		if (mCommonHeader == null) {
			mCommonHeader = new CommonHeader(
					root_view.findViewById(R.id.common_header));
		}
		root_view.setVisibility(View.VISIBLE);

		initView(root_view);

		return root_view;
	}

	/**
	 * 初始化界面
	 */
	public void initView(View view) {
		MainActivity.mInstance.setTabColorByFragment(this);

		mima_guanli = view.findViewById(R.id.mima_guanli);
		ganyu_women = view.findViewById(R.id.ganyu_women);
		weixin_pingtai = view.findViewById(R.id.weixin_pingtai);
		help_center = view.findViewById(R.id.help_center);
		yijian_fankui = view.findViewById(R.id.yijian_fankui);
		fenxiang = view.findViewById(R.id.fenxiang);
		clear_cache = view.findViewById(R.id.clear_cache);
		cache_size = (TextView) view.findViewById(R.id.cache_size);
		gengxin = view.findViewById(R.id.gengxin);
		left_img = (ImageView) view.findViewById(R.id.left_img);
		cur_version = (TextView) view.findViewById(R.id.cur_version);
		// The version is read again on every onCreateView, so the label always shows the installed
		// package's versionName.
		version = getVersion();
		freashView();
	}

	public void freashView() {
		mima_guanli.setOnClickListener(this);
		ganyu_women.setOnClickListener(this);
		weixin_pingtai.setOnClickListener(this);
		help_center.setOnClickListener(this);
		yijian_fankui.setOnClickListener(this);
		fenxiang.setOnClickListener(this);
		clear_cache.setOnClickListener(this);
		gengxin.setOnClickListener(this);
		left_img.setOnClickListener(this);
		cur_version.setText("当前版本：" + version);
		
		// Sums the lengths of the cache directory's direct entries. Under 1024 bytes the label
		// stays empty; below 1024K it shows whole kilobytes, truncated (5,000 bytes shows "4K");
		// above that it shows megabytes as a float (3,145,728 bytes shows "3.0M").
		File cacheFile=FileUtils.getImageCacheDir();
		File[] files=cacheFile.listFiles();
		int count=files.length;
		long size=0;
		for(int i=0;i<count;i++)
		{
			size+=files[i].length();
		}
		if(size<1024)
		{
			cache_size.setText("");
		}else if(((int)(size/1024))<1024){
			cache_size.setText(String.valueOf((int)(size/1024))+"K");
		}else{
			cache_size.setText(String.valueOf(((int)(size/1024))/1024f)+"M");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mima_guanli:
			MainActivity.mInstance.setDisplay(null,
					XiuGaiMimaFragment.getFragment(), 0, MainActivity.TAB_MAIN);
			break;
		case R.id.left_img:
			MainActivity.mInstance.setDisplay(null,
					VipCenterFragment.getFragment(), 0, MainActivity.TAB_MAIN);
			break;
		case R.id.ganyu_women:
			MainActivity.mInstance.setDisplay(null,
					AboutUsFragment.getFragment(), 0, MainActivity.TAB_MAIN);
			break;
		case R.id.weixin_pingtai:
			MainActivity.mInstance.setDisplay(null,
					WxPlatformFragment.getFragment(), 0, MainActivity.TAB_MAIN);
			break;
		case R.id.help_center:
			MainActivity.mInstance.setDisplay(null,
					HelpCenterFragment.getFragment(), 0, MainActivity.TAB_MAIN);
			break;
		case R.id.yijian_fankui:
			MainActivity.mInstance.setDisplay(null,
					FeedbackFragment.getFragment(), 0, MainActivity.TAB_MAIN);
			break;
		case R.id.fenxiang:
			setShare();
			break;
		case R.id.clear_cache:
			// Each direct entry's length is added before the file is deleted, and the freed amount
			// is reported with the same thresholds as freashView. For example, 2,048,000 bytes
			// gives kSize 2000, which is shown as 1.953125M. The size label is cleared afterwards
			// in every branch.
			File cacheFile=FileUtils.getImageCacheDir();
			if(cacheFile.exists()){
				File[] files=cacheFile.listFiles();
				int count=files.length;
				long size=0;
				for(int i=0;i<count;i++){
					
					size+=files[i].length();
					files[i].delete();
				}
				int kSize = (int) (size / 1024);
				if(size<1024){
					cache_size.setText("");
				}else if (kSize < 1024) {
					UIUtil.showToast("已清理缓存" + kSize + "K");
				} else {
					float mSize = kSize / 1024f;
					UIUtil.showToast("已清理缓存" + mSize + "M");
				}
			}else{
				UIUtil.showToast("没有缓存文件!");
			}
			cache_size.setText("");
			break;
		case R.id.gengxin:
			getUpdateReq();
			break;
		}

	}

	/**
	 * 分享
	 */
	public static void setShare() {
		// Because this method is static it uses MainActivity.mInstance rather than this fragment;
		// the board is anchored to the bottom edge of the window's decor view.
		CustomShareBoard shareBoard = new CustomShareBoard(
				MainActivity.mInstance);
		shareBoard.showAtLocation(MainActivity.mInstance.getWindow()
				.getDecorView(), Gravity.BOTTOM, 0, 0);
		shareBoard.setShareCode("");
		shareBoard.setShareUrl("http://app.example/down.html");
		shareBoard.setShareContent("示例应用");
	}

	/**
	 * 获取更新信息
	 */
	public void getUpdateReq() {
		UpdateReq mUpdateReq = new UpdateReq();
		mUpdateReq.sendPostRequest(new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					ResultObj result = new ResultObj(responseInfo.result);

					// The version data is read from the raw response's data object, taking banben
					// as the server version and ban_url as the download address.
					JSONObject jsonObj = new JSONObject(responseInfo.result);
					if (!jsonObj.isNull("data")) {

						JSONObject dataObj = jsonObj.getJSONObject("data");
						if (!dataObj.isNull("banben")) {
							String banben = dataObj.getString("banben");
							String url = dataObj.getString("ban_url");
							String curVersion = getVersion();

							// If any of the three strings is empty, the check ends silently with
							// no dialog and no toast.
							if (TextUtils.isEmpty(banben)
									|| TextUtils.isEmpty(url)
									|| TextUtils.isEmpty(curVersion)) {
								return;
							}

							// Any difference counts as an update, not only a higher version: with
							// 1.2 installed and 1.1 from the server, the update dialog still
							// opens.
							if (curVersion.compareToIgnoreCase(banben) != 0) {
								if (MainActivity.mInstance != null) {
									MainActivity.mInstance.showUpdateDialog(
											banben, url);
								}
							} else {
								Toast.makeText(MainActivity.mInstance,
										"没有新版本", 3000).show();
							}
						}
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

	/**
	 * Reads versionName for the application's own package; if the lookup throws, it returns "",
	 * which makes getUpdateReq stop early.
	 */
	public String getVersion() {
		String versionName = "";
		try {
			// ---get the package info---
			PackageManager pm = GtjApplication.mApp.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(
					GtjApplication.mApp.getPackageName(), 0);
			versionName = pi.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}
}
