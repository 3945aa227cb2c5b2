/*
 * Builds a comment submission for the insertcomment action, taking uid from FragmentUtil.getUid().
 * The text fields and any picture files are sent together in one POST.
 */
package com.example.gtj.request;

import com.example.gtj.utils.FragmentUtil;
import com.example.gtj.utils.NetUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.List;

public class AddCommentlReq {
	
	public String uid = "";
	public String goodsid = "";
	public String orderid = "";
	public String goods_rec_id = "";
	public String comment = "";
	public String imgcount = "";
	public List<File> com_picList = null;
	
	public AddCommentlReq(String goodsid,String orderid,String goods_rec_id,String comment,String imgcount,List<File> com_picList) {
		this.uid = FragmentUtil.getUid();
		this.goodsid = goodsid;
		this.orderid = orderid;
		this.goods_rec_id = goods_rec_id;
		this.com_picList  = com_picList;
		this.comment = comment;
		this.imgcount = imgcount;
	}

	public void sendPostRequest(RequestCallBack callBack) {
		String url = "http://www.shop.example/api_user.php?act=insertcomment";
		HttpUtils http = new HttpUtils();
		RequestParams params = NetUtils.getParam(this);
		// Files are added after the other parameters as com_pic1, com_pic2 and so on, numbered
		// from 1. A null list sends no pictures. imgcount is sent as given and is not derived from
		// the list size, so a list of 3 files with imgcount "2" still sends three files.
		if (com_picList != null) {
			for (int i=0;i<com_picList.size();i++) {
				params.addBodyParameter("com_pic"+(i+1), com_picList.get(i));
			}
		}
		http.send(HttpRequest.HttpMethod.POST, url, params, callBack);
	}
}
