/*
 * Carries one address for the edit_sh_address action. The constructor stores all ten strings, and
 * sendPostRequest hands this object to NetUtils.getParam to build the POST parameters. The reply
 * is delivered to the callback.
 */
package com.example.gtj.request;

import com.example.gtj.utils.NetUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class AddAddrOrEditReq {
	
	public String uid = "";
	public String is_aore = "";
	public String address_id = "";

	public String provices = "";
	public String city = "";
	public String district = "";
	public String consignee = "";
	public String address = "";
	public String mobile = "";
	public String zipcode = "";
	
	/**
	 * Arguments are stored exactly as given, with no checks. A null argument replaces the
	 * empty-string default with null.
	 */
	public AddAddrOrEditReq(String uid,String is_aore,String address_id,String provices,String city,String district,
			String consignee,String address,String mobile,String zipcode) {
		this.uid = uid;
		this.is_aore = is_aore;
		this.address_id = address_id;
		this.provices = provices;
		this.city = city;
		this.district = district;
		this.consignee = consignee;
		this.address = address;
		this.mobile = mobile;
		this.zipcode = zipcode;
	}

	/**
	 * Each call creates a fresh HttpUtils, so calls share no client state.
	 */
	public void sendPostRequest(RequestCallBack callBack) {
		String url = "http://www.shop.example/api_user.php?act=edit_sh_address";
		HttpUtils http = new HttpUtils();
		RequestParams params = NetUtils.getParam(this);
		http.send(HttpRequest.HttpMethod.POST, url, params, callBack);
	}
}
