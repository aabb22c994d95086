/*
 * Downloads one URL into a local file through the BaseProtocol request cycle and reports the error
 * code to a listener. onProtocolBegin fetches the URL and writes the file, and onProtocolEnd
 * passes mError on. isNeedsUpdateFile separately decides from a file's age whether a download is
 * due.
 */
package com.fenvalio.maps.Utils;


import com.fenvalio.android.core.BaseProtocol;
import com.fenvalio.android.core.OnBaseProtocolListener;

import java.io.File;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;

/**
 * 下载文件类
 */
public class UtilsURLToFile extends BaseProtocol implements
		OnBaseProtocolListener {
	private static final String TAG = "UtilsURLToFile";
	/** url路径 */
	private String mUrl;
	/** 文件路径 */
	private String mFileName;
	/** 下载监听 */
	private DownLoadToFileinterface mListener;

	/**
	 * 开始下载文件
	 * 
	 * @param strURL url路径
	 * @param strFileName 文件路径
	 * @param downLoadlistener DownLoadToFileinterface
	 * @return true-成功开启线程, false-开启线程失败
	 */
	public boolean StartDownLoadThread(String strURL, String strFileName,
			DownLoadToFileinterface downLoadlistener) {
		TIME_OUT_CONNECTION = 20000;
		TIME_OUT_LONG    	= 20000;
		// The listener and fields are set before startSearch, so the callbacks below see this
		// download's URL, path and listener.
		setListener(this);
		mUrl = strURL;
		mFileName = strFileName;
		mListener = downLoadlistener;

		return super.startSearch();
	}

	// 取消请求
	@Override
	public void cancelSearch() {
		super.cancelSearch();
		// 取消后重置错误码
		mError = 0;
	}

	@Override
	public void onProtocolBegin() {
		InputStream stream = super.getRequest(mUrl);

		if (stream != null) {
			if (!UtilsFile.writeToFile(mFileName, stream)) {
				// Only a failed write sets -13 here; a null stream writes nothing and leaves
				// mError untouched by this method.
				mError = -13;
			}
			try {
				stream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onProtocolEnd() {
		if (mListener != null) {
			// Both branches make the same call, so the listener receives the error code either way
			// and must check it itself.
			if (mError == 0) {
				mListener.DownLoadOver(mError, mFileName);
			} else {
				mListener.DownLoadOver(mError, mFileName);
			}
		}
	}

	/**
	 * 下载回调接口
	 * 
	 */
	public interface DownLoadToFileinterface {
		/**
		 * 下载回调函数，下载完成时触发
		 * 
		 * @param nErrorID
		 *            错误信息
		 * @param strFileName
		 *            文件路径
		 */
		void DownLoadOver(int nErrorID, String strFileName);
	}

	/**
	 * 判断文件是否需要更新
	 * 
	 * @param strFile
	 *            文件路径
	 * @param iDays
	 *            更新时间：day 天
	 * @return 需要更新true，不需要false
	 */
	public static boolean isNeedsUpdateFile(String strFile, int iDays) {
		boolean bUpdate = true;
		File jsonFile = new File(strFile);
		if (jsonFile.exists()) {
			if (iDays > 0) {
				Calendar calendar = Calendar.getInstance();
				Date lastDate = calendar.getTime();
				long now = lastDate.getTime();	// 当前时间
				long time = jsonFile.lastModified();	// 文件时间
				// 平均每天间隔不超过一天的毫秒数则不需更新
				if ((now - time) / iDays <= 86400000L) {
					bUpdate = false;
				}
			}
		}

		return bUpdate;
	}
}
