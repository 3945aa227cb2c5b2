/*
 * Holds the checkout summary: the delivery address fields, the goods total, the goods lines to be
 * paid and a list of ShippingData entries.
 */
package com.example.gtj.response;

import com.example.gtj.model.JieSuanGoodsData;
import com.example.gtj.model.ShippingData;

import java.util.List;

public class JieSuanDataRsp {
	public String address_id;	//   地址ID
	public String provices;	 //省份
	public String city;	  //城市
	public String district;  //地区
	public String address;	 //详细地址
	public String consignee;	//收货人
	public String mobile;		//手机号码
	public String zipcode;		//邮编
	
	public String all_price;		//商品满价合计
	public List<JieSuanGoodsData> goods_info; 	//商品详情（数组）
	public List<ShippingData> shipping;
}
