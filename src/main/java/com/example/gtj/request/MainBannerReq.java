/*
 * Posts to the banner action using parameters built by NetUtils.getParam from an object with no
 * fields, and returns the response through the callback.
 */
package com.example.gtj.request;

import com.example.gtj.utils.NetUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 主页banner
 * */

public class MainBannerReq {

	public MainBannerReq() {
	}

	/**
	 * Each call builds its own HttpUtils and parameters, so repeated calls do not affect each
	 * other.
	 */
	public void sendPostRequest(RequestCallBack requestCallBack) {
		String url = "http://www.shop-api.example/api_default.php?act=banner";
		HttpUtils httpUtils = new HttpUtils();
		RequestParams requestParams = NetUtils.getParam(this);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, requestParams, requestCallBack);
	}

}
