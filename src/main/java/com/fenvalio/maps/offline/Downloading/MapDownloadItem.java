/*
 * Describes one map download and saves its progress in a small text file. An item is built from a
 * catalog MapItem or restored by parserFile from an info file. That file's first line must be the
 * header constant, and the rest are key=value lines that saveFile writes in the same form. The
 * temporary and info file names come from the URL's last path segment with its extension replaced.
 * A successful restore sets the status to paused.
 */
package com.fenvalio.maps.offline.Downloading;

import com.fenvalio.maps.offline.AllCitys.MapItem;
import com.fenvalio.maps.offline.MapType;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class MapDownloadItem
{
	public String			mCityName		= null;
	public long				mFileSize		= 0;
	public int				mMapType		= 0;
	public String			mMapVersion		= null;
	public String			mMapUrl			= null;
	/**
	 * Bytes already received, written as "progress=" and read back on restore.
	 */
	public long				mDownedSize		= 0;						// 已下载的大小
	
	private DownLoadStatus	mStatus			= DownLoadStatus.STATUS_NONE; // 下载状态
	private final static String			INFO_FILE_HEAD	= "TIANDITU_MAPDOWNLOAD_INFO"; // 文件头
	private final static String			TEMP_FILE_SUFFIX = ".tmp"; //临时文件后缀名
	protected final static String			DINF_FILE_SUFFIX = ".dinf"; //dinf文件后缀名

	public enum DownLoadStatus
	{
		STATUS_NONE, STATUS_LOADING, STATUS_PAUSE, STATUS_WAIT, STATUS_DONE
	}

	public MapDownloadItem()
	{
	}

	public MapDownloadItem(String strName, MapItem item)
	{
		mCityName = strName;
		mFileSize = item.mFileSize;
		mMapType = item.mMapType;
		mMapVersion = item.mMapVersion;
		mMapUrl = item.mMapUrl;
		mDownedSize = 0;
		mStatus = DownLoadStatus.STATUS_NONE;
	}

	public String getMapType()
	{
		return MapType.getMapType(mMapType);
	}

	public void setStatus(DownLoadStatus status)
	{
		mStatus = status;
	}

	public DownLoadStatus getStatus()
	{
		return mStatus;
	}

	public String getFileName()
	{
		int i = mMapUrl.lastIndexOf("/");
		if (i == -1)
		{
			return null;
		}
		return mMapUrl.substring(i + 1);
	}
	
	public String getTempFile()
	{
		String tmpfile = null;
		String filename = getFileName();
		if(filename != null)
		{
			int i = filename.lastIndexOf(".");
			if(i != -1)
			{
				// "b.map" becomes "b.tmp"; a name without a dot gives null.
				tmpfile = filename.substring(0, i) + TEMP_FILE_SUFFIX;
			}
		}
		return tmpfile;
	}
	
	public String getDinfFile()
	{
		String dinfFile = null;
		String filename = getFileName();
		if(filename != null)
		{
			int i = filename.lastIndexOf(".");
			// "b.map" becomes "b.dinf"; a name without a dot gives null.
			if(i != -1)
				dinfFile = filename.substring(0, i) + DINF_FILE_SUFFIX;
		}
		return dinfFile;
	}

	
	protected boolean saveFile(String strFile)
	{
		boolean bSuccess = false;
		try
		{
			File file = new File(strFile);
			if (!file.exists())
			{
				file.createNewFile();
			}
			// FileWriter truncates the file, so each save rewrites every line rather than
			// appending.
			FileWriter fw = new FileWriter(strFile); // 创建FileWriter对象，用来写入字符流
			BufferedWriter bufw = new BufferedWriter(fw); // 将缓冲对文件的输出
			bufw.write(INFO_FILE_HEAD);
			bufw.newLine();
			bufw.write("name=" + getFileName());
			bufw.newLine();
			bufw.write("totalsize=" + mFileSize);
			bufw.newLine();
			bufw.write("progress=" + mDownedSize);
			bufw.newLine();
			// The type is written as MapType's text for the number, and parserFile maps the text
			// back to a number.
			bufw.write("type=" + getMapType());
			bufw.newLine();
			bufw.write("url=" + mMapUrl);
			bufw.newLine();
			bufw.write("cityname=" + mCityName);
			bufw.newLine();
			bufw.write("dataversion=" + mMapVersion);
			bufw.newLine();
			bufw.close();
			fw.close();
			bSuccess = true;
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		// Any exception while writing returns false and leaves the file partly written.
		return bSuccess;
	}

	protected boolean parserFile(String strFileName)
	{
		boolean bSuccess = false;
		BufferedReader br = null;
		try
		{
			br = new BufferedReader(new FileReader(strFileName));
			bSuccess = parserFile(br);
			br.close();
			
			if(bSuccess)
			{
				// A restored download starts out paused rather than with no status.
				mStatus = DownLoadStatus.STATUS_PAUSE;
			}
		} catch (FileNotFoundException e)
		{
			e.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		} catch (NumberFormatException e)
		{
			// A malformed totalsize or progress value returns false, but fields parsed before it
			// keep their new values.
			e.printStackTrace();
		} finally
		{
			try
			{
				if (br != null) br.close();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		// A restore without a url line counts as a failure, because file names are derived from
		// the URL.
		return bSuccess && mMapUrl != null;
	}

	private boolean parserFile(BufferedReader br) throws IOException
	{
		String str = br.readLine();
		// The header is compared after trimming, so surrounding spaces are accepted.
		if (str == null || !str.trim().equals(INFO_FILE_HEAD))
		{
			return false;
		} 
		else
		{
			str = br.readLine();
			while (str != null)
			{
				// Lines are trimmed before matching; unknown keys are ignored, and a repeated key
				// overwrites the earlier value.
				str = str.trim();
				// The name line is skipped because getFileName recomputes it from the URL.
				if (str.startsWith("name=") )
				{
				} else if (str.startsWith("totalsize="))
				{
					str = str.substring("totalsize=".length());
					mFileSize = Long.parseLong(str);
				} else if (str.startsWith("progress="))
				{
					str = str.substring("progress=".length());
					mDownedSize = Long.parseLong(str);
				} else if (str.startsWith("type="))
				{
					str = str.substring("type=".length());
					mMapType = MapType.getMapType(str);
				} else if (str.startsWith("url="))
				{
					mMapUrl = str.substring("url=".length());
				} else if (str.startsWith("cityname="))
				{
					mCityName = str.substring("cityname=".length());
				} else if(str.startsWith("dataversion="))
				{
					str = str.substring("dataversion=".length());
					mMapVersion = str.trim();
				}
				str = br.readLine();
			}
		}

		return true;
	}

}
