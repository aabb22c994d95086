package com.fenvalio.android.maps;

import java.util.ArrayList;

/**
 * One segment of a transit plan: its type (1 walk, 2 bus, 3 subway, 4 subway-walk), the stations
 * where it starts and ends, and the lines that can be taken for it.
 */
public class TTransitSegmentInfo {
	/**
	 * Any int is stored here, including values outside 1 to 4.
	 */
	private int mType;
	private TBusStationInfo mStart;
	private TBusStationInfo mEnd;
	private ArrayList<TTransitSegmentLine> mSegmentLines = new ArrayList<TTransitSegmentLine>();

	public TTransitSegmentInfo() {
	}

	public void setType(int type) {
		mType = type;
	}

	public int getType() {
		return mType;
	}

	public void setStart(TBusStationInfo start) {
		mStart = start;
	}

	public TBusStationInfo getStart() {
		return mStart;
	}

	public void setEnd(TBusStationInfo end) {
		mEnd = end;
	}

	public TBusStationInfo getEnd() {
		return mEnd;
	}

	/**
	 * Keeps the caller's list itself, so later changes to it show here; null is stored as given.
	 */
	public void setSegmentLines(ArrayList<TTransitSegmentLine> lines) {
		mSegmentLines = lines;
	}

	public ArrayList<TTransitSegmentLine> getSegmentLine() {
		return mSegmentLines;
	}
}
