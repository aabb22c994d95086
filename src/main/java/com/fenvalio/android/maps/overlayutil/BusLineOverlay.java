/*
 * Shows one bus line on the map. setData turns each station of a TBusLineInfo into an OverlayItem
 * with a start, end or station icon, and keeps the line's shape points. draw paints those points
 * as a polyline with mLineOption, then lets the base class draw the station items, which it reads
 * through size() and createItem(). Each setData call replaces both the items and the shape.
 */
package com.fenvalio.android.maps.overlayutil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.fenvalio.android.maps.GeoPoint;
import com.fenvalio.android.maps.ItemizedOverlay;
import com.fenvalio.android.maps.MapView;
import com.fenvalio.android.maps.MapViewRender;
import com.fenvalio.android.maps.OverlayItem;
import com.fenvalio.android.maps.TBusLineInfo;
import com.fenvalio.android.maps.TBusStationInfo;
import com.fenvalio.android.maps.renderoption.LineOption;
import com.fenvalio.maps.DeviceInfo;
import com.fenvalio.maps.Utils.UtilsBitmap;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class BusLineOverlay extends ItemizedOverlay<OverlayItem> {

	private Drawable mDrawableStart;
	private Drawable mDrawableEnd;
	private Drawable mDrawableStation;
	private ArrayList<GeoPoint> mGeoPoints; 
	private LineOption mLineOption;
	private List<OverlayItem> mItems = new ArrayList<OverlayItem>();
	
	public BusLineOverlay(Context context) {
		super((Drawable) null);
		
		float resDensity = DeviceInfo.getResDensity(context);
		// The icon folder is chosen from the device's resource density.
		String strPath = DeviceInfo.getAssetPath(resDensity);
		
		Bitmap bitmapStart = UtilsBitmap.decodeAssetFile(context, strPath + "icon_overlay_start.png");
		if (bitmapStart != null) {
			Drawable dr = new BitmapDrawable(context.getResources(), bitmapStart);
			// Start and end pins are anchored at their bottom centre so the tip sits on the point.
			// Any icon whose asset fails to decode stays null.
			mDrawableStart = ItemizedOverlay.boundCenterBottom(dr);
		}
		
		Bitmap bitmapEnd = UtilsBitmap.decodeAssetFile(context, strPath + "icon_overlay_end.png");
		if (bitmapEnd != null) {
			Drawable dr = new BitmapDrawable(context.getResources(), bitmapEnd);
			mDrawableEnd = ItemizedOverlay.boundCenterBottom(dr);
		}
		
		Bitmap bitmapStation = UtilsBitmap.decodeAssetFile(context, strPath + "icon_bus_station.png");
		if (bitmapStation != null) {
			Drawable dr = new BitmapDrawable(context.getResources(), bitmapStation);
			mDrawableStation = ItemizedOverlay.boundCenter(dr);
		}
		
		mLineOption = new LineOption();
		mLineOption.setStrokeWidth(3);
		// Default line is width 3 with ARGB 0xAAFF0000, which is red with alpha 170.
		mLineOption.setStrokeColor(0xAAFF0000);
	}

	public void setData(TBusLineInfo busRouteLine) {
		// Old items and shape are dropped first, so passing null leaves the overlay empty.
		mItems.clear();
		mGeoPoints = null;
		if(busRouteLine == null) {
			populate();
		}
		else {
			ArrayList<TBusStationInfo> stations = busRouteLine.getStations();
			if(stations != null) {
				int cnt = stations.size();
				for(int i = 0; i < cnt; ++i) {
					GeoPoint pt = stations.get(i).getPoint();
					OverlayItem item = new OverlayItem(pt, busRouteLine.getName(), Integer.toString(i));
					
					// The marker is picked by index. With 4 stations, index 0 gets the start icon,
					// 3 the end icon, and 1 and 2 the station icon. A single station gets only the
					// start icon.
					if(i == 0) {
						item.setMarker(mDrawableStart);
					}
					else if ( i == (cnt - 1) ) {
						item.setMarker(mDrawableEnd);
					}
					else {
						item.setMarker(mDrawableStation);
					}
					
					mItems.add(item);
				}
			}
			
			// If the shape points are null, draw paints nothing for this line, station markers
			// included.
			mGeoPoints = busRouteLine.getShapePoints();
			populate();
		}
	}
	
	public void setLineColor(int color){
		mLineOption.setStrokeColor(color);
	}
	
	public void setLineWidth(int width){
		mLineOption.setStrokeWidth(width);
	}

	@Override
	public void draw(GL10 gl, MapView mapView, boolean shadow) {
		// Only the non-shadow pass draws. The polyline is drawn before the base class draws its
		// items.
		if(!shadow) {
			if(mGeoPoints != null && mGeoPoints.size() >= 0) {
				MapViewRender mapViewRender = mapView.getMapViewRender();
				
				if (mGeoPoints != null) {
					mapViewRender.drawPolyLine(gl, mLineOption, mGeoPoints);
				}
				
				super.draw(gl, mapView, shadow);
			}
		}
	}
	
	@Override
	public int size() {
		if(mItems == null || mItems.size() < 0)
			return 0;
		
		return mItems.size();
	}

	@Override
	protected OverlayItem createItem(int i) {
		if(mItems == null || mItems.size() < 0)
			return null;
				
		return mItems.get(i);
	}

}
