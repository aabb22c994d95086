package com.fenvalio.android.maps;

import java.util.ArrayList;

/**
 * A line that serves one transit segment: name, id, direction, stations passed, time and transfer
 * time in minutes, length in metres and the points of its shape.
 */
public class TTransitSegmentLine {
	private String mName;
	private String mId;
	private String mDirection;
	private int mStationCount;
	/**
	 * Cost and transfer times are whole minutes; length is whole metres.
	 */
	private int mCostTime;
	private int mTransferTime;
	private int mLength;
	/**
	 * Starts as null, unlike the lists in the other route classes, so check it before iterating.
	 */
	private ArrayList<GeoPoint> mShapePoints;

	public TTransitSegmentLine() {
	}

	public void setName(String name) {
		mName = name;
	}

	public void setId(String id) {
		mId = id;
	}

	public void setDirection(String direction) {
		mDirection = direction;
	}

	public void setStationCount(int count) {
		mStationCount = count;
	}

	public int getStationCount() {
		return mStationCount;
	}

	public void setCostTime(int costTime) {
		mCostTime = costTime;
	}

	public int getCostTime() {
		return mCostTime;
	}

	public void setTransferTime(int transferTime) {
		mTransferTime = transferTime;
	}

	public int getTransferTime() {
		return mTransferTime;
	}

	public void setLength(int length) {
		mLength = length;
	}

	public int getLength() {
		return mLength;
	}

	public void setShapePoints(ArrayList<GeoPoint> points) {
		mShapePoints = points;
	}

	public ArrayList<GeoPoint> getShapePoints() {
		return mShapePoints;
	}
}
