/*
 * Runs network requests on a background thread and reports progress to a listener. startSearch
 * checks connectivity, resets the error and status, and starts a BaseProtocolThread. Its run calls
 * onProtocolBegin on the worker and then posts onProtocolEnd to mHandler. The helpers postRequest,
 * getRequest and getRequestByte each build a new DefaultHttpClient, store the status in
 * mHttpStatus and a negative code in mError on failure, and add the bytes received plus 500 to a
 * shared traffic counter. mError and mHttpStatus are shared by every request made on one instance,
 * so a new request overwrites the last one's result.
 */
package com.fenvalio.android.core;

import android.os.Handler;

import com.fenvalio.android.Device.NetworkManager;
import com.fenvalio.engine.TiandituSoftParam;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EntityUtils;

public abstract class BaseProtocol
{
    
    /**
     * Connection and socket-read timeouts in milliseconds, 10 seconds each, used by postRequest
     * and getRequest; getRequestByte sets its own 30 seconds instead.
     */
    protected int        TIME_OUT_CONNECTION = 10 * 1000;
    protected int        TIME_OUT_LONG       = 10 * 1000;

    /**
     * Last failure code, 0 when none: -2 when form encoding fails, -3 for no network or a status
     * other than 200, -4 for any other exception or a failed stream read, -6 for a socket timeout
     * and -7 for out of memory.
     */
    protected int        mError              = 0;
    /**
     * Status code of the last HTTP response; it is 0 when no response has arrived since the last
     * start or cancel.
     */
    protected int        mHttpStatus         = 0;

    /**
     * A Handler created without a Looper argument binds to the creating thread, so instances must
     * be built on a thread with a Looper (normally the main thread) for the posted callbacks to
     * run there.
     */
    private Handler      mHandler            = new Handler();
    private BaseProtocolThread  mThread             = null;
    private OnBaseProtocolListener mProtocolListener = null;
    
    class BaseProtocolThread extends BaseThread {
        /**
         * onProtocolBegin runs on the worker thread itself, while onProtocolEnd is posted to the
         * handler's thread; mRunning is cleared only inside that posted callback, so isRunning
         * stays true until it has run.
         */
        public void run() {
            if(mProtocolListener != null && mRunning)
                mProtocolListener.onProtocolBegin();
            
            mHandler.post(new Runnable() {
                public void run() {
                    // The end callback fires only if mRunning is still set when the posted
                    // Runnable runs.
                    if(mProtocolListener != null && mRunning)
                        mProtocolListener.onProtocolEnd();
                    mRunning = false;
                }
            });
        }
    }
    
    protected void setListener(OnBaseProtocolListener listener) {
        mProtocolListener = listener;
    }
    
    /**
     * When there is no network, no thread starts and false is returned, but onProtocolEnd is still
     * posted, so the listener sees an end with mError -3 and no matching begin.
     */
    public boolean startSearch() {
        boolean r = false;
        if(!NetworkManager.isNetConnect()) {
            mError = -3;
            mHandler.post(new Runnable() {
                public void run() {
                    if(mProtocolListener != null) {
                        mProtocolListener.onProtocolEnd();
                    }
                }
            });
        }
        else {
            // Both codes are reset before each run, so a previous request's failure is not
            // reported for this one.
            mError = 0;
            mHttpStatus = 0;
            mThread = new BaseProtocolThread();
            mThread.startThread();
            r = true;
        }
        
        return r;
    }
    
    /**
     * Clearing mThread makes isRunning return false at once, whatever state the stopped thread is
     * in.
     */
    public void cancelSearch() {
        mError = 0;
        mHttpStatus = 0;
        
        if(mThread != null) {
            mThread.stopThread();
        }
        mThread = null;
    }
    
    public boolean isRunning() {
         return mThread!=null ? mThread.mRunning : false;
    }
    
    public int getHttpStatus() {
        return mHttpStatus;
    }

    /**
     * Sends params as a UTF-8 form body and returns the response body stream only for status 200;
     * otherwise it returns null with mError set. A null or empty url returns null without touching
     * mError. The caller owns the returned stream and must close it, for example through
     * getByteArrayBuffer.
     */
    protected InputStream postRequest(String url, List<NameValuePair> params) {
        InputStream inputStream = null;
        
        if(url == null || url.length() == 0) {
            return inputStream;
        }
        
        HttpPost httpPost = null;
        HttpClient httpClient = null;
        HttpParams httpParams = new BasicHttpParams();
        //初始化HttpParams对象；连接服务器超时值
        HttpConnectionParams.setConnectionTimeout(httpParams, TIME_OUT_CONNECTION);
        HttpConnectionParams.setSoTimeout(httpParams, TIME_OUT_LONG);

        httpPost = new HttpPost(url);
        //获得HttpClient对象
        httpClient = new DefaultHttpClient(httpParams);
        // With null params the POST is sent without a body, which the one-argument overload relies
        // on.
        if (params != null) {
            try {
                HttpEntity entity = new UrlEncodedFormEntity(params, "UTF-8");
                httpPost.setEntity(entity);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                mError = -2;
                return inputStream;
            }
        }
        // SocketTimeoutException is caught before the general Exception clause because it is a
        // subclass, and OutOfMemoryError needs its own clause because it is an Error, not an
        // Exception.
        try {
            //请求HttpPost对象，并且获得HttpResponse
            HttpResponse response = httpClient.execute(httpPost);
            //获得HttpEntity对象
            HttpEntity entity = response.getEntity();
            //通过HttpEntity获得输入流，输入流包含了服务器端响应的数据信息
            inputStream = entity.getContent();
            // getContentLength returns -1 when the length is unknown, so a 2048-byte body adds
            // 2548 to the counter and a body of unknown length adds 499.
            TiandituSoftParam.Add_NetFlowCounter((int) response.getEntity().getContentLength()
                    + 500);
            int httpstatus = response.getStatusLine().getStatusCode();
            mHttpStatus = httpstatus;
            // For a status other than 200 the body is consumed so the connection is released, and
            // the stream is dropped; the status still stays in mHttpStatus.
            if (httpstatus != HttpStatus.SC_OK) {
                entity.consumeContent();
                inputStream = null;
                mError = -3;
            }
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            mError = -6;
        } catch (OutOfMemoryError e) {
            mError = -7;
            e.printStackTrace();
        } catch (Exception e) {
            mError = -4;
            e.printStackTrace();
        }
        return inputStream;
    }

