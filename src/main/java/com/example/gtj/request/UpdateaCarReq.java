/*
 * Changes the quantity of one shopping-cart line: rec_id picks the cart row and goods_number is
 * the new count, and both are posted with the current uid to the update_cart action, with the
 * reply going to the callback.
 */
package com.example.gtj.request;

import com.example.gtj.utils.FragmentUtil;
import com.example.gtj.utils.NetUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 修改购物车
 */
public class UpdateaCarReq {
	public String uid = "";
	public String rec_id = "";
	public String goods_number = "";
	/**
	 * goods_number is passed on exactly as given; no range or format check happens here.
	 */
	public UpdateaCarReq(String rec_id, String goods_number) {
		uid = FragmentUtil.getUid();
		this.rec_id = rec_id;
		this.goods_number = goods_number;
	}
	public void sendPostRequest(RequestCallBack cb) {
		String url = "http://www.shop.example/api_user.php?act=update_cart";
		HttpUtils httpUtils = new HttpUtils();
		RequestParams requestParams = NetUtils.getParam(this);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, requestParams, cb);
	}
}
