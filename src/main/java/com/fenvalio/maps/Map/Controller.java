/*
 * Wraps the native map engine's view controls (scale, centre, offset, rotation, tilt, label
 * visibility, GL size) as calls into AndroidJni. Animated moves and zooms hide labels before
 * starting, and the zoom methods turn them back on when the native call returns 0 or less.
 * animateTo stores a Message or Runnable that animateCallBack delivers once when a move animation
 * ends. Width and height are cached from initSize or ResizeGLScene for getWidth and getHeight.
 */
package com.fenvalio.maps.Map;

import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Message;

import com.fenvalio.android.maps.GeoPoint;
import com.fenvalio.maps.AndroidJni;
import com.fenvalio.maps.GLView.GLProject;
import com.fenvalio.maps.GeoPointEx;

public class Controller {
	/**
	 * Bit flags tested by animateCallBack; the MOVE bit is checked with &, so a combined value
	 * such as 3 (ZOOM|MOVE) also fires the callback.
	 */
	private static int EMapAnimateType_NONE=0x0;
	private static int EMapAnimateType_ZOOM=0x1;
	private static int EMapAnimateType_MOVE=0x2;
	
	private int mWidth;
	private int mHeight;
	/**
	 * Pending completion for animateTo; both fields are cleared once a move completes.
	 */
	private Message mMessage = null;
	private Runnable mRunnable = null;
	/**
	 * Rotation is off until enableRotate(true); until then SetMapRotate does nothing.
	 */
	private boolean	mCanRotate = false;
	
	public void initSize(int width, int height){
		mWidth = width;
		mHeight = height;
	}
	public int setMapViewBound(float dLeft, float dTop, float dRight, float dBottom,Rect rcView){
		return AndroidJni.SetMapViewBound(dLeft, dTop,dRight, dBottom,rcView.left,rcView.top,rcView.right,rcView.bottom);
	}
	/**
	 * Always reports true whatever the native call did.
	 */
	public boolean setMapScale(int iScale,boolean bRefresh){
		AndroidJni.SetMapScale(iScale,bRefresh);
		return true;
	}
	public int getMapScale(){
		return AndroidJni.GetMapScale();
	}
	
	public int GetMapMaxScale(){
		return AndroidJni.GetMapMaxScale();
	}
	public void SetMapMaxScale(int iScale){
		AndroidJni.SetMapMaxScale(iScale);
	}
	public int GetMapMinScale(){
		return AndroidJni.GetMapMinScale();
	}
	public void SetMapMinScale(int iScale){
		AndroidJni.SetMapMinScale(iScale);
	}
	
	/**
	 * Labels are hidden for an animated move; unlike the zoom methods, nothing here turns them
	 * back on.
	 */
	public int MoveAndZoomTo(PointF point,int iScale,int bAnimate){
		if (bAnimate != 0)
			SetShowLable(false);
		return AndroidJni.MapMoveAndZoomTo(point.x, point.y, iScale, bAnimate);
	}
	
	private int MoveTo(PointF point,int bAnimate){
		if (bAnimate != 0)
			SetShowLable(false);
		return AndroidJni.MapMoveTo(point.x, point.y, bAnimate);
	}
	
	public boolean ZoomInAnimate(int iX, int iY, int bAnimate){
		boolean bOk = true;
		if (bAnimate != 0)
			SetShowLable(false);
		// A result of 0 or less counts as a failed zoom; labels are turned back on and false is
		// returned.
		if (AndroidJni.MapZoomIn(iX, iY, bAnimate) <= 0){
			if (bAnimate != 0)
				SetShowLable(true);
			bOk = false;
		}
		return bOk;
	}
	
	public boolean ZoomOutAnimate(int iX, int iY, int bAnimate){
		boolean bOk = true;
		if (bAnimate != 0)
			SetShowLable(false);
		if (AndroidJni.MapZoomOut(iX, iY, bAnimate) <= 0){
			bOk = false;
			if (bAnimate != 0)
				SetShowLable(true);
		}
		return bOk;
	}
	
	public int StopAnimate(int bToFinish){
		return AndroidJni.MapStopAnimate(bToFinish);
	}
	
	public int SetZoomScale(int iX, int iY, float fScale){
		return AndroidJni.SetZoomScale(iX, iY, fScale);
	}
	
	public boolean setMapCenter(float x, float y,boolean bRefresh){
		AndroidJni.SetMapCenter(x, y,bRefresh);
		return true;
	}
	
