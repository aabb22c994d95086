/*
 * Draws one texture at a stored screen point, optionally rotated, and answers taps and long
 * presses that land on it. Four behaviour switches share one bit field, and only tap is on after
 * construction. draw, the hit test and the offset and deflat setters all go through getTexture and
 * getCenterPoint. A subclass that overrides those changes what is drawn and what is hit-tested
 * together. Each setTexture releases the texture it replaces.
 */
package com.fenvalio.maps.Overlay;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import com.fenvalio.android.maps.GeoPoint;
import com.fenvalio.android.maps.MapView;
import com.fenvalio.android.maps.Overlay;
import com.fenvalio.android.maps.Projection;
import com.fenvalio.maps.Texture.UtilTextureBase;
import com.fenvalio.maps.Texture.UtilTextureDrawable;

import javax.microedition.khronos.opengles.GL10;

public class TextureOverlay extends Overlay
{
	/**
	 * One bit each in mFlags, so the setters below set or clear one switch without touching the
	 * others; e.g. tap plus rotate is 0x09.
	 */
	private int MASK_TAP_FLAG		= 0x01;
	private int MASK_LONGPRESS_FLAG = 0x02;
	private int MASK_DRAG_FLAG		= 0x04;
	private int MASK_ROTATE_FLAG    = 0x08;
	
	//------------------------------------------------------------------------------------------------------------------------
	protected UtilTextureDrawable mDrawable = null;
	
	/**
	 * Screen position in pixels where the texture is drawn and hit-tested; it is not tied to a map
	 * coordinate.
	 */
	protected Point  mCenterPoint;
	/**
	 * Rotation handed to the texture on each draw.
	 */
	protected float  mRotate;
	
	private int mFlags = 0x00;
	//------------------------------------------------------------------------------------------------------------------------
	public TextureOverlay()
	{
		mCenterPoint = new Point();
		mFlags = MASK_TAP_FLAG;
	}
		
	//------------------------------------------------------------------------------------------------------------------------
	public void setTexture(Context context, Drawable item, UtilTextureBase.BoundType type)
	{
		// The previous texture is released first, so its resources are freed before the new one is
		// built.
		onReleaseDrawable();
		mDrawable = new UtilTextureDrawable(context,item,type);
	}
	
	//------------------------------------------------------------------------------------------------------------------------
	public  void  setTexture(Context context, String filename, UtilTextureBase.BoundType type)
	{
		onReleaseDrawable();
		mDrawable = new UtilTextureDrawable(context,filename,type);
	}
	
	//------------------------------------------------------------------------------------------------------------------------
	public  void  setTexture(Context context, int res, UtilTextureBase.BoundType type)
	{
		onReleaseDrawable();
		mDrawable = new UtilTextureDrawable(context,res,type);
	}
	
	//------------------------------------------------------------------------------------------------------------------------
	public void setOffset(int x, int y)
	{
		// Goes through getTexture, so it applies to whichever texture a subclass returns at that
		// moment, and does nothing when there is none.
		UtilTextureDrawable td = getTexture();
		if(td != null)
			td.setOffset(x, y);
	}
	
	//------------------------------------------------------------------------------------------------------------------------
	public  void setDeflat(int X1, int Y1, int X2, int Y2)
	{
		UtilTextureDrawable td = getTexture();
		if(td != null)
			td.setDeflat(X1, Y1, X2, Y2);
	}
	
	//------------------------------------------------------------------------------------------------------------------------
	private void onReleaseDrawable()
	{
		if(mDrawable != null) 
		{
			mDrawable.Release();
			mDrawable = null;
		}
	}
	
	//------------------------------------------------------------------------------------------------------------------------
	public void onRemoved()
	{
		if(mDrawable != null)
			mDrawable.Release();
		// The base overlay's own removal runs after the texture is released.
		super.onRemoved();
	}
        
	//------------------------------------------------------------------------------------------------------------------------
	public void draw(GL10 gl, MapView mapView, boolean shadow) 
	{
		// Nothing is drawn in the shadow pass or when no texture is set.
		if(shadow) return;
			
		UtilTextureDrawable td = getTexture();
		if(td == null) return;
		
		Point screen = getCenterPoint(mapView);
		td.DrawTexture(gl, screen, mRotate);
	}
	
	//------------------------------------------------------------------------------------------------------------------------
	private final boolean isTap(Point pt,MapView mapView)
	{
		// Returns false when there is no texture or no center point.
		boolean bRet = false;
		
		UtilTextureDrawable td = getTexture();
		if(td == null) return bRet;
		
		Point ptCenter =  getCenterPoint(mapView);
		if(ptCenter == null) return bRet;
		
		// Rotated textures use a square of side equal to the diagonal, centered on the point;
		// e.g. 40x30 gives a 50x50 box.
		if(isRotateEnable())
		{
			// a rotated texture is hit-tested against the square enclosing any rotation
			Point ptTest= new Point();
			
			int length = (int) Math.ceil(Math.hypot(td.getWidth(), td.getHeight()));
			ptTest.x = ptCenter.x - length/2;
			ptTest.y = ptCenter.y - length/2;
			
			if(pt.x >= ptTest.x && pt.y >= ptTest.y &&
			   pt.x <= ptTest.x + length && pt.y <= ptTest.y + length)
				bRet = true;
		} 
		else
		{
			if(td == null) return bRet;
			// Unrotated textures use the texture's own test around the center point.
			if(td.isTap(ptCenter,pt)) bRet = true;
		}
		
		return bRet;
	}
	
