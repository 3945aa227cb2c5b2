/*
 * Requests sales statistics for one agent and period: the caller supplies uid, year and month
 * directly instead of reading the stored login, and they are posted to the agent_one action.
 */
package com.example.gtj.request;

import com.example.gtj.utils.NetUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 销售统计
 */
public class XiaoShouTJReq {
	public String uid = "";
	public String year = "";
	public String month = "";
	
	/**
	 * year and month are kept as the strings given, so their format must already be what the
	 * server expects.
	 */
	public XiaoShouTJReq(String uid, String year ,String month){
		this.uid = uid;
		this.year = year;
		this.month = month;
	}
	public void sendPostRequest(RequestCallBack cb) {
		
		String url = "http://www.shop.example/api_user.php?act=agent_one";
		HttpUtils httpUtils = new HttpUtils();
		RequestParams requestParams = NetUtils.getParam(this);
		
		httpUtils.send(HttpRequest.HttpMethod.POST, url, requestParams, cb);
	}
}
