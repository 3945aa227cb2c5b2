/*
 * Sets up image loading with Universal Image Loader: one static loader configuration, two
 * display-option presets and a shared listener that paints placeholders and results onto any View.
 * Both displayImage helpers get the loader from GtjApplication.mApp. The two-argument overload
 * lets the loader bind the image to an ImageView itself. The five-argument overload only loads the
 * bitmap, and its own listener draws the loading, failure and result states onto the given View.
 * Every static field is built when the class first loads, so GtjApplication.mApp must already be
 * set before anything here is touched.
 */
package com.example.gtj.image;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.example.gtj.GtjApplication;
import com.example.gtj.R;
import com.example.gtj.utils.FileUtils;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class ImageManager {

	/**
	 * Built once at class load from GtjApplication.mApp. The memory cache is 20*1024*1024 =
	 * 20,971,520 bytes, and decoded images kept in memory are capped at 480x800. Three worker
	 * threads run at priority NORM_PRIORITY - 2 = 3. LIFO order means the most recently requested
	 * image is loaded first. Cache file names are MD5 hashes of the URI. The downloader waits
	 * 120000 ms, two minutes, for both connect and read.
	 */
	public static ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(GtjApplication.mApp)
			.memoryCacheExtraOptions(480, 800)
			.threadPoolSize(3)
			.threadPriority(Thread.NORM_PRIORITY - 2)
			.denyCacheImageMultipleSizesInMemory()
			.memoryCache(new UsingFreqLimitedMemoryCache(20*1024*1024)) 
			.memoryCacheSize(20*1024*1024)
			.diskCacheSize(50 * 1024 * 1024)
			.diskCacheFileNameGenerator(new Md5FileNameGenerator())
			.tasksProcessingOrder(QueueProcessingType.LIFO)
			.diskCacheFileCount(100)
			.diskCache(new UnlimitedDiscCache(FileUtils.getImageCacheDir()))
			.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
			.imageDownloader(new BaseImageDownloader(GtjApplication.mApp, 120000, 120000))
			.writeDebugLogs()
			.build();
	
	/**
	 * Preset that shows broken_img for empty URIs and on failure. RGB_565 stores 2 bytes per pixel
	 * instead of 4, which halves bitmap memory but drops alpha. resetViewBeforeLoading clears the
	 * view first, so a reused view does not briefly show its previous image.
	 */
	public static DisplayImageOptions optionsWithRc = new DisplayImageOptions.Builder()
    		.showImageForEmptyUri(R.drawable.broken_img)
			.showImageOnFail(R.drawable.broken_img)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(true)
			.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.resetViewBeforeLoading(true)
    		.displayer(new RoundedBitmapDisplayer(20))
    		.displayer(new FadeInBitmapDisplayer(100))
    		.build();
	

	
	/**
	 * Default preset for the two-argument displayImage: full ARGB_8888 color with alpha, memory
	 * and disk caching, and EXIF orientation honored. It shows ic_launcher on failure. Unlike
	 * optionsWithRc, it sets no image for an empty URI.
	 */
	public static DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnFail(R.drawable.ic_launcher)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(true)
			.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
			.bitmapConfig(Bitmap.Config.ARGB_8888)
			.resetViewBeforeLoading(true)
			.build();
	
	/**
	 * Shared listener that draws onto whatever View the loader reports. It shows img_default while
	 * loading, on failure and on cancel, and the bitmap on success. An ImageView gets the image as
	 * its content, and any other View gets it as its background. A null view is ignored, and the
	 * super call is skipped as well.
	 */
	public static SimpleImageLoadingListener defaultImageListener = new SimpleImageLoadingListener(){
		
		@Override
		public void onLoadingStarted(String imageUri, View view) {
			if(view != null) { 
				if (view instanceof ImageView) { 
					((ImageView) view).setImageResource(R.drawable.img_default);
			   	} else {
			    	view.setBackgroundResource(R.drawable.img_default);
			   	}
				super.onLoadingStarted(imageUri, view);
			}
		}

		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
			if(view != null) { 
				if (view instanceof ImageView) { 
					((ImageView) view).setImageResource(R.drawable.img_default);
			   	} else {
			    	view.setBackgroundResource(R.drawable.img_default);
			   	}
				super.onLoadingFailed(imageUri, view, failReason);
			}
		}

		@SuppressWarnings("deprecation")
		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if(view != null) {
				if (view instanceof ImageView) { 
					((ImageView) view).setImageBitmap(loadedImage);
			   	} else {
					// setBackgroundDrawable and the BitmapDrawable(Bitmap) constructor are
					// deprecated, which is why the warning is suppressed above.
					view.setBackgroundDrawable(new BitmapDrawable(loadedImage));
			   	}
				super.onLoadingComplete(imageUri, view, loadedImage);
			} 
			
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			if(view != null) { 
				if (view instanceof ImageView) { 
					((ImageView) view).setImageResource(R.drawable.img_default);
			   	} else { 
			    	view.setBackgroundResource(R.drawable.img_default);
			   	}
				super.onLoadingCancelled(imageUri, view);
			}
		}
	};
	
	
	/**
	 * Passes the ImageView to the loader with the options preset, so the loader sets the image
	 * itself and clears the view before loading.
	 */
	public static void displayImage(String uri, ImageView view){
		GtjApplication.mApp.getImageLoader().displayImage(uri, view, options);
	}
	/**
	 * Loads the bitmap without binding it to a view and paints it from the listener below, so any
	 * View, not only an ImageView, can receive the image. loadingResId shows while loading, and
	 * failedResId shows on failure and on cancel. The callbacks ignore their own v argument and
	 * always use the captured view. If view is null, the load still runs but nothing is drawn.
	 */
	public static void displayImage(String uri, final View view, DisplayImageOptions options,final int loadingResId,final int failedResId){
		GtjApplication.mApp.getImageLoader().loadImage(uri, options, new SimpleImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View v) {
				if(view != null) { 
					if (view instanceof ImageView) { 
						((ImageView) view).setImageResource(loadingResId);
				   	} else {
				    	view.setBackgroundResource(loadingResId);
				   	}
					super.onLoadingStarted(imageUri, view);
				}
			}

			@Override
			public void onLoadingFailed(String imageUri, View v,
					FailReason failReason) {
				if(view != null) { 
					if (view instanceof ImageView) { 
						((ImageView) view).setImageResource(failedResId);
				   	} else {
				    	view.setBackgroundResource(failedResId);
				   	}
					super.onLoadingFailed(imageUri, view, failReason);
				}
			}

			@SuppressWarnings("deprecation")
			@Override
			public void onLoadingComplete(String imageUri, View v,
					Bitmap loadedImage) {
				if(view != null) {
					if (view instanceof ImageView) { 
						((ImageView) view).setImageBitmap(loadedImage);
				   	} else {
						view.setBackgroundDrawable(new BitmapDrawable(loadedImage));
				   	}
					super.onLoadingComplete(imageUri, view, loadedImage);
				} 
			}

			// Cancellation shows failedResId, not loadingResId, so an aborted load looks the same
			// as a failed one.
			@Override
			public void onLoadingCancelled(String imageUri, View v) {
				if(view != null) { 
					if (view instanceof ImageView) { 
						((ImageView) view).setImageResource(failedResId);
				   	} else { 
				    	view.setBackgroundResource(failedResId);
				   	}
					super.onLoadingCancelled(imageUri, view);
				}
			}
		});
	}

}
