/*
 * Fetches detail for one goods_id and goods_attr_id by POSTing to goods_info, also sending the uid
 * read from FragmentUtil.getUid when the object is built.
 */
package com.example.gtj.request;

import com.example.gtj.utils.FragmentUtil;
import com.example.gtj.utils.NetUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class GoodsDetailReq {
	public String goods_id = "";
	public String goods_attr_id = "";
	public String uid = "";

	public GoodsDetailReq(String goods_id, String goods_attr_id) {
		this.goods_id = goods_id;
		this.goods_attr_id = goods_attr_id;
		// uid is set after the caller-given ids and is not refreshed before sending.
		this.uid = FragmentUtil.getUid();
	}

	public void sendPostRequest(RequestCallBack requestCallBack) {
		String url = "http://www.shop-api.example/api_default.php?act=goods_info";
		HttpUtils httpUtils = new HttpUtils();
		RequestParams requestParams = NetUtils.getParam(this);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, requestParams, requestCallBack);
	}

}
