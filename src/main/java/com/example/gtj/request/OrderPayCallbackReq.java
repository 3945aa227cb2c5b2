/*
 * Posts an order id and the uid read at construction to the updateorder action, then passes the
 * reply to the callback.
 */
package com.example.gtj.request;

import com.example.gtj.utils.FragmentUtil;
import com.example.gtj.utils.NetUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class OrderPayCallbackReq {
	public String uid = "";
	public String order_id = "";

	/**
	 * The argument is named orderid but is stored in the order_id field, so the object handed to
	 * NetUtils.getParam carries order_id.
	 */
	public OrderPayCallbackReq(String orderid) {
		this.uid = FragmentUtil.getUid();
		this.order_id = orderid;
	}

	public void sendPostRequest(RequestCallBack requestCallBack) {
		String url = "http://www.shop-api.example/api_user.php?act=updateorder";
		HttpUtils httpUtils = new HttpUtils();
		RequestParams requestParams = NetUtils.getParam(this);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, requestParams, requestCallBack);
	}

}
