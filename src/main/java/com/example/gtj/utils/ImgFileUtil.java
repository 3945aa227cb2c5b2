/*
 * Forwards an image URL and target view to ImageManager.displayImage, swapping the argument order.
 */
package com.example.gtj.utils;

import android.widget.ImageView;

import com.example.gtj.image.ImageManager;

public class ImgFileUtil {

	public static void displayImage(ImageView imgView,String imgUrl){
		ImageManager.displayImage(imgUrl, imgView);
	}
	
}
