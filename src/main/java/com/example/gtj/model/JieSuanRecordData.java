/*
 * A record that pairs a times string with a money string.
 */
package com.example.gtj.model;

public class JieSuanRecordData {
	public String times;
	public String money;

}
