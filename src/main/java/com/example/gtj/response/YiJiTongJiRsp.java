/*
 * Holds what a first-level agent sees: identity fields, personal and direct-subordinate sales,
 * profit and customer figures, second-level figures, and a yijiList of YiJiErJiInfo rows, with
 * every value kept as a string.
 */
package com.example.gtj.response;

import com.example.gtj.model.YiJiErJiInfo;

import java.util.ArrayList;

/**
 * 统计数据
 */
public class YiJiTongJiRsp {
	//代理信息
	public String agent;	//代理身份 ,空为普通用户 ，1为一级代理，2为二级代理 ，3为三级代理
	public String customerid;	//代理编号

	// 一级
	public String user_pic;	//    头像
	public String realname;	//     代理真实名称
	
	public String allamount2;	//         累计运营成绩
	public String is_jiesuan;	//         否结算 ,0 否 ，1 是
	public String all_lirun;	//   累计利润
	public String all_xiaoshou;	//    累计销售额
	public String grade_count;	//    代理等级数量(3,2,1)
	public String order_amount1;	//   	个人本月经营成绩
	public String order_count1; 	//		个人本月订单数量
	public String user_count1;		//		个人累计客户数量
	public String order_amountlr; 	//		累计利润
	public String all_order_amount1; //		累计一级销售额（直属）
	public String ordercj_count1; 	//		直属本月订单数量
	public String grade_user_count; //		直属累计客户数量
	public String grade_order_amount1; //	直属本月经营成绩
	
	public String grade_one_total;	// 		个人累计销售额
	

	// 二级
	public String grade_order_amount2;	//本月个人销售额
	public String order_amount2; 	//		二级本月经营成绩
	
	
	/**
	 * The list starts empty rather than null, so it can be iterated or filled without a null check
	 * unless it is replaced.
	 */
	public ArrayList<YiJiErJiInfo> yijiList = new ArrayList<YiJiErJiInfo>();
}
