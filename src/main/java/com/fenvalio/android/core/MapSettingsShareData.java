/*
 * Persists map state (center, scale, map type, selected layers, SDK version and first-use time) in
 * two app-private SharedPreferences files through static setters and getters. All of these methods
 * work off one static Context that SetMainActivity stores. Until that Context is set, setters
 * store nothing, and getters return built-in defaults, 0 or null. Each setter writes through a
 * single editor and calls commit, so the write finishes before the method returns. Coordinates go
 * in as text and are parsed back, and layer names are joined with commas and split again on read.
 */
package com.fenvalio.android.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;

public class MapSettingsShareData
{
	// 活动主窗口
	protected static Context					mContext = null;
	// 保存SharedPreferences类对象的名字
	protected final static String				SHARED_PREFERENCES_NAME_SETTINGS = "settings";
	private final static String					SHARED_PREFERENCES_NAME_LAYER	= "layer";

	
	// 保存key
	private final static String				PREF_KEY_MAPCENTER_X = "mapcenterx";
	private final static String				PREF_KEY_MAPCENTER_Y = "mapcentery";
	private final static String				PREF_KEY_MAP_SCALE = "mapscale";
	private static final String 				PREF_KEY_FIRST_TIME = "firsttime";
	private final static String				PREF_KEY_SDK_VER  = "sdkver"; 


	private final static String				PREF_KEY_MAPTYPE = "maptype";
	private final static String				PREF_KEY_LAYERS = "selectedlayers";
	
	// keyid默认结果
	private final static String				RESULT_MAPCENTERX_DEFAULT = "116.40";
	private final static String				RESULT_MAPCENTERY_DEFAULT = "39.90";
	private final static int				RESULT_MAPSCALE_DEFAULT = 12;	
	/**
	 * Serves as the default map type and also as GetMapCenter's return value when it cannot read.
	 */
	private final static int				RESULT_MAPTYPE_VECTOR = 2;
	private final static String				RESULT_LAYERS_DEFAULT = "地名";
	private final static String				RESULT_SDK_VERSION = "1.0";

	/**
	 * 设置活动主窗口
	 * **/
	public static void SetMainActivity(Context activity)
	{
		mContext = activity;
	}
	
		
	/**
	 * 设置地图中心点
	 * */
	public static boolean SetMapCenter(double dx, double dy, int iMapScale)
	{
		// Center and scale are committed together, so a read never sees a new center paired with
		// an old scale; the result is false only when no Context is set.
		if(mContext != null)
		{
			SharedPreferences pref = mContext.getSharedPreferences(SHARED_PREFERENCES_NAME_SETTINGS, Context.MODE_PRIVATE);			
			SharedPreferences.Editor editor = pref.edit();
			String strValue = String.valueOf(dx);
			editor.putString(PREF_KEY_MAPCENTER_X , strValue);
			strValue = String.valueOf(dy);
			editor.putString(PREF_KEY_MAPCENTER_Y , strValue);
			editor.putInt(PREF_KEY_MAP_SCALE, iMapScale);
			editor.commit();
			return true;
		}
		return false;
	}
	
	/**
	 * 获得地图中心点
	 * */
	public static int GetMapCenter(double[] dcenter)
	{
		// dcenter must have at least two slots: index 0 receives x and index 1 receives y, and the
		// scale is returned. If the keys are absent, the defaults fill the array and the scale is
		// 12.
		if(mContext != null && dcenter != null)
		{
			SharedPreferences pref = mContext.getSharedPreferences(SHARED_PREFERENCES_NAME_SETTINGS, Context.MODE_PRIVATE);			
			String strValue = pref.getString(PREF_KEY_MAPCENTER_X, RESULT_MAPCENTERX_DEFAULT);
			dcenter[0] = Float.valueOf(strValue);
			strValue = pref.getString(PREF_KEY_MAPCENTER_Y, RESULT_MAPCENTERY_DEFAULT);
			dcenter[1] = Float.valueOf(strValue);
			int imapscale = pref.getInt(PREF_KEY_MAP_SCALE, RESULT_MAPSCALE_DEFAULT);
			return imapscale;
		}
		// With no Context or no array, the array is left untouched and 2 is returned as the scale.
		return RESULT_MAPTYPE_VECTOR;
	}
	
	/**
	 * 设置SDK version
	 * */
	public static boolean SetSDKVersion(String ver)
	{
		if(mContext != null)
		{
			SharedPreferences pref = mContext.getSharedPreferences(SHARED_PREFERENCES_NAME_SETTINGS, Context.MODE_PRIVATE);			
			SharedPreferences.Editor editor = pref.edit();
			editor.putString(PREF_KEY_SDK_VER , ver);
			editor.commit();
			return true;
		}
		return false;
	}
	
