/*
 * Keeps a list of the offline map files found in one folder. searchMapFiles lists the folder and,
 * for each name ending in .map or .data, tries the tile-header parser first and the vector-header
 * parser second, wrapping any success in a MapInfo. A file whose city name and map type are
 * already in the list is dropped, so the earlier one in the listing order is kept. Keyword and
 * city/type lookups then scan this list, and deleteMapInfo removes both the file and its entry.
 * mMapPath is joined directly to file names, so it must end with a path separator.
 */
package com.fenvalio.maps.offline.DownLoaded;

import com.fenvalio.maps.Utils.UtilsFolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OfflineMap {

	private String mMapPath;// 地图文件存放路径
	private ArrayList<MapInfo> mMapList = null;

	public OfflineMap() {
		if (mMapList == null) {
			mMapList = new ArrayList<MapInfo>();
		}
	}
	
	public void setMapPath(String strPath) {
		mMapPath = strPath;
	}
	
	public String getMapPath() {
		return mMapPath;
	}
	
	public ArrayList<MapInfo> getMapList() {
		return mMapList;
	}

	/**
	 * Returns 0 without clearing when no path is set, so an earlier list stays in place.
	 */
	public int searchMapFiles() { // 搜索地图文件，返回地图数目
		if (null == mMapPath) {
			return 0;
		}

		mMapList.clear();

		try {
			List<String> arrList = UtilsFolder.getListFile(mMapPath, String.CASE_INSENSITIVE_ORDER);
			if(arrList != null) {
				for (String strFile : arrList) {
	
					// 只解析.map或.data结尾的地图文件
					if (strFile.endsWith(".map") || strFile.endsWith(".data")) {
						addMapInfo(strFile);
					}
				}
			}
		} catch (Exception e) {
			// An exception stops the scan, and the entries added before it stay in the list.
			e.printStackTrace();
		}

		return mMapList.size();
	}

	public ArrayList<MapInfo> searchMap(String key) { // 输入关键字，搜索返回地图的集合
		// An empty or null key gives null, not an empty list.
		if (mMapList == null || key == null || key.length() == 0) {
			return null;
		}

		ArrayList<MapInfo> list = new ArrayList<MapInfo>();
		for (MapInfo item : mMapList) {
			// Case-sensitive substring match: key "an" selects every city name containing "an".
			if (item.mCityName.contains(key)) {
				list.add(item);
			}
		}

		return list;
	}

	public MapInfo searchMap(String city, int type) { // 根据城市名称和地图类型定位一个地图
		if (mMapList == null || city == null || city.length() == 0) {
			return null;
		}

		for (MapInfo item : mMapList) {
			if (item.mCityName.equals(city)) {
				if (item.mMapType == type) {
					return item;
				}
			}
		}

		return null;
	}

	private boolean addMapInfo(String strFile) { // 将地图文件信息添加到地图集合中

		boolean bSuccess = false;

		TileMapInfo tileMapInfo = new TileMapInfo();
		VecMapInfo vecMapInfo;
		MapInfo mapInfo = null;
		// A file that fails the tile checks (wrong magic, name not ending in _w.map) is tried
		// again as a vector map.
		if (tileMapInfo.parseFile(mMapPath + strFile)) {
			mapInfo = new MapInfo(tileMapInfo, strFile);
		} else {
			vecMapInfo = new VecMapInfo();
			if (vecMapInfo.parseFile(mMapPath + strFile)) {
				mapInfo = new MapInfo(vecMapInfo, strFile);
			}
		}

		if (null != mapInfo) { // 解析成功
			// Keeps the first entry for each city and type pair; a later file with the same pair
			// returns false and is not listed.
			MapInfo infoOld = getMapInfo(mapInfo.mCityName, mapInfo.mMapType);// 检查是否已经存在

			if (infoOld == null) {
				mMapList.add(mapInfo);
				bSuccess = true;
			}
		}

		return bSuccess;
	}

	public MapInfo getMapInfo(String city, int type) { // 获得城市地图信息集合中指定的一项
		if (mMapList == null || city == null) {
			return null;
		}

		for (MapInfo item : mMapList) {
			if (item.mCityName.equals(city)) {
				if (item.mMapType == type) {
					return item;
				}
			}
		}

		return null;
	}
	
	public boolean deleteMapInfo(MapInfo mapinfo){
		String filestr = mMapPath + mapinfo.mFileName;
		boolean isdelete = false;
		File file = new File(filestr);
	    // The list entry is removed only when the file itself was deleted.
	    if (file.delete()){
	        if(mMapList != null){
	        	mMapList.remove(mapinfo);
	        }
	        isdelete = true;
	    }
		return isdelete;
	}
}
