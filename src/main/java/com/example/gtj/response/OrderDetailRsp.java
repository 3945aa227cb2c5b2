/*
 * Holds the detail of one order: its number, time, status and operation text, shipping method, fee
 * and tracking number, the delivery address, and the ordered goods in goods_info.
 */
package com.example.gtj.response;

import com.example.gtj.model.OrderDetailGoodsData;

import java.util.List;

//订单物流详情
public class OrderDetailRsp {
	public String order_sn;   // 当前订单编号
	public String add_time; 		//下单时间
	public String status;			//订单状态
	public String operation;		//订单操作内容
	public String shipping_name;	//配送方式
	public String format_shipping_fee;//  运费金额
	public String invoice_no;		//物流编号
	public String consignee;		//收货人
	public String provices;	 		//省份
	public String city;	  //城市
	public String district;  //地区
	public String address;	 //详细地址
	public String mobile;		//手机号码
	public String zipcode;		//邮编
	
	public List<OrderDetailGoodsData> goods_info;
}
