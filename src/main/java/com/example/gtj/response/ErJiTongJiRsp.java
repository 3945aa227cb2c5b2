/*
 * Holds what a second-level agent sees: identity fields, personal and direct-subordinate sales,
 * profit and order figures as strings, and a list of ErJiTJListInfo rows.
 */
package com.example.gtj.response;

import com.example.gtj.model.ErJiTJListInfo;

import java.util.ArrayList;

/**
 * 二级统计信息
 */
public class ErJiTongJiRsp {
	//代理信息
	public String agent;	//代理身份 ,空为普通用户 ，1为一级代理，2为二级代理 ，3为三级代理
	public String customerid;	//代理编号

	// 二级
	public String realname;	//     代理真实名称
	public String user_pic;	//    头像 URL
	public String grade_two_total;	// 		个人累计销售额
	public String gradetwo_order_amount2;	//本月个人销售额
	public String is_jiesuan;	//   否结算 ,0 否 ，1 是
	public String allamount2;	//         累计运营成绩
	public String agenttwo_all_order_amount1; //	二级代理累计一级销售额（直属）
	public String agent_two_count1;	//        二级代理累计直属代理用户数量
	public String agenttwo_order_amount1;	//   二级代理本月一级销售额（直属）
	public String agenttwo_all_order_amountlr1; //	二级代理累计一级利润（直属）
	public String agent_two_ordercount1;	//    二级代理直属本月订单数量
	public String agenttwo_order_amount2;	//    二级代理个人本月经营成绩
	
	
	/**
	 * The list starts empty rather than null, so callers can iterate or add to it without a null
	 * check unless it is replaced.
	 */
	public ArrayList<ErJiTJListInfo> erjiList = new ArrayList<ErJiTJListInfo>();
	
}
