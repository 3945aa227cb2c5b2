/*
 * Asks the category_type_two action for one page of a cat_id using GET; unlike most sibling
 * requests, it builds its parameters by hand instead of through NetUtils.getParam.
 */
package com.example.gtj.request;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class ErJiClassReq {
	public String page = "";
	public String cat_id = "";

	/**
	 * The argument order is cat_id then page, the reverse of the field declarations, so call sites
	 * must follow this signature.
	 */
	public ErJiClassReq(String cat_id, String page) {
		this.page = page;
		this.cat_id = cat_id;
	}

	public void sendPostRequest(RequestCallBack requestCallBack) {
		String url = "http://www.shop-api.example/api_default.php?act=category_type_two";
		HttpUtils httpUtils = new HttpUtils();
		RequestParams requestParams = new RequestParams();
		// Both values are added as query-string parameters, next to the act already in the URL.
		requestParams.addQueryStringParameter("page", page);
		requestParams.addQueryStringParameter("cat_id", cat_id);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, requestParams, requestCallBack);
	}

}
