/*
 * Asks the server for the latest app version information through the banben action; it has no
 * fields of its own, so the posted parameters come from NetUtils.getParam applied to an empty
 * object.
 */
package com.example.gtj.request;

import com.example.gtj.utils.NetUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 版本更新请求
 */
public class UpdateReq {
	
	public UpdateReq() {

	}
	public void sendPostRequest(RequestCallBack cb) {
		String url = "http://www.shop.example/api_default.php?act=banben";
		HttpUtils httpUtils = new HttpUtils();
		RequestParams requestParams = NetUtils.getParam(this);

		httpUtils.send(HttpRequest.HttpMethod.POST, url, requestParams, cb);
	}
}
