package com.fenvalio.android.maps.renderoption;

/**
 * How a line is drawn: stroke width in pixels, ARGB stroke colour, and optional dashes given as
 * alternating drawn and skipped lengths in pixels.
 */
public class LineOption {
	private int mStrokeWidth = 3;
	/**
	 * ARGB with alpha 0xAA, so the default stroke is partly transparent red.
	 */
	private int mStrokeColor = 0xAAFF0000;
	private boolean mDottedLine = false;
	/**
	 * Default dashes: 10 px drawn, then 5 px skipped. setIntervals keeps the array itself, so
	 * later edits to it change the dashes.
	 */
	private int[] mIntervals = new int[] { 10, 5 };

	public LineOption(){
	}

	public void setStrokeWidth(int width) {
		mStrokeWidth = width;
	}

	public int getStrokeWidth() {
		return mStrokeWidth;
	}

	public void setStrokeColor(int color) {
		mStrokeColor = color;
	}

	public int getStrokeColor() {
		return mStrokeColor;
	}

	public void setDottedLine(boolean dotted) {
		mDottedLine = dotted;
	}

	public boolean isDottedLine() {
		return mDottedLine;
	}

	public void setIntervals(int[] intervals) {
		mIntervals = intervals;
	}

	public int[] getIntervals() {
		return mIntervals;
	}
}
