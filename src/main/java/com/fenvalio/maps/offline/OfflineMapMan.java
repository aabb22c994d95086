/*
 * Serves as the single entry point for offline maps and ties together three objects: the city
 * catalog in OfflineCitys, the downloads in progress in OfflineMapDownloadMan and the finished
 * maps on disk in OfflineMap. Callers set the paths first. They can then query the catalog, start,
 * pause or delete downloads, and check which stored maps have a newer catalog version. Download
 * events reach this object as the download manager's listener and are passed on to one
 * OfflineDownLoadListener. SD card and Wi-Fi changes become numeric codes for one
 * OfflineNoticeListener.
 */
package com.fenvalio.maps.offline;

import android.content.Context;

import com.fenvalio.maps.AndroidJni;
import com.fenvalio.maps.offline.AllCitys.CityItem;
import com.fenvalio.maps.offline.AllCitys.MapItem;
import com.fenvalio.maps.offline.AllCitys.OfflineCitys;
import com.fenvalio.maps.offline.AllCitys.ProvinceItem;
import com.fenvalio.maps.offline.DownLoaded.MapInfo;
import com.fenvalio.maps.offline.DownLoaded.OfflineMap;
import com.fenvalio.maps.offline.Downloading.MapDownloadItem;
import com.fenvalio.maps.offline.Downloading.OfflineMapDownloadMan;

import java.util.ArrayList;
import java.util.List;

public class OfflineMapMan implements OfflineMapDownloadMan.MapDownloadListener {
    /**
     * Created on the first call to sharesInstance. The public constructor can still make separate
     * instances, which getDownloadingCount does not see.
     */
    private static OfflineMapMan mOfflineMapMan = null;

    // 全国地图数据
    private OfflineCitys mAllCitys = null;
    // 正在下载的地图
    private OfflineMapDownloadMan mDownLoading = null;
    // 已下载的地图
    private OfflineMap mDownLoaded = null;

    private OfflineNoticeListener mNoticeListener = null;
    private OfflineDownLoadListener mDownLoadListener = null;

    /**
     * Because this object registers itself as the listener, every download event passes through
     * the overrides below.
     */
    public OfflineMapMan() {
        mAllCitys = new OfflineCitys();
        mDownLoading = new OfflineMapDownloadMan();
        mDownLoaded = new OfflineMap();
        mDownLoading.setListener(this);
    }


    public static OfflineMapMan sharesInstance() {
        if (mOfflineMapMan == null) {
            mOfflineMapMan = new OfflineMapMan();
        }

        return mOfflineMapMan;
    }

    public void setCachePath(String strPath, Context context) {
        mAllCitys.setPath(strPath, context);
    }

    /**
     * Downloads in progress and finished maps share one folder.
     */
    public void setMapPath(String strPath) {
        this.mDownLoading.setMapPath(strPath);
        this.mDownLoaded.setMapPath(strPath);
    }

    public String getMapPath() {
        return this.mDownLoaded.getMapPath();
    }

    public void setDinfPath(String strPath) {
        this.mDownLoading.setDinfPath(strPath);
    }

    public void setNoticeListener(OfflineNoticeListener listener) {
        this.mNoticeListener = listener;
    }

    public void setDownLoadListener(OfflineDownLoadListener downLoadListener) {
        this.mDownLoadListener = downLoadListener;
    }

    @Override
    public void onDownLoadStart(String cityName, int mapType, int status) {
        if (mDownLoadListener != null) {
            mDownLoadListener.onDownLoadStart(cityName, mapType, status);
        }
    }

    @Override
    public void onDownLoadStop(String cityName, int mapType, int status) {
        if (mDownLoadListener != null) {
            mDownLoadListener.onDownLoadStop(cityName, mapType, status);
        }
    }

    @Override
    public void onDownLoadData(String cityName, int mapType, int status) {
        if (mDownLoadListener != null) {
            mDownLoadListener.onDownLoadData(cityName, mapType, status);
        }
    }

    @Override
    public void onDownLoadOver(String cityName, int mapType, int status) {
        // The downloaded list is rescanned before notifying, so a listener that queries it sees
        // the new map.
        searchDownLoadedList();
        if (mDownLoadListener != null) {
            mDownLoadListener.onDownLoadOver(cityName, mapType, status);
        }
    }

