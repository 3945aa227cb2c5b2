/*
 * Resolves storage paths: an image cache folder under the app's internal files directory, the
 * external storage root when it is mounted, and a gtj folder under that root.
 */
package com.example.gtj.utils;

import android.os.Environment;

import com.example.gtj.GtjApplication;

import java.io.File;

public class FileUtils {

	public static File getImageCacheDir(){
		File file = GtjApplication.mApp.getApplicationContext().getFilesDir();
		File imgCacheDir = new File(file.getAbsolutePath()+"/imgCache");
		if(!imgCacheDir.exists()){
			imgCacheDir.mkdirs();
		}
		return imgCacheDir;
	}
	
	/**
	 * 获取SD.
	 * <p>如果SD不存在或者异常，则返回null</p>
	 * @return
	 */
	public static String getSDPath() {
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();
		}
		// 此时上面返回值可能为null
		return sdDir == null ? null : sdDir.toString();
	}
	
	/**
	 * Appends /gtj/ to the result of getSDPath, so the path ends in a slash.
	 */
	public static String getApkPath(){
		String path = getSDPath()+"/gtj/";
		return path;
	}
	
	
}