	public void setMapCenter(GeoPoint point,boolean bRefresh){
		float x = GeoPointEx.getfX(point);
		float y = GeoPointEx.getfY(point);
		AndroidJni.SetMapCenter(x,y,bRefresh);
	}
	
	public PointF getMapCenter(){
		float[] arrxy = new float[2];
		AndroidJni.GetMapCenter(arrxy);
		return new PointF(arrxy[0], arrxy[1]);
	}
	
	/**
	 * The offset is passed in an array that the native call may rewrite; a native result of 0
	 * gives null, otherwise the possibly adjusted values come back as a point.
	 */
	public PointF TestMapOffset(float x,float y){
		float[] arrPoint = new float[2];
		arrPoint[0] = x;
		arrPoint[1] = y;
		PointF pt = null;
		if (AndroidJni.TestMapOffset(arrPoint) != 0){
			pt = new PointF(arrPoint[0],arrPoint[1]);
		}
		return pt;
	}
	
	public int SetMapOffset(float x, float y,boolean bRefresh){
		return AndroidJni.SetMapOffset(x, y,bRefresh);
	}

	public int moveMapOffset(float x, float y,boolean bRefresh){
		return AndroidJni.MoveMapOffset(x, y,bRefresh);
	}
	
	public void SetMapRotate(float fangle,boolean bRefresh){
		if (mCanRotate){
			AndroidJni.SetMapRotate(fangle,bRefresh);
		}
	}
	
	public float GetMapRotate(){
		return AndroidJni.GetMapRotate();
	}
	
	public void SetMapLookDownAngle(float fangle,boolean bRefresh){
		AndroidJni.SetMapLookDownAngle(fangle,bRefresh);
	}	
	
	public float GetMapLookDownAngle(){
		return AndroidJni.GetMapLookDownAngle();
	}
	
	public void SetShowLable(boolean bshow){
		AndroidJni.SetShowLable(bshow);
	}	
	
	public boolean GetShowLable(){
		return AndroidJni.GetShowLable();
	}
	
	/**
	 * The cached size is updated before the native calls so getWidth and getHeight already match
	 * the new size.
	 */
	public void ResizeGLScene(int iWidth, int iHeight){
		mWidth = iWidth;
		mHeight = iHeight;
		AndroidJni.OnSizeChange(iWidth, iHeight,null,true);
		AndroidJni.ResizeGLScene(iWidth, iHeight);
	}
	
	public int getWidth(){
		return mWidth;
	}
	
	public int getHeight(){
		return mHeight;
	}
	
	/**
	 * Called when an animation ends; only a move completion fires the callback, with the Message
	 * taking precedence over the Runnable. The callback fires once.
	 */
	public void animateCallBack(int type){
		if (type !=  EMapAnimateType_NONE){
			if((EMapAnimateType_MOVE & type) != 0){
				if(mMessage != null){
					// A Message without a target is dropped, yet both pending fields are still
					// cleared below.
					if (mMessage.getTarget() != null){
						mMessage.getTarget().sendMessage(mMessage);
					}
				}else if(mRunnable != null){
					mRunnable.run();
				}
				mMessage = null;
				mRunnable = null;
			} 
		}
	}
	
	/**
	 * Replaces any earlier pending callback; if both are given, the Message wins when the move
	 * ends.
	 */
	public void animateTo(PointF point,Message message,Runnable runnable){
		MoveTo(point, 1);
		mMessage = message;
		mRunnable = runnable;
	}
	
	public void stopAnimation(boolean jumpToFinish){
		if (jumpToFinish){
			StopAnimate(1);
		}else{
			StopAnimate(0);
		}
	}
	/**
	 * Turns a screen drag into a GL-screen delta by projecting the centre and the centre plus the
	 * drag and subtracting, e.g. 800x600 with x=10 compares (400,300) and (410,300); a rejected
	 * offset still refreshes through a zero move.
	 */
	public void scrollBy(GLProject glProject, int x, int y, int width, int height){
		if (x != 0 || y != 0){
			int[] pos1 = new int[2];
			int[] pos2 = new int[2];
			glProject.Screen2GLScreen(width/2, height/2, pos1);
			glProject.Screen2GLScreen(width/2+x, height/2+y, pos2);
			float iX = pos2[0] - pos1[0];
			float iY = pos2[1] - pos1[1];
			PointF pt = TestMapOffset(iX,iY);
			if (pt != null){
				moveMapOffset(pt.x,pt.y,true);
			}else{
				moveMapOffset(0,0,true);
			}
		}
	}
	
	public void enableRotate(boolean rotate){
		mCanRotate = rotate;
	}
}
