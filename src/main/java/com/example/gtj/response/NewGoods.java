/*
 * Holds a newest-products entry: id, name, price and thumbnail, all as strings.
 */
package com.example.gtj.response;

/**
 * 最新商品
 */
public class NewGoods {
	public String goods_id;    //商品id
	public String goods_name;	// 商品名称
	public String shop_price;	// 价格
	public String goods_thumb; // 缩略图片
}
