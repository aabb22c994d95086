/*
 * Fetches text over HTTP for the app. Two GET helpers return the body either as a parsed DOM
 * document or as a raw string, and a POST helper sends a form and returns the reply. The GET
 * helpers log any failure and return null, and they also return null for any status other than
 * 200. The POST helper instead wraps every failure in a RuntimeException. Only the POST path uses
 * the stored Context, to load an error message from resources.
 */
package cn.gov.dordefen.utility;

import android.content.Context;
import android.util.Log;

import cn.gov.dordefen.R;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

//此代码用于下载Html文档，便于处理。只能是文档信息，不能下载图片信息
public class DownFile {
	private Context context = null;
	
	public DownFile (Context context) {
		this.context = context;
	}
	
	/**
	 * Reads the whole body one char at a time using the platform default charset, then parses the
	 * collected text as XML. A body that is not well-formed XML ends in the catch and yields null.
	 */
	public Document GetDoc(String docurl){
      Document doc = null;
      try
      { 
      		URL url = new URL(docurl); //创建url地址

            HttpURLConnection httpURLConnection = (HttpURLConnection)url.openConnection();
            httpURLConnection.connect();//连接网址
            // Any other status skips reading and leaves doc null, but the connection is still
            // disconnected below.
            if (httpURLConnection.getResponseCode() == 200) { //如果服务反馈代码是正常的
	            InputStreamReader isr = new InputStreamReader(httpURLConnection.getInputStream());//输入流
	            StringBuilder content = new StringBuilder();
	            	int i;
	                while ((i = isr.read()) != -1) {
	                        content.append((char) i);		                	
	                }
	                isr.close();
	                //解析成XML并取出
	                StringReader sr = new StringReader(content.toString());
	                InputSource is = new InputSource(sr);
	                DocumentBuilderFactory factory =DocumentBuilderFactory.newInstance();
	                DocumentBuilder builder=factory.newDocumentBuilder();
	                doc=builder.parse(is);
	                sr.close();
            }
            
            httpURLConnection.disconnect();
        }  
        catch (Exception e)
        {  
             e.printStackTrace();
             Log.i("GetDoc Error:", e.toString());
        }
        return doc;
  	}
    
/**
 * Uses the same download loop as GetDoc but returns the text unparsed. Returns null on a non-200
 * status or on any exception.
 */
public String GetHtml(String docurl){
      String doc = null;
      try
      {
      		URL url = new URL(docurl); //创建url地址

            HttpURLConnection httpURLConnection = (HttpURLConnection)url.openConnection();
            httpURLConnection.connect();//连接网址
            if (httpURLConnection.getResponseCode() == 200) { //如果服务反馈代码是正常的
	            InputStreamReader isr = new InputStreamReader(httpURLConnection.getInputStream());//输入流
	            StringBuilder content = new StringBuilder();
	            	int i;
	                while ((i = isr.read()) != -1) {
	                        content.append((char) i);		                	
	                }
	                isr.close();
	                doc = content.toString();
            }

            httpURLConnection.disconnect();
        }
        catch (Exception e)
        {
             e.printStackTrace();
             Log.i("GetHtml Error:", e.toString());
        }
        return doc;
  	}

/**
 * Posts a form and returns the reply. Unlike the GET helpers it never returns null: a non-200
 * status or any error is thrown as a RuntimeException. The status error is wrapped a second time
 * by the catch below.
 */
public String GetHtml(String RequestURL,Map<String, String> params)
{
    
    try
    {
        String FORM_URLENCODED = "application/x-www-form-urlencoded";
        // 10 * 1000 * 12 = 120000 ms, a two-minute connect timeout; no read timeout is set.
        int TIME_OUT = 10 * 1000 * 12;
        String CHARSET = "UTF-8";
        URL url = new URL(RequestURL);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();

        // 允许Output流,写信息到服务端
        conn.setDoInput(true);
        conn.setDoOutput(true);
        conn.setUseCaches(false);
        conn.setConnectTimeout(TIME_OUT);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Connection", "Keep-Alive");
        conn.setRequestProperty("Charset", CHARSET);

        // 设置数据类型
        conn.setRequestProperty("Content-Type", FORM_URLENCODED);

        // 数据
        StringBuilder sb = new StringBuilder();
        // The counter puts & after every pair except the last, so {a=1, b=x y} becomes a=1&b=x+y,
        // in the map's iteration order. An empty map sends an empty body. Only values are
        // URL-encoded, using the one-argument encode with the platform default charset; a null
        // value throws and surfaces as a RuntimeException.
        int count=params.size();
        int i = 1;
        for (Map.Entry<String, String> entry : params.entrySet()) {
        	if (i==count){
        		sb.append(entry.getKey() + "=" + URLEncoder.encode(entry.getValue()));
        	}else{
        		sb.append(entry.getKey() + "=" + URLEncoder.encode(entry.getValue()) + "&");
        		i++;
        	}
            
        }
        
        conn.connect();
        DataOutputStream outStream = new DataOutputStream(conn.getOutputStream());
        // The body bytes use the platform default charset.
        outStream.write(sb.toString().getBytes());
        outStream.flush();
        
        if (conn.getResponseCode() == 200) {
            InputStream is = conn.getInputStream();
            // The reply is decoded as UTF-8 and read line by line. Line breaks are dropped, so a
            // multi-line reply comes back joined into one line.
            BufferedReader in = new BufferedReader(new InputStreamReader(is, CHARSET));
            StringBuffer b = new StringBuffer();
           
                String line;
                // 逐行读取返回内容
                while ((line = in.readLine()) != null) {
                    b.append(line);
                }
                is.close();
                outStream.close();
                conn.disconnect();// 断开连接
            
            return b.toString();

        } else {
            throw new RuntimeException(context.getString(R.string.no_intent_error_text));
        }
    } catch (Exception e)
    {
        throw new RuntimeException(e);
    }
}
}
