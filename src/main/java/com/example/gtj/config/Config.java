/*
 * Holds one public, non-final static string key, select_yiji, that any code can read or reassign.
 */
package com.example.gtj.config;

public class Config {
	public static String SELECT_YIJI = "select_yiji";
}
