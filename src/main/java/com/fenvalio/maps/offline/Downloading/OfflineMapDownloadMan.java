/*
 * Manages offline map downloads, with each map tracked as a MapDownloadItem and each transfer run
 * by an OfflineMapDownload, the two matched by map URL. A background thread posts a tick every
 * second to a Handler; handleMessage copies byte counts, reacts to finished or failed transfers,
 * and starts one waiting item if waiting is enabled. Start, stop, pause, delete and completion all
 * edit mMapList and mThreadList together and report to the listener. The .dinf file saves an
 * item's state so searchMapFiles can rebuild the list, and a finished temp file is renamed to the
 * map's final name.
 */
package com.fenvalio.maps.offline.Downloading;

import android.os.Handler;
import android.os.Message;

import com.fenvalio.android.Device.NetworkManager;
import com.fenvalio.maps.Utils.UtilsFolder;
import com.fenvalio.maps.offline.AllCitys.MapItem;
import com.fenvalio.maps.offline.Downloading.MapDownloadItem.DownLoadStatus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OfflineMapDownloadMan implements Handler.Callback {
	private final static int MSG_UPDATE_PROGRESS = 0x01;

	public static int MAX_DOWNLOAD_SIZE = 3;
	/**
	 * Headroom added to the file size before free storage counts as enough: for a 1,000,000 byte
	 * map, free space must exceed 1,065,536.
	 */
	public static int MIN_FREE_STORAGESIZE = 64 * 1024;

	/**
	 * Running transfers; an item counts as running only while its URL has an entry here and its
	 * status is STATUS_LOADING.
	 */
	private List<OfflineMapDownload> mThreadList = null;
	private String mDinfPath;
	private String mMapPath;
	private ArrayList<MapDownloadItem> mMapList = null;
	private Handler mHandler;
	private Thread mThreadProgress = null;
	private MapDownloadListener mListener = null;
	/**
	 * When false, items set to STATUS_WAIT stay queued and no tick starts them.
	 */
	private boolean mEnableWaitStatus = false;
	
	
	public OfflineMapDownloadMan(){
		mThreadList = new ArrayList<OfflineMapDownload>();
		mMapList = new ArrayList<MapDownloadItem>();
		mThreadProgress = new Thread(new ProgressUpdateThread());
		mThreadProgress.start();
		// Handler(this) binds to the constructing thread's Looper, so handleMessage and every list
		// change it makes run on that thread, not on the ticker.
		mHandler = new Handler(this);
	}
	public void setEnableWaitStatus(boolean status){
		mEnableWaitStatus = status;
	}
	public void setMapPath(String path){
		mMapPath = path;
	}
	public void setDinfPath(String path){
		mDinfPath = path;
	}
	public void setListener(MapDownloadListener listener){
		mListener = listener;
	}
	public interface MapDownloadListener{
		void onDownLoadData(String name,int type,int status);
		void onDownLoadStart(String name,int type,int result);
		void onDownLoadStop(String name,int type,int result);
		void onDownLoadOver(String name,int type,int result);
	}
	public class ProgressUpdateThread extends Thread{
	    @Override
	    public void run() {
	    	// Sleeps before sending, so the first tick comes one second after start; interrupting
	    	// the thread ends the loop through the catch.
	    	while(true){
	    		try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
					return;
				}
	        	Message msg = mHandler.obtainMessage();
	        	msg.arg1 = MSG_UPDATE_PROGRESS;
	            mHandler.sendMessage(msg);  
	    	}
	    }
	}
	@Override
	public boolean handleMessage(Message msg) {
		// After StopAllDownThread sets mThreadProgress to null, ticks already queued are dropped
		// here.
		if (mThreadProgress == null || mMapList == null || mThreadList == null) return true;
		switch(msg.arg1){
			case MSG_UPDATE_PROGRESS:
				int i, iSize = mThreadList.size();
				OfflineMapDownload dl;
				MapDownloadItem item;
				// Walks backwards so remove(i) does not shift entries still to be visited.
				for(i = iSize-1;i >= 0;i--){
					// earlier iterations may have removed several threads
					if (i >= mThreadList.size()) continue;
					dl = mThreadList.get(i);
					item = getMapItem(dl.mUrl);
					if (item != null){
						switch(dl.GetState()){
							case OfflineMapDownload.DOWNLOAD_NONE:
								stopDownLoad(item);
								break;
							case OfflineMapDownload.DOWNLOAD_LOADING:
								if (item.mDownedSize != dl.getReceivedSize()){
									item.mDownedSize = dl.getReceivedSize();
									// Reports only when the byte count changed since the last
									// tick.
									if (mListener != null) mListener.onDownLoadData(item.mCityName, item.mMapType, 0);
								}
								break;
							case OfflineMapDownload.DOWNLOAD_SUCCESS:
								item.mDownedSize = dl.getReceivedSize();
								dl.StopDownload();
								mThreadList.remove(i);
								onDownLoadOver(item);
								break;
							case OfflineMapDownload.DOWNLOAD_ERROR:
								if (mListener != null) mListener.onDownLoadData(item.mCityName, item.mMapType, -4);
								stopDownLoad(item);
								break;
							case OfflineMapDownload.DOWNLOAD_ERROR_DISCON:
								if (mListener != null) mListener.onDownLoadData(item.mCityName, item.mMapType, -3);
								stopDownLoad(item);
								break;
							case OfflineMapDownload.DOWNLOAD_ERROR_TIMEOUT:
								if (mListener != null) mListener.onDownLoadData(item.mCityName, item.mMapType, -6);
								// A timeout pauses the item, while other errors stop it; both save
								// the .dinf if the thread was found.
								pauseDownLoad(item);
								break;
							case OfflineMapDownload.DOWNLOAD_ERROR_FULL:
								if (mListener != null) mListener.onDownLoadData(item.mCityName, item.mMapType, -10);
								// A full disk stops every item, which removes all threads from the
								// list being walked.
								stopAll();
								break;
						}
					}
				}
				
				downLoadWaitItem();
				return true;
		}
		return true;
	}
	private boolean downLoadWaitItem(){
		if (!mEnableWaitStatus) return false;
		// Starts at most one waiting item per tick, and only on Wi-Fi and below MAX_DOWNLOAD_SIZE
		// items in STATUS_LOADING.
		if(NetworkManager.isWIFIOpen() && getDownloadingCount() < MAX_DOWNLOAD_SIZE){
			for(MapDownloadItem item : mMapList){
				if (item.getStatus() == DownLoadStatus.STATUS_WAIT) {
					startDownLoad(item);
					return true;
				}
			}
		}
		return false;
	}
	private OfflineMapDownload isDownLoadingInThread(MapDownloadItem item){
	    if (mThreadList == null) return null;
	    for (OfflineMapDownload dl : mThreadList) {
	        if (dl.mUrl.equals(item.mMapUrl)) return dl;
	    } 
	    return null;
	}
	/**
	 * Rebuilds mMapList from the .dinf files in mDinfPath and returns the item count, or 0 without
	 * touching the list when no path is set.
	 */
	public int searchMapFiles(){
		if (mDinfPath == null) return 0;
		mMapList.clear();
		MapDownloadItem item;
		try {
			List<String> arrList = UtilsFolder.getListFile(mDinfPath, String.CASE_INSENSITIVE_ORDER);
			if (arrList != null)
				for(String str : arrList){
					if (str.endsWith(".dinf")){
						item = new MapDownloadItem();
						if (item != null && item.parserFile(mDinfPath+str)){
							String strTemp = item.getTempFile();
							File file = new File(mMapPath + strTemp);
							// Without the partial file, a resume would have nothing to continue
							// from, so the saved count is cleared.
							if (!file.exists()) item.mDownedSize = 0;
							
							// A transfer still running from before the rescan is rejoined so its
							// item shows as loading with the live count.
							OfflineMapDownload dl = isDownLoadingInThread(item);
							if (dl != null){
								item.setStatus(DownLoadStatus.STATUS_LOADING);
								item.mDownedSize = dl.getReceivedSize();
							}
							mMapList.add(item);	
						}
					}
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mMapList.size();
	}
	public ArrayList<MapDownloadItem> getMapList(){
		return mMapList;
	}
	public ArrayList<MapDownloadItem> searchMap(String str){
		if (mMapList == null) return null;
		ArrayList<MapDownloadItem> list = new ArrayList<MapDownloadItem>();
		for (MapDownloadItem item : mMapList){
			// Substring match on the city name, so an empty string returns every item.
			if (item.mCityName.contains(str)) {
				list.add(item);
			}
		}
		
		return list;
	}
	public MapDownloadItem searchMap(String str,int type){
		if (mMapList == null) return null;
		for (MapDownloadItem item : mMapList){
			// Returns the first item whose name contains str and whose type matches, in list
			// order.
			if (item.mCityName.contains(str) && item.mMapType == type) return item;
		}
		return null;
	}
	private OfflineMapDownload getThread(String url){
		if (url == null) return null;
		for (OfflineMapDownload dl : mThreadList) {
			if (dl.mUrl == null) continue;
			if (dl.mUrl.equals(url)) return dl;
		}
		return null;
	}
	private MapDownloadItem getMapItem(String url){
		if (url == null) return null;
		for (MapDownloadItem dl : mMapList) {
			if (dl.mMapUrl.equals(url)) return dl;
		}
		return null;
	}
	public int getDownloadingCount(){
		if (mMapList == null) return 0;
		int iResult = 0;
		for (MapDownloadItem item : mMapList) {
			if (item.getStatus() == DownLoadStatus.STATUS_LOADING) iResult ++;
		}
		return iResult;
	}
	/**
	 * Return codes: 0 started, -1 not started, -9 queued as STATUS_WAIT, -10 not enough storage,
	 * -11 no Wi-Fi; the same code goes to onDownLoadStart.
	 */
	public int startDownLoad(String cityName,MapItem item){
		if (item == null) return -1;
		// Recreates the ticker after StopAllDownThread cleared it.
		if (mThreadProgress == null) {
			mThreadProgress = new Thread(new ProgressUpdateThread());
			mThreadProgress.start();
		}
		if (UtilsFolder.getExtStorageFreeSize() <= item.mFileSize + MIN_FREE_STORAGESIZE) {
			if (mListener != null) mListener.onDownLoadStart(cityName, item.mMapType, -10);
			return -10;
		}
		
		MapDownloadItem dlItem = getMapItem(item.mMapUrl);
		// A map already tracked under this URL is resumed instead of added twice.
		if (dlItem != null) return startDownLoad(dlItem);
		
		int iRet = -1;
		dlItem = new MapDownloadItem(cityName, item);
		// The .dinf is written before the item joins the list; if that write fails the item is
		// dropped and -1 is returned.
		if (dlItem.saveFile(mDinfPath + dlItem.getDinfFile())){
			MapDownloadItem.DownLoadStatus status = DownLoadStatus.STATUS_PAUSE;
			mMapList.add(dlItem);
			if (getDownloadingCount() >= MAX_DOWNLOAD_SIZE) {
				 status = DownLoadStatus.STATUS_WAIT;
				 iRet = -9;
			}
			else if (UtilsFolder.getExtStorageFreeSize() <= item.mFileSize + MIN_FREE_STORAGESIZE) iRet = -10;
			else if (NetworkManager.isWIFIOpen()) {
				String fileTemp = mMapPath + dlItem.getTempFile();
				OfflineMapDownload dl = new OfflineMapDownload(fileTemp, item.mMapUrl);
				// A new item starts with DOWNLOAD_FLAG_NEW; if StartDownload fails the status
				// stays STATUS_PAUSE with -1.
				if(dl.StartDownload(OfflineMapDownload.DOWNLOAD_FLAG_NEW)){
					mThreadList.add(dl);
					status = DownLoadStatus.STATUS_LOADING;
					iRet =  0;
				}
			}else iRet = -11;
			dlItem.setStatus(status);
		}
		if (mListener != null) mListener.onDownLoadStart(cityName, item.mMapType, iRet);
		return iRet;
	}
	/**
	 * Resumes a tracked item with DOWNLOAD_FLAG_CONTINUE, using the same return codes as the
	 * overload above.
	 */
	public int startDownLoad(MapDownloadItem item){
		if (item == null) return -1;
		if (mThreadProgress == null) {
			mThreadProgress = new Thread(new ProgressUpdateThread());
			mThreadProgress.start();
		}
		MapDownloadItem.DownLoadStatus status = DownLoadStatus.STATUS_PAUSE;

		int iRet = -1;
		// An item already loading reports 0 without opening a second transfer.
		if (item.getStatus() == DownLoadStatus.STATUS_LOADING) {
			status = DownLoadStatus.STATUS_LOADING;
			iRet = 0;
		}
		else if (getDownloadingCount() >= MAX_DOWNLOAD_SIZE) {
			status = DownLoadStatus.STATUS_WAIT;
			iRet = -9;
		}
		else if (UtilsFolder.getExtStorageFreeSize() <= (item.mFileSize-item.mDownedSize) + MIN_FREE_STORAGESIZE) iRet = -10;
		else if (NetworkManager.isWIFIOpen()) {
			String fileTemp = mMapPath + item.getTempFile();
			OfflineMapDownload dl = new OfflineMapDownload(fileTemp, item.mMapUrl);
			if(dl.StartDownload(OfflineMapDownload.DOWNLOAD_FLAG_CONTINUE)){
				iRet =  0;
				status = DownLoadStatus.STATUS_LOADING;
				mThreadList.add(dl);
			}
		}else iRet = -11;

		item.setStatus(status);
		if (mListener != null) mListener.onDownLoadStart(item.mCityName, item.mMapType, iRet);
		return iRet;
	}
	/**
	 * Returns 0 when the item was already paused or its thread was found and stopped, and -1
	 * otherwise; the listener hears the code in both cases.
	 */
	public int stopDownLoad(MapDownloadItem item){	
		int iRet = -1;
		if(item.getStatus() == DownLoadStatus.STATUS_PAUSE) iRet = 0;
		else{
			item.setStatus(DownLoadStatus.STATUS_PAUSE);
			OfflineMapDownload dl = getThread(item.mMapUrl);
			if (dl != null){
				iRet = 0;
				dl.StopDownload();
				mThreadList.remove(dl);
				// Saves the item's state so searchMapFiles can restore it later.
				item.saveFile(mDinfPath + item.getDinfFile());
			}
		}
		if (mListener != null) mListener.onDownLoadStop(item.mCityName, item.mMapType, iRet);
		return iRet;
	}
	public int pauseDownLoad(MapDownloadItem item){
		int iRet = -1;
		if(item.getStatus() == DownLoadStatus.STATUS_PAUSE) iRet = 0;
		else{
			item.setStatus(DownLoadStatus.STATUS_PAUSE);
			OfflineMapDownload dl = getThread(item.mMapUrl);
			if (dl != null){
				iRet = 0;
				dl.StopDownload();
				mThreadList.remove(dl);
				item.saveFile(mDinfPath + item.getDinfFile());
			}
		}
		// Repeats the pause so the item ends in STATUS_PAUSE on every path.
		item.setStatus(DownLoadStatus.STATUS_PAUSE);
		if (mListener != null) mListener.onDownLoadStop(item.mCityName, item.mMapType, iRet);
		return iRet;
	}
	/**
	 * Counts items whose stop returned 0, so items already paused count too.
	 */
	public int stopAll(){
		if (mMapList == null || mMapList.size() == 0) return 0;
		int iCount = 0;
		for (MapDownloadItem item : mMapList) {
			if (stopDownLoad(item)== 0) iCount ++;
		}
		return iCount;
	}
	/**
	 * Stops any running transfer, deletes the partial and .dinf files, and forgets the item; it
	 * returns true whatever the delete results.
	 */
	public boolean deleteMap(MapDownloadItem item){
		OfflineMapDownload dl = getThread(item.mMapUrl);
		if (dl != null){
		    dl.StopDownload();
		    mThreadList.remove(dl);
		}
		String tempFile = mMapPath + item.getTempFile();
		File file = new File(tempFile);
		file.delete();
		tempFile =mDinfPath + item.getDinfFile();
		file = new File(tempFile);
		file.delete();
		mMapList.remove(item);
		return true;
	}
	/**
	 * Called after the thread is stopped and removed: drops the .dinf, renames the temp file to
	 * the final map name, and removes the item from the list before notifying.
	 */
	private boolean onDownLoadOver(MapDownloadItem item){
		String tempFile = mDinfPath + item.getDinfFile();
		File file = new File(tempFile);
		file.delete();
		tempFile = mMapPath + item.getTempFile();
		file = new File(tempFile);
		tempFile = mMapPath + item.getFileName();
		file.renameTo(new File(tempFile));
		item.setStatus(DownLoadStatus.STATUS_DONE);
		mMapList.remove(item);
		if (mListener != null) mListener.onDownLoadOver(item.mCityName, item.mMapType, 0);
		return true;
	}
	/**
	 * Stops every item and then the ticker; a later startDownLoad creates a new ticker.
	 */
	public int StopAllDownThread(){
		int iRet = stopAll();
		if (mThreadProgress != null){ 
			mThreadProgress.interrupt();
			mThreadProgress = null;
		}
		return iRet;
	}
}
