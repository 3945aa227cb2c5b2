/*
 * Requests one page of comments for a goods_id by POSTing to the goods_comment action; unlike the
 * user-bound requests, it carries no uid.
 */
package com.example.gtj.request;

import com.example.gtj.utils.NetUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class GoodsCommentlReq {
	public String goods_id = "";
	public String page = "";

	/**
	 * page is kept as a String, so the caller is responsible for producing the page value.
	 */
	public GoodsCommentlReq(String goods_id, String page) {
		this.goods_id = goods_id;
		this.page = page;
	}

	public void sendPostRequest(RequestCallBack requestCallBack) {
		String url = "http://www.shop-api.example/api_default.php?act=goods_comment";
		HttpUtils httpUtils = new HttpUtils();
		RequestParams requestParams = NetUtils.getParam(this);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, requestParams, requestCallBack);
	}

}
