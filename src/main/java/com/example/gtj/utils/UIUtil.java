/*
 * Small UI helpers for pixel conversion and app-wide toasts.
 */
package com.example.gtj.utils;

import android.content.Context;
import android.widget.Toast;

import com.example.gtj.GtjApplication;

public class UIUtil {

	/** dp to pixels at the screen's density, rounded. */
	public static int dip2px(Context context, int dp) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds the result: 11 dp at density 1.5 is 16.5, plus 0.5 gives 17.
		return (int) (dp * density + 0.5f);
	}

	/** The pixel size of a dimension resource (e.g. R.dimen.w_360_dip). */
	public static int wdip2px(Context context, int dimenResId) {
		return context.getResources().getDimensionPixelSize(dimenResId);
	}

	/** A short toast on the application context. */
	public static void showToast(String msg) {
		// Uses the application context so callers don't need an activity.
		Toast.makeText(GtjApplication.mApp, msg, Toast.LENGTH_SHORT).show();
	}
}
