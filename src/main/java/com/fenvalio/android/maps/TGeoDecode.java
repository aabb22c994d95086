/*
 * Reverse-geocodes a GeoPoint over an HTTP POST. search starts a background thread that calls
 * searchGeocode. That method packs the point into JSON, posts it as a form field, reads the whole
 * response and copies the decoded address into a TGeoAddress supplied by the caller. The result
 * code and that address are then posted through mHandler to the listener, so the callback runs on
 * the thread whose Looper built this object.
 */
package com.fenvalio.android.maps;

import android.os.Handler;

import com.fenvalio.android.core.LoadServicesURL;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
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

public class TGeoDecode {

    /**
     * Both timeouts are in milliseconds: 10 seconds to connect and 10 seconds of socket
     * inactivity.
     */
    private final static int TIME_OUT_CONNECTION = 10000; 
    private final static int TIME_OUT_LONG = 10000; 
    private final static String mAppKey = "YOUR_APP_KEY"; 

    private OnGeoResultListener mListener = null;
    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so this object must
     * be created on a thread that has one.
     */
    private Handler mHandler = new Handler();

    public TGeoDecode( OnGeoResultListener onResult ){
        mListener = onResult;
    }

    public interface OnGeoResultListener	{				
        public void onGeoDecodeResult(TGeoAddress geoAddress, int errorCode);
    }

    /**
     * Coordinates go out in degrees: a latitude of 39900000 micro-degrees is sent as 39.9. Returns
     * null if a put fails, which searchGeocode reports as -1.
     */
    private String packageJson( GeoPoint point )  //放参数
    {
        String strJson;
        JSONObject objSearch = new JSONObject();
        try {
            objSearch.put("lon", point.getLongitudeE6()/1e6 );
            objSearch.put("lat", point.getLatitudeE6()/1e6 );
            objSearch.put("appkey", mAppKey);
            objSearch.put("ver", 1);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        strJson = objSearch.toString();
        return strJson;
    }
    
    /**
     * The status string must parse to 0. A non-zero or non-numeric status gives null, and a
     * missing key throws JSONException, which searchGeocode turns into -2.
     */
    private TGeoAddress unPackageJson( String strSearch ) throws JSONException
    {
        TGeoAddress geocode = new TGeoAddress();
        JSONObject jAllInfo = new JSONObject( strSearch );
        int status;
        try {
            status = Integer.parseInt( jAllInfo.getString("status") );
            if( status != 0 )
                return null;
        } catch (NumberFormatException e1) {
            e1.printStackTrace();
            return null;
        }
         
        JSONObject resObj = jAllInfo.getJSONObject("result");
        geocode.setFullName( resObj.getString("formatted_address") );

        JSONObject compObj = resObj.getJSONObject("addressComponent");
        geocode.setPoiName( compObj.getString("poi") );
        geocode.setPoiDistance( compObj.getInt("poi_distance") );
        geocode.setPoiDirection( compObj.getString("poi_position") );
        geocode.setRoadName( compObj.getString("road") );
        geocode.setRoadDistance( compObj.getInt("road_distance") );
        geocode.setCity( compObj.getString("city") );
        geocode.setAddress( compObj.getString("address") );
        geocode.setAddrDistance( compObj.getInt("address_distance") );
        geocode.setAddrDirection( compObj.getString("address_position") );
        return geocode;
    }

    /**
     * Returns 0 when code was filled; -1 for an empty service URL, failed packing or a non-zero
     * status; -2 for an encoding failure or any exception during the exchange; -3 for an HTTP
     * status other than 200.
     */
    private int searchGeocode( GeoPoint point, TGeoAddress code )
    {
        int ret;
        HttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, TIME_OUT_CONNECTION );
        HttpConnectionParams.setSoTimeout(httpParams, TIME_OUT_LONG);

        String url = LoadServicesURL.getSearchService();
        if( (url == null) || url.equals("") )
            return -1;

        HttpPost httpPost = new HttpPost(url);
        HttpClient client = new DefaultHttpClient(httpParams);
        String strJson = packageJson( point );

        if( strJson == null )
            return -1;

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The JSON travels as the URL-encoded form field postStr, with type set to geocode.
        params.add(new BasicNameValuePair("postStr", strJson));
        params.add(new BasicNameValuePair("type", "geocode"));

        StringEntity entity = null;
        try {
            entity = new UrlEncodedFormEntity(params, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
            return -2;
        }

        httpPost.setEntity(entity);

        InputStream inputStream;
        ByteArrayBuffer arrBuf = new ByteArrayBuffer( 1024 );
        int iReturncode;

        try {
            HttpResponse response = client.execute(httpPost);
            inputStream = response.getEntity().getContent();
            iReturncode = response.getStatusLine().getStatusCode();
            // The connection is shut down on this early return too.
            if( iReturncode != 200 )
                return -3;

            int iReadSize;
            byte[] readBuf = new byte[1024];
            // Reads 1024-byte chunks until end of stream into a buffer that grows as needed.
            while( true ){
                iReadSize = inputStream.read( readBuf );
                if( iReadSize == -1 )
                    break;
                arrBuf.append( readBuf, 0, iReadSize );
            }

            // Decoded with the platform default charset.
            String strResult = new String( arrBuf.toByteArray() );
            TGeoAddress geoCode = unPackageJson( strResult );
            if( geoCode != null ){
            	// Copied field by field because code is the object the search callback already
            	// holds.
            	code.setAddrDistance(geoCode.getAddrDistance());
            	code.setAddress(geoCode.getAddress());
            	code.setAddrDirection(geoCode.getAddrDirection());
            	code.setCity(geoCode.getCity());
            	code.setFullName(geoCode.getFullName());
            	code.setPoiDistance(geoCode.getPoiDistance());
            	code.setPoiName(geoCode.getPoiName());
            	code.setPoiDirection(geoCode.getPoiDirection());
            	code.setRoadDistance(geoCode.getRoadDistance());
            	code.setRoadName(geoCode.getRoadName());
                ret = 0;
            }else{
               ret = -1;
            }
            inputStream.close();

        } catch (Exception e) {
            e.printStackTrace();
            return -2;
        } finally {
            // Runs on every path once the client exists, including the early returns inside the
            // try.
            client.getConnectionManager().shutdown();
        }

        return ret;
    }

    /**
     * A null point is ignored and no callback is made.
     */
    public void search( final GeoPoint point ){
        if( point == null )
            return;

        Thread thread = new Thread( new Runnable(){
            public void run() {
            	// Created before the lookup, so the listener always receives a non-null address;
            	// its fields are set only when ret is 0.
            	final TGeoAddress code = new TGeoAddress();
                final int ret = searchGeocode( point, code );
                mHandler.post( new Runnable(){
                    public void run() {
                        if( mListener != null )
                           mListener.onGeoDecodeResult( code, ret );
                    }
                });
            }
        });
        thread.start();
    }

}
