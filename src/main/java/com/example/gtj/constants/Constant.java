/*
 * Groups fixed string names for local cache storage: a default store name plus keys for login,
 * auto-login, guide completion and back-click time.
 */
package com.example.gtj.constants;

public class Constant {
		
	/////本地缓存//////
	public static final String defaultSharePref = "gtj";
	public static final String HAD_LOGIN = "HAD_LOGIN";
	public static final String AUTO_LOGIN = "AUTO_LOGIN";
	public static final String GUIDE_FINISH = "GUIDE_FINISH";
	public static final String BACK_CLICK_TIME = "back_click_time";
	
}
