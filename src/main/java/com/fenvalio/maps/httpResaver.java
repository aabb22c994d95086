/*
 * Performs blocking HTTP GETs with 20-second connect and read timeouts and returns the response
 * body as bytes. One HttpGet and one DefaultHttpClient are created per instance and reused, and
 * each call changes the shared request's URI, so calls on one instance must not overlap. Each
 * response's reported length plus 500 is added to a network-flow counter before the status is
 * checked.
 */
package com.fenvalio.maps;

import android.content.Context;

import com.fenvalio.engine.TiandituSoftParam;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.ByteArrayBuffer;

public class httpResaver
{
	HttpParams httpParams;
	private static final int TIME_OUT_LONG          = 20000;
	private static final int TIME_OUT_CONNECTION   = 20000;

	HttpGet  m_request;
	HttpClient m_client;
	public httpResaver()
	{
		httpParams = new BasicHttpParams();   
		//设置连接超时和 Socket 超时   
		HttpConnectionParams.setConnectionTimeout(httpParams, TIME_OUT_CONNECTION);   
		HttpConnectionParams.setSoTimeout(httpParams, TIME_OUT_LONG); 

		m_request = new HttpGet();
		m_client = new DefaultHttpClient(this.httpParams);
	}    

	public byte[] RequestData( Context cont,String strUrl) 
			throws ClientProtocolException, IOException
	{
		// A null or empty URL returns null without any request, and the download worker counts
		// that as a failed attempt.
		if( strUrl == null || strUrl.equals("")  )
		{
			return null;
		}
		
        m_request.setURI(URI.create(strUrl));
 		HttpResponse response = m_client.execute(m_request);
		InputStream inputStream = response.getEntity().getContent();
		// An unknown content length is reported as negative, so for example -1 adds 499.
		TiandituSoftParam.Add_NetFlowCounter((int)(response.getEntity().getContentLength()+500));
 		int statusCode = response.getStatusLine().getStatusCode();
 		// Only 2xx statuses succeed. Any other status consumes the body and returns null.
 		if (statusCode >= 300 || statusCode < 200)
		{
			response.getEntity().consumeContent();
			return null;
		}
		ByteArrayBuffer arrBuf     = new ByteArrayBuffer(1024);
		
		byte []buffer            = new byte[1024];
		int count                = 0;   //记录每次缓冲的数量

		// read returns -1 at end of stream, so the body is copied in chunks of up to 1 KB until
		// then.
		while( (count = inputStream.read(buffer)) > -1)
		{
			arrBuf.append(buffer,0,count);
		}
	
		return arrBuf.toByteArray();
	}
}