    public void changeSdCardState(boolean bExist) {
        // Both lists are rescanned and the native layer is refreshed before the notice, so the
        // listener sees the state after the card change.
        this.searchDownLoadingList();
        this.searchDownLoadedList();
        //刷新离线地图
        AndroidJni.RefreshOfflineMap();
        if (this.mNoticeListener != null) {
            if (bExist) {
                this.mNoticeListener.onOfflineNotice(4);//SD卡可下载
            } else {
                this.mNoticeListener.onOfflineNotice(3);//SD卡不可下载
            }
        }
    }

    public void changeWifiState(boolean bConnected) {
        if (this.mNoticeListener != null) {
            if (bConnected) {
                this.mNoticeListener.onOfflineNotice(2);//wifi已连接
            } else {
                this.mNoticeListener.onOfflineNotice(1);//wifi不可用
            }
        }
    }

    public void searchCityList(OfflineCitys.OnGetMapsResult listener) {
        mAllCitys.searchAllCitys(listener);
    }

    public void updateCityList(OfflineCitys.OnGetMapsResult listener) {
        mAllCitys.updateAllCitys(listener);
    }

    public ArrayList<ProvinceItem> getCityList() {
        return mAllCitys.getMapList();
    }

    public List<CityItem> searchCitysKey(String key) {
        return mAllCitys.searchCitys(key);
    }

    public MapItem searchCityMapItemKey(String key, int mapType) {
        return mAllCitys.searchMap(key, mapType);
    }

    public CityItem searchDistrictKey(String key) {
        // Needs a catalog already delivered by searchCityList or updateCityList; before that it
        // returns null.
        ArrayList<ProvinceItem> arrProvinceItem = this.getCityList();
        if (arrProvinceItem == null || arrProvinceItem.size() == 0) {
            return null;
        }

        for (ProvinceItem item : arrProvinceItem) {
            if (item.mCityList == null) {
                continue;
            }
            for (CityItem cityItem : item.mCityList) {
                // Works the reverse way from searchCitysKey: the key must contain the city name,
                // so "XY District" matches a city named "XY". The first match in province order
                // wins.
                if (key.contains(cityItem.mCityName)) {
                    return cityItem;
                }
            }
        }

        return null;
    }

    public int searchDownLoadingList() {
        return mDownLoading.searchMapFiles();
    }

    public ArrayList<MapDownloadItem> getDownLoadingList() {
        return this.mDownLoading.getMapList();
    }

    public ArrayList<MapDownloadItem> searchDownLoadingList(String cityName) {
        return mDownLoading.searchMap(cityName);
    }

    public MapDownloadItem searchDownLoadingList(String cityName, int mapType) {
        return mDownLoading.searchMap(cityName, mapType);
    }

    public int searchDownLoadedList() {
        return this.mDownLoaded.searchMapFiles();
    }

    public MapInfo searchDownLoadedList(String cityName, int mapType) {
        return this.mDownLoaded.searchMap(cityName, mapType);
    }

    public ArrayList<MapInfo> getDownLoadedList() {
        return this.mDownLoaded.getMapList();
    }

    /**
     * A stored map without a version always counts as outdated, and one missing from the catalog
     * never does. Otherwise both versions must parse as int: stored "3" against catalog "5"
     * returns true, and equal versions return false.
     */
    public boolean isUpdateStatus(MapInfo item) {
        if (mAllCitys == null || item == null) {
            return false;
        }

        if (item.mMapVersion == null) {
            return true;
        }

        MapItem mapItem = this.mAllCitys.searchMap(item.mCityName, item.mMapType);
        if (mapItem == null) {
            return false;
        }

        if (Integer.parseInt(item.mMapVersion) < Integer.parseInt(mapItem.mMapVersion)) {
            return true;
        }

        return false;
    }

    /**
     * Counts the stored maps that isUpdateStatus marks as outdated.
     */
    public int getUpdateSize() {
        if (mAllCitys == null) {
            return 0;
        }

        int iCount = 0;

        List<MapInfo> arrList = this.mDownLoaded.getMapList();
        for (MapInfo item : arrList) {
            if (this.isUpdateStatus(item)) {
                iCount++;
            }
        }

        return iCount;
    }

    /**
     * A map that the download manager does not hold reports STATUS_NONE.
     */
    public MapDownloadItem.DownLoadStatus getMapLoadingStatus(String cityName, MapItem item) {

        MapDownloadItem mapItem = this.mDownLoading.searchMap(cityName, item.mMapType);
        if (mapItem != null) {
            return mapItem.getStatus();
        }

        return MapDownloadItem.DownLoadStatus.STATUS_NONE;
    }

