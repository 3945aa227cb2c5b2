/*
 * A product record whose first strings and miaoshu default to empty and whose counters default to
 * zero. guige, jieshao and tuwens start as null.
 */
package com.example.gtj.model;

import java.util.List;

public class NewProductData {
	public String productFlag ="";
	public String imgUrl = "";
	public String price = "";
   public int   goumaishu ;
   public int   kucun;
   public int   jifen ;
   public int   fenxiang;
   public int   xiaoliang;
   public int   shoucang;
   public String   miaoshu ="";
   public String   guige;
   public String   jieshao;
   public List<String>  tuwens ;
}
