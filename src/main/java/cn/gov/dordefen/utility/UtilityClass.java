/*
 * Network helpers: three checks on the active network from ConnectivityManager, an MD5 hex digest,
 * and an HTTP GET that returns the body as text or "" on failure; the URL form of GetXmlString
 * opens a connection and delegates to the connection form, which AccessNetwork also calls after
 * writing a POST body.
 */
package cn.gov.dordefen.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

public class UtilityClass {

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	// 是否有可用的网络
	public static boolean hasInternet(Context context) {
		NetworkInfo info = activeNetwork(context);
		// Connected means the link can carry data now, whereas isAvailable in isNetworkConnected
		// only says a connection is possible.
		return info != null && info.isConnected();
	}

	// 网络是否可用
	public static boolean isNetworkConnected(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isAvailable();
	}

	// 是否为wifi连接
	public static boolean isWifiConnected(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	// 取字符串的MD5值（32位小写）
	public static String getMd5Value(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// The mask makes the byte unsigned so it prints as two hex digits: byte -1 gives
				// "ff", byte 10 gives "0a"; the 16 digest bytes yield 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	// 获取服务器返回的字符串，失败时返回""
	public String GetXmlString(String url, String charset) {
		try {
			return GetXmlString((HttpURLConnection) new URL(url).openConnection(), charset);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	// 读取已建立连接的返回内容，返回码不是200时为""
	String GetXmlString(HttpURLConnection conn, String charset) throws IOException {
		if (conn.getResponseCode() != 200) {
			return "";
		}
		InputStream is = conn.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int n;
		// Copies up to 1024 bytes per pass until read returns -1 at the end of the stream.
		while ((n = is.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		is.close();
		conn.disconnect();
		return out.toString(charset);
	}
}
