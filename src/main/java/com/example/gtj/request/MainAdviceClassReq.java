/*
 * Posts to the getindex_type action with an empty RequestParams, so only the act in the URL
 * identifies the call; the reply goes to the callback.
 */
package com.example.gtj.request;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class MainAdviceClassReq {
	public MainAdviceClassReq() {

	}

	public void sendPostRequest(RequestCallBack requestCallBack) {
		String url = "http://www.shop-api.example/api_default.php?act=getindex_type";
		HttpUtils httpUtils = new HttpUtils();
		Gson gson = new Gson();
		gson.toJson(this);
		// The parameters are created directly rather than through NetUtils.getParam, and nothing
		// is added to them.
		RequestParams requestParams = new RequestParams();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, requestParams, requestCallBack);
	}

}