	//------------------------------------------------------------------------------------------------------------------------
	@Override
	public boolean onTap(GeoPoint p, MapView mapView) 
	{
		Projection pro = mapView.getProjection();
		// The tapped map coordinate is projected to screen pixels so it can be compared with the
		// screen-space center point.
		Point pt = pro.toPixels(p, null);
		
		boolean bRet = false;

		if(isTapEnable() && isTap(pt, mapView))
		{
			bRet = true;
		}
		
		return bRet;
	}
	
	//------------------------------------------------------------------------------------------------------------------------
	public boolean onLongPress(GeoPoint p, MapView mapView) 
	{
		Projection pro = mapView.getProjection();
		Point pt = pro.toPixels(p, null);
		
		boolean bRet = false;
		
		// Long presses are off after construction, so this returns false until
		// setLongPressEnable(true) is called.
		if(isLongPressEnable() && isTap(pt, mapView))
		{
			bRet = true;
		}
		
		return bRet;
	}
	
	//------------------------------------------------------------------------------------------------------------------------
	public UtilTextureDrawable getTexture()
	{
		return mDrawable;
	}
	
	//------------------------------------------------------------------------------------------------------------------------
	public int   getWidth()
	{
		UtilTextureDrawable td = getTexture();
		// Reports 0 when no texture is set.
		return (td == null) ? 0 : td.getWidth();
	}
	
	//------------------------------------------------------------------------------------------------------------------------
	public  int  getHeight()
	{
		UtilTextureDrawable td = getTexture();
		return (td == null) ? 0 : td.getHeight();
	}
	
	//------------------------------------------------------------------------------------------------------------------------
	public void setCenterPoint(int x,int y)
	{
		mCenterPoint.x = x;
		mCenterPoint.y = y;
	}
	
	//------------------------------------------------------------------------------------------------------------------------
	public Point getCenterPoint(MapView map)
	{
		// The map argument is not used here; the stored Point itself is returned, so changing its
		// fields moves the overlay.
		return  mCenterPoint;
	}
	
	//------------------------------------------------------------------------------------------------------------------------
	public  void  setRotate(float rotate)
	{
		// Setting a rotation also turns on the rotate flag, which switches hit testing to the
		// enclosing square; it stays on until setRotateEnable(false).
		setRotateEnable(true);
		mRotate = rotate;
	}
	
	//------------------------------------------------------------------------------------------------------------------------
	protected float getRotate() 
	{
		return mRotate;
	}
		
	//------------------------------------------------------------------------------------------------------------------------
	public void setTapEnable(boolean b)
	{
		// OR sets and AND with the complement clears only this bit, leaving the other switches as
		// they were.
		if(b)
			mFlags |= MASK_TAP_FLAG;
		else
			mFlags &= ~MASK_TAP_FLAG;
	}
	
	//------------------------------------------------------------------------------------------------------------------------
	public boolean isTapEnable()
	{
		return (mFlags & MASK_TAP_FLAG ) == MASK_TAP_FLAG;
	}
	
	//------------------------------------------------------------------------------------------------------------------------
	public void setLongPressEnable(boolean b)
	{
		if(b)
			mFlags |= MASK_LONGPRESS_FLAG;
		else
			mFlags &= ~MASK_LONGPRESS_FLAG;
	}
	
	//------------------------------------------------------------------------------------------------------------------------
	public boolean isLongPressEnable()
	{
		return (mFlags & MASK_LONGPRESS_FLAG ) == MASK_LONGPRESS_FLAG;
	}
	
	//------------------------------------------------------------------------------------------------------------------------
	public void setDragEnable(boolean b)
	{
		if(b)
			mFlags |= MASK_DRAG_FLAG;
		else
			mFlags &= ~MASK_DRAG_FLAG;
	}
	
	//------------------------------------------------------------------------------------------------------------------------
	public boolean isDragEnable()
	{
		return (mFlags & MASK_DRAG_FLAG ) == MASK_DRAG_FLAG;
	}
	//------------------------------------------------------------------------------------------------------------------------
	public void setRotateEnable(boolean b)
	{
		if(b)
			mFlags |= MASK_ROTATE_FLAG;
		else
			mFlags &= ~MASK_ROTATE_FLAG;
	}
	
	//------------------------------------------------------------------------------------------------------------------------
	public boolean isRotateEnable()
	{
		// isTap reads this to choose between the enclosing-square test and the texture's own test.
		return (mFlags & MASK_ROTATE_FLAG) == MASK_ROTATE_FLAG;
	}
}
