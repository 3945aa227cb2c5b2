/*
 * Fetches the member-center summary through the usercenter action for the logged-in user,
 * identified by the uid and grade taken from the stored User when the request is built.
 */
package com.example.gtj.request;

import com.example.gtj.db.User;
import com.example.gtj.utils.FragmentUtil;
import com.example.gtj.utils.NetUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * vip中心
 */
public class VipCenterReq {
	public String uid = "";
	public String grade = "";
	public VipCenterReq() {
		// getUser must return a User here; on null the next line throws NullPointerException
		// before any request is sent.
		User user = FragmentUtil.getUser();
		this.uid = user.getUid();
		this.grade = user.getGrade();
	}
	public void sendPostRequest(RequestCallBack cb) {
		String url = "http://www.shop.example/api_user.php?act=usercenter";
		HttpUtils httpUtils = new HttpUtils();
		RequestParams requestParams = NetUtils.getParam(this);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, requestParams, cb);
	}
}
