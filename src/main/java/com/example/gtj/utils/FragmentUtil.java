/*
 * Tracks the logged-in user from the local User table and sends the user to the login screen when
 * none is stored. getUser and getUid refresh the static curUser, which getPriceByGrade later
 * reads, so prices follow whichever user those calls last loaded.
 */
package com.example.gtj.utils;

import android.text.TextUtils;

import com.example.gtj.GtjApplication;
import com.example.gtj.activity.MainActivity;
import com.example.gtj.db.User;
import com.example.gtj.fragment.BaseFragment;
import com.example.gtj.fragment.LoginFragment;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class FragmentUtil {
	
	public static User curUser = null;
	
	public static User  getUser(){
		User ret = null;
		try {
			ret = GtjApplication.mApp.getDbUtils().findFirst(User.class);
			curUser = ret;
		} catch (DbException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	public static String getUid(){
		try {
			List<User> userList = GtjApplication.mApp.getDbUtils().findAll(User.class);
			// Cleared before the size check so an empty table leaves curUser null instead of a
			// stale user.
			curUser = null;
			if (userList != null && userList.size()>0) {
				curUser = userList.get(0);
				return userList.get(0).getUid();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static boolean checkIsLogin(){
		boolean ret = false;
		// Without MainActivity.mInstance nothing is shown and the result is false, even if a user
		// is stored.
		if(MainActivity.mInstance != null){
			String uid = getUid();
			if(TextUtils.isEmpty(uid)){
				// 没有登录后要显示的页面：登录后返回当前页面
				LoginFragment.afterLoginFragment = null;
				MainActivity.mInstance.setDisplay(null,LoginFragment.getFragment(),MainActivity.TAB_HIDE,MainActivity.TAB_MAIN);
			}else{
				//已登录
				ret = true;
			}
		}
		return ret;
	}
	/**
	 * 
	 * @param aferFragment 登录后再次调用的Fragment
	 * @param tabState how to navigate after login
	 * @param tab tab to jump to after login
	 */
	public static boolean checkIsLogin(BaseFragment aferFragment,int tabState,int tab){
    	boolean ret = false;
    	LoginFragment lg = LoginFragment.getFragment();
    	// The follow-up fragment and tab values are set before the check, so they change even when
    	// the user is already logged in.
    	LoginFragment.afterLoginFragment = aferFragment;
    	lg.tabState = tabState;
    	lg.tab = tab;
		if(MainActivity.mInstance != null){
			String uid = getUid();
			if(TextUtils.isEmpty(uid)){
				MainActivity.mInstance.setDisplay(null,lg,MainActivity.TAB_HIDE,MainActivity.TAB_MAIN);
			}else{
				//已登录
				ret = true;
			}
		}
		return ret;
    }
	
	
	
	/**
	 * Grade "1" picks specialOne and "2" picks specialTwo; a null curUser, an empty grade, "0" or
	 * any other value such as "3" keeps shopPrice.
	 */
	public static String getPriceByGrade(String shopPrice,String specialOne, String specialTwo){
		String ret = shopPrice;
		if(curUser!=null){
			String grade = curUser.getGrade();
			if(!TextUtils.isEmpty(grade) && !grade.equals("0")){
				if(grade.equals("1")){
					ret = specialOne;
				}else if(grade.equals("2")){
					ret = specialTwo;
				}
			}
		}
		return ret;
	}
	
	
}
