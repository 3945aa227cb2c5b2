/*
 * Posts a confirm_order request for one order_id. uid is copied from FragmentUtil.getUid() at
 * construction, so build the object only after the user is known.
 */
package com.example.gtj.request;

import com.example.gtj.utils.FragmentUtil;
import com.example.gtj.utils.NetUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class ConfirmOrderReq {
	
	public String uid = "";
	
	public String order_id = "";
	
	public ConfirmOrderReq(String order_id) {
		this.uid = FragmentUtil.getUid();
		this.order_id = order_id;
	}

	/**
	 * Parameters are built from this object through NetUtils.getParam each time, so changes to
	 * order_id made before a call are sent.
	 */
	public void sendPostRequest(RequestCallBack callBack) {
		String url = "http://www.shop.example/api_user.php?act=confirm_order";
		HttpUtils http = new HttpUtils();
		RequestParams params = NetUtils.getParam(this);
		http.send(HttpRequest.HttpMethod.POST, url, params, callBack);
	}
}
