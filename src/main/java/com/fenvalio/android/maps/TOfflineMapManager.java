/*
 * Wraps an OfflineMapMan so callers can browse the national offline map catalogue, query local and
 * in-progress maps, and start, pause, update or delete downloads by city name and map type. The
 * constructor creates the OfflineMapMan and then applies the default path through setMapPath,
 * which also scans local state. getMapList and refreshMapList reply asynchronously through
 * mGetCitysListener, which turns ProvinceItems into MapAdminSets, caches them in mAllMaps and
 * forwards them to the caller's OnGetMapsResult. Download events reach OnDownLoadResult only after
 * setOnDownLoadListener registers a forwarding adapter. Query methods turn MapInfo and
 * MapDownloadItem records into TOfflineMapInfo, adding catalogue data when the city name is found.
 */
package com.fenvalio.android.maps;

import android.content.Context;

import com.fenvalio.maps.offline.AllCitys.CityItem;
import com.fenvalio.maps.offline.AllCitys.MapItem;
import com.fenvalio.maps.offline.AllCitys.OfflineCitys;
import com.fenvalio.maps.offline.AllCitys.ProvinceItem;
import com.fenvalio.maps.offline.DownLoaded.MapInfo;
import com.fenvalio.maps.offline.Downloading.MapDownloadItem;
import com.fenvalio.maps.offline.OfflineMapMan;

import java.util.ArrayList;

public class TOfflineMapManager 
{
	/**
	 * Download-state codes exposed to callers, numbered 0 to 3.
	 */
	public static final int OFFLINEMAP_DOWNLOAD_UNDEFINE	= 0;
	public static final int OFFLINEMAP_DOWNLOADING			= 1;
	public static final int OFFLINEMAP_DOWNLOAD_PAUSE		= 2;
	public static final int OFFLINEMAP_DOWNLOAD_FINISHED	= 3;
	
	private Context						mContext				= null;
	private OfflineMapMan				mOfflineMapMan 			= null;
	/**
	 * Default storage directory; the constructor passes it to setMapPath, so it serves as cache,
	 * map and dinf path until changed.
	 */
	private String						mPath					= "/sdcard/tianditu/staticmap/";
	/**
	 * Last catalogue delivered by mGetCitysListener; it is replaced whole on each result and set
	 * to null when a result carries no maps.
	 */
	private ArrayList<MapAdminSet>		mAllMaps				= null;
	private OnGetMapsResult				mResultListener			= null;
	/**
	 * Read by the adapter on every download event, so calling setOnDownLoadListener with null
	 * stops forwarding without unregistering the adapter.
	 */
	private OnDownLoadResult			mDownLoadListener		= null;	

	/**
	 * One catalogue city: its name, map centre, level and the map packages it offers.
	 */
	public static class City
	{
		private ArrayList<TOfflineMapInfo>	mMaps	= null;
		private String						mName	= null;
		private GeoPoint					mCenter	= null;
		private int							mLevel	= 0;
		
		/**
		 * Leaves name and centre null and level 0, with an empty map list.
		 */
		City()
		{
			mMaps	= new ArrayList<TOfflineMapInfo>();
		}
		
		/**
		 * Adds the vector map first and the image map second, each only if the city offers that
		 * type. mMaps therefore holds zero, one or two entries in that order; a city with only an
		 * image map yields a one-entry list.
		 */
		City( CityItem city )
		{
			MapItem				mapItem	= null;
			TOfflineMapInfo 	item 	= null;
			
			mName	= city.mCityName;
			mCenter	= city.mMapCenter;
			mLevel	= city.mMapLevel;
			mMaps	= new ArrayList<TOfflineMapInfo>();
			
			mapItem	= city.getItem( MapView.TMapType.MAP_TYPE_VEC );
			if ( mapItem != null )
			{
				item	= new TOfflineMapInfo( city, mapItem );
				mMaps.add( item );
			}
			
			mapItem	= city.getItem( MapView.TMapType.MAP_TYPE_IMG );
			if ( mapItem != null )
			{
				item	= new TOfflineMapInfo( city, mapItem );
				mMaps.add( item );
			}
		}
		
		public ArrayList<TOfflineMapInfo> getMaps()
		{
			return mMaps;
		}
		
		public String getName()
		{
			return mName;
		}
		
		public GeoPoint getCenter()
		{
			return mCenter;
		}
		
