/*
 * Sends a phone and password by POST to the login action over https; the parameters come from
 * NetUtils.getParam on this object and the result goes to the callback.
 */
package com.example.gtj.request;

import com.example.gtj.utils.NetUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class LoginRequest {
	public String phone = "";
	public String password = "";

	/**
	 * The values are stored unchanged; nothing trims or validates them before sending.
	 */
	public LoginRequest(String phone, String password) {
		this.phone = phone;
		this.password = password;
	}

	public void sendPostRequest(RequestCallBack requestCallBack) {
		String url = "https://www.shop-api.example/api_default.php?act=login";
		HttpUtils httpUtils = new HttpUtils();
		RequestParams requestParams = NetUtils.getParam(this);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, requestParams, requestCallBack);
	}
}
