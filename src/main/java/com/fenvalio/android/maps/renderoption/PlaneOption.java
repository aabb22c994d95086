package com.fenvalio.android.maps.renderoption;

/**
 * A line option with an ARGB fill colour for closed shapes.
 */
public class PlaneOption extends LineOption {
	/**
	 * The default fill is blue at alpha 0x55, fainter than the stroke's 0xAA.
	 */
	private int mFillColor = 0x550000FF;

	public PlaneOption(){
	}

	public void setFillColor(int color) {
		mFillColor = color;
	}

	public int getFillColor() {
		return mFillColor;
	}
}