    protected InputStream postRequest(String url) {
        List<NameValuePair> postdata = null;
        return postRequest(url, postdata);
    }

    /**
     * Follows the same flow as postRequest, but with a GET. URI.create sits outside the try block,
     * so a malformed URL throws IllegalArgumentException to the caller instead of setting mError.
     */
    public InputStream getRequest(String strURL) {
        InputStream myInputStream = null;
        
        if(strURL == null || strURL.length() == 0) {
            return myInputStream;
        }
        
        HttpGet httpGet = null;
        HttpClient httpClient = null;
        HttpParams httpParams = new BasicHttpParams();
        //初始化HttpParams对象；连接服务器超时值
        HttpConnectionParams.setConnectionTimeout(httpParams, TIME_OUT_CONNECTION);
        HttpConnectionParams.setSoTimeout(httpParams, TIME_OUT_LONG);

        httpGet = new HttpGet();
        //获得HttpClient对象
        httpClient = new DefaultHttpClient(httpParams);
        httpGet.setURI(URI.create(strURL));
        
        try {
            //请求HttpGet对象，并且获得HttpResponse
            HttpResponse response = httpClient.execute(httpGet);
            //获得HttpEntity对象
            HttpEntity entity = response.getEntity();
            //通过HttpEntity获得输入流，输入流包含了服务器端响应的数据信息
            myInputStream = entity.getContent();
            TiandituSoftParam.Add_NetFlowCounter((int) response.getEntity().getContentLength()
                    + 500);
            int httpstatus = response.getStatusLine().getStatusCode();
            mHttpStatus = httpstatus;
            if (httpstatus != HttpStatus.SC_OK) {
                entity.consumeContent();
                myInputStream = null;
                mError = -3;
            }
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            mError = -6;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            mError = -7;
        } catch (Exception e) {
            e.printStackTrace();
            mError = -4;
        }
        
        return myInputStream;
    }
    
    /**
     * Reads the whole body into memory with EntityUtils and returns it as bytes. It uses 30-second
     * timeouts instead of the fields. The counter uses the real byte count, so 1000 bytes add
     * 1500.
     */
    public byte[] getRequestByte(String strURL) {
        byte[] output = null;
        
        if(strURL == null || strURL.length() == 0) {
            return output;
        }
        
        HttpGet httpGet = null;
        HttpClient httpClient = null;
        HttpParams httpParams = new BasicHttpParams();
        //初始化HttpParams对象；连接服务器超时值
        HttpConnectionParams.setConnectionTimeout(httpParams, 30 * 1000);
        HttpConnectionParams.setSoTimeout(httpParams, 30 * 1000);

        httpGet = new HttpGet();
        //获得HttpClient对象
        httpClient = new DefaultHttpClient(httpParams);
        httpGet.setURI(URI.create(strURL));
        
        try {
            //请求HttpGet对象，并且获得HttpResponse
            HttpResponse response = httpClient.execute(httpGet);
            
            int httpstatus = response.getStatusLine().getStatusCode();
            mHttpStatus = httpstatus;
            // For a status other than 200 it returns null before the body is read or counted.
            if (httpstatus != HttpStatus.SC_OK) {
                response.getEntity().consumeContent();
                mError = -3;
                return output;
            }
            
            output = EntityUtils.toByteArray(response.getEntity());
            TiandituSoftParam.Add_NetFlowCounter(output.length + 500);
            
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            mError = -6;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            mError = -7;
        } catch (Exception e) {
            e.printStackTrace();
            mError = -4;
        }
        
        return output;
    }

   /**
    * Copies the stream into a growable buffer in 1024-byte chunks; for example, 2500 bytes arrive
    * as reads of 1024, 1024 and 452. A read failure returns null with mError -4. The stream is
    * closed in both cases, so callers must not reuse it. Null input returns null without setting
    * mError.
    */
   protected  ByteArrayBuffer getByteArrayBuffer(InputStream ins){
        if(ins == null){
            return null;
        }
        ByteArrayBuffer baf = null;
        try {
            
            int iReadSize;
            byte[] btBuf = new byte[1024];
            baf = new ByteArrayBuffer(1024);
            while ((iReadSize = ins.read(btBuf)) != -1)
            {
                baf.append(btBuf, 0, iReadSize);
            }
        } catch (Exception e) {
            e.printStackTrace();
            baf = null;
            mError = -4;
        }
        try{
            ins.close();
        }catch(Exception e){
            e.printStackTrace();
        }
        
        return baf;
    }   
}
