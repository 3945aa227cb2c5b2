/*
 * A cart line record. isSelect starts as true, so every item begins selected until it is cleared.
 */
package com.example.gtj.model;

public class MyCarData {
	



	public String goods_name;
	public String goods_attr;
	public String goods_number;
	public String goods_price;
	public String goods_thumb;
	public String rec_id;
	public String cart_num;
	public String goods_id;
	public String is_on_shipping;
	public String all_price;
	
	public boolean isSelect = true;
}
