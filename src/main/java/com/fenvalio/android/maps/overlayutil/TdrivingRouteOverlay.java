/*
 * Shows a driving route from a TDrivingRouteResult. setData builds one OverlayItem per route
 * segment at that segment's start point, using the shared segment icon, and keeps the result. Each
 * non-shadow draw projects the whole shape to screen pixels and draws it as a native OpenGL
 * polyline. It then puts the start and end icons on the first and last pixel and lets the base
 * class draw the segment items. Line colour and width are read at draw time, so the setters take
 * effect on the next frame.
 */
package com.fenvalio.android.maps.overlayutil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.fenvalio.android.maps.GeoPoint;
import com.fenvalio.android.maps.ItemizedOverlay;
import com.fenvalio.android.maps.MapView;
import com.fenvalio.android.maps.MapViewRender;
import com.fenvalio.android.maps.OverlayItem;
import com.fenvalio.android.maps.Projection;
import com.fenvalio.android.maps.TDrivingRouteResult;
import com.fenvalio.android.maps.renderoption.DrawableOption;
import com.fenvalio.maps.AndroidJni;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

 /**
  *  由路线规划方案集 TDrivingRouteResult 生成。用于显示路线规划的起终点，线路和各方案段的起点。
  */
public class TdrivingRouteOverlay extends ItemizedOverlay<OverlayItem> {
	private Drawable mDrawableStart = null;
	private Drawable mDrawableEnd = null;
	/**
	 * This field is static, so every instance shares one segment icon. Each constructor call and
	 * each getAveMarker call replace it for all overlays.
	 */
	private static Drawable mDrawableAve = null;
	private int mLineWidth = 3;
	private int mColor = 0xAAFF0000;
	private TDrivingRouteResult mResult;
	private List<OverlayItem> mGeoList = new ArrayList<OverlayItem>();
	
	/**
	 * 构造函数
	 * @param	con	上下文
	 * @param 	defaultMarker	默认图标，同时作为路段节点图标
	 */
	public TdrivingRouteOverlay(Context con, Drawable defaultMarker) {
		// The default marker is anchored at its bottom centre and stored as the shared segment
		// icon before it is passed to the base class.
		super(mDrawableAve = ItemizedOverlay.boundCenterBottom(defaultMarker));

		// Start and end icons come from fixed asset names. decodeAssetFile throws if one cannot be
		// read, so a missing asset makes construction fail.
		if( mDrawableStart == null )
			mDrawableStart = decodeAssetFile(con, "icon_overlay_start.png");
		
		if( mDrawableEnd == null )
			mDrawableEnd = decodeAssetFile(con, "icon_overlay_end.png");
	}
	
	
	/**
	 * 设置路线的配置信息
	 * @param result TDrivingRouteResult
	 */
	public void setData(TDrivingRouteResult result) {
		if(result != null) {
			// The item list is rebuilt only for a non-null result. Passing null keeps the previous
			// route and items.
			mGeoList.clear();
			ArrayList<GeoPoint> geos = result.getShapePoints();
			if (geos != null && geos.size() >= 0) {
				// Items are created only when the result has shape points. Each segment index gets
				// one item, with the street name and the index as its text.
				for(int i = 0; i < result.getSegmentCount(); i++){
					GeoPoint pt = result.getStartPoint(i);				
					OverlayItem item = new OverlayItem(pt, result.getStreetName(i),
							Integer.toString(i));
					
					item.setMarker(mDrawableAve);
					mGeoList.add(item);
				}
			}
			
			mResult = result;
			populate();
		}
	}
	
	/**
	 * 设置导航线的颜色
	 * @param color	导航线的颜色
	 */
	public void setLineColor(int color){
		mColor = color;
	}
	
	/**
	 * 设置导航线的宽度
	 * @param width	导航线宽度
	 */
	public void setLineWidth(int width){
		mLineWidth = width;
	}
	 
    /**
     * 添加一个自定义起点图标
     * @param  drawable：自定义图标
     */
    public void getStartMarker(Drawable drawable) {
    	if(drawable != null) {
    		// A null argument is ignored and the current icon is kept.
    		mDrawableStart = drawable;
    	}
    }
    
