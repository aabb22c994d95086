package com.fenvalio.android.maps.renderoption;

/**
 * Fill and stroke of an arc: it starts at the start angle and runs through the sweep angle, in
 * degrees; with useCenter it is closed through the centre and filled, as a sector.
 */
public class ArcOption extends PlaneOption {
	private boolean mUseCenter = false;
	private int mStartAngle = 0;
	/**
	 * By default this is a 90-degree arc from 0 degrees; angles are stored as given, so 450 stays
	 * 450.
	 */
	private int mSweepAngle = 90;

	public ArcOption(){
	}

	public void setUseCenter(boolean useCenter) {
		mUseCenter = useCenter;
	}

	public boolean getUseCenter() {
		return mUseCenter;
	}

	public void setStartAngle(int angle) {
		mStartAngle = angle;
	}

	public int getStartAngle() {
		return mStartAngle;
	}

	public void setSweepAngle(int angle) {
		mSweepAngle = angle;
	}

	public int getSweepAngle() {
		return mSweepAngle;
	}
}
