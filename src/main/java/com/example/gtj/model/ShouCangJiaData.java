/*
 * A goods item record with rec_id, image, shop_price and col_num.
 */
package com.example.gtj.model;

public class ShouCangJiaData {
	public String goods_name;
	public String rec_id;
	public String goods_id;
	public String goods_img;
	public String shop_price;
	public String col_num;

}
