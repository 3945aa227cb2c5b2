/*
 * Posts a request to the aboutus action. The parameters come from NetUtils.getParam applied to
 * this object, which has no fields, and the reply goes to the given callback.
 */
package com.example.gtj.request;

import com.example.gtj.utils.NetUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class AboutReq {
	
	public void sendPostRequest(RequestCallBack callBack) {
		String url = "http://www.shop.example/api_user.php?act=aboutus";
		HttpUtils http = new HttpUtils();
		RequestParams params = NetUtils.getParam(this);
		http.send(HttpRequest.HttpMethod.POST, url, params, callBack);
	}
}
