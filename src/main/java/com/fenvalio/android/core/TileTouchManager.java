/*
 * Turns raw touch events on the map into pan, pinch-zoom, rotate, tap and double-tap actions.
 * onTouch() feeds each event to four detectors. While a gesture runs, their listeners build up a
 * pixel pan offset, a live zoom factor and a rotation on the controller. On ACTION_UP or
 * ACTION_CANCEL, the zoom factor is rounded down to whole map-scale steps and the pan is committed
 * under the tile view's lock. Pan, zoom and rotate act only after mScrollEnable is set by a second
 * finger, a scroll or a fling, and each ACTION_DOWN clears it. Taps and long presses are passed to
 * TileOverlays, which setTileOverlays() must supply before input arrives.
 */
package com.fenvalio.android.core;

import android.content.Context;
import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.fenvalio.android.GestureDetector.MoveGestureDetector;
import com.fenvalio.android.GestureDetector.RotateGestureDetector;
import com.fenvalio.android.maps.MapView;
import com.fenvalio.maps.GLView.GLProject;
import com.fenvalio.maps.Map.Controller;

public class TileTouchManager {
	private GestureDetector			mTapDetector = null;
	private MoveGestureDetector		mMoveDetector = null;
	private ScaleGestureDetector 	mScaleDetector = null;
	private RotateGestureDetector	mRotateDetector = null;
	
	private MapView mMapView;
	private TileView mTileView;
	private Controller mController;
	private TileOverlays mTileOverlays;
	private GLProject mGlProject;
	
	private boolean mScrollEnable = false;
	public boolean mDoubleEnable = true;
	/**
	 * Built up by MoveListener and cleared on every ACTION_DOWN. onTouch() turns it into a
	 * GL-screen delta.
	 */
	private float mOffsetX = 0, mOffsetY = 0;  //像素偏移
	
	/**
	 * Set by ScaleListener during a pinch, then read and put back to 1 on ACTION_UP or
	 * ACTION_CANCEL.
	 */
	public float mScale = 1; // 1等于无缩放
	
	/**
	 * Bit flags the listeners OR together; a move plus a zoom gives 3. Cleared on ACTION_UP and
	 * ACTION_CANCEL.
	 */
	public int mDragging = MAP_OPERATER_NONE;
	
	public static final int MAP_OPERATER_NONE = 0;
	public static final int MAP_OPERATER_MOVE = 1;
	public static final int MAP_OPERATER_ZOOM = 2;
	public static final int MAP_OPERATER_ROTATE = 4;
	
	public TileTouchManager(Context context, MapView mapview, TileView tileview, Controller controller, GLProject glProject) {
		mMapView = mapview;
		mTileView = tileview;
		mController = controller;
		mGlProject = glProject;
		
		mTapDetector = new GestureDetector(context, new TapListener());
		mTapDetector.setIsLongpressEnabled(true);
		mMoveDetector = new MoveGestureDetector(context, new MoveListener());
		mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
		mRotateDetector = new RotateGestureDetector(context, new RotateListener());
	}
	
	public void setTileOverlays(TileOverlays tileOverlays) {
		mTileOverlays = tileOverlays;
	}
	
	public void setDoubleTapEnable(boolean isEnable) {
		mDoubleEnable = isEnable;
	}
	
	public boolean getDoubleEnable() {
		return mDoubleEnable;
	}
	
	/**
	 * True once a pinch has scaled the map since the last ACTION_UP or ACTION_CANCEL.
	 */
	public boolean isZooming() {
		return (mDragging & MAP_OPERATER_ZOOM) != 0;
	}
	
