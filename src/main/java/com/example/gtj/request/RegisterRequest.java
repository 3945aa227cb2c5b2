/*
 * Sends phone, password, serviceid and yanzma to the region action over https using GET; the
 * parameters come from NetUtils.getParam on this object and the reply goes to the callback.
 */
package com.example.gtj.request;

import com.example.gtj.utils.NetUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class RegisterRequest {
	public String phone = "";
	public String password = "";
	public String serviceid = "";
	public String yanzma = "";

	/**
	 * All four values are stored unchanged, in the same order as the fields.
	 */
	public RegisterRequest(String phone, String password, String serviceid, String yanzma) {
		this.phone = phone;
		this.password = password;
		this.serviceid = serviceid;
		this.yanzma = yanzma;
	}

	public void sendPostRequest(RequestCallBack requestCallBack) {
		String url = "https://www.shop-api.example/api_default.php?act=region";
		HttpUtils httpUtils = new HttpUtils();
		RequestParams requestParams = NetUtils.getParam(this);
		// This line alone chooses the HTTP method; here it is GET, whatever the method name says.
		httpUtils.send(HttpRequest.HttpMethod.GET, url, requestParams, requestCallBack);
	}

}
