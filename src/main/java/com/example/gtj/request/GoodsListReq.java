/*
 * Queries the goods_list action for one page of a cat_id, with order_paixu, price_low, price_tall
 * and keyword values plus the uid read at construction. Every value is a String, and the whole
 * object goes to NetUtils.getParam to form the POST parameters.
 */
package com.example.gtj.request;

import com.example.gtj.utils.FragmentUtil;
import com.example.gtj.utils.NetUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class GoodsListReq {
	public String cat_id = "";
	public String page = "";
	public String uid = "";
	public String order_paixu = "";
	public String price_low = "";
	public String price_tall = "";
	public String keyword = "";

	/**
	 * This takes six positional Strings, so swapping price_low and price_tall, or cat_id and page,
	 * still compiles; call sites must match this exact order.
	 */
	public GoodsListReq(String cat_id, String page, String order_paixu, String price_low, String price_tall, String keyword) {
		this.cat_id = cat_id;
		this.page = page;
		this.order_paixu = order_paixu;
		this.price_low = price_low;
		this.price_tall = price_tall;
		this.keyword = keyword;
		this.uid = FragmentUtil.getUid();
	}

	public void sendPostRequest(RequestCallBack requestCallBack) {
		String url = "http://www.shop-api.example/api_default.php?act=goods_list";
		HttpUtils httpUtils = new HttpUtils();
		RequestParams requestParams = NetUtils.getParam(this);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, requestParams, requestCallBack);
	}

}
