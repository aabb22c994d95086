/*
 * Shows a public-transit route from a TTransitResult and draws it directly, not as overlay items:
 * size() reports none. For the first transit line of the result, draw projects each segment's
 * first shape and draws it as a native polyline. It places transfer icons, chosen by segment type,
 * at segment starts and marks the route's ends with start and end icons. setData only stores the
 * result. Icons are decoded in the constructor, and line colour and width are read on every draw.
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
import com.fenvalio.android.maps.TTransitLine;
import com.fenvalio.android.maps.TTransitResult;
import com.fenvalio.android.maps.TTransitSegmentInfo;
import com.fenvalio.android.maps.renderoption.DrawableOption;
import com.fenvalio.maps.AndroidJni;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

 /**
  *  由路线规划方案集 TTransitResult 生成。用于显示路线规划的起终点，线路和方案段的换乘图标。
  */
public class TransitRouteOverlay extends ItemizedOverlay<OverlayItem> {
	private Drawable mDrawableStart = null;
	private Drawable mDrawableEnd = null;
	/**
	 * This field is static, so all instances share it. Each constructor call overwrites it with
	 * that call's default marker.
	 */
	private static Drawable mDrawableStation = null;
	private Drawable mDrawableBus = null;
	private Drawable mDrawableSub = null;
	private Drawable mDrawableWalk = null;
	private int mLineWidth = 3;
	private int mColor = 0xAAFF0000;
	private TTransitResult mResult;
	
	/**
	 * 构造函数
	 * @param	con	上下文
	 * @param 	defaultMarker	默认图标
	 */
	public TransitRouteOverlay(Context con, Drawable defaultMarker) {
		super(mDrawableStation = ItemizedOverlay.boundCenterBottom(defaultMarker));

		// Each icon comes from a fixed hdpi asset. Unlike the driving overlay, a failed read
		// leaves the icon null instead of throwing.
		if( mDrawableStart == null )
			mDrawableStart = decodeAssetFile(con, "icon_overlay_start.png");
			
		if( mDrawableEnd == null )
			mDrawableEnd = decodeAssetFile(con, "icon_overlay_end.png");
		
		if( mDrawableBus == null )
			mDrawableBus = decodeAssetFile(con, "icon_busroute_change_bus.png");
			
		if( mDrawableSub == null )
			mDrawableSub = decodeAssetFile(con, "icon_busroute_change_sub.png");
			
		if( mDrawableWalk == null )
			mDrawableWalk = decodeAssetFile(con, "icon_busroute_change_walk.png");
	}
	
	/**
	 * 设置路线规划方案集
	 * @param result TTransitResult
	 */
	public void setData(TTransitResult result){
		// A null result is ignored, and the route set earlier keeps drawing.
		if(result != null){
			mResult = result;
		}
	}
	
    /**
     * 添加一个自定义起点图标
     * @param  drawable
     *            自定义图标
     */
    public void getStartMarker(Drawable drawable) {
    	if(drawable != null) {
    		mDrawableStart = drawable;
    	}
    }
    
    /**
     * 添加一个自定义终点图标
     * @param  drawable
     *            自定义图标
     */
    public void getTerminalMarker(Drawable drawable) {
    	if(drawable != null) {
    		mDrawableEnd = drawable;
    	}
    }
	
	
	/**
	 * 设置导航线的颜色
	 * @param color	导航线的颜色
	 * @return Color 导航线颜色的ARGB值
	 */
	public int setLineColor(int color){
		// Returns the value just stored.
		mColor = color;
		return mColor;
	}
	
	
	/**
	 * 设置导航线的宽度 获取导航线的宽度
	 * @param width	导航线宽度
	 * @return int 导航线宽度
	 */
	public int setLineWidth(int width){
		mLineWidth = width;
		return mLineWidth;
	}
	

