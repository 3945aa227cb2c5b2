/*
 * One selectable attribute value, with its price and its goods and attribute IDs.
 */
package com.example.gtj.model;

public class GoodsAttrValues {
	public String goods_id;
	public String attr_id;
	public String attr_value;
	public String attr_price;
	public String goods_attr_id;
}
