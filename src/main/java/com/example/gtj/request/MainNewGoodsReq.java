/*
 * Posts a page and the uid read at construction to the index_newgoods action; NetUtils.getParam
 * turns this object into the parameters and the reply reaches the callback.
 */
package com.example.gtj.request;

import com.example.gtj.utils.FragmentUtil;
import com.example.gtj.utils.NetUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class MainNewGoodsReq {
	public String page = "";
	public String uid = "";

	/**
	 * page is kept as the caller's String; only uid is filled in here.
	 */
	public MainNewGoodsReq(String page) {
		this.page = page;
		this.uid = FragmentUtil.getUid();
	}

	public void sendPostRequest(RequestCallBack requestCallBack) {
		String url = "http://www.shop-api.example/api_default.php?act=index_newgoods";
		HttpUtils httpUtils = new HttpUtils();
		RequestParams requestParams = NetUtils.getParam(this);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, requestParams, requestCallBack);
	}
}
