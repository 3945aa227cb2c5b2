/*
 * Posts a phones value and a type to the getmsg action, building the parameters through
 * NetUtils.getParam from this object and passing the reply to the callback.
 */
package com.example.gtj.request;

import com.example.gtj.utils.NetUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class SMSGetReq {
	/**
	 * The field is phones, plural, unlike phone in LoginRequest and RegisterRequest.
	 */
	public String phones = "";
	public String type = "";

	public SMSGetReq(String phones, String type) {
		this.phones = phones;
		this.type = type;
	}

	public void sendPostRequest(RequestCallBack requestCallBack) {
		String url = "http://www.shop-api.example/api_default.php?act=getmsg";
		HttpUtils httpUtils = new HttpUtils();
		RequestParams requestParams = NetUtils.getParam(this);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, requestParams, requestCallBack);
	}

}
