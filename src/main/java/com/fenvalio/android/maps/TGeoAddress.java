/*
 * Carries the result as plain fields: each setter stores its value unchecked and each getter
 * returns it, strings being null and distances 0 until set.
 */
package com.fenvalio.android.maps;

/**
 * The answer of a reverse geocoding: the full name of the point, the nearest place, road and
 * address with their distances in metres and directions from the point, and the city.
 */
public class TGeoAddress {
	private String mFullName;
	private String mPoiName;
	/**
	 * Goes with mPoiDistance, as mAddrDirection goes with mAddrDistance; the road has a distance
	 * but no direction field.
	 */
	private String mPoiDirection;
	private String mRoadName;
	private String mCity;
	private String mAddress;
	private String mAddrDirection;
	/**
	 * A distance of 0 cannot be told apart from one that was never set.
	 */
	private int mPoiDistance;
	private int mRoadDistance;
	private int mAddrDistance;

	public TGeoAddress() {
	}

	public void setFullName(String value) {
		mFullName = value;
	}

	public String getFullName() {
		return mFullName;
	}

	public void setPoiName(String value) {
		mPoiName = value;
	}

	public String getPoiName() {
		return mPoiName;
	}

	public void setPoiDirection(String value) {
		mPoiDirection = value;
	}

	public String getPoiDirection() {
		return mPoiDirection;
	}

	public void setRoadName(String value) {
		mRoadName = value;
	}

	public String getRoadName() {
		return mRoadName;
	}

	public void setCity(String value) {
		mCity = value;
	}

	public String getCity() {
		return mCity;
	}

	public void setAddress(String value) {
		mAddress = value;
	}

	public String getAddress() {
		return mAddress;
	}

	public void setAddrDirection(String value) {
		mAddrDirection = value;
	}

	public String getAddrDirection() {
		return mAddrDirection;
	}

	public void setPoiDistance(int value) {
		mPoiDistance = value;
	}

	public int getPoiDistance() {
		return mPoiDistance;
	}

	public void setRoadDistance(int value) {
		mRoadDistance = value;
	}

	public int getRoadDistance() {
		return mRoadDistance;
	}

	public void setAddrDistance(int value) {
		mAddrDistance = value;
	}

	public int getAddrDistance() {
		return mAddrDistance;
	}
}