		public int getLevel()
		{
			return mLevel;
		}
	}
	
	/**
	 * @ingroup android_map
	 *
	 * @brief 地图集合类
	 *
	 * 定义一个地图集合
	 */
	public static class MapAdminSet 
	{
		/**
		 * @brief 热门城市
		 */
		public static final int MAP_SET_TYPE_HOTCITYS	= 0;
		/**
		 * @brief 省级行政区
		 */
		public static final int MAP_SET_TYPE_PROVINCE	= 1;
		/**
		 * Neither constructor changes this, so every set built here reports MAP_SET_TYPE_PROVINCE.
		 */
		private int						mType	= MAP_SET_TYPE_PROVINCE;
		private ArrayList<City>			mCitys	= null;
		private String					mName	= null;
		
		MapAdminSet()
		{
			mCitys	= new ArrayList<City>();
		}
		
		/**
		 * Creates one City for each CityItem in pro.mCityList, keeping its order; the for-each
		 * loop needs mCityList to be non-null.
		 */
		MapAdminSet( ProvinceItem pro )
		{
			City	city	= null;
			
			mName	= pro.mProvinceName;
			mCitys	= new ArrayList<City>();
			for ( CityItem item : pro.mCityList )
			{
				city	= new City( item );
				mCitys.add( city );
			}
		}

		/**
		 * @brief 获取地图集合中的城市列表
		 * @return <br>ArrayList<City>：城市列表
		 */		
		public ArrayList<City> getCitys()
		{
			return mCitys;
		}
		
		/**
		 * @brief 获取地图集合的名称
		 * @return <br>String：名称
		 */
		public String getName()
		{
			return mName;
		}
		
		/**
		 * @brief 获取地图集合的类型
		 * @return <br>int：类型
		 */	
		public int getType()
		{
			return mType;
		}
	}
	
	/**
	 * Shared callback passed to both searchCityList and updateCityList, so a fresh fetch and a
	 * refresh update mAllMaps the same way.
	 */
	private OfflineCitys.OnGetMapsResult mGetCitysListener = new OfflineCitys.OnGetMapsResult()
	{
		@Override
		public void onGetResult(
				ArrayList<ProvinceItem> maps,
				int error) 
		{
			// The raw error is translated first, and only the translated code reaches the caller's
			// listener.
			int errorcode = TErrorCode.getErrorCode( error );
			if ( maps != null )
			{
				MapAdminSet 			admin	= null;
				// Built in a local list and assigned to mAllMaps only once complete, so the field
				// never points at a partly filled list.
				ArrayList<MapAdminSet> 	allMaps	= new ArrayList<MapAdminSet>();
				for ( ProvinceItem pro : maps )
				{
					admin	= new MapAdminSet( pro );
					allMaps.add( admin );
				}
				mAllMaps	= allMaps;
			}				
			else
				mAllMaps	= null;

			// The listener receives mAllMaps, which is null when no maps came back, together with
			// the error code.
			if (mResultListener != null)
				mResultListener.onGetResult(mAllMaps, errorcode);
		}		
	};	
	
	/**
	 * @typedef OnGetMapsResult
	 *
	 * @brief 地图搜索监听器
	 * 
	 */		
	public interface OnGetMapsResult
	{
		public void onGetResult( ArrayList<MapAdminSet> maps, int error );
	}	

	/**
	 * @typedef OnDownLoadResult
	 *
	 * @brief 地图下载监听器
	 * 
	 */	
	public interface OnDownLoadResult
	{
		/**
		 * @brief 下载开始
		 * @param[in]cityName	城市名称
		 * @param[in]mapType	地图类型
		 * @param[in]error		错误码
		 */	
		public void onDownLoadStart(String cityName, int mapType, int error);
		
		/**
		 * @brief 下载暂停
		 * @param[in]cityName	城市名称
		 * @param[in]mapType	地图类型
		 * @param[in]error		错误码
		 */
		public void onDownLoadStop(String cityName, int mapType, int error);
		
		/**
		 * @brief 下载数据
		 * @param[in]cityName	城市名称
		 * @param[in]mapType	地图类型
		 * @param[in]error		错误码
		 */
		public void onDownLoadData(String cityName, int mapType, int error);

		/**
		 * @brief 下载结束
		 * @param[in]cityName	城市名称
		 * @param[in]mapType	地图类型
		 * @param[in]error		错误码
		 */
		public void onDownLoadOver(String cityName, int mapType, int error);

