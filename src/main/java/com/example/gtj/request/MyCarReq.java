/*
 * Requests one page of the my_cart listing by POST, sending the page string with the uid captured
 * when the object is built; the reply reaches the callback.
 */
package com.example.gtj.request;

import com.example.gtj.utils.FragmentUtil;
import com.example.gtj.utils.NetUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class MyCarReq {
	public String uid = "";
	public String page = "";

	public MyCarReq(String page) {
		// uid comes from FragmentUtil.getUid at this moment, so a request built before a uid
		// change still sends the old one.
		this.uid = FragmentUtil.getUid();
		this.page = page;
	}

	public void sendPostRequest(RequestCallBack requestCallBack) {
		String url = "http://www.shop-api.example/api_user.php?act=my_cart";
		HttpUtils httpUtils = new HttpUtils();
		RequestParams requestParams = NetUtils.getParam(this);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, requestParams, requestCallBack);
	}

}
