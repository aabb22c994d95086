/*
 * Prepares on-disk storage for the map engine at construction: an app folder, a map cache folder
 * and a cache folder, plus static-map and download folders on an external card when one is found.
 * The paths are passed to the OfflineMapMan singleton before it scans downloaded data.
 * Density-specific style assets, a layer XML file and sound files are then copied out of the app
 * assets. setMapPath must run first because the extraction steps build their targets from mAppPath
 * and mMapCachePath.
 */
package com.fenvalio.maps.Map;

import android.content.Context;
import android.util.Log;

import com.fenvalio.maps.DeviceInfo;
import com.fenvalio.maps.Utils.UtilsAssetsFile;
import com.fenvalio.maps.Utils.UtilsFile;
import com.fenvalio.maps.Utils.UtilsFolder;
import com.fenvalio.maps.offline.OfflineMapMan;

public class MapData {
	
	private static final String MAPLAYER_XML_FILE = "maplayer.xml";
	/**
	 * Combined with the density folder name and stored in style.ver; a change in either forces the
	 * style folder to be rebuilt.
	 */
	private static final String MAPSTYLE_VER = "Ver2.3";
	public String mAppPath;
	public String mStaticMapPath;	//静态图存储路径
	public String mMapCachePath;
	public String	mCachePath;
	
	public MapData(Context context){
		float fDensity = DeviceInfo.getResDensity(context);
		String path = UtilsFolder.getSDCardPath(context);
		String cachePath = UtilsFolder.getCachePath(context);
		setMapPath(context,path,cachePath);
		String sdPath = UtilsFolder.getExernalSDCardPath();
		setSDCardPath(sdPath);
		// Runs after both path setters so the scan sees the registered folders.
		OfflineMapMan.sharesInstance().searchDownLoadedList();
		extractStyleToSd(context,fDensity);
		
		//释放声音文件
    	String strSoundSrc = "Sound";
    	// Sound files go into a subfolder of the app path and are exported with overwrite set to
    	// false.
    	String strSoundDest = mAppPath+"Sound/";
		UtilsFile.createFolder(strSoundDest);
		UtilsAssetsFile.exportAssetFolder(context, strSoundSrc, strSoundDest, false);
	}

	private void setMapPath(Context context,String path,String cachePath){
		mAppPath = path + "/tianditu/TdtMap/";
		UtilsFile.createFolder(mAppPath);
		Log.i("TDT-SDK", "VecMapView InitMapEngine mAppPath = " + mAppPath);
		
		
		mMapCachePath = mAppPath + "Map/";
		UtilsFile.createFolder(mMapCachePath);
		Log.i("TDT-SDK", "VecMapView InitMapEngine mMapCachePath = " + mMapCachePath);
		
		mCachePath = cachePath;
		UtilsFile.createFolder(mCachePath);
		Log.i("TDT-SDK", "VecMapView InitMapEngine mCachePath = " + mCachePath);
		
		OfflineMapMan.sharesInstance().setCachePath(mCachePath,context);
	}
	
	/**
	 * A null sdPath creates no folders and passes empty strings to OfflineMapMan.
	 */
	public void setSDCardPath(String sdPath){
		String dinfPath;
		if (sdPath != null){
			mStaticMapPath = sdPath + "/tianditu/staticMap/";
			UtilsFile.createFolder(mStaticMapPath);
			Log.i("TDT-SDK", "VecMapView InitMapEngine mStaticMapPath = " + mStaticMapPath);
			
			dinfPath = sdPath + "/tianditu/download/";
			UtilsFile.createFolder(dinfPath);
			Log.i("TDT-SDK", "VecMapView InitMapEngine dinfPath = " + dinfPath);
		}else{
			mStaticMapPath = "";
			dinfPath = "";
		}
		OfflineMapMan.sharesInstance().setMapPath(mStaticMapPath);
		OfflineMapMan.sharesInstance().setDinfPath(dinfPath);
	}
	
	/**
	 * Rejects null or empty paths and adds a trailing slash unless the path ends in / or \, e.g.
	 * "/data/x" becomes "/data/x/"; a file already extracted to the old cache path stays there.
	 */
	public boolean setMapCachePath(String newPath){
		if (newPath == null || newPath.length() == 0){
			return false;
		}
		UtilsFile.createFolder(newPath);
		
		mMapCachePath= new String (newPath);
		if(!newPath.endsWith("/") && !newPath.endsWith("\\")){
			mMapCachePath += "/";
		}
		return true;
	}
	
	public String getMapCachePath(){
		return mMapCachePath;
	}
	
	private void extractStyleToSd(Context context,float fDensity){
		String stylePath;
    	// Density picks the asset folder, e.g. 2.75 falls in [2,3) and gives Styleh, while
    	// anything below 1.5 gives Stylel.
    	if (fDensity >= 3){
    		stylePath = "Stylehh";
    	}else if (fDensity >= 2){
    		stylePath = "Styleh";
    	}else if (fDensity >= 1.5){
    		stylePath = "Stylem";
    	}else{
    		stylePath = "Stylel";
    	}
		boolean bCover = false;
    	String strpath = mAppPath + "MapStyle/";
		String strVerFile = strpath + "style.ver";
		String strLastVer = UtilsFile.readFile(strVerFile);
		String strVer = MAPSTYLE_VER+"-"+stylePath;
		Log.i("TDT-SDK", "VecMapView StyleVer = " + strVer);
		// A missing or different version deletes and recreates the style folder, writes the new
		// version and sets bCover for both exports; otherwise bCover stays false.
		if (strLastVer == null || !strLastVer.equals(strVer)){
			Log.i("TDT-SDK", "VecMapView Last StyleVer = " + strLastVer);
			bCover = true;
			UtilsFile.deleteFiles(strpath);
			UtilsFile.createFolder(strpath);
			UtilsFile.writeToFile(strVerFile, strVer);
		}
		UtilsAssetsFile.exportAssetFolder(context,stylePath, strpath,bCover);
		//释放默认地图加载图层文件
		UtilsAssetsFile.exportAssetFile(context,MAPLAYER_XML_FILE, 
				mMapCachePath+MAPLAYER_XML_FILE, bCover);
	}

}
