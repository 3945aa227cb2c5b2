/*
 * A help-center entry holding a title and its content text.
 */
package com.example.gtj.model;

public class HelpCenterData {
	
	public String title;
	public String content;

}
