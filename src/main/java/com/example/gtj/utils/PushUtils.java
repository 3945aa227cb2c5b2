/*
 * Registers this device with JPush under an alias and a single tag, logging the result of each
 * registration. Two callbacks with the same logic report success on code 0, a timeout with a
 * network check on 6002, and any other code as an error.
 */
package com.example.gtj.utils;

import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.example.gtj.GtjApplication;
import com.example.jpushdemo.ExampleUtil;

import java.util.LinkedHashSet;
import java.util.Set;

public class PushUtils {
	static String TAG = "PushUtils";
	private static TagAliasCallback mAliasCallback = new TagAliasCallback() {

	@Override
	public void gotResult(int code, String alias, Set<String> tags) {
		String logs ;
		switch (code) {
		case 0:
			logs = "Set tag and alias success";
			Log.i(TAG, logs);
			break;
			
		// Code 6002 is only logged; no retry is scheduled here, and "No network" is logged when
		// ExampleUtil reports no connection.
		case 6002:
			logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
			Log.i(TAG, logs);
			if (!ExampleUtil.isConnected(GtjApplication.mApp)) {
                Log.i(TAG, "No network");
            }
			break;
			
		default:
			logs = "Failed with errorCode = " + code;
			Log.e(TAG, logs);
		}
	}
	
};

private static TagAliasCallback mTagsCallback = new TagAliasCallback() {

	@Override
	public void gotResult(int code, String alias, Set<String> tags) {
		String logs ;
		switch (code) {
		case 0:
			logs = "Set tag and alias success";
			Log.i(TAG, logs);
			break;
			
		case 6002:
			logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
			Log.i(TAG, logs);
			if (!ExampleUtil.isConnected(GtjApplication.mApp)) {
                Log.i(TAG, "No network");
            }
			break;
			
		default:
			logs = "Failed with errorCode = " + code;
			Log.e(TAG, logs);
		}
	}
	
};

public static void initTagAlias(String shopId,String aliasId){
    Set<String> tagSet = new LinkedHashSet<String>();
   	tagSet.add(shopId);
    // The alias and the tag set go in two separate calls, each passing null for the other part,
    // and each reports to its own callback.
    JPushInterface.setAliasAndTags(GtjApplication.mApp, aliasId, null, mAliasCallback);
    JPushInterface.setAliasAndTags(GtjApplication.mApp, null, tagSet, mTagsCallback);
	 
}
	
}
