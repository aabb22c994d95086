/*
 * Downloads one file over HTTP on a worker thread and can resume a partial file. StartDownload
 * runs on the caller's thread: it may delete the target, asks for the total length with a separate
 * GET, compares that with the local length, opens the file and prepares a Range request. It then
 * starts a thread that runs run(), which streams the body to the file in 1 KB chunks and stores
 * the outcome in mState. StopDownload clears mThread, which run checks between chunks. Callers
 * poll GetState and getReceivedSize, since those fields are shared by the two threads.
 */
package com.fenvalio.maps.offline.Downloading;

import com.fenvalio.engine.TiandituSoftParam;
import com.fenvalio.maps.Utils.UtilsFolder;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.SocketTimeoutException;
import java.net.URI;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class OfflineMapDownload implements Runnable
{

	protected static final int				DOWNLOAD_NONE			= 0;				// 下载关闭
	protected static final int				DOWNLOAD_SUCCESS		= 1;				// 下载完成
	protected static final int				DOWNLOAD_LOADING		= 2;				// 正在下载
	/**
	 * Negative values are failures: generic, unexpected HTTP status, timeout, and storage nearly
	 * full.
	 */
	protected static final int				DOWNLOAD_ERROR			= -1;				// 下载错误
	protected static final int				DOWNLOAD_ERROR_DISCON	= -2;				// 网络断开
	protected static final int				DOWNLOAD_ERROR_TIMEOUT	= -3;				// 超时
	protected static final int				DOWNLOAD_ERROR_FULL		= -4;				// 存储卡满
	/**
	 * Passed to StartDownload: NEW deletes the target first, CONTINUE appends to it.
	 */
	protected static final int				DOWNLOAD_FLAG_NEW		= 0;				// 从头开始下载
	protected static final int				DOWNLOAD_FLAG_CONTINUE	= 1;				// 未下载完毕，继续下载

	/**
	 * Both the connect timeout and the socket read timeout are 20 seconds.
	 */
	private static final int				TIME_OUT_CONNECTION		= 20 * 1000;		// socket访问的超时时间
	private static final int 				TIME_OUT_LONG 			= 20000;			// 长超时时间 
	

	private String							mFileName				= null;				// 要保存的文件名
	protected String						mUrl					= null;				// 文件地址
	private int								mState					= DOWNLOAD_NONE;	// 下载状态
	/**
	 * Local file length when the transfer started; mReceivedSize counts only bytes received in
	 * this session.
	 */
	private long							mReceivePos				= 0;				// 开始接受地址
	private long							mReceivedSize			= 0;				// 已接收的数据长度
	private RandomAccessFile				mAccessFile				= null;				// 文件读写
	private HttpParams						mHttpParams				= null;				// http连接参数
	private HttpGet							mHttpGet				= null;				// 连接方法
	private Thread							mThread					= null;				// 线程
	
	

	public OfflineMapDownload(String fileName, String url)
	{
		mFileName = fileName;
		mUrl = url;
		// These timeouts apply only to the worker's client; the length query uses a client without
		// them.
		mHttpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(mHttpParams, TIME_OUT_CONNECTION);
        HttpConnectionParams.setSoTimeout(mHttpParams, TIME_OUT_LONG);
        mHttpGet = new HttpGet();
		mState = DOWNLOAD_NONE;
	}

	protected boolean StartDownload(int fromBeginning)
	{
		File file = new File(mFileName);
		try
		{
			if (fromBeginning == DOWNLOAD_FLAG_NEW)
			{
				// Deleting makes file.length() 0, so the Range request below starts at byte 0.
				file.delete();
			}

			// "a b.map" becomes "a%20b.map".
			String url = mUrl.replaceAll(" ", "%20");
			// The total length comes from a separate full GET whose body is never read; if the
			// length is unknown it is -1, and the file is fetched.
			long fileLen = getURLFileLength(url);
			mReceivePos = file.length();
			mReceivedSize = 0; //重启续传循环计数
			// Total 5000 and 5000 bytes on disk reports success without starting a thread.
			if (fileLen >= 0 && mReceivePos >= fileLen)
			{
				mState = DOWNLOAD_SUCCESS;
				return true;
			}
			mAccessFile = new RandomAccessFile(file, "rw");
			if (fromBeginning == DOWNLOAD_FLAG_CONTINUE)
			{
				// Places writes after the existing bytes so the resumed data continues the file.
				mAccessFile.seek(mReceivePos); // 文件定位到最后
			}
			mHttpGet.setURI(URI.create(url));
			// A 4096-byte partial file sends "bytes=4096-".
			mHttpGet.addHeader("Range", "bytes=" + mReceivePos + "-");
			mState = DOWNLOAD_LOADING;
		} catch (Exception e)
		{
			mState = DOWNLOAD_ERROR;
			e.printStackTrace();
			return false;
		}

		// The worker starts only after setup succeeded; setup failures return false with
		// DOWNLOAD_ERROR.
		mThread = new Thread(this);
		mThread.start();

		return true;
	}

	protected void StopDownload()
	{
		if (mThread != null)
		{
			// The worker notices the null mThread at its next chunk and stops.
			mThread.interrupt();
			mThread = null;
		}
		try
		{
			if(mAccessFile != null)
				mAccessFile.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

	}

	private long getURLFileLength(String url) throws Exception
	{
        HttpClient httpClient = new DefaultHttpClient();
        HttpGet httpGet = new HttpGet(url);
        HttpResponse response = httpClient.execute(httpGet);
        HttpEntity httpEntity = response.getEntity();
        return httpEntity.getContentLength();
	}

	@Override
	public void run()
	{

		// StartDownload sets mThread before starting the thread, so this catches a stop that
		// happened before the worker began.
		if (mThread == null)
		{
			mState = DOWNLOAD_ERROR;
			return;
		}

    	int iReadSize = 0;
        try
        {
            HttpClient httpClient = new DefaultHttpClient( mHttpParams );
            HttpResponse response = httpClient.execute(mHttpGet);
            int iCode = response.getStatusLine().getStatusCode();
            // Only 200 and 206 are accepted; any other status is reported as
            // DOWNLOAD_ERROR_DISCON.
            if (iCode != HttpStatus.SC_OK && iCode != HttpStatus.SC_PARTIAL_CONTENT)
            {
            	mState = DOWNLOAD_ERROR_DISCON;
                return;
            }
            // A server that ignores the range sends the whole file, which replaces the part on disk.
            if (iCode == HttpStatus.SC_OK && mReceivePos > 0)
            {
                mAccessFile.setLength(0);
                // Resets the base so getReceivedSize counts the restarted body from zero.
                mReceivePos = 0;
            }

	        InputStream inputStream = response.getEntity().getContent();
	        // Adds the body length plus 500 to the traffic counter; an unknown length (-1) adds
	        // 499.
	        TiandituSoftParam.Add_NetFlowCounter((int)response.getEntity().getContentLength() + 500);
	        byte[] rawByte = new byte[1024];
	        while ( (iReadSize = inputStream.read(rawByte)) != -1 )
	        {
	            // Set to DOWNLOAD_ERROR on a stop request, which the state keeps.
	            if (mThread == null)
	            {
	                mState = DOWNLOAD_ERROR;
	                break;
	            }
	
	            mAccessFile.write(rawByte, 0 , iReadSize);
	            mReceivedSize += iReadSize;
	        }
	        inputStream.close();
	        // Success is set only if no stop arrived; a stopped transfer keeps the DOWNLOAD_ERROR
	        // set in the loop.
	        if (mThread != null)
	        	mState = DOWNLOAD_SUCCESS;
        }
        catch ( SocketTimeoutException exp )
        {
            exp.printStackTrace();
            mState = DOWNLOAD_ERROR_TIMEOUT;
        }
        catch ( IOException exp )
        {
            exp.printStackTrace();
            long extSize = UtilsFolder.getExtStorageFreeSize();
            // At most 1 MiB (1048576 bytes) free turns any I/O error into DOWNLOAD_ERROR_FULL.
            if ( extSize <= 1024 * 1024 )//小于1M空间时设置为存储卡满
            {
                mState = DOWNLOAD_ERROR_FULL;
            }
            else
            {
                mState = DOWNLOAD_ERROR;
            }
        }
        catch (Exception exp)
        {
        	exp.printStackTrace();
        	mState = DOWNLOAD_ERROR;
		}

        // Closes the file after the stream ends or an exception is caught.
        if ( mAccessFile != null )
        {
            try
            {
				mAccessFile.close();
			}
            catch (IOException e)
            {
				e.printStackTrace();
			}
        }
	}

	protected long getReceivedSize()
	{
		// 4096 bytes already on disk plus 1000 received gives 5096.
		return mReceivedSize + mReceivePos;
	}

	protected int GetState()
	{
		return mState;
	}

}
