/*
 * Adds goods to the cart through the add_cart action. The constructor stores the goods, price and
 * attribute strings and fills uid from FragmentUtil.getUid(). sendPostRequest then builds the
 * parameters from this object through NetUtils.getParam.
 */
package com.example.gtj.request;

import android.util.Log;

import com.example.gtj.utils.FragmentUtil;
import com.example.gtj.utils.NetUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class AddToCarReq {

	public String uid = "";
	public String goods_id = "";
	public String goods_name = "";
	public String goods_number = "";
	public String shop_price = "";
	public String one_price = "";
	public String two_price = "";
	public String goods_attr_name = "";
	public String goods_attr_id = "";
	public String goods_attr_ids = "";

	public AddToCarReq(String goods_id,String goods_name,String goods_number,String shop_price,
			String one_price,String two_price,String goods_attr_name,String goods_attr_id,String goods_attr_ids) {

		this.goods_id = goods_id;
		this.goods_name = goods_name;
		this.goods_number = goods_number;
		this.shop_price = shop_price;
		this.one_price = one_price;
		this.two_price = two_price;
		this.goods_attr_name = goods_attr_name;
		this.goods_attr_id = goods_attr_id;
		this.goods_attr_ids = goods_attr_ids;
		
		// uid is set last, after all the argument fields, and is never taken from the caller.
		this.uid = FragmentUtil.getUid();
	}

	public void sendPostRequest(RequestCallBack callBack) {
		String url = "http://www.shop.example/api_user.php?act=add_cart";
		HttpUtils http = new HttpUtils();
		RequestParams params = NetUtils.getParam(this);
		Log.e("JieSuanReq", "params="+params.getQueryStringParams().toString());
		
		// This request goes out with HTTP GET rather than POST, which matches the query-string
		// parameters logged above. The reply is delivered to the callback.
		http.send(HttpRequest.HttpMethod.GET, url, params, callBack);
	}
}
