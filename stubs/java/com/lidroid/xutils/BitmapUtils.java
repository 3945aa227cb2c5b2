package com.lidroid.xutils;

import android.content.Context;

/**
 * Stand-in for xUtils' BitmapUtils. The app only constructs one (images are loaded by Universal
 * Image Loader), so it has nothing but its constructor.
 */
public class BitmapUtils {

	public BitmapUtils(Context context) {
	}
}