		/**
		 * @brief 删除地图
		 * @param[in]cityName	城市名称
		 * @param[in]mapType	地图类型
		 * @param[in]error		错误码
		 */	
		public void onDownLoadDelete(String cityName, int mapType, int error);
		
	}
	
	public TOfflineMapManager( Context context, OnGetMapsResult listener )
	{
		// Every notice is received, but the switch has only a default branch, so no notice is
		// passed on to mResultListener.
		OfflineMapMan.OfflineNoticeListener	noticeListener	= new OfflineMapMan.OfflineNoticeListener()
		{				
			// Only mResultListener being null is checked; the notice code is otherwise ignored.
			@Override
			public void onOfflineNotice(int error)
			{
				if (mResultListener != null)
				{	
					switch (error) 
					{	
					
						default:
						{
							break;
						}
					}
				}
			}
		};
		// OfflineMapMan must exist, and mContext must be set, before setMapPath runs, because
		// setMapPath calls into mOfflineMapMan and hands it mContext.
		mOfflineMapMan = new OfflineMapMan();
		mOfflineMapMan.setNoticeListener(noticeListener);
		
		mContext = context;
		mResultListener = listener;
		// Applying the default path also calls scan(), so the downloading and downloaded lists are
		// loaded before the first query.
		setMapPath( mPath );
	}
	
	/**
	 * @brief 设置地图数据存储路径
	 * @param[in]path 存储路径
	 * @return 始终返回true
	 */	
	public boolean setMapPath( String path )
	{
		// The same directory is used for the cache, map and dinf paths; the method has no failure
		// path and returns true.
		mPath	= path;
		
		mOfflineMapMan.setCachePath( path, mContext );
		
		mOfflineMapMan.setMapPath( path );
		
		mOfflineMapMan.setDinfPath( path );
		
		// Rescans so both local lists reflect the new directory.
		scan();
		
		return true;
	}
	
	/**
	 * @brief 设置离线地图下载监听器
	 */		
	public void setOnDownLoadListener( OnDownLoadResult listener )
	{
		// Each call builds a new adapter and registers it with mOfflineMapMan in place of any
		// earlier one.
		mDownLoadListener	= listener;
		
        OfflineMapMan.OfflineDownLoadListener	downLoadListener	= new OfflineMapMan.OfflineDownLoadListener()
        {
        	
            @Override
            public void onDownLoadStart(String cityname, int type, int result) 
            {
    			// Each callback translates the raw result through TErrorCode.getErrorCode and
    			// forwards the city name and map type unchanged, doing nothing when no listener is
    			// set.
    			int error = TErrorCode.getErrorCode( result );
            	if ( mDownLoadListener != null )
            		mDownLoadListener.onDownLoadStart( cityname, type, error );
            }
            
            @Override
            public void onDownLoadStop(String cityname, int type, int result) 
            {
    			int error = TErrorCode.getErrorCode( result );
            	if ( mDownLoadListener != null )
            		mDownLoadListener.onDownLoadStop( cityname, type, error );
            }
            
            @Override
            public void onDownLoadData(String cityname, int type, int result) 
            {
                int error = TErrorCode.getErrorCode( result );
            	if ( mDownLoadListener != null )
                    mDownLoadListener.onDownLoadData( cityname, type, error );
            }
            
            /**
             * @brief 下载结束
             * @param[in]cityname 城市名称
             * @param[in]type 地图类型
             */
            @Override
            public void onDownLoadOver(String cityname, int type, int result) 
            {
                int error = TErrorCode.getErrorCode( result );
            	if ( mDownLoadListener != null )
            		mDownLoadListener.onDownLoadOver( cityname, type, error );
            }
            
            /**
             * @brief 删除地图
             * @param[in]cityname 城市名称
             * @param[in]type 地图类型
             */
            @Override
            public void onDownLoadDelete(String cityname, int type, int result) 
            {
    			int error = TErrorCode.getErrorCode( result );
            	if ( mDownLoadListener != null )
            		mDownLoadListener.onDownLoadDelete( cityname, type, error );
            }
        };                          
		
        mOfflineMapMan.setDownLoadListener(downLoadListener);
	}
	
