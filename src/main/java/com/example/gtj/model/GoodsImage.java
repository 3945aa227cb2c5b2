/*
 * A holder for a single goods image string.
 */
package com.example.gtj.model;

public class GoodsImage {
	
	
	public String goods_img;
	
}
