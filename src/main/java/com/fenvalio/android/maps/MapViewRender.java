/*
 * Draws text, icons, polylines, polygons, circles, sectors, ovals and arcs onto the map, given
 * either geographic points or screen pixels. Each GeoPoint or GeoBound overload projects its input
 * through the map view's current Projection and then calls the pixel overload of the same name.
 * The pixel overload does the actual drawing through RenderManager's static helpers, or through
 * the native AndroidJni fill for polygons. Results depend on the projection at the moment of the
 * call, so these methods belong inside the map's draw pass.
 */
package com.fenvalio.android.maps;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.fenvalio.android.Overlay.RenderManager;
import com.fenvalio.android.Overlay.TextManager;
import com.fenvalio.android.maps.renderoption.ArcOption;
import com.fenvalio.android.maps.renderoption.CircleArcOption;
import com.fenvalio.android.maps.renderoption.CircleOption;
import com.fenvalio.android.maps.renderoption.DrawableOption;
import com.fenvalio.android.maps.renderoption.FontOption;
import com.fenvalio.android.maps.renderoption.LineOption;
import com.fenvalio.android.maps.renderoption.PlaneOption;
import com.fenvalio.maps.AndroidJni;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class MapViewRender {

	/**
	 * Source of the Projection used by every geographic overload; it is read on each call rather
	 * than cached, so pan and zoom changes are picked up.
	 */
	private MapView mMapView;

	public MapViewRender(MapView mapView) {
		mMapView = mapView;
	}

	/*
	 * 在地图上绘制文字
	 */
	public void drawText(GL10 gl, FontOption textOption, String text,
			GeoPoint textPoint) {
		if (text == null || text.length() == 0)
			return;
		// The pixel point is computed fresh, and the pixel overload checks the text again, so
		// either entry point can be called directly.
		Point point = mMapView.getProjection().toPixels(textPoint, null);
		drawText(gl, textOption, text, point);
	}

	public void drawText(GL10 gl, FontOption textOption, String text,
			Point textPoint) {

		if (text == null || text.length() == 0)
			return;

		// The cached texture is looked up by option and text. A new texture is built from the text
		// only when none exists for that pair.
		TextManager.TextTexture textTexture = RenderManager.mTextManager
				.isExistTexture(textOption, text);

		if (textTexture == null) {
			textTexture = RenderManager.mTextManager.createTexture(textOption,
					text);
		}
		
		// The option turns the anchor pixel into the texture's top-left corner using the texture's
		// size; the anchor point is also passed along with the rotation.
		Point leftTop = textOption.getTopLeft(textTexture, textPoint.x,
				textPoint.y);
		RenderManager.mTextManager
				.drawText(textTexture, leftTop, textPoint, textOption.getTextRotate());
	}

	/*
	 * 在地图上绘制图标
	 */
	public void drawDrawable(GL10 gl, DrawableOption drawableOption,
			Drawable drawable, GeoPoint drawPoint) {
		// Any null argument makes this a silent no-op rather than an exception.
		if (drawableOption == null || drawable == null || drawPoint == null)
			return;
		Point point = mMapView.getProjection().toPixels(drawPoint, null);
		drawDrawable(gl, drawableOption, drawable, point);
	}

	public void drawDrawable(GL10 gl, DrawableOption drawableOption,
			Drawable drawable, Point drawPoint) {
		if (drawableOption == null || drawable == null || drawPoint == null)
			return;

		RenderManager.mDrawableManager.drawDrawable(gl, drawable,
				drawableOption, drawPoint.x, drawPoint.y);
	}

	/*
	 * 在地图上绘制多段线
	 */
	public void drawPolyLine(GL10 gl, LineOption lineOption, ArrayList<GeoPoint> points) {
		// A line needs at least two points, and a single null entry rejects the whole list because
		// every point is later projected.
		if (points == null || points.size() < 2 || points.contains(null))
			return;

		Projection pro = mMapView.getProjection();

		// Dotted lines are drawn one segment at a time, so n points give n-1 dotted calls. Solid
		// lines project all points into one array and make a single drawLine call.
		if (lineOption.isDottedLine()){
			for(int i = 0; i < points.size()-1; i++)
			{
				GeoPoint from = points.get(i);
				GeoPoint to = points.get(i+1);
				int arrpoint[]=RenderManager.PosInfoPointDishLine(pro, from, to);
				RenderManager.drawDottedLine(arrpoint, lineOption.getStrokeWidth(), lineOption.getStrokeColor(),lineOption.getIntervals());
			}
		}
		else{
			int arrpoint[]=RenderManager.PosInfoPoint(pro, points);
			RenderManager.drawLine(arrpoint, lineOption.getStrokeWidth(), lineOption.getStrokeColor());
		}
	}

	/*
	 * 在地图上绘制多边形
	 */
	public void drawPolygon(GL10 gl, PlaneOption planeOption,
			ArrayList<GeoPoint> points) {
		if (points == null || points.size() < 2 || points.contains(null))
			return;

		Projection pro = mMapView.getProjection();

		// arrpoint holds the projected vertices in list order; endpoint is built from the same
		// points and array and is drawn after the open outline, so the outline is closed.
		int arrpoint[] = RenderManager.PosInfoPoint(pro, points);
		int endpoint[] = RenderManager.PosInfoPointDishLine(pro,points,arrpoint);//首尾线
		// The ARGB fill colour is split into 0–255 channels for the native call, e.g. 0x80FF0000
		// gives alpha 128, red 255, green 0, blue 0.
		int alpha = Color.alpha(planeOption.getFillColor());
		int red = Color.red(planeOption.getFillColor());
		int green = Color.green(planeOption.getFillColor());
		int blue = Color.blue(planeOption.getFillColor());
		if(planeOption.isDottedLine()){
			for(int i = 0; i < points.size()-1; i++)
			{
				GeoPoint from = points.get(i);
				GeoPoint to = points.get(i+1);

				int dishLine[]=RenderManager.PosInfoPointDishLine(pro, from, to);
				RenderManager.drawDottedLine(dishLine, planeOption.getStrokeWidth(), planeOption.getStrokeColor(),planeOption.getIntervals());
			}
			RenderManager.drawDottedLine(endpoint, planeOption.getStrokeWidth(), planeOption.getStrokeColor(),planeOption.getIntervals());
		}else{
			RenderManager.drawLine(arrpoint, planeOption.getStrokeWidth(), planeOption.getStrokeColor());
			RenderManager.drawLine(endpoint, planeOption.getStrokeWidth(), planeOption.getStrokeColor());
		}
		// The fill is issued after all outline calls and reuses the same projected vertex array.
		AndroidJni.OpenglPolygon(arrpoint, red, green, blue, alpha);
	}

	/*
	 * 在地图上绘制一个圆形
	 */
	public void drawRound(GL10 gl, CircleOption circleOption,
			GeoPoint centerPoint, int radius) {
		// A negative radius is rejected, but zero is allowed through.
		if (circleOption == null || centerPoint == null || radius < 0)
			return;
		Projection pro = mMapView.getProjection();
		Point px = pro.toPixels(centerPoint, null);
		// The radius in metres is converted with the equator scale and truncated by the int cast,
		// e.g. 12.7 pixels becomes 12.
		float pradius = pro.metersToEquatorPixels(radius);
		drawRound(gl, circleOption, px, (int) pradius);
	}

	public void drawRound(GL10 gl, CircleOption circleOption, Point px,
			int pradius) {
		// The fill call comes before the stroke call, so the outline is issued last.
		RenderManager.fillRound(px, pradius, circleOption.getFillColor());
		RenderManager.drawRound(px, pradius, circleOption.getStrokeWidth(),
				circleOption.getStrokeColor());
	}

	/*
	 * 在地图上绘制扇形
	 */
	public void drawCircleArc(GL10 gl, CircleArcOption circleArcOption,
			GeoPoint centerPoint, int radius) {
		if (circleArcOption == null || centerPoint == null)
			return;
		Projection pro = mMapView.getProjection();
		Point px = pro.toPixels(centerPoint, null);
		// Same metre-to-pixel conversion and truncation as drawRound.
		float pradius = pro.metersToEquatorPixels(radius);
		drawCircleArc(gl, circleArcOption, px, (int) pradius);
	}

	public void drawCircleArc(GL10 gl, CircleArcOption circleArcOption,
			Point px, int pradius) {
		// The sector is only filled when the option asks to use the centre; otherwise only the arc
		// stroke is drawn.
		if(circleArcOption.getUseCenter()){
			RenderManager.fillRoundArc(px.x, px.y,
		    pradius, circleArcOption.getFillColor(),
		    circleArcOption.getStartAngle(), circleArcOption.getSweepAngle());
		}
		RenderManager.drawRoundArc(px.x, px.y, pradius,
				circleArcOption.getStrokeWidth(),
				circleArcOption.getStrokeColor(),
				circleArcOption.getStartAngle(), circleArcOption.getSweepAngle());
	}

	/*
	 * 在地图上绘制一个椭圆
	 */
	public void drawOval(GL10 gl, PlaneOption planeOption, GeoBound geoBound) {
		if (planeOption == null || geoBound == null)
			return;
		Projection pro = mMapView.getProjection();

		// The rectangle's left/top come from the projected south-west corner and right/bottom from
		// the north-east corner, and they are passed to RenderManager unchanged.
		GeoPoint gp1 = new GeoPoint(geoBound.getBottom(), geoBound.getLeft());
		GeoPoint gp2 = new GeoPoint(geoBound.getTop(), geoBound.getRight());
		Point p1 = pro.toPixels(gp1, null);
		Point p2 = pro.toPixels(gp2, null);
		Rect rect = new Rect(p1.x, p1.y, p2.x, p2.y);
		drawOval(gl, planeOption, rect);
	}

	public void drawOval(GL10 gl, PlaneOption planeOption, Rect rect) {
		if (planeOption == null || rect == null)
			return;
		RenderManager.fillEllipse(rect.left, rect.top, rect.right, rect.bottom, planeOption.getFillColor());
		RenderManager.drawEllipse(rect.left, rect.top, rect.right, rect.bottom,
				planeOption.getStrokeWidth(), planeOption.getStrokeColor());
	}

	/*
	 * 在地图上绘制椭圆弧
	 */
	public void drawArc(GL10 gl, ArcOption arcOption, GeoBound geoBound) {
		if (arcOption == null || geoBound == null)
			return;
		Projection pro = mMapView.getProjection();
		// Equal latitude and longitude spans are treated as a circle. The radius is the vertical
		// pixel distance from the centre to the bottom edge at the centre longitude. For example,
		// centre y 300 and bottom y 380 give radius 80, so the square becomes (cx-80, 220, cx+80,
		// 380).
		if (geoBound.mLongSpanE6 == geoBound.mLatSpanE6) {
			GeoPoint gp1 = new GeoPoint(geoBound.getBottom(),
					geoBound.mGeoCenter.getLongitudeE6());
			Point p1 = pro.toPixels(gp1, null);
			Point center = pro.toPixels(geoBound.mGeoCenter, null);
			int radius = Math.abs(center.y-p1.y);
			Rect rect = new Rect(center.x-radius,center.y-radius,center.x+radius,center.y+radius);
			drawArc(gl, arcOption, rect);
		} else {
			// Unequal spans keep the projected corner rectangle, as in drawOval.
			GeoPoint gp1 = new GeoPoint(geoBound.getBottom(), geoBound
					.getLeft());
			GeoPoint gp2 = new GeoPoint(geoBound.getTop(), geoBound.getRight());
			Point p1 = pro.toPixels(gp1, null);
			Point p2 = pro.toPixels(gp2, null);
			Rect rect = new Rect(p1.x, p1.y, p2.x, p2.y);
			drawArc(gl, arcOption, rect);
		}
	}

	public void drawArc(GL10 gl, ArcOption arcOption, Rect rect) {
		// A square rectangle is drawn as a round arc about its middle. For example, rect
		// (100,100,260,260) has width 160, so the centre is (180,180) and the radius is 80. Any
		// other rectangle goes to the ellipse-arc helpers with its corners.
		if (rect.width() == rect.height()) {
			if(arcOption.getUseCenter()){
				RenderManager.fillRoundArc(rect.left
					+ rect.width() / 2, rect.top + rect.height() / 2,
					rect.width() / 2, arcOption.getFillColor(), arcOption.getStartAngle(),
					arcOption.getSweepAngle());
			}
			RenderManager.drawRoundArc(rect.left
					+ rect.width() / 2, rect.top + rect.height() / 2,
					rect.width() / 2, arcOption.getStrokeWidth(),
					arcOption.getStrokeColor(), arcOption.getStartAngle(),
					arcOption.getSweepAngle());
		} else {
			if(arcOption.getUseCenter()){
				RenderManager.fillEllipseArc(rect.left, rect.top, rect.right, rect.bottom,
						arcOption.getFillColor(), arcOption.getStartAngle(), arcOption.getSweepAngle());
			}
			RenderManager.drawEllipseArc(rect.left, rect.top, rect.right, rect.bottom,
					arcOption.getStrokeWidth(), arcOption.getStrokeColor(), arcOption.getStartAngle(), arcOption.getSweepAngle());
		}
	}
}
