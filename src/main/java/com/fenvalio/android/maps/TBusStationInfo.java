package com.fenvalio.android.maps;

import java.util.ArrayList;

/**
 * A bus or subway station: name, id, position and the lines that stop there.
 */
public class TBusStationInfo {
	private String mName;
	private String mId;
	private GeoPoint mPoint;
	private ArrayList<TBusLineInfo> mBusLines = new ArrayList<TBusLineInfo>();

	public TBusStationInfo() {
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

	public void setPoint(GeoPoint point) {
		mPoint = point;
	}

	public GeoPoint getPoint() {
		return mPoint;
	}

	/**
	 * Returns the live list; a line lists its stations and a station its lines, so walking both
	 * can cycle.
	 */
	public ArrayList<TBusLineInfo> getBusLines() {
		return mBusLines;
	}
}
