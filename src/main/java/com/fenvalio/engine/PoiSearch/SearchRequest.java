/*
 * Sends point-of-interest and bus route searches to the search service as HTTP POST requests and
 * returns the raw response body as a string. A caller fills a SearchParam, can call
 * getBoundAndScale to copy the visible map rectangle and zoom level into it, and then calls
 * searchRequest. searchRequest chooses one of three JSON builders from the request type and the
 * uuid, and posts the JSON as the UTF-8 form field "postStr" next to a "type" field. The MapView
 * is optional: without it no bounds are filled, and the user position sent is 0,0.
 */
package com.fenvalio.engine.PoiSearch;

import com.fenvalio.android.core.LoadServicesURL;
import com.fenvalio.android.maps.GeoPoint;
import com.fenvalio.android.maps.MapView;
import com.fenvalio.android.maps.MyLocationOverlay;
import com.fenvalio.android.maps.Overlay;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchRequest {
	public static final int REQUEST_POI = 1;
	public static final int REQUEST_SINGLE_LINE = 2;
	public static final int REQUEST_BUS_ROUTE = 3;
	public static final int REQUEST_STATION = 4;
	/**
	 * SEARCHNEARBY is compared with the parsed queryType string, not with requestType; it shares
	 * the value 3 with REQUEST_BUS_ROUTE, but the two are checked against different inputs.
	 */
	public static final int SEARCHNEARBY = 3;
	private MapView mMapView;
	/**
	 * Both timeouts are in milliseconds: 20 seconds to connect and 20 seconds of socket inactivity
	 * while reading.
	 */
	private final int TIME_OUT_CONNECTION = 20000;
	private final int TIME_OUT_LONG = 20000;
	
	public SearchRequest(){}
	
	public SearchRequest(MapView mapView) {
		this.mMapView = mapView;
	}

	/**
	 * Does nothing without a MapView; otherwise it projects the screen's top-left pixel and its
	 * bottom-right pixel (width, height) to geo points and divides the E6 values by 1E6 to get
	 * degrees.
	 */
	public void getBoundAndScale( SearchParam param ) {
		
		if(mMapView != null)
		{
			GeoPoint leftPoint = mMapView.getProjection().fromPixels(0, 0);//左上 
			GeoPoint rightPoint = mMapView.getProjection().fromPixels(mMapView.getWidth(), mMapView.getHeight());//右下
			
			double left = (double)(leftPoint.getLongitudeE6())/ 1E6;
			double top = (double)(leftPoint.getLatitudeE6())/ 1E6;
			double right = (double)(rightPoint.getLongitudeE6())/ 1E6;
			double bottom = (double)(rightPoint.getLatitudeE6())/ 1E6;
			// Order is left,bottom,right,top; for example, E6 longitudes 116300000 and 116500000
			// with latitudes 40000000 (top) and 39800000 (bottom) give "116.3,39.8,116.5,40.0".
			param.mMapbound = new StringBuilder(
					String.valueOf(left)).append(",")
					.append(bottom).append(",")
					.append(right).append(",")
					.append(top).toString();
			param.mScale = String.valueOf(mMapView.getZoomLevel());
		}
	}
	/**
	 * Used when the param carries a non-empty uuid; only that uuid is sent.
	 */
	private String packagelineJson( SearchParam params ) {
		JSONObject objSearch = new JSONObject();
		try {
			objSearch.put("uuid", params.mUuid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return objSearch.toString();
	}
	private String packageJson( SearchParam param ) {
		JSONObject objSearch = new JSONObject();
		try {
			objSearch.put("keyWord", param.mStrSeachName);
			objSearch.put("mapBound", param.mMapbound);
			objSearch.put("queryType", param.mQuerytype);
			objSearch.put("level", param.mScale);
			objSearch.put("start", param.mStartNum);
			objSearch.put("count", param.mCount);
			
			// Integer.parseInt throws NumberFormatException for a null or non-numeric queryType;
			// the JSONException handler does not catch it, so it leaves searchRequest.
			if (Integer.parseInt(param.mQuerytype) == SearchRequest.SEARCHNEARBY) {
				objSearch.put("queryRadius", param.mDistance);//仅限周边搜索时指定查找位置的范围，当queryType=3时此值有效
				objSearch.put("pointLonlat", param.mPointLonlat);
			}
			if(param.mAdminCode != null && !param.mAdminCode.equals("")) 
			{
				objSearch.put("specifyAdminCode", param.mAdminCode);
			}
			// Uses the first MyLocationOverlay among the map overlays; with no map, no such
			// overlay or no location fix, the position stays 0,0.
			GeoPoint myLocation = new GeoPoint(0, 0);
			if(mMapView != null) {
				for(int i = 0; i < mMapView.getOverlays().size(); i++) {
					Overlay lay = mMapView.getOverlays().get(i);
					if( lay instanceof MyLocationOverlay ) {
						myLocation = ((MyLocationOverlay)lay).getMyLocation();
						if(myLocation == null )
							myLocation = new GeoPoint(0, 0);
						break;
					}
				}
			}
			// Sent as "lon,lat"; for example, E6 values 116400000 and 39900000 give "116.4,39.9".
			String str =  new StringBuilder(String.valueOf((double)myLocation.getLongitudeE6() / 1E6)).append(",").toString();
			str +=  new StringBuilder(String.valueOf((double)myLocation.getLatitudeE6() / 1E6)).toString();
			objSearch.put("positionLonlat", str); 
			objSearch.put("queryTerminal", param.mQueryTerminal);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return objSearch.toString();
	}
	private String packageBusJson( SearchParam param )  {
		JSONObject objSearch = new JSONObject();
		try {
				// Both positions must be set. Each is formatted as "lon,lat|" with a trailing
				// pipe, for example "116.4,39.9|".
				double startX = (double)(param.mStartPosition.getLongitudeE6()) / 1E6;
				double startY = (double)(param.mStartPosition.getLatitudeE6()) / 1E6;
				double endX = (double)(param.mEndPosition.getLongitudeE6()) / 1E6;
				double endY = (double)(param.mEndPosition.getLatitudeE6()) / 1E6;
					
				String start = new StringBuilder(
						String.valueOf(startX)).append(",")
						.append(String.valueOf(startY)).append("|")
						.toString();
				String end = new StringBuilder(
						String.valueOf(endX)).append(",")
						.append(String.valueOf(endY)).append("|")
						.toString();
				objSearch.put("startposition", start);
				objSearch.put("endposition", end);
				objSearch.put("linetype", param.mLineType);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		return objSearch.toString();
	}
	
	/**
	 * Bus routes go to packageBusJson with type "busline"; otherwise a non-empty uuid goes to
	 * packagelineJson, also with type "busline"; everything else is a keyword query with type
	 * "query". Returns null when the service URL is null or empty, or when the response status is
	 * not 200.
	 */
	public String searchRequest( SearchParam condition , int requestType ) throws ClientProtocolException, IOException, JSONException {
		String strResult = null;
		String strJson;
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, TIME_OUT_CONNECTION);
		HttpConnectionParams.setSoTimeout(httpParams, TIME_OUT_LONG);
		String url = LoadServicesURL.getSearchService();
		if(url != null && !url.equals("")) {
			HttpPost httpPost = new HttpPost(url);
			HttpClient client = new DefaultHttpClient(httpParams);
			//在NameValuePair保存的健值是不需要URL编码的，只需要设置UrlEncodedFormEntity的编码格式为UTF-8或GB2312
			List<NameValuePair> params = new ArrayList<NameValuePair>();   
			if( requestType == SearchRequest.REQUEST_BUS_ROUTE ){
				strJson = packageBusJson(condition);
				params.add(new BasicNameValuePair("type", "busline"));
			}
			else if( condition.mUuid != null && !condition.mUuid.equals("") ){
			 	strJson = packagelineJson(condition);
			 	params.add(new BasicNameValuePair("type", "busline"));
			}
			else{
				strJson = packageJson(condition);
				params.add(new BasicNameValuePair("type", "query"));     
			}
			params.add(new BasicNameValuePair("postStr", strJson));   
			// The pairs are URL-encoded as UTF-8 into a body like "type=query&postStr=...", so the
			// JSON needs no manual escaping.
			StringEntity entity = new UrlEncodedFormEntity(params, "UTF-8"); 
			httpPost.setEntity(entity);    
			// ByteArrayBuffer grows past its starting 1024 bytes as chunks are appended, so
			// responses of any length are gathered.
			ByteArrayBuffer arrBuf = new ByteArrayBuffer(1024);
			//通过post方法得到服务器的响应消息
			HttpResponse response = client.execute(httpPost);
			HttpEntity responseEntity = response.getEntity();
			InputStream inputStream = responseEntity.getContent();
			
			// For a status other than 200 the body is not read and strResult stays null.
			if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				byte[] readBuf = new byte[1024];
				int iReadSize;
				while(true) {
					iReadSize = inputStream.read(readBuf);
					if(iReadSize == -1)
						break;
					arrBuf.append(readBuf, 0, iReadSize);
				}
				// Decodes with the platform default charset, because no charset is passed to new
				// String.
				strResult = new String(arrBuf.toByteArray());
				
			}
			client.getConnectionManager().shutdown();

		}
		return strResult;
		
	}
 
}
