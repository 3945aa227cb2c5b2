/*
 * A goods attribute with its list of possible values and the value currently selected.
 */
package com.example.gtj.model;

import java.util.List;

public class GoodsAttr {
	public String attr_id;
	public String attr_name;
	public List<GoodsAttrValues> goods_attrlist;
	public GoodsAttrValues selectedValue;
}
