/*
 * Keeps an ordered list of map overlays plus a built-in logo, compass and scale bar, draws them on
 * each GL frame, and passes key, tap, long-press and touch input to them. Add and remove calls do
 * not change the list directly: they queue records under a lock the caller supplies, and draw()
 * replays that queue through step() before rendering, so changes show up at the start of the next
 * frame. Input goes to visible overlays from last to first, so the overlay drawn on top is asked
 * first. Tap, long-press and touch input that no overlay takes falls back to the compass.
 * updateOverlayPos() lays out the logo, compass and scale bar inside a density-scaled margin
 * rectangle on every frame.
 */
package com.fenvalio.android.core;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.fenvalio.android.Overlay.RenderManager;
import com.fenvalio.android.maps.GeoPoint;
import com.fenvalio.android.maps.MapView;
import com.fenvalio.android.maps.MyLocationOverlay;
import com.fenvalio.android.maps.Overlay;
import com.fenvalio.maps.DeviceInfo;
import com.fenvalio.maps.Map.Controller;
import com.fenvalio.maps.Overlay.CompassOverlay;
import com.fenvalio.maps.Overlay.ScaleOverlay;
import com.fenvalio.maps.Overlay.TextureOverlay;
import com.fenvalio.maps.Texture.UtilTextureBase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class TileOverlays {
	public enum DefaultOverlayID {
		Logo,
		Compass
	}

	enum TYPE {
		add,
		remove
	}
	
	/**
	 * While mLogoPos holds this value, draw() skips the logo and setLogoPoint() leaves its centre
	 * at (0,0).
	 */
	private final static int	LOGO_NONE = 0;
	
	/**
	 * One queued change to mList. mIndex is the insert position for an add; -1 or any out-of-range
	 * value means append. A remove leaves mIndex at 0 and never reads it.
	 */
	public class OverlayRecord {
		Overlay mOverlay;
		TYPE mType;
		int mIndex;
	}

	/**
	 * Base margin, multiplied by mDensity before use; at density 2 it becomes 10 px.
	 */
	private final int	MARGIN = 5;
	
	private MapView				mMapView;
	private Controller			mController;
	
	private List<Overlay>		mList = null;
	/**
	 * Pending add and remove records, applied in queue order by step() at the start of draw().
	 */
	private List<OverlayRecord>	mStepList = null;
	private TextureOverlay		mLogo = null;
	private CompassOverlay		mCompass = null;
	private ScaleOverlay		mScaleOverlay = null;
	
	private MapView.OnOverlayListener mListener = null;
	private boolean				mDrawWhenZooming = false;
	
	/**
	 * Starts at LOGO_NONE, so the logo stays hidden until setLogoPos() is called with a real
	 * corner.
	 */
	private int 				mLogoPos = LOGO_NONE;                                                                                   
	private float				mDensity = 1;
	
	private boolean 				mCompassVisible = true;
	
	/**
	 * The logo, compass and scale bar built here are never put in mList, so getIndex(), remove()
	 * and removeAll() never see them.
	 */
	public TileOverlays(Context context, MapView mapview, Controller controller) {
		mMapView = mapview;
		mController = controller;
		mDensity = DeviceInfo.getResDensity(context);
		
		mList = new ArrayList<Overlay>(); 
		mStepList = new ArrayList<OverlayRecord>(); 
		
		mLogo = new TextureOverlay();
		mLogo.setTapEnable(false);
		mLogo.setTexture(context, "logo.png", UtilTextureBase.BoundType.BOUND_TYPE_CENTER);
		
		mCompass = new CompassOverlay(context, controller);
		
		mScaleOverlay = new ScaleOverlay(context);
	}
	
	public void setListener(MapView.OnOverlayListener listener) {
		mListener = listener;
	}
	
	public void setDrawWhenZooming(boolean bDraw) {
		mDrawWhenZooming = bDraw;
	}
	
	public boolean getDrawWhenZooming() {
		return mDrawWhenZooming;
	}
	
	public MyLocationOverlay getMyLocationOverlay() {
		for (Overlay overlay : mList) {
			if (overlay instanceof MyLocationOverlay) {
				return (MyLocationOverlay) overlay;
			}
		}
		return null;
	}
	
	public void setCompassVisible(boolean visible) {
		mCompassVisible = visible;
	}
	
	public void setLogoPos(int pos) {
		// unknown positions fall back to top left
		mLogoPos = MapView.LOGO_LEFT_TOP;
		switch(pos) {
		// Accepting 0 here lets a caller hide the logo again.
		case LOGO_NONE: //default value
		case MapView.LOGO_LEFT_TOP:
		case MapView.LOGO_LEFT_BOTTOM:
		case MapView.LOGO_RIGHT_TOP:
		case MapView.LOGO_RIGHT_BOTTOM:
			mLogoPos = pos;
			break;
		}
	}
	
	public int getLogoPos() {
		return mLogoPos;
	}
	
	/**
	 * CompassOverlay is returned through the TextureOverlay type; the switch has no other case, so
	 * it returns null only for a null-free id it does not list.
	 */
	public TextureOverlay getDefaultOverlay(DefaultOverlayID id) {
		TextureOverlay overlay = null;
		switch(id) {
		case Logo:
			overlay = mLogo;
			break;
			
		case Compass:
			overlay = mCompass;
			break;

		default:
			break;
		}
		return overlay;
	}

	/**
	 * Returns the field itself, not a copy, so changes a caller makes here skip the queue.
	 */
	public final List<Overlay> getList() {
		return mList;
	}

	/**
	 * Replays the queue in order. Example: list [A,B]; add C at 1 gives [A,C,B]; add D at 5 is out
	 * of range and gives [A,C,B,D].
	 */
	private void step() {
		List<Overlay> olist = getList();
		if (mStepList.size() == 0) {
			return;
		}
		for(int i=0; i<mStepList.size(); i++) {
			OverlayRecord rd = mStepList.get(i);
			if (rd.mType == TYPE.add) {
				if(rd.mIndex >= 0 && rd.mIndex <= olist.size()) {
					olist.add(rd.mIndex, rd.mOverlay);	
				} else {
					olist.add(rd.mOverlay);
				}
			} else {
				// The position is looked up at replay time, so earlier records in the same batch
				// are already counted. onRemoved() is called even when the overlay is not found.
				int nIndex = getIndex(rd.mOverlay);
				rd.mOverlay.onRemoved();
				if(nIndex>=0 && nIndex<olist.size())
					olist.remove(nIndex);
			}
		}
		mStepList.clear();
	}

	/**
	 * Rejects null and overlays already in the applied list. Records still waiting in the queue
	 * are not checked. The listener hears about the add as soon as it is queued, before the
	 * overlay appears in the list.
	 */
	public final boolean add(Object keySynObj, Overlay lay, int index) {
		if (lay == null) {
			return false;
		}
		if (getIndex(lay) != -1) {
			return false;
		}
		synchronized (keySynObj) {
			OverlayRecord rd = new OverlayRecord();
			rd.mOverlay = lay;
			rd.mType = TYPE.add;
			rd.mIndex = index;
			mStepList.add(rd);
		}
		if (mListener != null) {
			mListener.onAddOverlay(lay);
		}
		return true;
	}
	
	/**
	 * Same as the indexed add with index -1, which step() appends.
	 */
	public final boolean add(Object keySynObj, Overlay lay) {
		if (lay == null) {
			return false;
		}
		if (getIndex(lay) != -1) {
			return false;
		}
		synchronized (keySynObj) {
			OverlayRecord rd = new OverlayRecord();
			rd.mOverlay = lay;
			rd.mType = TYPE.add;
			rd.mIndex = -1;
			mStepList.add(rd);
		}
		if (mListener != null) {
			mListener.onAddOverlay(lay);
		}
		return true;
	}

	/**
	 * There is no presence check, so a remove is queued and reported to the listener even for an
	 * overlay that was never added.
	 */
	public final boolean remove(Object keySynObj, Overlay lay) {
		if (lay == null) {
			return false;
		}
		synchronized (keySynObj) {
			OverlayRecord rd = new OverlayRecord();
			rd.mOverlay = lay;
			rd.mType = TYPE.remove;
			mStepList.add(rd);
		}
		if (mListener != null) {
			mListener.onRemoveOverlay(lay);
		}
		return true;
	}
	
	/**
	 * Queues one remove for each overlay already applied and returns true when there was at least
	 * one. The listener is not told. Adds still waiting in the queue are not covered, so those
	 * overlays remain after the next step().
	 */
	public final boolean removeAll(Object keySynObj) {
		boolean result = false;
		synchronized (keySynObj) {
			List<Overlay> olist = getList();
			for(int i=0; i<olist.size(); i++) {
				OverlayRecord rd = new OverlayRecord();
				rd.mOverlay = olist.get(i);
				rd.mType = TYPE.remove;
				mStepList.add(rd);
			}
			result = (result || (olist.size() > 0));
			return result;
		}
	}

	/**
	 * Linear search using equals(). Returns -1 for null, for an empty list or when the overlay is
	 * absent.
	 */
	public final int getIndex(Overlay lay) {
		if (lay == null) {
			return -1;
		}
		List<Overlay> olist = getList();
		if (olist.size() == 0) {
			return -1;
		}
		for (int i = 0; i < olist.size(); i++) {
			Overlay overlay = olist.get(i);
			if (overlay.equals(lay)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Applies the queue first, so overlays added since the last frame are drawn in this one. The
	 * built-in overlays are drawn before the list, so list overlays land on top of them.
	 */
	protected void draw(GL10 gl) {
		step();
		updateOverlayPos();
		
		// Every overlay draw is bracketed by these two begin calls and the matching end calls
		// below.
		RenderManager.mTextManager.beginDraw();
		RenderManager.mDrawableManager.beginDraw(); 
		
		mScaleOverlay.draw(gl, mMapView, false);
		
		if (mLogoPos != LOGO_NONE) {
			mLogo.draw(gl, mMapView, false);
		}
		if (mCompassVisible) {
			mCompass.draw(gl, mMapView, false);
		}
		
		Iterator<Overlay> olist = mList.iterator();
		while (olist.hasNext()) {
			Overlay overlay = olist.next();
			if(!overlay.isVisible()) {
				continue;
			}
			// Each visible overlay is drawn twice, first with the flag true and then with it
			// false, each time with the current clock time.
			overlay.draw(gl, mMapView, true, System.currentTimeMillis());
			overlay.draw(gl, mMapView, false, System.currentTimeMillis());
		}
		
		RenderManager.mTextManager.endDraw();
		RenderManager.mDrawableManager.endDraw();
	}

	/**
	 * The compass sits at the rectangle's top-left corner, pushed down past the logo when the logo
	 * is at top left. The scale bar sits at bottom left, raised above the logo when the logo is at
	 * bottom left. Example: density 2 gives margin 10; with logo height 40 at LOGO_LEFT_TOP, the
	 * compass y is 10+40+10 = 60.
	 */
	private void updateOverlayPos() {
		Rect rect = getOverlayRect();
		
		//set logo position
		int margin = getOverlayMargin();
		setLogoPoint(rect);
		
		//set compass position
		int x = rect.left;
		int y = rect.top;
		if (mLogoPos == MapView.LOGO_LEFT_TOP) {
			y = y + mLogo.getHeight() + margin;
		}
		mCompass.setRotatePoint(x, y);
		
		//set scale position
		x = rect.left;
		y = rect.bottom;
		if (mLogoPos == MapView.LOGO_LEFT_BOTTOM) {
			y = y - mLogo.getHeight() - margin;
		}
		mScaleOverlay.setPoint(x, y);
	}
	
	/**
	 * The logo texture is centre-bound, so its centre is set half its size in from the chosen
	 * corner. Example: rect.left 10 and width 80 give x = 50.
	 */
	private void setLogoPoint(Rect rect) {
		int logo_width  = mLogo.getTexture().getWidth();
		int logo_height = mLogo.getTexture().getHeight();
		
		int x = 0;
		int y = 0;
		switch(mLogoPos) {
		case MapView.LOGO_LEFT_TOP:
			x = rect.left + logo_width/2;
			y = rect.top + logo_height/2;
			break;
			
		case MapView.LOGO_LEFT_BOTTOM:
			x = rect.left + logo_width/2;
			y = rect.bottom - logo_height/2;
			break;
			
		case MapView.LOGO_RIGHT_TOP:
			x = rect.right - logo_width/2;
			y = rect.top + logo_height/2;
			break;
			
		case MapView.LOGO_RIGHT_BOTTOM:
			x = rect.right - logo_width/2;
			y = rect.bottom - logo_height/2;
			
			// Near the bottom right, a visible zoom control pushes the logo up so its bottom edge
			// sits 5*density px above the control's top.
			View zoomControl = mMapView.getZoomControls();
			if (zoomControl != null && zoomControl.getVisibility() == View.VISIBLE) {
				int top = zoomControl.getTop();
				int margin = (int) (5 * mDensity);
				y = top - margin - logo_height/2;
			}
			break;
			
		default://mLogoPos == LOGO_NONE
			break;
		}
		mLogo.setCenterPoint(x, y);
	}
	
	public int getOverlayMargin(){
		return (int) (MARGIN*mDensity);
	}
	
	/**
	 * The rectangle is the controller's surface inset by the margin on every side; 1080x1920 at
	 * density 2 gives (10,10,1070,1910).
	 */
	public Rect getOverlayRect(){
		int margin = (int) (MARGIN*mDensity);
		
		int left = margin;
		int top = margin;
		int right = mController.getWidth() - margin;
		int bottom = mController.getHeight() - margin;
		return new Rect(left, top, right, bottom);
	}
	
	/**
	 * A listener may supply its own bound; a null result or a missing listener falls back to the
	 * margin rectangle.
	 */
	public Rect getVisibilityBound() {
		if (mListener != null) {
			Rect rect = mListener.onOverlayVisibilityBound();
			if (rect != null) {
				return rect;
			}
		}
		return getOverlayRect();
	}
	
	/**
	 * The first visible overlay that returns true consumes the key. The built-in overlays are not
	 * asked.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		for (int i = mList.size() - 1; i >= 0; i--) {
			Overlay overlay = mList.get(i);
			if (!overlay.isVisible()) {
				continue;
			}			
			boolean result = overlay.onKeyDown(keyCode, event, mMapView);
			if (result) {
				return true;
			}
		}
		return false;
	}
	
	public boolean onKeyUp(int keyCode, KeyEvent event) 
	{
		for (int i = mList.size() - 1; i >= 0; i--) {
			Overlay overlay = mList.get(i);
			if (!overlay.isVisible()) {
				continue;
			}
			
			boolean result = overlay.onKeyUp(keyCode, event, mMapView);
			if (result) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The pixel is turned into a GeoPoint with the map projection. An overlay that takes the tap
	 * is reported to the listener. Otherwise the compass is asked; if it also declines, the
	 * listener gets a null overlay and false is returned. A tap the compass takes returns true
	 * without any listener call.
	 */
	public boolean onSingleTapUp(MotionEvent e) 
	{
		Point screenPt = new Point((int)e.getX(), (int)e.getY());
		GeoPoint tapPt = mMapView.getProjection().fromPixels(screenPt.x, screenPt.y);
		
		//overlay
		for (int i = mList.size() - 1; i >= 0; i--) {
			Overlay overlay = mList.get(i);
			if (!overlay.isVisible()) {
				continue;
			}
			
			boolean result = overlay.onTap(tapPt, mMapView);
			if (result) {
				if (mListener != null) {
					mListener.onTouchOverlayUp(screenPt, overlay);
				}
				return true;
			}
		}
		
		//compass
		boolean result = mCompass.onTap(tapPt, mMapView);
		if (!result) {
			if (mListener != null) {
				mListener.onTouchOverlayUp(screenPt, null);
			}
			return false;
		}
		return true;
	}
	
	/**
	 * Follows the same order and listener rules as onSingleTapUp, using onLongPress on each
	 * overlay and on the compass.
	 */
	public boolean onLongPress(MotionEvent e) 
	{
		Point screenPt = new Point((int)e.getX(), (int)e.getY());
		GeoPoint tapPt = mMapView.getProjection().fromPixels(screenPt.x, screenPt.y);
		
		//overlay
		for (int i = mList.size() - 1; i >= 0; i--) {
			Overlay overlay = mList.get(i);
			if (!overlay.isVisible()) {
				continue;
			}
			
			boolean result = overlay.onLongPress(tapPt, mMapView);
			if (result) {
				if (mListener != null) {
					mListener.onTouchOverlayLongPress(screenPt, overlay);
				}
				return true;
			}
		}
		
		//compass
		boolean result = mCompass.onLongPress(tapPt, mMapView);
		if (!result) {
			if (mListener != null) {
				mListener.onTouchOverlayLongPress(screenPt, null);
			}
			return false;
		}
		return true;
	}
	
	/**
	 * Follows the same order as the tap handlers, but never calls the listener.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		//overlay
		for (int i = mList.size() - 1; i >= 0; i--) {
			Overlay overlay = mList.get(i);
			if (!overlay.isVisible()) {
				continue;
			}
			
			boolean result = overlay.onTouchEvent(event, mMapView);
			if (result) {
				return true;
			}
		}
		
		//compass
		boolean result = mCompass.onTouchEvent(event, mMapView);
		if (!result) {
			return false;
		}
		return true;
	}
}
