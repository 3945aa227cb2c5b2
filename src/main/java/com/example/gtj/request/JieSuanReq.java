/*
 * Posts a settlement call with the uid read at construction, a rec_id and an is_on_shipping value,
 * and logs the built parameters before the asynchronous send passes the reply to the callback.
 */
package com.example.gtj.request;

import android.util.Log;

import com.example.gtj.utils.FragmentUtil;
import com.example.gtj.utils.NetUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class JieSuanReq {
	public String uid = "";
	public String rec_id = "";
	public String is_on_shipping = "";

	/**
	 * uid is not a constructor argument; it is read from FragmentUtil.getUid.
	 */
	public JieSuanReq( String rec_id, String is_on_shipping) {
		this.uid = FragmentUtil.getUid();
		this.rec_id = rec_id;
		this.is_on_shipping = is_on_shipping;
	}

	public void sendPostRequest(RequestCallBack requestCallBack) {
		String url = "http://www.shop-api.example/api_user.php?act=settlement";
		HttpUtils httpUtils = new HttpUtils();
		RequestParams requestParams = NetUtils.getParam(this);
		// Printing the query-string parameter list shows what NetUtils.getParam produced for this
		// settlement before it is sent.
		Log.e("JieSuanReq", "params=" + requestParams.getQueryStringParams().toString());
		httpUtils.send(HttpRequest.HttpMethod.POST, url, requestParams, requestCallBack);
	}

}
