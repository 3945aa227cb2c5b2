/*
 * Uploads a new profile picture: the constructor captures the current uid and the chosen image
 * file, and sendPostRequest posts both to the update_img action, with the reply going to the
 * caller's callback.
 */
package com.example.gtj.request;

import com.example.gtj.utils.FragmentUtil;
import com.example.gtj.utils.NetUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

/**
 * 更新头像 
 */
public class UpdatePhotoReq {
	public String uid = "";
	public File	photoFile = null;
	public UpdatePhotoReq(File file){
		// The uid is read once here, so the request keeps whatever value getUid returned at
		// construction time.
		uid = FragmentUtil.getUid();
		photoFile = file;
	}
	public void sendPostRequest(RequestCallBack cb) {
		String url = "http://www.shop.example/api_user.php?act=update_img";
		HttpUtils httpUtils = new HttpUtils();
		RequestParams requestParams = NetUtils.getParam(this);
		// The image goes in as its own body part named user_img, added on top of the parameters
		// getParam built.
		requestParams.addBodyParameter("user_img",photoFile);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, requestParams, cb);
	}
}