	/**
	 * @brief 刷新本地离线地图
	 * @return <br>0			不存在本地离线地图<br>大于0			存在本地离线地图
	 */
	public int	scan()
	{
	    // Returns the sum of the two search results, so 0 means neither the downloading nor the
	    // downloaded search reported anything.
	    int results = 0;


	    results += mOfflineMapMan.searchDownLoadingList();

	    results += mOfflineMapMan.searchDownLoadedList();


	    return results;
	}
	
	/**
	 * @brief 获得地图路径
	 * @return String	地图路径
	 */
	public String getMapPath()
	{
		return mPath;
	}

	/**
	 * @brief 获取全国地图列表
	 */
	public void getMapList()
	{
		mOfflineMapMan.searchCityList( mGetCitysListener );
	}
	
	/**
	 * @brief 刷新全国地图列表
	 */	
	public void refreshMapList()
	{
		mOfflineMapMan.updateCityList( mGetCitysListener );
	}
	
	/**
	 * @brief 获取离线地图
	 * @return ArrayList<TOfflineMapInfo>	离线地图
	 */
	public ArrayList<TOfflineMapInfo> searchLocalMaps()
	{
		// A null name disables the city-name filter, so every downloaded map is returned.
		return searchLocalMaps( null );
	}

	/**
	 * @brief 获取离线地图
	 * @param name		离线地图名称
	 * @return ArrayList<TOfflineMapInfo>	离线地图
	 */
	public ArrayList<TOfflineMapInfo> searchLocalMaps( String name )
	{
		ArrayList<MapInfo> 			mapInfos	= null;
		ArrayList<TOfflineMapInfo> 	mapList		= null;
		TOfflineMapInfo				mapInfo		= null;

		do 
		{
			// An empty or null path, or a null downloaded list, returns null rather than an empty
			// list.
			if ( mPath == null || mPath.length() == 0 )
				break;
	
			mapInfos = mOfflineMapMan.getDownLoadedList();
			if ( mapInfos == null )
				break;
			
			
			// Allocated only after both guards pass, so callers can tell a failed lookup (null)
			// from no matches (empty list).
			mapList	= new ArrayList<TOfflineMapInfo>();
			for ( MapInfo mi : mapInfos )
			{
				// Case-sensitive substring match on the city name: a filter of "Hang" keeps
				// "Hangzhou"; an empty name acts like null.
				if ( name != null && name.length() != 0 )
				{
					if ( !mi.mCityName.contains( name ) ) 
						continue;
				}

				mapInfo	= mapInfo2TOfflineMapInfo( mi );
				mapList.add( mapInfo );
			}
		} while( false );
		
		return mapList;
	}
	
	/**
	 * @brief 获取可以更新的地图
	 * @return 可以更新的地图列表
	 */
	public ArrayList<TOfflineMapInfo> getAllUpdateMaps()
	{
		ArrayList<MapInfo> 			mapInfos	= null;
		ArrayList<TOfflineMapInfo> 	mapList		= null;
		CityItem					cityItem	= null;
		MapItem						mapItem		= null;
		TOfflineMapInfo				mapInfo		= null;

		do 
		{
			if ( mPath == null || mPath.length() == 0 )
				break;
	
			mapInfos = mOfflineMapMan.getDownLoadedList();
			if ( mapInfos == null )
				break;
			
			
			mapList	= new ArrayList<TOfflineMapInfo>();
			for ( MapInfo mi : mapInfos )
			{
				// Downloaded maps whose city is not in the catalogue are skipped, since there is
				// no newer version to compare against.
				cityItem	= mOfflineMapMan.searchDistrictKey( mi.mCityName );
				if ( cityItem == null )
					continue;
				
				mapItem	= cityItem.getItem( mi.mMapType );
				// Kept only when the local version orders strictly before the catalogue version
				// under compareTo; equal or newer local versions, or a map type the catalogue
				// lacks, are skipped.
				if ( mapItem == null || mi.mMapVersion.compareTo( mapItem.mMapVersion ) >= 0 ) 
					continue;
				
				mapInfo	= mapInfo2TOfflineMapInfo( mi );
				mapList.add( mapInfo );
						
			}
		} while( false );
		
		return mapList;
	}
	
