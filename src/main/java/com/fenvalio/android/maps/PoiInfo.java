package com.fenvalio.android.maps;

import java.util.ArrayList;

/**
 * A place found by a search: name, admin code and level, position (also as degrees mDx, mDy),
 * address, phone, distance in metres from the search point, type (102 is a bus station, with its
 * uuid and lines).
 */
public class PoiInfo {
	public String mStrName;
	public String mStrCode;
	public int mLevel;
	public GeoPoint mPoint;
	public double mDx;
	public double mDy;
	public String mStrAdd;
	public String mStrTel;
	/**
	 * Whole metres from the search point.
	 */
	public int mDistance;
	public int mPoiType;
	public String mStationUuid;
	/**
	 * Starts as an empty list rather than null, so it can be iterated without a check.
	 */
	public ArrayList<TBusLineInfo> mBusLine = new ArrayList<TBusLineInfo>();

	public PoiInfo() {
	}
}
