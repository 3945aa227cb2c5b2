/*
 * Posts a contact and content pair to the feedback action, passing this object to
 * NetUtils.getParam to build the parameters.
 */
package com.example.gtj.request;

import com.example.gtj.utils.NetUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class FeedbackReq {
	/**
	 * These fields are package-private, unlike the public fields in the sibling requests; with the
	 * no-argument constructor they stay empty strings.
	 */
	String contact = "";
	String content = "";

	public FeedbackReq(String contact, String content) {
		this.contact = contact;
		this.content = content;
	}

	public FeedbackReq() {
	}

	public void sendPostRequest(RequestCallBack requestCallBack) {
		String url = "http://www.shop-api.example/api_user.php?act=feedback";
		HttpUtils httpUtils = new HttpUtils();
		RequestParams requestParams = NetUtils.getParam(this);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, requestParams, requestCallBack);
	}

}
