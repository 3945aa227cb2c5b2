/*
 * A comment record: author name and picture, time, text, chosen attributes, quantity and attached
 * images.
 */
package com.example.gtj.model;

import java.util.List;

public class CommentData {
	public String user_pic;
	public String user_name;
	public String add_time;
	public String content;
	public String goods_attr;
	public String goods_number;
	public List<CommentImage> com_pic;
}
