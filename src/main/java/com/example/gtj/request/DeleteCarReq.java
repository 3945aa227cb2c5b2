/*
 * Sends a POST to the del_mycart action with the current uid and a rec_id, and delivers the reply
 * to the caller's callback.
 */
package com.example.gtj.request;

import com.example.gtj.utils.FragmentUtil;
import com.example.gtj.utils.NetUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class DeleteCarReq {
	public String uid = "";
	public String rec_id = "";

	public DeleteCarReq(String rec_id) {
		// uid is read once, here, so a request built before the uid changes still sends the old
		// value.
		this.uid = FragmentUtil.getUid();
		this.rec_id = rec_id;
	}

	public void sendPostRequest(RequestCallBack requestCallBack) {
		String url = "http://www.shop-api.example/api_user.php?act=del_mycart";
		HttpUtils httpUtils = new HttpUtils();
		// The parameters come from NetUtils.getParam applied to this object; the URL and HTTP
		// method are fixed in this method.
		RequestParams requestParams = NetUtils.getParam(this);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, requestParams, requestCallBack);
	}

}
