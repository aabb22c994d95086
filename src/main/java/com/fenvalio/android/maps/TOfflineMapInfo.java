/*
 * Flattens offline-map records into one read-only view. One constructor takes a catalog city and
 * map entry, one takes an already downloaded map, optionally matched to catalog data, and one
 * takes an item in the download queue. State codes are 0 for catalog only, 1 for loading, 2 for
 * waiting or paused and 3 for done.
 */
package com.fenvalio.android.maps;

import com.fenvalio.maps.GeoPointEx;
import com.fenvalio.maps.offline.AllCitys.CityItem;
import com.fenvalio.maps.offline.AllCitys.MapItem;
import com.fenvalio.maps.offline.DownLoaded.MapInfo;
import com.fenvalio.maps.offline.Downloading.MapDownloadItem;

public class TOfflineMapInfo {

	private String mCity = null;
	private int mType = 0;
	private int mVersion = 0;
	private int mSize = 0;
	private GeoPoint mCenter = new GeoPoint(0, 0);
	private int mDownloadedSize = 0;
	private int mState = 0;
	private String mUrl = null;
	private int mMapLevel;
	private String mMapName = null;
	private String mMapPath = null;

	TOfflineMapInfo(CityItem city, MapItem item) {
		mCity = city.mCityName;
		mMapLevel = city.mMapLevel;
		mCenter = city.mMapCenter;
		mSize = (int)item.mFileSize;
		mType = item.mMapType;
		// The version text must be a plain integer, or Integer.parseInt throws
		// NumberFormatException.
		mVersion = Integer.parseInt(item.mMapVersion);
		mUrl = item.mMapUrl;
	}

	TOfflineMapInfo(MapInfo info, CityItem city, MapItem item, String path) {
		mCity = info.mCityName;
		mSize = (int)info.mFileSize;
		mType = info.mMapType;
		mMapLevel = info.mMapLevel;
		mCenter = GeoPointEx.PointF2GeoPoint(info.mMapCenter);
		mMapName = info.mFileName;
		mVersion = Integer.parseInt(info.mMapVersion);
		mState = 3;						//已下载
		// When catalog data is present, its level and center replace the values read from the
		// downloaded file.
		if(city != null) {
			mMapLevel = city.mMapLevel;
			mCenter = city.mMapCenter;
		}
		if(item != null) {
			mUrl = item.mMapUrl;
		}
        mMapPath = path;
	}
	
	TOfflineMapInfo(MapDownloadItem item, CityItem city, MapItem mapItem) {
		mCity = item.mCityName;
		mSize = (int)item.mFileSize;
		mType = item.mMapType;
		mVersion = Integer.parseInt(item.mMapVersion);
		mUrl = item.mMapUrl;
		mDownloadedSize = (int)item.mDownedSize;
		mState = getStatus(item.getStatus());
		mMapName = item.getFileName();
		if(city != null) {
			mMapLevel = city.mMapLevel;
			mCenter = city.mMapCenter;
		}
    }
	
	/**
	 * Maps queue states to codes: WAIT and PAUSE give 2, LOADING gives 1, DONE gives 3, and any
	 * other state falls back to 3.
	 */
	private int getStatus( MapDownloadItem.DownLoadStatus eStatus ){
		int status = 3;
		switch( eStatus ){
		case STATUS_WAIT:
			status = 2;
			break;
		case STATUS_LOADING:
			status = 1;
			break;
		case STATUS_PAUSE:
			status = 2;
			break;
		case STATUS_DONE:
			status = 3;
			break;
		default:
			break;
		}
		return status;
	}

	public String getCity() {
		return mCity;
	}

	public int getType() {
		return mType;
	}

	public int getVersion() {
		return mVersion;
	}

	public int getSize() {
		return mSize;
	}

	public GeoPoint getCenter() {
		return mCenter;
	}

	public int getLevel() {
		return mMapLevel;
	}
	
	/**
	 * The zoom range is fixed at 1 to 16 for every map, whatever its level.
	 */
	public int getMaxLevel() {
		return 16;
	}
	
	public int getMinLevel() {
		return 1;
	}

	public int getDownloadedSize() {
		return mDownloadedSize;
	}

	public int getState() {
		return mState;
	}

	String getUrl(){
		return mUrl;
	}
	
	String getMapName(){
		return mMapName;
	}
	
	String getMapPath(){
		return mMapPath;
	}
}
