/*
 * A record for one user: id, real name, customer id, picture and num.
 */
package com.example.gtj.model;

public class YiJiErJiInfo {
	public String grade_userid;
	public String grade_realname;
	public String grade_customerid;
	public String grade_user_pic;
	public String num;

}
