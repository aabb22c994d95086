/*
 * Bare public fields with no checks, filled one by one; strings and points stay null and numbers 0
 * until assigned.
 */
package com.fenvalio.engine.PoiSearch;

import com.fenvalio.android.maps.GeoPoint;

/**
 * The conditions of one search request, as SearchRequest sends them.
 */
public class SearchParam {
	public String mStrSeachName;
	public String mAdminCode;
	public String mMapbound;
	public String mScale;
	public String mQuerytype;
	public String mDistance;
	public String mPointLonlat;
	public String mUuid;
	public int mStartNum;
	public int mCount;
	public String mQueryTerminal;
	public GeoPoint mStartPosition;
	public GeoPoint mEndPosition;
	public int mLineType;

	public SearchParam() {
	}
}
