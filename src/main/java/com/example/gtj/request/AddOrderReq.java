/*
 * Submits an order to the add_order action with shipping, payment id, cart rec_id and address id.
 * It uses the current uid from FragmentUtil.
 */
package com.example.gtj.request;

import android.util.Log;

import com.example.gtj.utils.FragmentUtil;
import com.example.gtj.utils.NetUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class AddOrderReq {
	
	public String uid = "";
	public String shipping = "";
	public String pay_id = "4";
	public String rec_id = "";
	public String address_id = "";
	
	public AddOrderReq(String shipping,String pay_id,String rec_id,String address_id) {
		this.shipping = shipping;
		this.pay_id = pay_id;
		this.rec_id = rec_id;
		this.address_id = address_id;
		// uid is copied once at construction, so a later change of user does not affect an
		// existing instance.
		this.uid = FragmentUtil.getUid();
	}

	public void sendPostRequest(RequestCallBack callBack) {
		String url = "http://www.shop.example/api_user.php?act=add_order";
		HttpUtils http = new HttpUtils();
		RequestParams params = NetUtils.getParam(this);
		// Logs the assembled parameters at error level before sending.
		Log.e("AddOrderReq", "params="+params.toString());
		http.send(HttpRequest.HttpMethod.POST, url, params, callBack);
	}
}