    /**
     * 添加一个自定义终点图标
     * @param  drawable：自定义图标
     */
    public void getTerminalMarker(Drawable drawable) {
    	if(drawable != null) {
    		mDrawableEnd = drawable;
    	}
    }
    
    /**
     * 增加路段节点图标
     * @param drawable
     * 		：路段节点图标
     */
    public void getAveMarker(Drawable drawable) {
    	if(drawable != null) {
    		mDrawableAve = drawable;
    	}
    }
	
	@Override
	protected OverlayItem createItem(int i) {
		if(mGeoList == null || mGeoList.size() < 0)
			return null;
		return mGeoList.get(i);
	}

	@Override
	public void draw(GL10 gl, MapView mapView, boolean shadow) {
		if(!shadow && mResult != null) {
			// Shape points are projected again on every draw, so the line follows the current map
			// view.
			ArrayList<Point> geoPixels = latlonsToCoordinate(mapView.getProjection(), mResult.getShapePoints());
            // 绘制导航线
			drawLine(geoPixels, mLineWidth, mColor);

			MapViewRender mapViewRender = mapView.getMapViewRender();
			DrawableOption drawableOption = new DrawableOption();
			// The start and end icons sit at the pixel positions of the first and last shape
			// points.
			if (!geoPixels.isEmpty()) {
		        // 绘制起点图标
				mapViewRender.drawDrawable(gl, drawableOption, mDrawableStart, geoPixels.get(0));
		        // 绘制终点图标
				mapViewRender.drawDrawable(gl, drawableOption, mDrawableEnd, geoPixels.get(geoPixels.size() - 1));
			}
			
			super.draw(gl, mapView, shadow);
		}
	}
	
	/**
	 * Converts each GeoPoint to a new screen Point, keeping the order. An empty input gives an
	 * empty list.
	 */
	private ArrayList<Point> latlonsToCoordinate(Projection proj, ArrayList<GeoPoint> latlonGeoPoints) {
		ArrayList<Point> pixels = new ArrayList<Point>();
		for (int i = 0; i < latlonGeoPoints.size(); i++) {
			GeoPoint gPoint = latlonGeoPoints.get(i);
			Point point = proj.toPixels(gPoint, null);
			pixels.add(point);
		}
		return pixels;
	}
	
	/**
	 * 绘制线的方法。
	 * 
	 * @param pointList
	 *            ：点的集合
	 * @param lineWidth
	 *            ：线的宽度，传入0则不绘制
	 * @param color
	 *            ：线的颜色
	 */
	private void drawLine(ArrayList<Point> pointList, int lineWidth, int color) {
		// Nothing is drawn for a null or empty point list or a width of 0.
		if (pointList == null || pointList.size() <= 0
				|| lineWidth == 0)
			return;

		int alpha = Color.alpha(color);
		int r = Color.red(color);
		int g = Color.green(color);
		int b = Color.blue(color);

		int index = 0;
		// Points are flattened into x,y pairs, so three points give [x0,y0,x1,y1,x2,y2]. The
		// colour is split into channels first: 0xAAFF0000 gives alpha 170, red 255, green 0 and
		// blue 0.
		int[] coords = new int[pointList.size() * 2];
		for (Point point : pointList) {
			coords[index * 2] = point.x;
			coords[index * 2 + 1] = point.y;
			index++;
		}

		AndroidJni.OpenglPolyline(coords, lineWidth, r, g, b, alpha);
	}
	
	private Drawable  decodeAssetFile(Context context, String strFile) {
	    Bitmap bitmap = null;		
		// Assets are always read from the hdpi folder, whatever the device density.
		String resPrefix = "res/drawable-hdpi/";
		try {
			InputStream in = context.getAssets().open(resPrefix + strFile);
			if (in == null)
				throw new IllegalArgumentException("InputStream can not be null");
	
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
		}
		catch (IOException e) {
				e.printStackTrace();
	    }
		// An IOException is only logged and leaves bitmap null, so it surfaces here as an
		// IllegalArgumentException.
		if(bitmap == null)
			throw new IllegalArgumentException("Bitmap can not be null");
		
		Drawable dr = new BitmapDrawable(context.getResources(), bitmap);
		return dr;
	}
	@Override
	public int size() {
		if(mGeoList == null || mGeoList.size() < 0)
			return 0;
		return mGeoList.size();
	}
}
