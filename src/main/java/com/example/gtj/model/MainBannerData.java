/*
 * A banner entry that holds ad_code and ad_name strings.
 */
package com.example.gtj.model;

public class MainBannerData {
	
	public String ad_code;
	public String ad_name;

}
