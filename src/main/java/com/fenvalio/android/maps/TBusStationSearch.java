/*
 * Looks up one bus station by id on a background thread and reports its position, name, id and
 * serving lines to the listener. search stores the id in mUuid and starts a thread that fetches
 * the body through mRequest and parses it into mInfo with unPackageStationByUUid, setting mError
 * when the request fails. The thread then sends an empty message, and mHandler passes mInfo and
 * mError to the listener on the thread that created this object. Values travel through these
 * shared fields, not the message, so each callback reports what they hold when it runs.
 */
package com.fenvalio.android.maps;

import android.os.Handler;
import android.os.Message;

import com.fenvalio.engine.PoiSearch.SearchParam;
import com.fenvalio.engine.PoiSearch.SearchRequest;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TBusStationSearch {
	
	public interface OnStationResultListener{
		void onStationResult(TBusStationInfo info, int iError);
	}
	
	private static final int MESSAGE_GET_POI_RESULT = 1;
	
	private OnStationResultListener mListener = null;
	private Thread mCurrentThread = null;
	private SearchRequest mRequest = null;
	private TBusStationInfo mInfo = null;
	private String mUuid = null;
	private int mError = 0;

	public TBusStationSearch(OnStationResultListener l) {
		mListener = l;
		mRequest = new SearchRequest();
	}
	
	/**
	 * The worker reads mUuid when it runs, not when search is called.
	 */
	public void search(String strUuid) {
		mUuid = strUuid;
		startSearchThread();
	}
	
	/**
	 * mError is reset to 0 before each thread starts. The return value is always true, and search
	 * does not use it.
	 */
	private boolean startSearchThread() {
		mError = 0;
		mCurrentThread = new Thread() {
			public void run() {
				String strBuf = null;
				try {
					SearchParam params = new SearchParam();
					params.mUuid = mUuid;
					strBuf = mRequest.searchRequest(params, SearchRequest.REQUEST_STATION);
					mInfo = unPackageStationByUUid(strBuf);
				} catch (ClientProtocolException e) {
					mInfo = null;
					mError = -12;
					e.printStackTrace();
				} catch (IOException e) {
					mInfo = null;
					mError = -51;
					e.printStackTrace();
				} catch (JSONException e) {
					mInfo = null;
					mError = -11;
					e.printStackTrace();
				}
				
				// Sent after success and failure alike, so each search leads to one callback.
				Message msg = mHandler.obtainMessage();
				msg.what = MESSAGE_GET_POI_RESULT;
				mHandler.sendMessage(msg);
			}
		};
		mCurrentThread.start();
		return true;
	}
	
	/**
	 * A missing or unparsable body gives null with mError still 0, so the listener sees a null
	 * station and no error. Without lonlat the station has no point; without linedata, no lines.
	 */
	private TBusStationInfo unPackageStationByUUid(String strSearch){
		if (strSearch == null) {
			return null;
		}
		JSONObject jAllInfo = null;
		try {
			jAllInfo = new JSONObject(strSearch);
		} catch (JSONException e1) {
			e1.printStackTrace();
			return null;
		}
		TBusStationInfo station = new TBusStationInfo();
		// The empty default means a missing lonlat has no comma, and the point stays unset.
		String lonlat = "";
		try {
			lonlat = jAllInfo.getString("lonlat");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// lonlat is "longitude,latitude" in degrees; "116.25,39.5" gives GeoPoint(39500000,
		// 116250000), latitude first, in microdegrees.
		int comma = lonlat.indexOf(",");	
		if(comma != -1){
			double longitude = Double.parseDouble(lonlat.substring(0, comma));
			double latitude = Double.parseDouble(lonlat.substring(comma + 1, lonlat.length()));			
			GeoPoint point = new GeoPoint((int) (latitude * 1E6), (int) (longitude * 1E6));
			station.setPoint(point);
		}
		try {
			station.setName(jAllInfo.getString("name"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			station.setId(jAllInfo.getString("uuid"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A missing linedata leaves this empty array. Each entry becomes a TBusLineInfo whose name
		// and id stay unset when absent.
		JSONArray arr = new JSONArray();
		try {
			arr = jAllInfo.getJSONArray("linedata");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		ArrayList<TBusLineInfo> lines = new ArrayList<TBusLineInfo>();
		for(int i=0; i<arr.length(); i++){
			TBusLineInfo info = new TBusLineInfo();
			JSONObject line = null;
			try {
				line = arr.getJSONObject(i);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				info.setName(line.getString("name"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				info.setId(line.getString("uuid"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			lines.add(info);
		}
		station.getBusLines().addAll(lines);
		return station;
	}
	
	/**
	 * Built with the object on the constructing thread's Looper, so the listener is called on that
	 * thread.
	 */
	private Handler mHandler = new Handler() {
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MESSAGE_GET_POI_RESULT:
			mListener.onStationResult(mInfo, mError);
			break;
		default:
			break;
		}
	}
};
}
