/*
 * Static drawing helpers that forward lines, circles, ellipses and their arcs to native OpenGL
 * calls, and that convert GeoPoints into flat pixel arrays for those calls. Every shape method
 * splits a packed ARGB color into four 0-255 components and passes them in red, green, blue, alpha
 * order. Two shared managers, one for text textures and one for drawable textures, sit in static
 * fields.
 */
package com.fenvalio.android.Overlay;

import android.graphics.Color;
import android.graphics.Point;

import com.fenvalio.android.maps.GeoPoint;
import com.fenvalio.android.maps.Projection;
import com.fenvalio.maps.AndroidJni;

import java.util.ArrayList;

public class RenderManager {
	
		/**
		 * Single shared instances, so their beginDraw/endDraw cycle covers everything drawn
		 * through them.
		 */
		public static TextManager mTextManager = new TextManager();// 文本管理器
		public static DrawableManager mDrawableManager = new DrawableManager(); // 图片管理器
		
		// 绘制线
		public static void drawLine(int[] arrpoint, int width, int color)
		{
			// arrpoint holds x,y pairs. A null or empty array or a width of exactly zero draws
			// nothing, while a negative width still reaches the native call.
			if(null == arrpoint || arrpoint.length == 0 || 0 == width)
				return;
			
			// Example: color 0x80FF0000 gives alpha 128, red 255, green 0, blue 0.
			int alpha = Color.alpha(color);
			int red = Color.red(color);
			int green = Color.green(color);
			int blue = Color.blue(color);
			AndroidJni.OpenglPolyline(arrpoint, width, red, green, blue, alpha);
		}
		
		/**
		 * 绘制虚线
		 * @param width
		 */
		public static void drawDottedLine(int[] arrpoint,int width,int color,int[] intervals)
		{
			// No input checks here, unlike drawLine; intervals is passed through to the native
			// call unchanged.
			int alpha = Color.alpha(color);
			int red = Color.red(color);
			int green = Color.green(color);
			int blue = Color.blue(color);
			AndroidJni.OpenglDishLine(arrpoint, width, red, green, blue, alpha,intervals);
		}
		
		/**
		 * Flattens projected points into x0, y0, x1, y1 and so on, so three GeoPoints give an
		 * array of length 6. Returns null, not an empty array, for a null or empty list;
		 * projection must not be null.
		 */
		public static int[] PosInfoPoint(Projection projection,ArrayList<GeoPoint> geoPoints)
		{
			int[] arrpoint = null;
			if (geoPoints == null || geoPoints.size() == 0) {
				return arrpoint;
			}
			arrpoint = new int[geoPoints.size() * 2];
			int i = 0;
			for (GeoPoint pos : geoPoints) {

				Point p = projection.toPixels(pos, null);

				arrpoint[i * 2] = p.x;
				arrpoint[i * 2 + 1] = p.y;
				i++;
			}
			return arrpoint;
		}
		/**
		 * Returns the four ints x1, y1, x2, y2 of one segment, or null if either point is null.
		 */
		public static int[] PosInfoPointDishLine(Projection projection, GeoPoint pt1,GeoPoint pt2) 
		{
			int[] arrpoint = null;
			if(null == pt1 || null == pt2)
				return arrpoint;
			arrpoint = new int[4];
			Point pixel1 = projection.toPixels(pt1, null);
			Point pixel2 = projection.toPixels(pt2, null);
			arrpoint[0] = pixel1.x;
			arrpoint[1] = pixel1.y;
			arrpoint[2] = pixel2.x;
			arrpoint[3] = pixel2.y;
			return arrpoint;
		}
		/**
		 * Builds a segment from the last x,y pair of an existing flattened array to the first of
		 * geoPoints. If arrpoint has length 6, its entries 4 and 5 become the start. A null or
		 * empty list returns null; arrpoint must hold at least one pair.
		 */
		public static int[] PosInfoPointDishLine(Projection projection,ArrayList<GeoPoint> geoPoints,int[] arrpoint)
		{
			if (geoPoints == null || geoPoints.size() == 0) {
				return null;
			}
			int arrPoint[] =new int[4];
			GeoPoint pt = geoPoints.get(0);
			Point pixel = projection.toPixels(pt, null);
			arrPoint[0] = arrpoint[arrpoint.length - 2];
			arrPoint[1] = arrpoint[arrpoint.length - 1];
			arrPoint[2] = pixel.x;
			arrPoint[3] = pixel.y;

			return arrPoint;
		}
		public static void fillRound(Point pos,int radius,int nColor)
		{
			int alpha=Color.alpha(nColor);
			int red=Color.red(nColor);
			int green=Color.green(nColor);
			int blue=Color.blue(nColor);
			
			// Passes the fixed range 0 to 360 in the slots where fillRoundArc passes its caller's
			// start and end values.
			AndroidJni.OpenglFillRound(pos.x, pos.y, radius, 0, 360, red, green, blue, alpha);	
		}
		
