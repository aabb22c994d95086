/*
 * Keeps a static map from service keys to URLs, read by the static getters. The first
 * initLoadServices call fills the map with built-in defaults, makes sure a JSON file exists in the
 * given folder (copying it from assets when missing), and overrides the defaults with the file's
 * values. It may then start a download of a newer file from the jsonURL entry. Later calls return
 * true without reloading, and every getter returns null until the first call has run.
 */
package com.fenvalio.android.core;

import android.content.Context;
import android.util.Log;

import com.fenvalio.android.Device.NetworkManager;
import com.fenvalio.maps.Utils.UtilsAssetsFile;
import com.fenvalio.maps.Utils.UtilsFile;
import com.fenvalio.maps.Utils.UtilsURLToFile;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadServicesURL {
    /**
     * The same name is used for the asset and for the file in the target folder.
     */
    public static final String JSON_FILE_NAME       = "mobileServicesURL.json";

    private static final String TAG                 = "LoadServicesURL";

    private static final String JSON_KEY_URL        = "jsonURL";
    private static final String JSON_KEY_VECTOR     = "vecMapService";
    private static final String JSON_KEY_TILE       = "tileService";
    private static final String JSON_KEY_TILE_ORIGIN= "tileServiceOrigin";
    private static final String JSON_KEY_DRIVING    = "drivingService";
    private static final String JSON_KEY_SEARCH     = "searchService";
    private static final String JSON_KEY_NOTICE     = "noticeService";
    private static final String JSON_KEY_LAYER      = "layerService";
    private static final String JSON_KEY_OFFLINEMAP = "offlinemapService";
    private static final String JSON_KEY_CATEGORY   = "categoryService";
    private static final String JSON_KEY_UPDATE     = "updateService";
    private static final String JSON_KEY_FEEDBACK   = "feedbackService";
    private static final String JSON_KEY_UPLOAD     = "uploadService";
    private static final String JSON_KEY_WEATHERCITY= "weathercityService";
    
    /**
     * Null until the first initLoadServices call. Its key set is fixed by the defaults put there,
     * since jsonParser only updates keys that already exist.
     */
    private static HashMap<String, String> mURLs = null;

    public static boolean initLoadServices(Context context, String strFolder)
    {
        // The context is handed to NetworkManager on every call, even when the map is already
        // loaded.
        NetworkManager.setContext(context);
        
        // mURLs is assigned before the file is read, so a failed load still leaves the map in
        // place, and later calls return true and serve those values.
        if(mURLs == null)
        {
            mURLs = new HashMap<String, String>();
            mURLs.put(JSON_KEY_URL, "http://www.fenvalio.com/mobile_url/v223");
            mURLs.put(JSON_KEY_VECTOR, "http://mobsv3.fenvalio.com");
            mURLs.put(JSON_KEY_NOTICE, "http://mobile.fenvalio.com/mobileversionandmessage/sendm.action");
            mURLs.put(JSON_KEY_LAYER, "http://download.fenvalio.com/download/mobile/layers201.xml");
            mURLs.put(JSON_KEY_OFFLINEMAP, "http://download.fenvalio.com/download/mobile/download_v23.xml");
            mURLs.put(JSON_KEY_TILE, "http://t6.tianditu.cn/DataServer?");
            mURLs.put(JSON_KEY_TILE_ORIGIN, "http://t6.tianditu.cn/DataServer?");
            mURLs.put(JSON_KEY_CATEGORY, "http://download.fenvalio.com/download/mobile/category.xml");
            mURLs.put(JSON_KEY_UPDATE, "http://mobile.fenvalio.com/mobileversionandmessage/mobilev.action?");
            mURLs.put(JSON_KEY_FEEDBACK, "http://mobile.fenvalio.com/mobileservice/bases.action");
            mURLs.put(JSON_KEY_SEARCH, "http://www.fenvalio.com/query.shtml");
            mURLs.put(JSON_KEY_DRIVING, "http://mobile.fenvalio.com/phoneService/route.do?");
            mURLs.put(JSON_KEY_UPLOAD, "http://mobile.fenvalio.com/mobileservice/bases.action");
            mURLs.put(JSON_KEY_WEATHERCITY, "http://www.tianditu.cn/mobile_url/weathercode");
            
            //load services url on disk and update from web.
            String strFile = strFolder + JSON_FILE_NAME;
            File file = new File(strFile);
            if(!file.exists()){
                Log.i(TAG, "LoadServicesURL exportAssetFile" + strFile);
                UtilsFile.createFolder(strFolder);
                UtilsAssetsFile.exportAssetFile(context, 
                        JSON_FILE_NAME, 
                        strFile, true);
            }
            
            String json = UtilsFile.readFile(strFile);
            // On an empty or unreadable file, or on JSON that fails to parse,
            // UtilsFile.deleteFiles is called on the folder and false is returned. Values that
            // jsonParser applied before it failed stay in the map.
            if(json == null || json.trim().length() == 0){
                Log.i(TAG, "LoadServicesURL readFile failed" + strFile);
                UtilsFile.deleteFiles(strFolder);
                return false;
            }
            
            if(!jsonParser(json)){
                Log.i(TAG, "LoadServicesURL jsonParser failed" + strFile);
                UtilsFile.deleteFiles(strFolder);
                return false;
            }
            // The map is filled from the current file before any download starts. A refreshed file
            // is read only when initLoadServices runs again with mURLs null, such as in a new
            // process.
            updateServicesURL(strFile);
            return true;
        }
        
        return true;
    }

    /**
     * Walks the keys already in the map and replaces each one whose JSON value is present and not
     * null; unknown JSON keys are ignored and missing ones keep their defaults. Replacing the
     * values of existing keys does not change the HashMap's structure, so doing it while iterating
     * the key set does not throw ConcurrentModificationException.
     */
    private static boolean jsonParser(String json) {
        if(mURLs == null)
            return false;
        
        try{
            JSONObject jObject = new JSONObject(json);
            Iterator<String> iterator = mURLs.keySet().iterator() ;
            
            while (iterator.hasNext()) {
                String key = iterator.next() ;
                
                if (!jObject.isNull(key)) {
                    mURLs.put(key, jObject.getString(key));
                    Log.i("tianditu","set Service URL tag = "+key + " URL = "+mURLs.get(key));
                }
                //tile origin url
                if(key.equals(JSON_KEY_TILE_ORIGIN)){
                    mURLs.put(key, jObject.getString(JSON_KEY_TILE));
                }
            }
            
            return true;
        }catch(JSONException e){
            e.printStackTrace();
            return false;
        }
    }
    
    /**
     * Returns null before initialisation or for a key that is not in the map.
     */
    private static String getValue(String strTag) {
        if(mURLs == null)
            return null;
        return mURLs.get(strTag);
    }

    public static String getVectorService(){
        return getValue(JSON_KEY_VECTOR);
    }
    
    public static String getTileService(){
        return getValue(JSON_KEY_TILE);
    }
    
    /**
     * Writes to the map directly, so initLoadServices must have run first. The origin entry is not
     * changed, so getTileServiceOrigin still returns the loaded tile URL afterwards.
     */
    public static void setTileService(String url) {
        mURLs.put(JSON_KEY_TILE, url);
    }
    
    public static String getTileServiceOrigin(){
        return getValue(JSON_KEY_TILE_ORIGIN);
    }
    
    public static String getNoticeService(){
        return getValue(JSON_KEY_NOTICE);
    }
    
    public static String getLayerService(){
        return getValue(JSON_KEY_LAYER);
    }
    
    public static String getOfflineMapService(){
        return getValue(JSON_KEY_OFFLINEMAP);
    }

    public static String getCategoryService(){
        return getValue(JSON_KEY_CATEGORY);
    }
    
    public static String getUpdateService()
    {
        return getValue(JSON_KEY_UPDATE);
    }
    
    public static String getFeedbackService()
    {
        return getValue(JSON_KEY_FEEDBACK);
    }
    
    public static String getSearchService()
    {
        return getValue(JSON_KEY_SEARCH);
    }
    
    public static String getDrivingService()
    {
        return getValue(JSON_KEY_DRIVING);
    }
    
    public static String getUploadService()
    {
        return getValue(JSON_KEY_UPLOAD);
    }
    
    public static String getWeathercityService()
    {
        return getValue(JSON_KEY_WEATHERCITY);
    }
    
    public static String getJsonURL(){
        return getValue(JSON_KEY_URL);
    }
    
    /**
     * The download starts only when UtilsURLToFile.isNeedsUpdateFile approves the existing file.
     * It writes to the same path, using the jsonURL entry, which may itself have come from that
     * file.
     */
    private static void updateServicesURL(String strFile){
        if (UtilsURLToFile.isNeedsUpdateFile(strFile, 1))
        {
            UtilsURLToFile down = new UtilsURLToFile();
            String strURL = getJsonURL();
            down.StartDownLoadThread(strURL, strFile,null);
        }
    }

}
