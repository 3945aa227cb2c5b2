/*
 * Serializes the whole object, including fields of the runtime subclass, to JSON with Gson and
 * POSTs it as a UTF-8 string body.
 */
package com.example.gtj.request;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

public class BaseRequest {

	public void setPostRequest(String url,RequestCallBack callBack) {
		HttpUtils http = new HttpUtils();
		Gson gson = new Gson();
		String request = gson.toJson(this);
		RequestParams params = new RequestParams();
		try {
			params.setBodyEntity(new StringEntity(request, "UTF-8"));
			http.send(HttpRequest.HttpMethod.POST, url, params, callBack);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
}
