/*
 * Holds one line of the user's cart; rec_id is the value UpdateaCarReq sends to change this line's
 * quantity.
 */
package com.example.gtj.response;

/**
 * 获取购物车
 *
 */
public class MyCarRsp {
	public String rec_id;// 修改购物车商品数量时用到的id
	public String goods_id;
	public String goods_name;	//商品名称
	public String goods_price; //商品价格
	public String goods_number;//商品数量
	public String all_price;	//商品小计
	public String goods_thumb;	//商品缩略图
	public String goods_attr;	//商品属性
}
