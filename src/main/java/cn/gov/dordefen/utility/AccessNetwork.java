/*
 * Runnable meant for a worker thread: run sends params as a UTF-8 body when op is "POST",
 * otherwise appends them as a query string, reads the reply as UTF-8 text, then posts one message
 * so the handler's own thread receives the reply.
 */
package cn.gov.dordefen.utility;

import android.os.Handler;
import android.os.Message;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 在线程中访问网络，返回内容通过Handler交给调用者（msg.obj，失败时为""）
 */
public class AccessNetwork implements Runnable {
	private String op;
	private String url;
	private String params;
	private Handler h;

	public AccessNetwork(String op, String url, String params, Handler h) {
		this.op = op;
		this.url = url;
		this.params = params;
		this.h = h;
	}

	@Override
	public void run() {
		Message m = new Message();
		m.what = 0x123;
		// Preset to "" so a failed POST still reports an empty reply.
		m.obj = "";
		if ("POST".equals(op)) {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				OutputStream out = conn.getOutputStream();
				out.write(params.getBytes("UTF-8"));
				out.close();
				m.obj = new UtilityClass().GetXmlString(conn, "utf-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Empty params give the bare URL; url "U" with params "a=1" gives "U?a=1".
			String u = params.length() > 0 ? url + "?" + params : url;
			m.obj = new UtilityClass().GetXmlString(u, "utf-8");
		}
		h.sendMessage(m);
	}
}