	/**
	 * @brief 删除本地离线数据
	 * @param cityname		城市名称
	 * @param mapType		地图类型
	 */
	public void deleteMap( String cityname, int mapType )
	{
		// A downloaded copy takes precedence: when one exists only it is deleted, and any
		// in-progress item for the same city and type is left alone.
		MapInfo mapInfo = mOfflineMapMan.searchDownLoadedList( cityname, mapType );
		if ( mapInfo != null )
		{
			mOfflineMapMan.deleteMap( mapInfo );
		}
		else
		{
			MapDownloadItem	loadItem = mOfflineMapMan.searchDownLoadingList( cityname, mapType );
			if ( loadItem != null )
			{
			    // An active download is paused before its item is deleted; items in any other
			    // status are deleted directly.
			    if ( loadItem.getStatus() == MapDownloadItem.DownLoadStatus.STATUS_LOADING )
			        mOfflineMapMan.pauseDownLoadMap( loadItem );
				
				mOfflineMapMan.deleteMap( loadItem );
			}
		}
	}

	
	/**
	 * @brief 开始下载离线数据
	 * @param cityname		城市名称
	 * @param mapType		地图类型
	 * @return 无可下载或更新的地图时返回false
	 */
	public boolean	startDownload( String cityname, int mapType )
	{
		boolean			result		= true;
		MapInfo 		mapInfo 	= null;
		CityItem		cityItem 	= null;
		MapItem			mapItem 	= null;
		
		do 
		{
			// Order of checks: resume an in-progress item, otherwise update a downloaded map,
			// otherwise start a fresh download from the catalogue.
			MapDownloadItem	loadItem = mOfflineMapMan.searchDownLoadingList( cityname, mapType );
			if ( loadItem != null )
			{
			    // A download already running is left as is, and either way the method returns
			    // true.
			    if ( loadItem.getStatus() != MapDownloadItem.DownLoadStatus.STATUS_LOADING )
			        mOfflineMapMan.restoreDownLoadMap( loadItem );
				
				break;
			}
			
			mapInfo	= mOfflineMapMan.searchDownLoadedList( cityname, mapType );
			if ( mapInfo != null )
			{
				// Looks up the catalogue entry by city name and type; no entry, or a local version
				// not older than the catalogue's, means nothing to update and returns false.
				mapItem	= mOfflineMapMan.searchCityMapItemKey( cityname, mapType );
				if ( mapItem == null || mapInfo.mMapVersion.compareTo( mapItem.mMapVersion ) >= 0 )
				{
					result	= false;
					break;
				}
				
				mOfflineMapMan.updateMap( mapInfo );
				
				break;
			}
			
			// Reached only when neither list knows the map; an unknown city or a type the city
			// does not offer returns false.
			cityItem = mOfflineMapMan.searchDistrictKey( cityname );
			if ( cityItem == null )
			{
				result	= false;
				break;
			}
			
			mapItem = cityItem.getItem( mapType );
			if ( mapItem == null )
			{
				result	= false;
				break;
			}
			
			// result stays true here, so true means a request was issued or one is already
			// running, not that the download succeeded.
			mOfflineMapMan.downLoadMap( cityname, mapItem );
		} while( false );

		return result;
	}

	/**
	 * @brief 停止所有下载离线数据
	 */
	public void pauseDownload()
	{
		// Stops every download thread at once, unlike the per-map overload below.
		mOfflineMapMan.stopAllThread();
	}
	
	/**
	 * @brief 停止下载离线数据
	 * @param cityname		城市名称
	 * @param mapType		地图类型
	 */
	public void pauseDownload( String cityname, int mapType )
	{
		// An unknown city or type is ignored; a found item is paused whatever its current status.
		MapDownloadItem	loadItem	= mOfflineMapMan.searchDownLoadingList( cityname, mapType );
		if ( loadItem == null )
			return;
		
		mOfflineMapMan.pauseDownLoadMap( loadItem );
	}
	
	/**
	 * @brief 获得下载信息
	 * @param cityname		城市名称
	 * @param mapType		地图类型
	 * @return TOfflineMapInfo	离线地图信息
	 */
	public TOfflineMapInfo getDownloadInfo( String cityname, int mapType )
	{
		TOfflineMapInfo		item 		= null;
		MapDownloadItem 	loadItem 	= null;
		MapInfo				mapInfo 	= null;
		
		do 
		{
			// A null or empty city name returns null; a downloaded entry is preferred over an
			// in-progress one for the same city and type.
			if ( cityname == null || cityname.length() == 0 )
				break;
	
			mapInfo	= mOfflineMapMan.searchDownLoadedList( cityname, mapType );
			if ( mapInfo != null )
			{
				item	= mapInfo2TOfflineMapInfo( mapInfo );
				break;
			}
			
			loadItem 	= mOfflineMapMan.searchDownLoadingList( cityname, mapType );

			if ( loadItem != null)
				item	= mapDownloadItem2TOfflineMapInfo( loadItem );
			
		} while( false );
		return item;
	}
	
