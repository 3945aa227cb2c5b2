/*
 * Posts a delete for one address through del_shaddress. uid is read from FragmentUtil.getUid()
 * when the object is built, so a later change of user does not update an existing instance.
 */
package com.example.gtj.request;

import com.example.gtj.utils.FragmentUtil;
import com.example.gtj.utils.NetUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class AddrDeleteReq {
	
	public String uid = "";
	public String address_id = "";
	
	public AddrDeleteReq(String address_id) {
		this.uid = FragmentUtil.getUid();
		this.address_id = address_id;
	}

	public void sendPostRequest(RequestCallBack callBack) {
		String url = "http://www.shop.example/api_user.php?act=del_shaddress";
		HttpUtils http = new HttpUtils();
		RequestParams params = NetUtils.getParam(this);
		http.send(HttpRequest.HttpMethod.POST, url, params, callBack);
	}
}
