/*
 * Holds one delivery address as plain strings; is_first is "1" for the default address and "0" for
 * any other.
 */
package com.example.gtj.response;

/**
 * 收货地址详细信息
 */
public class AddrData {
	public String address_id;
	public String provices;	  //省份
	public String city;	  //城市
	public String district;  //地区
	public String address;	 //详细地址
	public String consignee;	//收货人
	public String mobile;		//手机号码
	public String zipcode;		//邮编
	public String is_first;  	//是否装为默认地址： 0 非默认，1默认
}
