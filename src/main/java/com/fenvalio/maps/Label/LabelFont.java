/*
 * Holds a label's text style and the bit flags that place a label around its anchor point.
 */
package com.fenvalio.maps.Label;

class LabelFont{
	/**
	 * TOP and LEFT equal zero, so they mean that no vertical or horizontal flag is set.
	 */
	static int TOP = 0;
	static int LEFT = 0;
	static int HCENTER = 1;
	static int RIGHT = 1 << 1;
	static int VCENTER = 1 << 2;
	static int BOTTOM = 1 << 3;
	
	int mFontSize;
	int mFontColor;
	int mFrameSize;
	int mFrameColor;
	
	boolean equals(LabelFont font){
		if(font == null)
			return false;
		if(mFontSize != font.mFontSize)
			return false;
		if(mFontColor != font.mFontColor)
			return false;
		if(mFrameSize != font.mFrameSize)
			return false;
		if(mFrameColor != font.mFrameColor)
			return false;
		
		return true;
	}
}