    /**
     * Returns STATUS_NOTEXIST when no stored map matches and STATUS_UPDATE when one exists but the
     * catalog has a newer version. Otherwise it returns STATUS_EXIST.
     */
    public int getMapLoadedStatus(String cityName, MapItem item) {

        MapInfo mapItem = this.mDownLoaded.getMapInfo(cityName, item.mMapType);
        if (mapItem != null) {
            if (this.isUpdateStatus(mapItem)) {
                return MapItem.STATUS_UPDATE;
            }
            return MapItem.STATUS_EXIST;
        }

        return MapItem.STATUS_NOTEXIST;
    }

    public boolean deleteMap(MapInfo item) {

        boolean isDelete = this.mDownLoaded.deleteMapInfo(item);

        // The delete notice is sent with status 0 whether or not the deletion succeeded.
        if (this.mDownLoadListener != null) {
            this.mDownLoadListener.onDownLoadDelete(item.mCityName, item.mMapType, 0);
        }

        return isDelete;
    }


    public boolean deleteMap(MapDownloadItem item) {

        boolean isDelete = this.mDownLoading.deleteMap(item);

        if (this.mDownLoadListener != null) {
            this.mDownLoadListener.onDownLoadDelete(item.mCityName, item.mMapType, 0);
        }

        return isDelete;
    }

    /**
     * Removes the stored map and starts downloading the catalog entry for the same city and type
     * again; true means startDownLoad returned 0.
     */
    public boolean updateMap(MapInfo item) {
        this.deleteMap(item);
        MapItem dlItem = this.mAllCitys.searchMap(item.mCityName, item.mMapType);

        int iErr = this.mDownLoading.startDownLoad(item.mCityName, dlItem);
        return iErr == 0;
    }

    /**
     * Works like updateMap(MapInfo), but starts from a catalog entry supplied by the caller and
     * looks up the stored map itself.
     */
    public boolean updateMap(String cityName, MapItem item) {

        MapInfo mapInfo = this.mDownLoaded.getMapInfo(cityName, item.mMapType);

        this.deleteMap(mapInfo);

        int iErr = mDownLoading.startDownLoad(cityName, item);
        return iErr == 0;
    }

    public void updateAllMap() {
        ArrayList<MapInfo> arrMap = mDownLoaded.getMapList();
        if (arrMap == null || arrMap.size() == 0) {
            return;
        }

        for (int i = 0; i < arrMap.size(); i++) {
            MapInfo map = arrMap.get(i);

            if (this.isUpdateStatus(map)) {
                this.deleteMap(map);
                // Stepping back keeps i on the same slot. This relies on deleteMap removing the
                // entry from arrMap, so that the next map moves into that slot.
                i--;

                MapItem dlItem = this.mAllCitys.searchMap(map.mCityName, map.mMapType);
                // The start result is not checked, so one failed download does not stop the
                // remaining updates.
                this.mDownLoading.startDownLoad(map.mCityName, dlItem);
            }
        }
    }

    public boolean downLoadMap(String cityName, MapItem item) {
        int iErr = this.mDownLoading.startDownLoad(cityName, item);
        return iErr == 0;
    }

    public boolean pauseDownLoadMap(MapDownloadItem item) {

        int iErr = this.mDownLoading.stopDownLoad(item);
        return iErr == 0;
    }

    public boolean pauseAllDownLoadMap() {
        int iErr = mDownLoading.stopAll();
        // Unlike the other actions, a positive return from stopAll counts as success.
        return iErr > 0;
    }

    public boolean restoreDownLoadMap(MapDownloadItem item) {
        int iErr = this.mDownLoading.startDownLoad(item);
        return iErr == 0;
    }

    public void stopAllThread() {
        this.mDownLoading.StopAllDownThread();
    }

    public static int getDownloadingCount() {
        // Returns 0 without creating an instance when none exists yet.
        return mOfflineMapMan == null ? 0 : mOfflineMapMan.mDownLoading.getDownloadingCount();
    }

    public static int getMaxDownLoadingCount() {
        return OfflineMapDownloadMan.MAX_DOWNLOAD_SIZE;
    }

    /**
     * Receives codes 1 and 2 from changeWifiState and codes 3 and 4 from changeSdCardState.
     */
    public interface OfflineNoticeListener {
        void onOfflineNotice(int code);
    }

    public interface OfflineDownLoadListener {
        void onDownLoadStart(String cityName, int mapType, int status);

        void onDownLoadStop(String cityName, int mapType, int status);

        void onDownLoadData(String cityName, int mapType, int size);

        void onDownLoadOver(String cityName, int mapType, int status);

        void onDownLoadDelete(String cityName, int mapType, int status);
    }
}