	/**
	 * @brief 获取正在下载的地图
	 * @return 正在下载的地图
	 */
	public ArrayList<TOfflineMapInfo> getDownLoadingMaps()
	{
		// Returns null when the downloading list is null; otherwise only items whose status is
		// STATUS_LOADING are included.
		ArrayList<MapDownloadItem> loadingMaps = mOfflineMapMan.getDownLoadingList();
		ArrayList<TOfflineMapInfo> maps = null;
		if ( loadingMaps == null )
			maps = null;
		else
		{
			maps = new ArrayList<TOfflineMapInfo>();
			for ( MapDownloadItem loadItem : loadingMaps )
			{
			    if ( loadItem.getStatus() == MapDownloadItem.DownLoadStatus.STATUS_LOADING )
			    {
			        maps.add( mapDownloadItem2TOfflineMapInfo( loadItem ) );
			    }
			}
		}
		return maps;
	}
	
	/**
	 * @brief 获取暂停下载的地图
	 * @return 暂停下载的地图
	 */
	public ArrayList<TOfflineMapInfo> getPausedMaps()
	{
		ArrayList<MapDownloadItem> loadingMaps = mOfflineMapMan.getDownLoadingList();
		ArrayList<TOfflineMapInfo> maps = null;
		if ( loadingMaps == null )
		    maps = null;
		else
		{
		    maps = new ArrayList<TOfflineMapInfo>();
			for ( MapDownloadItem loadItem : loadingMaps )
			{
			    // Every status other than STATUS_LOADING counts as paused here, so each
			    // downloading-list item lands in exactly one of the two lists.
			    if ( loadItem.getStatus() != MapDownloadItem.DownLoadStatus.STATUS_LOADING )
			    {
			        maps.add( mapDownloadItem2TOfflineMapInfo( loadItem ) );
			    }
			}
		}
		return maps;
	}
	
	/**
     * @brief MapDownloadItem 转化 TOfflineMapInfo 
     * @param loadItem	离线地图下载信息
     * @return 离线地图信息
     */
    private TOfflineMapInfo mapDownloadItem2TOfflineMapInfo( MapDownloadItem loadItem )
    {
        CityItem        cityItem    = null;
        MapItem         mapItem     = null;
        TOfflineMapInfo offlineMapInfo   = null;
        
        do
        {
            // The catalogue is searched by city name; if the city or its map type is missing, the
            // info is built with null catalogue data so the item is still reported.
            cityItem    = mOfflineMapMan.searchDistrictKey( loadItem.mCityName );
            
            if ( cityItem != null )
                mapItem = cityItem.getItem( loadItem.mMapType );
            
            if ( cityItem == null || mapItem == null )
            {
                offlineMapInfo   = new TOfflineMapInfo( loadItem, null, null );
                break;
            }
            
            offlineMapInfo   = new TOfflineMapInfo( loadItem, cityItem, mapItem );
        }while ( false );
        
        return offlineMapInfo;
    }
    
    
    /**
     * @brief MapInfo 转化 TOfflineMapInfo 
     * @param mapInfo	已下载的离线地图信息
     * @return 离线地图信息
     */
    private TOfflineMapInfo mapInfo2TOfflineMapInfo( MapInfo mapInfo )
    {
    	CityItem        cityItem    	= null;
    	MapItem         mapItem     	= null;
    	TOfflineMapInfo offlineMapInfo  = null;
        
        do
        {
            // Same lookup as for download items, but mPath is passed as well so the result carries
            // the current storage path.
            cityItem    = mOfflineMapMan.searchDistrictKey( mapInfo.mCityName );
            
            if ( cityItem != null )
                mapItem = cityItem.getItem( mapInfo.mMapType );
            
            if ( cityItem == null || mapItem == null )
            {
                offlineMapInfo   = new TOfflineMapInfo( mapInfo, null, null , mPath );
                break;
            }
            
            offlineMapInfo   = new TOfflineMapInfo( mapInfo, cityItem, mapItem, mPath );
        }while ( false );
        
        return offlineMapInfo;
    }	
}
