/*
 * Holds the full product detail: names, retail and agent-tier prices, counters, description
 * content, an image list and attribute groups, with every scalar value kept as a string.
 */
package com.example.gtj.response;

import com.example.gtj.model.GoodsAttr;
import com.example.gtj.model.GoodsImage;

import java.util.List;

/**
 * 商品详情
 */
public class GoodsDetail {
	public String goods_id;	//商品ID
	public String goods_name;	//商品名称 
	public String name;		//商品名称副标题 
	public String shop_price;	//销售价格 	
	public String one_price;	//一级代理价格 
	public String two_price;	//二级代理价格 
	public String give_integral;	  //赠送积分 	
	public String coll_num;	//收藏数 	
	public String sell_num;	//销售数量  
	public String is_on_shipping;	//是否包邮
	public String stock_num;	//库存 	
	public String is_collect_goods;	//是否收藏 
	/**
	 * The description arrives in two forms: as content in goods_content and as a page address in
	 * goods_content_url.
	 */
	public String goods_content;	//商品详情 	
	public String goods_content_url;	//商品详情URL
	public String cart_num;	//  当前登录用户购物车数量
    
	public List<GoodsImage> goods_img; 	//主体图片（数组） 	
	public List<GoodsAttr> goods_arrt;		//商品属性（二维数组） 
	
	public String values;	//商品属性值	
}