	/**
	 * 获得SDK version
	 * */
	public static String GetSDKVersion()
	{
		if(mContext != null)
		{
			SharedPreferences pref = mContext.getSharedPreferences(SHARED_PREFERENCES_NAME_SETTINGS, Context.MODE_PRIVATE);			
			// If no version has been saved yet, the default "1.0" is returned; MapViewInternal
			// compares this value against the running version.
			String strver = pref.getString(PREF_KEY_SDK_VER , RESULT_SDK_VERSION);
			 return strver;
		}
		return RESULT_SDK_VERSION;
	}
	/**
	 *  设置地图类型
	 * */
	public static boolean SetMapType(int iMapType)
	{
		if(mContext != null)
		{
			SharedPreferences pref = mContext.getSharedPreferences(SHARED_PREFERENCES_NAME_LAYER, Context.MODE_PRIVATE);			
			SharedPreferences.Editor editor = pref.edit();
			editor.putInt(PREF_KEY_MAPTYPE, iMapType);
			editor.commit();
			return true;
		}
		return false;
	}
	
	/**
	 * 获得地图类型
	 * */
	public static int GetMapType()
	{
		if(mContext != null)
		{
			SharedPreferences pref = mContext.getSharedPreferences(SHARED_PREFERENCES_NAME_LAYER, Context.MODE_PRIVATE);			
			// A missing key yields map type 2.
			int imaptype = pref.getInt(PREF_KEY_MAPTYPE, RESULT_MAPTYPE_VECTOR);
			return imaptype;
		}
		return RESULT_MAPTYPE_VECTOR;
	}
	/**
	 * 设置当前选中图层
	 * */
	public static boolean SetLayersSelected(String[] layerList)
	{
		// Each non-empty name is appended with a trailing comma, so {"a", null, "", "b"} becomes
		// "a,b,". A null or empty array leaves the text empty.
		if(mContext != null)
		{
			String layers = new String();
			int i = 0, size = 0;
			if (layerList != null) {
				size = layerList.length;
	
				if (size > 0) {
					for (i = 0; i < size; i++) {
						if(layerList[i] == null||layerList[i].length() == 0)
							continue;
						layers += layerList[i] + ",";
					}
				}
			}
			SharedPreferences pref = mContext.getSharedPreferences(SHARED_PREFERENCES_NAME_LAYER, Context.MODE_PRIVATE);			
			SharedPreferences.Editor editor = pref.edit();
			// An empty selection is stored as the literal text "null", which GetLayersSelected
			// reads back as no selection (null).
			if(layers == null || layers.length() == 0)
				editor.putString(PREF_KEY_LAYERS, "null");
			else
				editor.putString(PREF_KEY_LAYERS, layers);
			editor.commit();
			return true;
		}
		return false;
	}
	
	/**
	 * 获得当前选中图层
	 * */
	public static String[] GetLayersSelected()
	{
		if(mContext != null)
		{
			SharedPreferences pref = mContext.getSharedPreferences(SHARED_PREFERENCES_NAME_LAYER, Context.MODE_PRIVATE);			
			// If the key was never written, the single default layer name comes back as a
			// one-element array.
			String layers = pref.getString(PREF_KEY_LAYERS, RESULT_LAYERS_DEFAULT);
			
			if(layers != null && !layers.equals("null"))
			{
				String[] layerList = null;
				int size;
				ArrayList<String> arrList = new ArrayList<String>();				
				// Splitting keeps non-empty text after the last comma, so a stored "a,b," yields
				// {"a", "b"}.
				while(layers.contains(","))
				{
					String stemp = layers.substring(0, layers.indexOf(","));
					arrList.add(stemp);
					layers = layers.substring(layers.indexOf(",") + 1);
				}
				if(layers.length() > 0)
					arrList.add(layers);
				size = arrList.size();
				// When no entries were collected, layerList stays null and null is returned.
				if(size > 0)
				{
					layerList = new String[size];
					for(int i = 0 ; i < size ; i++)
					{
						layerList[i] = arrList.get(i);
					}
				}
				return layerList;
			}
		}
		return null;
	}
	
	/**
	 * 设置第一次使用时间
	 * **/
	public static void SetFirstTime()
	{
		if(mContext != null)
		{
			SharedPreferences pref = mContext.getSharedPreferences(SHARED_PREFERENCES_NAME_SETTINGS, Context.MODE_PRIVATE);	
			SharedPreferences.Editor editor = pref.edit();
			// Stores wall-clock milliseconds, which are nonzero, so GetFirstTime can use 0 to mean
			// "not recorded".
			editor.putLong(PREF_KEY_FIRST_TIME, System.currentTimeMillis());
			editor.commit();
		}
	}
	
	public static long GetFirstTime()
	{
		if(mContext != null)
		{
			SharedPreferences pref = mContext.getSharedPreferences(SHARED_PREFERENCES_NAME_SETTINGS, Context.MODE_PRIVATE);	
			// Returns 0 when no time has been stored; MapViewInternal relies on this to stamp the
			// time only once.
			return pref.getLong(PREF_KEY_FIRST_TIME, 0);
		}
		return 0;
	}

	/**
	 * 获取保存文件路径
	 */
	public static String getPackageFilesPath()
	{
		if (mContext == null)
			return null;

		// Builds the path by text concatenation: for a data directory "/data" and package "p", the
		// result is "/data/data/p/files/", with a trailing slash.
		File	sdDir = Environment.getDataDirectory();
		String strDir =	sdDir.toString();
		strDir += "/data/";
		strDir += mContext.getPackageName();
		strDir += "/files/";
		
		return strDir;
	}
}
