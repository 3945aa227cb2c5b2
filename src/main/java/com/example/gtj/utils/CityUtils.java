/*
 * Loads city data once: when the main database lacks a City table, the bundled city.json asset is
 * parsed into City rows and saved there, and a prebuilt city database asset may then be copied
 * into the app's databases folder and opened. The other methods copy that database file to
 * external storage and look up a region name by id through the application's city database. The
 * main database and the city database are separate DbUtils instances reached through
 * GtjApplication.mApp.
 */
package com.example.gtj.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.example.gtj.GtjApplication;
import com.example.gtj.db.City;
import com.google.gson.Gson;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityUtils {
	/**
	 * Does nothing once the City table exists in the main database; both catch blocks drop that
	 * table, so a later call repeats the whole import.
	 */
	public static void initCity(Context ctx) throws DbException {
		if (!GtjApplication.mApp.getDbUtils().tableIsExist(City.class)) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			Gson gson = new Gson();
			long time = System.currentTimeMillis();
			Log.e("initCity", "LINE 31----time=" + time);
			try {

				InputStream in = ctx.getResources().getAssets()
						.open("city.json");
				BufferedInputStream is = new BufferedInputStream(in, 8 * 1024);
				byte[] buffer = new byte[1024];
				int len = 0;
				// The asset is read fully into memory before decoding, so a multibyte UTF-8
				// character split across two 1024-byte reads is still decoded whole.
				while ((len = is.read(buffer)) != -1) {
					baos.write(buffer, 0, len);
				}
				is.close();
				baos.close();
				String jsonStr = new String(baos.toByteArray(), "UTF-8");
				Log.e("initCity",
						"LINE 47----codetime="
								+ (System.currentTimeMillis() - time));
				// A JSONException here or in getJSONObject, for example when the top level is not
				// an array, ends in the drop-table branch below.
				JSONArray jsonArr = new JSONArray(jsonStr);
				int length = jsonArr.length();
				ArrayList<City> cityList = new ArrayList<City>();
				for (int i = 0; i < length; i++) {
					JSONObject json = jsonArr.getJSONObject(i);
					// Each element is turned back into text and handed to Gson, which fills City
					// fields from matching JSON keys.
					City city = gson.fromJson(json.toString(), City.class);
					cityList.add(city);
				}
				Log.e("initCity",
						"LINE 56----codetime="
								+ (System.currentTimeMillis() - time)
								+ " cityList.size=" + cityList.size());
				// An empty array saves nothing.
				if (cityList.size() > 0)
					GtjApplication.mApp.getDbUtils().saveAll(cityList);

				// The city database is copied and opened only when xUtils.db already exists under
				// this package's databases folder, and the DbUtils that initCityDb returns is not
				// kept.
				String dbPath = Environment.getDataDirectory()
						.getAbsolutePath()
						+ "/data/"
						+ ctx.getPackageName()
						+ "/databases/xUtils.db";
				File cityDbFile = new File(dbPath);
				if (cityDbFile.exists()) {
					initCityDb(ctx);
				}
				Log.e("initCity", "LINE 60----codetime="
						+ (System.currentTimeMillis() - time));

			} catch (IOException e) {
				e.printStackTrace();
				GtjApplication.mApp.getDbUtils().dropTable(City.class);
				Log.e("initCity", "LINE 65----codetime="
						+ (System.currentTimeMillis() - time));

			} catch (JSONException e) {
				GtjApplication.mApp.getDbUtils().dropTable(City.class);
				Log.e("initCity", "LINE 69----codetime="
						+ (System.currentTimeMillis() - time));
				e.printStackTrace();
			}
		}
	}

	/**
	 * Copies the city asset, opens it as the database named city, and runs four queries whose only
	 * effect is logging row counts for region_type 1, 2, 3 and all rows; a DbException is printed
	 * and the DbUtils is still returned.
	 */
	public static DbUtils initCityDb(Context ctx) {
		String dbPath = Environment.getDataDirectory().getAbsolutePath()
				+ "/data/" + ctx.getPackageName() + "/databases";
		convertMobileDBFile(ctx);
		DbUtils utils = DbUtils.create(ctx, dbPath, "city");
		try {
			long time = System.currentTimeMillis();
			Log.e("initCity", "LINE 0----time=" + time);

			List<City> cityList = utils.findAll(Selector.from(City.class)
					.where("region_type", "=", "1"));
			Log.e("initCityDb", "LINE 1---cityList.size()=" + cityList.size());
			Log.e("initCity",
					"LINE 1----codetime=" + (System.currentTimeMillis() - time));
			cityList = utils.findAll(Selector.from(City.class).where(
					"region_type", "=", "2"));
			Log.e("initCityDb", "LINE 2---cityList.size()=" + cityList.size());
			Log.e("initCity",
					"LINE 2----codetime=" + (System.currentTimeMillis() - time));
			cityList = utils.findAll(Selector.from(City.class).where(
					"region_type", "=", "3"));
			Log.e("initCityDb", "LINE 3---cityList.size()=" + cityList.size());
			Log.e("initCity",
					"LINE 3----codetime=" + (System.currentTimeMillis() - time));
			cityList = utils.findAll(Selector.from(City.class));
			Log.e("initCityDb", "LINE 4---cityList.size()=" + cityList.size());
			Log.e("initCity",
					"LINE 4----codetime=" + (System.currentTimeMillis() - time));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return utils;
	}

	/**
	 * Creates the databases directory if needed, then copies the asset named city over
	 * databases/city on every call, since readAndWriteFile replaces any existing file; an
	 * IOException is only printed.
	 */
	public static void convertMobileDBFile(Context ctx) {
		String dbPath = Environment.getDataDirectory().getAbsolutePath()
				+ "/data/" + ctx.getPackageName() + "/databases";
		File dbDir = new File(dbPath);
		if (!dbDir.exists())
			dbDir.mkdirs();
		File dbFile = new File(dbPath + "/city");
		try {
			FileUtil.readAndWriteFile(ctx.getAssets().open("city"), dbPath
					+ "/city");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies srcFile to gtj/city on external storage, creating the gtj directory first.
	 */
	public static void copyToSD(File srcFile) {
		String sdPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		File dbFile = new File(sdPath + "/city");
		File dbDir = new File(sdPath + "/gtj");
		if (!dbDir.exists())
			dbDir.mkdirs();
		try {
			FileUtil.readAndWriteFile(new FileInputStream(srcFile), sdPath
					+ "/gtj/city");
		} catch (IOException e) {
			// srcFile cannot be opened, or readAndWriteFile failed to write the copy.
			e.printStackTrace();
		}

	}

	/**
	 * Returns the region_name of the first City whose region_id matches; an empty or null id, no
	 * matching row or a DbException all give an empty string.
	 */
	public static String getAddr(String regionId) {
		String result = "";

		DbUtils db = GtjApplication.mApp.getCityDbUtils();

		try {
			if (!TextUtils.isEmpty(regionId)) {
				City city = db
						.findFirst(Selector.from(City.class).where("region_id", "=", regionId));
				if (city != null) {
					result = city.region_name;
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}

		return result;
	}
}
