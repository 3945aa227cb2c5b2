/*
 * Holds one home-page category tile made up of an id, a name and an image path.
 */
package com.example.gtj.response;

/**
 * 首页广告词分类
 */
public class MainAdviceClass {
	public MainAdviceClass(String cat_id, String cat_name, String cat_pic) {
		this.cat_id = cat_id;
		this.cat_name = cat_name;
		this.cat_pic = cat_pic;
	}
	/**
	 * These initializers run before the constructor body even though they are declared after it,
	 * so the constructor's values are the ones kept.
	 */
	public String cat_id = "";
	public String cat_name = "";
	public String cat_pic = "";
}
