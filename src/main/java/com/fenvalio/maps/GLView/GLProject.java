package com.fenvalio.maps.GLView;

/**
 * Converts between screen pixels (origin top-left, y down) and GL screen coordinates (origin
 * bottom-left, y up) of a view of the current size.
 */
public class GLProject {
	private int mWidth;
	private int mHeight;

	/**
	 * Call this before converting; until then mHeight is 0 and y only changes sign.
	 */
	public void OnSizeChanged(int width, int height) {
		mWidth = width;
		mHeight = height;
	}

	public void Screen2GLScreen(int x, int y, int[] glScreen) {
		glScreen[0] = x;
		// Flipping y is its own inverse, so both directions share the formula: height 800 and y
		// 100 give 700.
		glScreen[1] = mHeight - y;
	}

	public void GLScreen2Screen(int x, int y, int[] screen) {
		screen[0] = x;
		screen[1] = mHeight - y;
	}
}
