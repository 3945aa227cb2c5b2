/*
 * Searches goods by POSTing a page, a keyword and the uid read at construction to the search_goods
 * action; the object is handed to NetUtils.getParam for its parameters and the reply goes to the
 * callback.
 */
package com.example.gtj.request;

import com.example.gtj.utils.FragmentUtil;
import com.example.gtj.utils.NetUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class SearchGoodsReq {
	public String page = "";
	public String uid = "";
	public String keyword = "";

	/**
	 * The argument order is page then keyword; uid is filled in last and is not refreshed before
	 * sending.
	 */
	public SearchGoodsReq(String page, String keyword) {
		this.page = page;
		this.keyword = keyword;
		this.uid = FragmentUtil.getUid();
	}

	public void sendPostRequest(RequestCallBack requestCallBack) {
		String url = "http://www.shop-api.example/api_default.php?act=search_goods";
		HttpUtils httpUtils = new HttpUtils();
		RequestParams requestParams = NetUtils.getParam(this);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, requestParams, requestCallBack);
	}
}
