/*
 * Posts to the weixin action of the user API and hands the reply to the callback; it has no fields
 * of its own, so its parameters come from NetUtils.getParam applied to an empty object.
 */
package com.example.gtj.request;

import com.example.gtj.utils.NetUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 微信接口
 */
public class WxPlatformReq {
	
	public WxPlatformReq() {

	}
	public void sendPostRequest(RequestCallBack cb) {
		String url = "http://www.shop.example/api_user.php?act=weixin";
		HttpUtils httpUtils = new HttpUtils();
		RequestParams requestParams = NetUtils.getParam(this);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, requestParams, cb);
	}
}
