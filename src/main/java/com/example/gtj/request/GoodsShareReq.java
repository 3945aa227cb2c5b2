/*
 * Issues a GET to the goods_share action and delivers the reply to the callback.
 */
package com.example.gtj.request;

import com.example.gtj.utils.NetUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class GoodsShareReq {

	public GoodsShareReq() {
	}

	public void sendPostRequest(RequestCallBack requestCallBack) {
		String url = "http://www.shop-api.example/api_default.php?act=goods_share";
		HttpUtils httpUtils = new HttpUtils();
		NetUtils.getParam(this);
		// This send overload takes no RequestParams, so only the act in the URL's query reaches
		// the server.
		httpUtils.send(HttpRequest.HttpMethod.GET, url, requestCallBack);
	}

}
