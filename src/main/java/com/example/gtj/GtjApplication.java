/*
 * Process-wide Application that stores itself in mApp and sets up the image loader and JPush at
 * start. It lazily creates shared helpers: two preference stores, a default database, a city
 * database, and bitmap and HTTP utilities. Each getter builds its object on first call and returns
 * the same one afterwards. initCity fills the city database on a background thread when the City
 * table is missing from the default database.
 */
package com.example.gtj;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.android.jackytone.md5sign.AndroidMd5Sign;
import com.example.gtj.db.City;
import com.example.gtj.image.ImageManager;
import com.example.gtj.utils.CityUtils;
import com.example.gtj.utils.FragmentUtil;
import com.example.gtj.utils.PushUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.DbException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

public class GtjApplication extends Application {
	public static GtjApplication mApp = null;
	protected static ImageLoader mImageLoader= ImageLoader.getInstance();
	SharedPreferences mPref = null;
	DbUtils mDb = null;
	DbUtils mCityDb = null;
	BitmapUtils mBitmapUtils = null;
	SharedPreferences mPreference = null;
	HttpUtils mHttpUtils = null;
	/**
	 * Built when the Application object is constructed, before onCreate runs.
	 */
	public final UMSocialService mController = UMServiceFactory.getUMSocialService("http://www.baidu.com");

	@Override
	public void onCreate() {
		super.onCreate();
		// 初始化ImageLoader
		mApp = this;
		initImageConfig();
		JPushInterface.setDebugMode(false);

		String signCode = AndroidMd5Sign.getAndroidSign(this);
		Log.e("signCode", "signCode="+signCode);
		
		// Tag and alias are set to the stored uid only when one exists, and before
		// JPushInterface.init is called.
		String uid = FragmentUtil.getUid();
		if(!TextUtils.isEmpty(uid)){
			PushUtils.initTagAlias(uid, uid);
		}
		JPushInterface.init(this);
	}

	public void initImageConfig() {
		// Makes sure the static mImageLoader is set, then configures the ImageLoader singleton
		// with ImageManager.config.
		getImageLoader();
		ImageLoader.getInstance().init(ImageManager.config);
	}

	/**
	 * Returns null until onCreate has run.
	 */
	public static synchronized GtjApplication getInstance() {
		return mApp;
	}

	public ImageLoader getImageLoader() {
		if (mImageLoader == null) {
			mImageLoader = ImageLoader.getInstance();
		}
		return mImageLoader;
	}

	/**
	 * Uses a private file named "gtj", separate from the default store that getPreference returns.
	 */
	public SharedPreferences getPref() {
		if (mPref == null) {
			mPref = getSharedPreferences("gtj",
					Context.MODE_PRIVATE);
		}
		return mPref;
	}

	public DbUtils getDbUtils() {
		if (mDb == null) {
			mDb = DbUtils.create(this);
		}
		return mDb;
	}

	public DbUtils getCityDbUtils() {
		if (mCityDb == null) {
			mCityDb = CityUtils.initCityDb(mApp);
		}
		return mCityDb;
	}

	public BitmapUtils getBitmapUtils() {
		if (mBitmapUtils == null) {
			mBitmapUtils = new BitmapUtils(this);
		}
		return mBitmapUtils;
	}

	public HttpUtils getHttpUtils() {
		if (mHttpUtils == null) {
			mHttpUtils = new HttpUtils();
		}
		return mHttpUtils;
	}

	public SharedPreferences getPreference() {
		if (mPreference == null) {
			mPreference = PreferenceManager.getDefaultSharedPreferences(this);
		}
		return mPreference;
	}
	
	public void initCity(){
		try {
			// The table check runs against the default database, while the thread assigns mCityDb.
			if (!getDbUtils().tableIsExist(City.class)) {
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						long time = System.currentTimeMillis();
						Log.e("initCity", "LINE 31----time="+time);

						mCityDb = CityUtils.initCityDb(mApp);
					
						// Logs the milliseconds the city database build took.
						Log.e("initCity", "LINE 47----codetime="+(System.currentTimeMillis()-time));
					}
				}).start();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
}
