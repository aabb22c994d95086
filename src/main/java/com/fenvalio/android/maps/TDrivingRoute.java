/*
 * Asks a driving-route web service for a route from start to end through at most four via points
 * and delivers the parsed result to the listener. startRoute checks its arguments, builds the
 * request URL on the calling thread and starts a thread that runs requestUrl. That thread sends
 * the result object and its code in one message, and mMsgHandler passes them to the listener on
 * the thread that built this object. Each request fills its own result object.
 */
package com.fenvalio.android.maps;

import android.os.Handler;
import android.os.Message;

import com.fenvalio.android.core.LoadServicesURL;
import com.fenvalio.maps.Utils.UtilsString;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class TDrivingRoute {
	public static final int DRIVING_TYPE_FASTEST = 0;
	public static final int DRIVING_TYPE_SHORTEST = 1;
	public static final int DRIVING_TYPE_NOHIGHWAY = 2;
	public interface OnDrivingResultListener{
		void onDrivingResult(TDrivingRouteResult result, int iError);
	}
	
	private OnDrivingResultListener mOnResult;	
	/**
	 * formatURL reads this during startRoute on the calling thread, so each URL carries the type
	 * of its own call.
	 */
	private int mRouteType = DRIVING_TYPE_FASTEST;
	private Handler mMsgHandler;
	
	public TDrivingRoute(OnDrivingResultListener onResult){
		mOnResult = onResult;
		// Created on the constructing thread, which must have a Looper; callbacks run there and
		// are skipped when the listener is null.
		mMsgHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if(mOnResult!=null){
					mOnResult.onDrivingResult((TDrivingRouteResult)msg.obj, msg.arg2);
				}
			}
		};
	}
	
	public boolean startRoute(GeoPoint start, GeoPoint end,
			ArrayList<GeoPoint> avePoints, int type){
		// Null end points and types other than 0, 1 and 2 return false without starting a thread.
		if(start==null || end ==null)
			return false;
		switch(type){
		case DRIVING_TYPE_FASTEST:
		case DRIVING_TYPE_SHORTEST:
		case DRIVING_TYPE_NOHIGHWAY:
			break;
		default:
			return false;
		}
		mRouteType = type;
		final String reqURL = formatURL(start, end, avePoints);
		new Thread(){
			@Override
			public void run() {
				// The result object is sent even when the request fails, paired with the code from
				// requestUrl.
				TDrivingRouteResult result = new TDrivingRouteResult();
				result.setType(type);
				int errCode = requestUrl(reqURL, result);
				Message msg = mMsgHandler.obtainMessage();
				msg.arg2 = errCode;
				msg.obj = result;
				mMsgHandler.sendMessage(msg);
			}
		}.start();
		return true;
	}
	
	private int requestUrl(String url,TDrivingRouteResult result){
		// Returns -1 when the reply has no content type, its status is neither 200 nor 206, or any
		// exception is thrown; otherwise it returns the value from result.parser. Both timeouts
		// are 20 seconds.
		int ret = -1;
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 20000);
		HttpConnectionParams.setSoTimeout(httpParams, 20000);
		HttpClient client = new DefaultHttpClient(httpParams);
		HttpGet httpGet = new HttpGet();
		httpGet.setURI(URI.create(url));
		try {
			HttpResponse response = client.execute(httpGet);
			Header contentType = response.getEntity().getContentType();
			if (contentType == null
					|| (response.getStatusLine().getStatusCode() != HttpURLConnection.HTTP_OK && 
							response.getStatusLine().getStatusCode() != HttpURLConnection.HTTP_PARTIAL)) {
				return ret;
			}
			InputStream inputStream = response.getEntity().getContent();
			String str = UtilsString.inputStreamToString(inputStream);
			int parsed = result.parser(str);
			inputStream.close();
			ret = parsed;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on every path, the early return included, and releases the client's
			// connections.
			client.getConnectionManager().shutdown();
		}
		return ret;
	}
	
	private String formatURL(GeoPoint start, GeoPoint end, ArrayList<GeoPoint> avePoints){
		String url = LoadServicesURL.getDrivingService();
		String mid = "";
		if(avePoints!=null){
			for(int i=0; i<avePoints.size() && i<4; i++){
				mid += (avePoints.get(i).toDoubleString()+",2;");
			}
		}
		if(mid.length() > 0){
			mid = mid.substring(0, mid.length()-1);
		}
		// Parameters are appended straight after the service URL; style takes the route type 0, 1
		// or 2.
		url += ("orig=" + start.toDoubleString());
		url += ("&dest=" + end.toDoubleString());
		url += "&width=600&height=400";
		if(mid.length() > 0){
			url += ("&mid=" + mid);
		}
		url += ("&style=" + mRouteType);
		url += ("&simple=" + "false");
		return url;
	}
}
