/*
 * A goods line within an order detail, including its is_comment flag and goods_rec_id.
 */
package com.example.gtj.model;

public class OrderDetailGoodsData {
	public String goods_id;
	public String goods_name;
	public String goods_price;
	public String goods_img;
	public String goods_number;
	public String goods_attr;
	public String is_comment;
	public String goods_rec_id;
}
