/*
 * Holds a product summary for list views; price and sales count stay strings exactly as received.
 */
package com.example.gtj.response;

/**
 * 商品详情
 */
public class GoodsData {
	public String goods_id;    //商品id
	public String goods_name;	//商品名称
	public String shop_price;	//市场价
	public String sell_num ;	//销量
	public String goods_thumb; //缩略图片
	public String is_sc;		//  1 收藏 0 未收藏
}
