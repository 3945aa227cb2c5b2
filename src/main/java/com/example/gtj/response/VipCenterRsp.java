/*
 * Holds member-center data: avatar, name, points, grade fields and service code, plus order counts
 * for each stage, from awaiting payment to completed.
 */
package com.example.gtj.response;

/**
 * VIP中心
 *
 */
public class VipCenterRsp {
	public String user_pic;	//头像
	public String realname;	//名称
	public String pay_points;	//积分	
	public String grades;	//等级	
	public String service_code;	//服务码
	public String grade;	//会员等级
	

	//订单状态
	public String orderpay_count;	//待付款 
	public String orderfahuo_count;	//待发货 
	public String ordershuo_count;	//待收货 
	public String orderwanc_count;	//已完成  
}
