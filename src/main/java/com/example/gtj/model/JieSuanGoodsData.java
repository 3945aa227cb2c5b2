/*
 * A goods line with name, attributes, quantity, unit price, total price and picture.
 */
package com.example.gtj.model;

public class JieSuanGoodsData {
	public String goods_name;
	public String goods_attr;
	public String goods_number;
	public String goods_price;
	public String goods_all_price;
	public String goods_pic;
}
