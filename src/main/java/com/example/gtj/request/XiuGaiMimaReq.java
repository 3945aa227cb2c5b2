/*
 * Changes a user's password by posting the old password, the new password and the uid to the
 * update_password action; unlike the other requests here, its URL uses https.
 */
package com.example.gtj.request;

import com.example.gtj.utils.NetUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 修改密码
 */
public class XiuGaiMimaReq {
	String oldpassword = "";
	String newpassword = "";
	String uid = "";
	/**
	 * Argument order is old password, new password, then uid; swapping the first two would send
	 * them the wrong way round.
	 */
	public XiuGaiMimaReq(String oldpassword, String newpassword, String uid) {
		this.oldpassword = oldpassword;
		this.newpassword = newpassword;
		this.uid = uid;
	}

	public void sendPostRequest(RequestCallBack cb) {
		String url = "https://www.shop.example/api_user.php?act=update_password";
		HttpUtils httpUtils = new HttpUtils();
		RequestParams requestParams = NetUtils.getParam(this);

		httpUtils.send(HttpRequest.HttpMethod.POST, url, requestParams, cb);
	}

}