		public static void drawRound(Point pos,int radius,int nRadiuswidth,int nColor)
		{
			int alpha=Color.alpha(nColor);
			int red=Color.red(nColor);
			int green=Color.green(nColor);
			int blue=Color.blue(nColor);
			
			// Same native call as drawRoundArc, with the start and end fixed at 0 and 360.
			AndroidJni.OpenglDrawRound(pos.x, pos.y, radius,nRadiuswidth,0,360,red, green, blue, alpha);	
		}
		
		public static void fillEllipse(int nX1,int nY1,int nX2,int nY2,int nColor)
		{
			int alpha=Color.alpha(nColor);
			int red=Color.red(nColor);
			int green=Color.green(nColor);
			int blue=Color.blue(nColor);
			
			AndroidJni.OpenglFillEllipse(nX1, nY1, nX2, nY2,0,360,red, green, blue, alpha);	
		}
		
		public static void drawEllipse(int nX1,int nY1,int nX2,int nY2,int nRadiuswidth,int nColor)
		{
			int alpha=Color.alpha(nColor);
			int red=Color.red(nColor);
			int green=Color.green(nColor);
			int blue=Color.blue(nColor);
			
			// Same native call as drawEllipseArc, with the start and end fixed at 0 and 360.
			AndroidJni.OpenglDrawEllipse(nX1, nY1, nX2, nY2,nRadiuswidth,0,360,red, green, blue, alpha);	
		}
		
		public static void drawRoundArc(int nX,int nY,int nBaseRadius,int nRadiusWidth,int nColor,int nRoundFirstRadian,int nRoundLastRadian)
		{
			int alpha=Color.alpha(nColor);
			int red=Color.red(nColor);
			int green=Color.green(nColor);
			int blue=Color.blue(nColor);
			
			// The start and end values go straight to the native call, with no range check or
			// conversion.
			AndroidJni.OpenglDrawRound(nX, nY, nBaseRadius, nRadiusWidth,nRoundFirstRadian,nRoundLastRadian,red, green, blue, alpha);
		}
		public static void fillRoundArc(int nX,int nY,int nBaseRadius,int nColor,int nRoundFirstRadian,int nRoundLastRadian)
		{
			int alpha=Color.alpha(nColor);
			int red=Color.red(nColor);
			int green=Color.green(nColor);
			int blue=Color.blue(nColor);
			
			AndroidJni.OpenglFillRound(nX, nY, nBaseRadius,nRoundFirstRadian, nRoundLastRadian, red, green, blue, alpha);	
		}
		public static void drawEllipseArc(int nX1,int nY1,int nX2,int nY2,int nRadiuswidth,int nColor,int nEllipseFirstRadian,int nEllipseLastRadian)
		{
			int alpha=Color.alpha(nColor);
			int red=Color.red(nColor);
			int green=Color.green(nColor);
			int blue=Color.blue(nColor);
			
			AndroidJni.OpenglDrawEllipse(nX1, nY1, nX2, nY2,nRadiuswidth,nEllipseFirstRadian,nEllipseLastRadian,red, green, blue, alpha);	
		}
		public static void fillEllipseArc(int nX1,int nY1,int nX2,int nY2,int nColor,int nEllipseFirstRadian,int nEllipseLastRadian)
		{
			int alpha=Color.alpha(nColor);
			int red=Color.red(nColor);
			int green=Color.green(nColor);
			int blue=Color.blue(nColor);
			
			AndroidJni.OpenglFillEllipse(nX1, nY1, nX2, nY2,nEllipseFirstRadian,nEllipseLastRadian,red, green, blue, alpha);	
		}
	}
