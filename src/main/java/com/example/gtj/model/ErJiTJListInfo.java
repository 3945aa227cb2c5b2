/*
 * A record of one order line with its goods, buyer username and attributes.
 */
package com.example.gtj.model;

public class ErJiTJListInfo {
	public String add_time;
	public String goods_name;
	public String goods_id;
	public String goods_img;
	public String order_id;
	public String username;
	public String goods_attr;

}
