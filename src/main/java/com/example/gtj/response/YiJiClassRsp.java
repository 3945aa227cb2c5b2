/*
 * Holds one top-level category entry with an id, a display name and an image path as strings, the
 * same shape as ErJiClassRsp.
 */
package com.example.gtj.response;

public class YiJiClassRsp {
	public String cat_id;	//分类ID
	public String cat_name;	//类别名称
	public String cat_pic;	//分类图片路径
}
