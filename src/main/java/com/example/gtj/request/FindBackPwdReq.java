/*
 * Posts a phone, newpassword and yanzma to the reset_password action over https; the parameters
 * are built by NetUtils.getParam from this object and the reply goes to the callback.
 */
package com.example.gtj.request;

import com.example.gtj.utils.NetUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class FindBackPwdReq {

	public String phone = "";
	public String newpassword = "";
	public String yanzma = "";

	/**
	 * No check happens here; the three values are stored exactly as the caller gives them.
	 */
	public FindBackPwdReq(String phone, String newpassword, String yanzma) {
		this.phone = phone;
		this.newpassword = newpassword;
		this.yanzma = yanzma;
	}

	public void sendPostRequest(RequestCallBack requestCallBack) {
		String url = "https://www.shop-api.example/api_user.php?act=reset_password";
		HttpUtils httpUtils = new HttpUtils();
		RequestParams requestParams = NetUtils.getParam(this);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, requestParams, requestCallBack);
	}
}
