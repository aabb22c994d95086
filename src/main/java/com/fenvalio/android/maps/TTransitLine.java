package com.fenvalio.android.maps;

import java.util.ArrayList;

/**
 * One transit plan: its name, its segments in order, total length in metres, time in minutes and
 * the number of stations passed.
 */
public class TTransitLine {
	private String mName;
	/**
	 * Segments are kept in travel order; getSegmentInfo returns this live list.
	 */
	private ArrayList<TTransitSegmentInfo> mSegmentInfo = new ArrayList<TTransitSegmentInfo>();
	/**
	 * Total length is a float of metres, while TTransitSegmentLine keeps its length as an int.
	 */
	private float mLength;
	private int mCostTime;
	private int mStationCount;

	public TTransitLine() {
	}

	public void setName(String name) {
		mName = name;
	}

	public String getName() {
		return mName;
	}

	public ArrayList<TTransitSegmentInfo> getSegmentInfo() {
		return mSegmentInfo;
	}

	public void setLength(float length) {
		mLength = length;
	}

	public float getLength() {
		return mLength;
	}

	public void setCostTime(int costTime) {
		mCostTime = costTime;
	}

	public int getCostTime() {
		return mCostTime;
	}

	public void setStationCount(int count) {
		mStationCount = count;
	}

	public int getStationCount() {
		return mStationCount;
	}
}
