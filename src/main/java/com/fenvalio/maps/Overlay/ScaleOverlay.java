/*
 * Draws a map scale bar: a distance label above a bar with end ticks, placed relative to the point
 * given to setPoint. Each draw takes a distance for the current zoom level and halves it until the
 * bar fits within a third of the view width. It then formats the label and draws the bar through
 * native polyline calls. Nothing is drawn until setPoint has been called, and onRemoved releases
 * the label texture.
 */
package com.fenvalio.maps.Overlay;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;

import com.fenvalio.android.maps.MapView;
import com.fenvalio.android.maps.Overlay;
import com.fenvalio.maps.AndroidJni;
import com.fenvalio.maps.DeviceInfo;
import com.fenvalio.maps.Texture.UtilTextureBase;
import com.fenvalio.maps.Texture.UtilTextureString;

import java.util.Locale;

import javax.microedition.khronos.opengles.GL10;

public class ScaleOverlay  extends Overlay {
	private static final int FONT_SIZE  = 14; // dp
	private static final int FONT_STROKE  = 2; // dp
    /**
     * Text color and the outline color drawn around the text.
     */
    private static final int[] FONT_COLORS  = { 0xFF505050 };
    private static final int[] FONT_STROKE_COLORS  = { 0xFFFFFFFF };
    private static final int SCALE_MAX_WIDTH  = 200; // dp
    private static final int LINE_HEIGHT  = 5; // dp
    private static final int[] LINE_WIDTHS  = { 4, 2 }; // dp
    /**
     * Paired by index with LINE_WIDTHS: the 4dp white pass is drawn first and the 2dp grey pass
     * over it, which leaves a white outline around the bar.
     */
    private static final int[] LINE_COLORS  = { 0xFFFFFFFF, 0xFF505050 };
    
    protected  UtilTextureString mDrawable;
    private Point mPoint;
    private float mDensity = 1.0f;
    
    // scale in meters for each zoom level, starting at level 1
    private final int[] mFixedScale = { 3200000, 1600000,  800000,  400000,  200000,  100000
    		                            , 46000, 24000, 12000, 8000, 4000, 2000, 1000, 500, 250, 120, 60, 30 };
    
	public ScaleOverlay(Context context)
	{
	    mDensity = DeviceInfo.getResDensity(context);

		Typeface tf = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
		// Sizes are in dp and scaled by density; e.g. density 2 gives a 28px font, a 400px maximum
		// label width and a 4px stroke.
		int fontSize = (int) (FONT_SIZE * mDensity);
		int maxWidth = (int) (SCALE_MAX_WIDTH * mDensity);
		int stroke = (int) (FONT_STROKE * mDensity);
		mDrawable = new UtilTextureString(tf, fontSize, FONT_COLORS, null,
				maxWidth, 1, UtilTextureBase.BoundType.BOUND_TYPE_LEFTBOTTOM, stroke, FONT_STROKE_COLORS);
	}
	
	public void setPoint(int x,int y)
	{
		if(this.mPoint == null) mPoint = new Point();
		mPoint.x = x;
		mPoint.y = y;
	}
	
	@Override
    public void onRemoved()
	{
		if(mDrawable != null)
		{
			mDrawable.Release();
			mDrawable = null;
		}	
        super.onRemoved();
	}
	
	@Override
	public void draw(GL10 gl, MapView mapView, boolean shadow) 
	{
		if(!isVisible()) return;
		// The shadow pass draws nothing.
		if(shadow || mDrawable == null || mPoint == null) return;
		
		String title = "";
		int scale = mapView.getZoomLevel();
		
		// Starts from half the table value; e.g. zoom 7 gives 46000/2 = 23000 m.
		int scale_lev = mFixedScale[scale - 1] / 2;
		float width = mapView.getProjection()
				.metersToEquatorPixels(scale_lev);
		
		int maxwidth = mapView.getWidth()/3;
		
		// Pixel width and distance are halved together, so the label stays true to the bar; e.g.
		// 23000 m at 500px on a 1080px-wide view (limit 360) halves once to 250px and 11500 m,
		// labelled "11km" because the division truncates.
		while (width > maxwidth)
		{
			width = width / 2;
			scale_lev = scale_lev / 2;
		}
		
		// Only values above 1000 switch to km, so 1000 itself reads "1000m" and 1500 reads "1km".
		if (scale_lev> 1000)
			title = String.format(Locale.getDefault(), "%dkm", scale_lev / 1000);
		else
			title = String.format(Locale.getDefault(), "%dm", scale_lev);
		
		mDrawable.setTitle(title);
		
		// The dp offsets are scaled by density, as in the line drawing.
		int iX = mPoint.x + (int) (LINE_WIDTHS[0] * mDensity);
		int iY = mPoint.y - (int) ((LINE_WIDTHS[0] + LINE_HEIGHT) * mDensity);
		
		mDrawable.DrawTexture(gl, iX, iY, 0);
		drawLine(gl, mapView, (int) width);
    }
	
	// -------------------------------------------------------------------------------------------------------------
	private void drawLine(GL10 gl, MapView mapView, int width)
	{
		// The bar's corner is offset by LINE_WIDTHS[0]/2 pixels; each pass draws a baseline of the
		// given width and two ticks rising by height from its ends.
		int height = (int) (LINE_HEIGHT * mDensity);
		int vertex[] = new int[4];
		int iX = mPoint.x + LINE_WIDTHS[0] / 2;
		int iY = mPoint.y - LINE_WIDTHS[0] / 2;
		
		for (int i = 0; i < LINE_WIDTHS.length; i++)
		{
			int linewidth = (int) (LINE_WIDTHS[i] * mDensity);
			int red = Color.red(LINE_COLORS[i]);
			int green = Color.green(LINE_COLORS[i]);
			int blue = Color.blue(LINE_COLORS[i]);
			int alpha = Color.alpha(LINE_COLORS[i]);
			
			vertex[0] = iX;			vertex[1] = iY;
			vertex[2] = iX + width;	vertex[3] = iY;
			// The same vertex array is refilled for each segment as x1, y1, x2, y2.
			AndroidJni.OpenglPolyline(vertex, linewidth, red, green, blue, alpha);
			
			vertex[0] = iX;			vertex[1] = iY - height;
			vertex[2] = iX;			vertex[3] = iY;
			AndroidJni.OpenglPolyline(vertex, linewidth, red, green, blue, alpha);
			
			vertex[0] = iX + width;	vertex[1] = iY - height;
			vertex[2] = iX + width;	vertex[3] = iY;
			AndroidJni.OpenglPolyline(vertex, linewidth, red, green, blue, alpha);
		}
	}
}
