/*
 * Loads one page of a top-level product category through the category_type_one action; unlike the
 * other requests, it builds its own RequestParams and sends page and cat_id as query-string
 * parameters on a POST.
 */
package com.example.gtj.request;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 一级分类
 */
public class YiJiClassReq {
	public String page = "";      //当前页码
	public String cat_id = "";     //分类ID
	/**
	 * The constructor leaves page and cat_id at their defaults, so callers assign them before
	 * sendPostRequest; otherwise both are sent as empty strings.
	 */
	public YiJiClassReq() {
		this.page = page;
		this.cat_id = cat_id;
	}
	public void sendPostRequest(RequestCallBack cb) {
		
		String url = "http://www.shop.example/api_default.php?act=category_type_one";
		HttpUtils httpUtils = new HttpUtils();
		RequestParams requestParams = new RequestParams();
		requestParams.addQueryStringParameter("page", page);
		requestParams.addQueryStringParameter("cat_id", cat_id);
		
		httpUtils.send(HttpRequest.HttpMethod.POST, url, requestParams, cb);
	}
}
