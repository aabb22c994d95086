package com.fenvalio.android.maps;

import java.util.ArrayList;

/**
 * A bus line: its name and id, its stations in order and the points of its shape.
 */
public class TBusLineInfo {
	private String mName;
	private String mId;
	private ArrayList<TBusStationInfo> mStations = new ArrayList<TBusStationInfo>();
	private ArrayList<GeoPoint> mShapePoints = new ArrayList<GeoPoint>();

	public TBusLineInfo() {
	}

	public void setName(String name) {
		mName = name;
	}

	public String getName() {
		return mName;
	}

	public void setId(String id) {
		mId = id;
	}

	/**
	 * Returns the live lists, not copies; callers add stations and shape points through them.
	 */
	public ArrayList<TBusStationInfo> getStations() {
		return mStations;
	}

	public ArrayList<GeoPoint> getShapePoints() {
		return mShapePoints;
	}
}
