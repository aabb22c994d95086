/*
 * Keeps the province and city catalog used for offline map downloads, backed by a cached XML file
 * in a configured folder. setPath must run first: it fixes the folder and copies the file from the
 * app assets when it is absent. searchAllCitys parses the file on a worker thread and hands the
 * result to the listener through mHandler. It may then download a fresh copy from the offline map
 * service and parse that too. The single pending listener in mListener is called at most once and
 * then cleared, and mMapList keeps the last delivered list for the search methods.
 */
package com.fenvalio.maps.offline.AllCitys;

import android.content.Context;
import android.os.Handler;

import com.fenvalio.android.core.LoadServicesURL;
import com.fenvalio.maps.Utils.UtilsAssetsFile;
import com.fenvalio.maps.Utils.UtilsFile;
import com.fenvalio.maps.Utils.UtilsURLToFile;

import java.io.File;
import java.util.ArrayList;

public class OfflineCitys {
    private static final String OFFLINE_FILE_NAME = "offline.xml";

    //数据路径
    private String mPath = null;
    //全国地图集
    private ArrayList<ProvinceItem> mMapList = null;
    //搜索结束接口
    private OnGetMapsResult mListener = null;

    /**
     * Built together with this object, so results are posted to the looper of the thread that
     * created the instance.
     */
    private Handler mHandler = new Handler();

    public interface OnGetMapsResult {
        void onGetResult(ArrayList<ProvinceItem> arrProvinces, int error);
    }

    public void setPath(String strPath, Context context) {
        mPath = strPath;
        // The file name is appended with no separator, so strPath must already end with one.
        String strFile = mPath + OFFLINE_FILE_NAME;
        File xmlFile = new File(strFile);
        if (!xmlFile.exists()) {
            UtilsFile.createFolder(strPath);
            UtilsAssetsFile.exportAssetFile(context, OFFLINE_FILE_NAME, strFile, true);
        }
    }

    public void searchAllCitys(final OnGetMapsResult listener) {
        this.mListener = listener;

        Thread thread = new Thread() {
            @Override
            public void run() {
                final ArrayList<ProvinceItem> arrList = loadXMLFile(mPath);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A successful local load is delivered at once and clears the listener. A
                        // null list leaves the listener waiting for the download below.
                        if (mListener != null && arrList != null) {
                            mMapList = arrList;
                            mListener.onGetResult(arrList, 0);
                            mListener = null;
                        }

                        String strFile = mPath + OFFLINE_FILE_NAME;

                        // When UtilsURLToFile reports that no update is needed (checked with the
                        // value 30), a listener that is still waiting gets the previous mMapList,
                        // which may be null.
                        if (!UtilsURLToFile.isNeedsUpdateFile(strFile, 30)) {
                            if (mListener != null) {
                                mListener.onGetResult(mMapList, 0);
                                mListener = null;
                            }
                        } else {
                            // This branch also runs after a result has been delivered. In that
                            // case the new file is written to disk, but mMapList keeps the old
                            // list because no listener remains.
                            updateXMLFile(strFile);
                        }
                    }
                });
            }
        };
        thread.start();
    }

    /**
     * Forces a download without reading the local file first; the listener is called once the new
     * file has been parsed.
     */
    public void updateAllCitys(OnGetMapsResult listener) {
        this.mListener = listener;

        String strFile = mPath + OFFLINE_FILE_NAME;
        updateXMLFile(strFile);
    }

    public ArrayList<ProvinceItem> getMapList() {
        return mMapList;
    }

    /**
     * Matches the exact city name, taking the first hit in province order, and returns that city's
     * entry for the type code, or null.
     */
    public MapItem searchMap(String cityName, int mapType) {
        if (mMapList == null || mMapList.size() == 0) {
            return null;
        }

        for (ProvinceItem item : mMapList) {
            if (item.mCityList == null) {
                continue;
            }
            for (CityItem cityItem : item.mCityList) {
                if (cityItem.mCityName.equals(cityName)) {
                    return cityItem.getItem(mapType);
                }
            }
        }

        return null;
    }

    /**
     * Returns null when no catalog is loaded. Otherwise it returns a list, possibly empty, of
     * cities whose names contain strKey, keeping only the first city with any given name.
     */
    public ArrayList<CityItem> searchCitys(String strKey) {
        if (mMapList == null || mMapList.size() == 0) {
            return null;
        }

        ArrayList<CityItem> resultCityList = new ArrayList<CityItem>();
        for (ProvinceItem item : mMapList) {
            if (item.mCityList == null) {
                continue;
            }
            for (CityItem cityItem : item.mCityList) {
                if (cityItem.mCityName.contains(strKey)) {
                    if (!isCityItemExist(resultCityList, cityItem.mCityName)) {
                        resultCityList.add(cityItem);
                    }
                }
            }
        }

        return resultCityList;
    }

    private boolean isCityItemExist(ArrayList<CityItem> cityList, String strCityName) {
        int size = cityList.size();
        for (int i = 0; i < size; i++) {
            CityItem item = cityList.get(i);
            if (item.mCityName.equals(strCityName)) {
                return true;
            }
        }

        return false;
    }

    private ArrayList<ProvinceItem> loadXMLFile(String strPath) {
        String strFile = strPath + OFFLINE_FILE_NAME;

        //解析文件
        OfflineCitysParser parser = new OfflineCitysParser();
        ArrayList<ProvinceItem> arrList = parser.parserXML(strFile);
        // An empty result is folded into null, so callers treat it the same as a missing file.
        if (arrList == null || arrList.size() <= 0) {
            arrList = null;
        }

        return arrList;
    }

    private void updateXMLFile(String strFile) {
        //更新文件
        UtilsURLToFile down = new UtilsURLToFile();
        UtilsURLToFile.DownLoadToFileinterface callback = new UtilsURLToFile.DownLoadToFileinterface() {
            @Override
            public void DownLoadOver(int errorCode, String strFile) {
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        // Parsing runs on its own thread, and the result is posted back through
                        // mHandler so the listener runs on the Handler's thread.
                        final ArrayList<ProvinceItem> arrList = loadXMLFile(mPath);

                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mListener != null) {
                                    mMapList = arrList;
                                    mListener.onGetResult(arrList, 0);
                                    mListener = null;
                                }
                            }
                        });
                    }
                };
                thread.start();
            }
        };

        String strURL = LoadServicesURL.getOfflineMapService();
        down.StartDownLoadThread(strURL, strFile, callback);
    }
}
