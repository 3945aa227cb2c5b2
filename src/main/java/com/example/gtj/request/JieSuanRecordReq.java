/*
 * Posts a uid to the jiesuan action; unlike most siblings, the uid comes from the caller rather
 * than from FragmentUtil.getUid.
 */
package com.example.gtj.request;

import com.example.gtj.utils.NetUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class JieSuanRecordReq {
	public String uid = "";

	/**
	 * The given uid is stored unchanged, so the caller decides which uid is sent.
	 */
	public JieSuanRecordReq(String uid) {
		this.uid = uid;
	}

	public void sendPostRequest(RequestCallBack requestCallBack) {
		String url = "http://www.shop-api.example/api_user.php?act=jiesuan";
		HttpUtils httpUtils = new HttpUtils();
		RequestParams requestParams = NetUtils.getParam(this);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, requestParams, requestCallBack);
	}

}
