package com.fenvalio.android.Engine;

import com.fenvalio.android.maps.GeoPoint;

/**
 * One step of a driving route: the guidance text, the point where it starts, the street it runs
 * on and the street that follows.
 */
public class TDrivingSegment {
	private String mGuide;
	private GeoPoint mStart;
	private String mStreet;
	private String mNextStreet;

	public TDrivingSegment() {
	}

	public void setGuide(String guide) {
		mGuide = guide;
	}

	/**
	 * Returns the text that setGuide stored, although the names differ.
	 */
	public String getDescription() {
		return mGuide;
	}

	public void setStart(GeoPoint start) {
		mStart = start;
	}

	/**
	 * Returns the point given to setStart, or null if none was set.
	 */
	public GeoPoint getStartPoint() {
		return mStart;
	}

	public void setStreet(String street) {
		mStreet = street;
	}

	public String getStreet() {
		return mStreet;
	}

	public void setNextStreet(String street) {
		mNextStreet = street;
	}
}
