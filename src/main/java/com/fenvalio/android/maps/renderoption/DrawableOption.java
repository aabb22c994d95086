/*
 * Holds the settings for drawing one map image: two anchor coordinates kept within 0..1 (default
 * 0.5, 1.0), a rotation in degrees, a non-negative period and one of four states; setters check or
 * normalize their input before storing it.
 */
package com.fenvalio.android.maps.renderoption;

public class DrawableOption {
	public static final int STATE_NORMAL = 0;
	public static final int STATE_PRESSED = 1;
	public static final int STATE_SELECTED = 2;
	public static final int STATE_FOCUSED = 3;
	
	private float mAnchorX = 0.5f;
	private float mAnchorY = 1.0f;
	private float mRotate = 0.0f;
	private int mPeriod = 0;
	private int mState = STATE_NORMAL;
	
	public DrawableOption(){
	}
	
	public void setAnchor( float anchorX, float anchorY ) {
		// The pair is applied together or not at all: if either coordinate is outside 0..1, both
		// old anchor values are kept.
		if( !(anchorX < 0 || anchorX > 1 || anchorY < 0 || anchorY >1) ){
			mAnchorX = anchorX;
			mAnchorY = anchorY;
		} 
	}
	
	public float getAnchorX(){
		return mAnchorX;
	}
	
	public float getAnchorY(){
		return mAnchorY;
	}
	
	public void setRotate( float rotate ) {
		// Example: -450 becomes -90 and then 270 in the loop; 725 % 360 gives 5.
		while( rotate < 0.0f)
			rotate += 360.0f;
		rotate = rotate % 360.0f;
		mRotate = rotate;
	}
	
	public float getRotate(){
		return mRotate;
	}
	
	public void setPeriod( int period ) {
		// Negative periods are ignored and the previous value is kept.
		if (period >= 0)
			mPeriod = period;
	}
	
	public int getPeriod(){
		return mPeriod;
	}
	
	public void setState( int state ){
		// Any value other than the four state constants resets the state to STATE_NORMAL rather
		// than keeping the old one.
		if(state == STATE_NORMAL || state == STATE_PRESSED
			|| state == STATE_SELECTED || state == STATE_FOCUSED )
			mState = state;
		else 
			mState = STATE_NORMAL;
	}
	
	public int getState(){
		return mState;
	}

}
