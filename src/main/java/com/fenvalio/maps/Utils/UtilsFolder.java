/*
 * Builds paths for the app's private files folder and the external storage root, and reads the
 * external storage's capacity. Each external lookup first checks that the storage state is
 * mounted, and otherwise returns the internal files path, null or zero. getListFile returns a
 * folder's entry names sorted by the given comparator.
 */
package com.fenvalio.maps.Utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 文件夹操作工具类
 */
public class UtilsFolder {

	/**
	 * 获取应用程序缓存目录
	 * @param context
	 * @return String
	 */
	public static String getCachePath(Context context) {
		// /data/data/应用程序包名/files/
		String path;
		// The path is built by hand from the data directory, e.g. a data directory of "/data"
		// gives "/data/data/" + package name + "/files/", ending with a slash.
		File sdDir = Environment.getDataDirectory();
		path = sdDir.toString();
		path += "/data/";
		path += context.getPackageName();
		path += "/files" + "/";
		Log.i("Utils", "getCachePath = " + path);
		return path;
	}
	
	/**
	 * 判断扩展卡是否存在
	 * @return boolean
	 */
	public static boolean isExernalSDCardExist() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
	
	/**
	 * 获取SD卡目录路径，包括主存
	 * @param context
	 * @return String
	 */
	public static String getSDCardPath(Context context) {
		String path;
		File sdDir = null;
		boolean sdCardExist = isExernalSDCardExist();  
		if(sdCardExist)
		{    
		 sdDir = Environment.getExternalStorageDirectory();//获取根目录
		 path = sdDir.toString();
		}
		else
		{
			// Same folder as getCachePath, but with no trailing slash, so callers joining names to
			// either path must handle the slash differently.
			sdDir = Environment.getDataDirectory();//获取根目录
			path = sdDir.toString();
			path += "/data/";
			path += context.getPackageName();
			path += "/files";
		}
		Log.i("Utils", "getSDCardPath = " + path);
		return path;
	}
	
	/**
	 * 获取扩展卡目录路径
	 * @return String
	 */
	public static String getExernalSDCardPath() {
		String path = null;
		File sdDir = null;
		boolean sdCardExist = isExernalSDCardExist();  
		if(sdCardExist) {    
			sdDir = Environment.getExternalStorageDirectory();//获取根目录
			path = sdDir.toString();
		}
		Log.i("Utils", "getExernalSDCardPath = " + path);
		return path;
	}
	
	/**
	 * 获取扩展卡可用空间大小
	 * @return 空间大小
	 */
	public static long getExtStorageFreeSize() {
		long size = 0;
		if(isExernalSDCardExist()) {  
			File path = Environment.getExternalStorageDirectory();
			StatFs statfs = new StatFs(path.getPath());
			// The block count is cast to long before multiplying, because 1,000,000 blocks of 4096
			// bytes is 4,096,000,000, beyond the int range.
			size = (long)statfs.getFreeBlocks() * statfs.getBlockSize();
		}
		return size;
	}
	
	/**
	 * 获取扩展卡总空间大小
	 * @return 空间大小
	 */
	public static long getExtStorageTotalSize() {
		long size = 0;
		if(isExernalSDCardExist()) {  
			File path = Environment.getExternalStorageDirectory();
			StatFs statfs = new StatFs(path.getPath());
			size = (long)statfs.getBlockCount() * statfs.getBlockSize();
		}
		return size;
	}
	
	/**
	 * 获取文件(夹)列表(排序)
	 * @param strPath
	 * @param sort 排序方式
	 * @return List<String>
	 */
	public static List<String> getListFile(String strPath, Comparator<String> sort) {
		File file = new File(strPath);
		if(file != null && file.isDirectory()) {
			String flist[] = file.list();
			List<String> arrList = new ArrayList<String>();
			for(String name : flist) {
				arrList.add(name);
			}
			// Entries are plain names, not full paths; a null comparator sorts them in natural
			// string order, and a path that is not a folder yields null.
			Collections.sort(arrList, sort);
			return arrList;
		}
		return null;
	}
}