	/**
	 * Returns true for every event once a map view exists. The detectors run before the
	 * ACTION_DOWN reset below, so a new gesture starts with cleared state only after its first
	 * event has passed through them.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		// A tile view built without a map view has no map to move.
		if (mMapView == null) {
			return false;
		}
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_UP:
			mScrollEnable = true;
			break;
		}
		
		// Two or more fingers enable gesture handling even when this event is not a pointer down
		// or pointer up.
		if(event.getPointerCount()>1){
			mScrollEnable = true;
		}
		
		// TapDetector
		mTapDetector.onTouchEvent(event);
		
		// ScaleDetector
		mScaleDetector.onTouchEvent(event);
				
		// RotateDetector
		mRotateDetector.onTouchEvent(event);
		
		// MoveDetector
		mMoveDetector.onTouchEvent(event);
		
		// convert the accumulated pixel offset into GL screen coordinates
		int[] glS1 = new int[2];
		int[] glS2 = new int[2];

		// The integer division happens before the result becomes a float, so an odd width loses
		// half a pixel.
		float mapCenterX = mMapView.getWidth()/2;
		float mapCenterY = mMapView.getHeight()/2;
		
		mGlProject.Screen2GLScreen((int)mapCenterX, (int)mapCenterY, glS1);
		
		mGlProject.Screen2GLScreen(
				(int)(mapCenterX + mOffsetX), 
				(int)(mapCenterY + mOffsetY), 
				glS2);
		
		// The delta is the GL-screen distance between the centre and the centre moved by the
		// offset.
		float x = glS2[0] - glS1[0];
		float y = glS2[1] - glS1[1];
		
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mScrollEnable = false;
			mController.SetShowLable(false);
			mOffsetX = 0;
			mOffsetY = 0;
		} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			mScrollEnable = false;
			mDragging = MAP_OPERATER_NONE;
			boolean mapStateChanged = false;
			synchronized (mTileView.getLock()) {
				mController.SetShowLable(true);
				// Turns the pinch factor into whole scale steps: 3.2 gives (int)(3.2/1.5) = 2
				// steps in, 1.4 gives 0, 0.5 gives (int)(-1/0.75) = -1, and 0.9 gives 0.
				float iscalconst = 1.5f;
				int mapScale = mController.getMapScale();
				//处理缩放
				if(mScale!=1.0)
				{
					float scale = mScale;
					mScale = 1.0f;
					int scaleGate =0;
					if (scale > 1) {
						scaleGate = (int)(scale/iscalconst);
					}
					else if (scale < 1) {
						scaleGate = (int)(-1/(scale*iscalconst));
					}
					
					// Clears the live zoom preview before the whole-step scale is applied.
					mController.SetZoomScale((int)mapCenterX, (int)mapCenterY, 1);
					if(scaleGate!=0)
					{
						mapScale += scaleGate;
						int iMaxScale = mController.GetMapMaxScale();
						int iMinScale = mController.GetMapMinScale();
						// Keeps the result within the controller's minimum and maximum scale.
						if (mapScale > iMaxScale) {
							mapScale = iMaxScale;
						}
						if (mapScale < iMinScale) {
							mapScale = iMinScale;
						}
						mController.setMapScale(mapScale, false);
						mapStateChanged = true;
					}
				}
				
				//测试是否有拖动
				PointF pf = mController.TestMapOffset(x, y);
				// A non-null point is committed with moveMapOffset(); null resets the temporary
				// offset to zero.
				if (pf != null) {
					mController.moveMapOffset(pf.x, pf.y, false);
				} else {
					mController.SetMapOffset(0, 0, false);
				}
			}
			
			mMapView.invalidate();
			
			// The zoom control is refreshed only when the whole map scale changed.
			if (mapStateChanged) {
				mTileView.updateZoomControl();
			}
		}
		else {
			// On every event other than down, up or cancel, the preview offset is updated with the
			// flag set to true.
			PointF pf = mController.TestMapOffset(x, y);
			if (pf != null) {
				mController.SetMapOffset(pf.x, pf.y, true);
			}
		}
		
		return true;
	}

	/********************* DETECTOR LISTENER *********************/
	private class MoveListener extends MoveGestureDetector.SimpleOnMoveGestureListener {
		public MoveListener() {
			super();
		}

		@Override
		public boolean onMove(MoveGestureDetector detector) {
			boolean handled = false;
			
			//当移动地图时删除位置跟随	
			mTileView.mMapViewInternal.getLocationService().setFollowFlag(false);
			
			//公共允许则拖动
			if (mScrollEnable) {
				mDragging |= MAP_OPERATER_MOVE; // 标记为拖动
				PointF pt = detector.getFocusDelta();
				
				mOffsetX += pt.x;
				mOffsetY += pt.y;
				handled = true;
			}
			
			return handled;
		}
	}
	
	private class RotateListener extends
			RotateGestureDetector.SimpleOnRotateGestureListener {
		@Override
		public boolean onRotate(RotateGestureDetector detector) {
			boolean handled = false;
			
			//当移动地图时删除位置跟随	
			mTileView.mMapViewInternal.getLocationService().setFollowFlag(false);
			
			//公共允许则处理旋转
			if (mScrollEnable) {
				mDragging |= MAP_OPERATER_ROTATE; // 标记为旋转
				float rotateDelta = detector.getRotationDegreesDelta();
				float rotate = mController.GetMapRotate();
				rotate += rotateDelta;
				mController.SetMapRotate(rotate, true);
				handled = true;
			}
			
			return handled;
		} 
	}
	
	public String getAction(MotionEvent ev) {
		return "";
	}

	public class ScaleListener extends
			ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			
			//当移动地图时删除位置跟随	
			mTileView.mMapViewInternal.getLocationService().setFollowFlag(false);
			
			//公共允许则处理缩放
			if (mScrollEnable) {
				mDragging |= MAP_OPERATER_ZOOM; // 标记为缩放
				float scale = detector.getScaleFactor();
				int mapScale = mController.getMapScale();

				if (scale > 1) { // zoom in
					int iMaxScale = mController.GetMapMaxScale();
					float temp = (float) Math.pow(2, iMaxScale - mapScale);
					if (scale > temp) {
						scale = temp;
					}
				} else if (scale < 1) {// zoom out
					int iMinScale = mController.GetMapMinScale();
					float temp = (float) Math.pow(0.5f, mapScale - iMinScale);
					if (scale < temp) {
						scale = temp;
					}
				}

				// Zoom is centred on the view's centre, not on the pinch focus.
				float cx = mMapView.getWidth()/2;
				float cy = mMapView.getHeight()/2;
				
				mScale = scale;
				mController.SetZoomScale((int) cx, (int) cy, mScale);
			}
			
			return false;
		}
	}

	/********************* GESTURE LISTENER *********************/
	public class TapListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return mTileOverlays.onSingleTapUp(e);
		}

		@Override
		public void onLongPress(MotionEvent e) {
			mTileOverlays.onLongPress(e);
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			// When enabled, zooms in one step fixed on the tapped pixel.
			if(!mDoubleEnable){
				return false;
			}
			int cx = (int) e.getX();
			int cy = (int) e.getY();
			
			//fix center
			mMapView.getController().zoomInFixing(cx, cy);
			
			return true;
		}
	
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			mScrollEnable = true;
			return false;
		}
		
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			mScrollEnable = true;
			return false;
		}
	}
}