	@Override
	public void draw(GL10 gl, MapView mapView, boolean shadow) {
		if(!shadow && mResult != null) {
			MapViewRender mapViewRender = mapView.getMapViewRender();
			DrawableOption drawableOption = new DrawableOption();
			ArrayList<TTransitLine> lines = mResult.getTransitLines();
			// The first transit line is drawn, the one whose start and end get the icons below.
			if (lines != null && lines.size() > 0) {
				ArrayList<TTransitSegmentInfo> segments = lines.get(0).getSegmentInfo();
				for (int j = 0; j < segments.size(); j++) {
					// 获得当前路段的线段集合
					// A segment without a line has no shape to draw.
					if (!segments.get(j).getSegmentLine().isEmpty()) {
						// Only the first entry of the segment's line list is drawn. Its points are
						// projected to pixels on every draw.
						ArrayList<GeoPoint> geos = segments.get(j).getSegmentLine().get(0).getShapePoints();
						ArrayList<Point> geoPixels = latlonsToCoordinate(mapView.getProjection(), geos);
			            // 绘制导航线
						drawLine(geoPixels, mLineWidth, mColor);
					}
					
					// 绘制方案段起点图标
					GeoPoint pt = segments.get(j).getStart().getPoint();
					// The segment start is projected to a pixel, and that pixel is where the
					// transfer icon goes.
					Point startPixel = mapView.getProjection().toPixels(pt, null);
					// From the second segment on, type 2 gets the bus icon, type 3 the subway
					// icon, and types 1 or 4 the walk icon. Any other type gets no icon. For
					// example, segments of types 1, 2 and 3 show a bus icon at the second start
					// and a subway icon at the third.
					if(j != 0){
						//第一段不显示图标
						if(segments.get(j).getType() == 2){
							//绘制公交
							mapViewRender.drawDrawable(gl, drawableOption, mDrawableBus, startPixel);
						}else if(segments.get(j).getType() == 3){
							//绘制地铁
							mapViewRender.drawDrawable(gl, drawableOption, mDrawableSub, startPixel);
						}else if(segments.get(j).getType() == 1 || segments.get(j).getType() == 4){
							//绘制步行
							mapViewRender.drawDrawable(gl, drawableOption, mDrawableWalk, startPixel);
						}
					}
					
				    // 获取起点
					int size = lines.get(0).getSegmentInfo().size();
					// The start icon uses the first segment's start and the end icon uses the last
					// segment's end. These are passed as GeoPoints, not projected pixels. The
					// calls sit inside the segment loop, so they run once per segment.
					pt = lines.get(0).getSegmentInfo().get(0).getStart().getPoint();
					// 绘制起点图标
					mapViewRender.drawDrawable(gl, drawableOption, mDrawableStart, pt);
					pt = lines.get(0).getSegmentInfo().get(size-1).getEnd().getPoint();
					// 绘制终点图标
					mapViewRender.drawDrawable(gl, drawableOption, mDrawableEnd, pt);
				}
				// The base draw runs after all segments. With size() returning 0 it gets no items.
				super.draw(gl, mapView, shadow);
			}
		}
	}
	
	private ArrayList<Point> latlonsToCoordinate(Projection proj, ArrayList<GeoPoint> latlonGeoPoints) {
		ArrayList<Point> pixels = new ArrayList<Point>();
		for (int i = 0; i < latlonGeoPoints.size(); i++) {
			GeoPoint gPoint = latlonGeoPoints.get(i);
			Point point = proj.toPixels(gPoint, null);
			pixels.add(point);
		}
		return pixels;
	}
	
	private void drawLine(ArrayList<Point> pointList, int lineWidth, int color) {
		// Nothing is drawn for a null or empty list or a width of 0. Otherwise the points are
		// flattened into x,y pairs and sent to the native polyline call with the colour's alpha,
		// red, green and blue.
		if (pointList == null || pointList.size() <= 0
				|| lineWidth == 0)
			return;

		int alpha = Color.alpha(color);
		int r = Color.red(color);
		int g = Color.green(color);
		int b = Color.blue(color);

		int index = 0;
		int[] coords = new int[pointList.size() * 2];
		for (Point point : pointList) {
			coords[index * 2] = point.x;
			coords[index * 2 + 1] = point.y;
			index++;
		}

		AndroidJni.OpenglPolyline(coords, lineWidth, r, g, b, alpha);
	}
	
	/**
	 * Computes the top-left corner of an image anchored at its bottom centre, then shifts it by
	 * the offsets. Point (100,200), a 40x60 image and offsets (0,5) give (80,145).
	 */
	private Point getTopLeft(Point wgPt, int imageWidth, int imageHeight, int xOffset, int yOffset) {
		Point wgTopLeft = new Point(wgPt.x, wgPt.y);
		wgTopLeft.x = (int) (wgPt.x - imageWidth * 0.5f);
		wgTopLeft.y = (int) (wgPt.y - imageHeight * 1f);

		wgTopLeft.x += xOffset;
		wgTopLeft.y += yOffset;
		return wgTopLeft;
	}
	
	
	private Drawable  decodeAssetFile(Context context, String strFile) {
	    Bitmap bitmap = null;		
		String resPrefix = "res/drawable-hdpi/";
		try {
			InputStream in = context.getAssets().open(resPrefix + strFile);
			if (in == null)
				return null;
	
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
		}
		catch (IOException e) {
				// A read error is only logged, and the method then returns null.
				e.printStackTrace();
	    }
		Drawable dr = null;
		if(bitmap != null)
			dr = new BitmapDrawable(context.getResources(), bitmap);
		return dr;
	}

	@Override
	public int size() {
		// Always returns 0 because the route is drawn directly rather than as items. createItem
		// returns null to match.
		return 0;
	}

	@Override
	protected OverlayItem createItem(int i) {
		return null;
	}

}
