/*
 * Copies files bundled in the app's assets into the file system. OpenAsset opens one asset and
 * returns null instead of throwing. exportAssetFile builds on OpenAsset to copy one file, and
 * exportAssetFolder lists a folder through getFilePaths and copies each listed name.
 */
package com.fenvalio.maps.Utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

/**
 * Assets文件处理类
 */
public class UtilsAssetsFile {
	
	/** 
	 * 打开assets目录中的文件
	 * @param context 
	 * @param strFile 
	 * @return InputStream
	 */
	public static InputStream OpenAsset(Context context, String strFile) { 
		InputStream inputStream = null;
		if(context != null) {
			AssetManager assets = context.getAssets();
			if(assets != null) {
				try {
					// Both catch blocks leave the stream null, as does a null context or asset
					// manager, so callers only test for null.
					inputStream = assets.open(strFile);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					inputStream = null;
				}
				catch (IOException e) {
					e.printStackTrace();
					inputStream = null;
				}
			}
		}
		return inputStream;
	}
	
	/**
	 * 复制assets目录下的文件到外存中
	 * @param context
	 * @param strSrc
	 * @param strDest
	 * @param bCover 
	 */
	public static void exportAssetFile(Context context, String strSrc, String strDest, boolean bCover) {
		File itemFile = new File(strDest);
		// An existing target is kept unless bCover is true, in which case the old file is deleted
		// before the copy.
		if(!itemFile.exists() || bCover) {
			itemFile.delete();
			InputStream infile = OpenAsset(context, strSrc);
			if (infile != null) {
				try {
					itemFile.createNewFile();
					FileOutputStream outfile = new FileOutputStream(itemFile);
					byte[] buffer = new byte[infile.available()];
					infile.read(buffer);
					infile.close();
					outfile.write(buffer);
					outfile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		    }		
		}
	}
	
	/**
	 * 获取目录下所有文件
	 * @param context
	 * @param path
	 * @return List<String> 文件名列表
	 */
	public static List<String> getFilePaths(Context context, String path) {
        List<String> fileNames = null;
        try {
        	// A path that cannot be listed leaves the list null, which exportAssetFolder treats as
        	// nothing to copy.
        	fileNames = Arrays.asList(context.getAssets().list(path));
        } catch (IOException e) {
			e.printStackTrace();
		}
        return fileNames;
	}

    /** 
     * 复制assets目录下的文件夹到外存中
     * @param context
     * @param strSrc
     * @param strDest
     * @param bCover 
     */
	public static void exportAssetFolder(Context context, String strSrc, String strDest, boolean bCover) {
		File dirfile = new File(strDest);
		if(!dirfile.exists()) {
			dirfile.mkdirs();
		}
		
		List<String> arrFiles = getFilePaths(context, strSrc);
		if(arrFiles != null) {
			int iSize = arrFiles.size();
			for(int iPos = 0; iPos < iSize; iPos++) {
				// Each listed name is joined to both roots with a slash, e.g. strSrc "maps" and
				// name "a.dat" read "maps/a.dat" and write strDest + "/a.dat".
				exportAssetFile(context, strSrc + "/" + arrFiles.get(iPos), strDest + "/" + arrFiles.get(iPos), bCover);
			}
		}
	}
	
}
