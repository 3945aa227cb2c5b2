/*
 * Holds one cart line for the checkout calculation, with the same string fields as AddOrderRsp.
 */
package com.example.gtj.response;

public class JiSuanCarData {
	 public String rec_id;// 修改购物车商品数量时用到的id
	 public String goods_id;    //商品id
	 public String shop_name;	//商品名称
	 public String shop_attr;	//商品属性
	 public String shop_price;  //商品价格
	 public String shop_number;	//商品数量
	 public String shop_thumb;	//商品缩略图
	 public String all_price;	//商品总价
}
