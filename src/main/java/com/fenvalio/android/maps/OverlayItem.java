/*
 * Holds one map item: a point, a title, a snippet and an optional marker drawable. The constructor
 * stores new copies and replaces null inputs with (0,0) or empty strings. getMarker turns a
 * pressed/selected/focused bitset into Android drawable states to pick the matching drawable.
 * routableAddress formats the point as "x,y" using GeoPointEx.
 */
package com.fenvalio.android.maps;

import android.graphics.drawable.Drawable;

import com.fenvalio.maps.GeoPointEx;

public class OverlayItem {
	/** Bitset meaning that nothing is happening to the item */
    public static final int ITEM_STATE_NORMAL_MASK =  0;
    /** Bitset meaning that the item is pressed */
    public static final int ITEM_STATE_PRESSED_MASK =  1 << 0; // pressed
    /** Bitset meaning that the item is selected */
    public static final int ITEM_STATE_SELECTED_MASK = 1 << 1;// selected
    /** Bitset meaning that the item is focused */
    public static final int ITEM_STATE_FOCUSED_MASK = 1 << 2;// focused
    
    protected Drawable mMarker;
    protected final GeoPoint mPoint;
    protected final String mSnippet;
    protected final String mTitle;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		if (point != null)
		{
			mPoint = new GeoPoint(point.getLatitudeE6(), point.getLongitudeE6());
		}
		else
		{
			mPoint = new GeoPoint(0, 0);
		}

		if (title != null)
		{
			mTitle = new String(title);
		}
		else
		{
			mTitle = new String();
		}

		if (snippet != null)
		{
			mSnippet = new String(snippet);
		}
		else
		{
			mSnippet = new String();
		}
	}

	public void setMarker(Drawable marker) {
		mMarker = marker;
	}

	/*
     * 将stateBitset转化为drawable的state并取得对应的当前drawable，
     * 之后将原state恢复到mMarker中。
     */
	public Drawable getMarker(int stateBitset)
	{
		// Without a marker there is nothing to resolve. Otherwise the state is applied only while
		// the current drawable is picked, then restored so the shared marker keeps its own state.
		if (mMarker == null)
		{
			return null;
		}
		else
		{
			int[] stateBak = mMarker.getState();
			int[] newState = getStates(stateBitset);

			mMarker.setState(newState);
			Drawable drawable = mMarker.getCurrent();

			mMarker.setState(stateBak);

			return drawable;
		}
	}

	public GeoPoint getPoint() {
		return mPoint;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getSnippet() {
		return mSnippet;
	}

	public String routableAddress() {
		double x = GeoPointEx.getdX(mPoint);
        double y = GeoPointEx.getdY(mPoint);
        return x + "," + y;
	}

    /*
     * 转化stateBitSet到drawable.state
     */
    private static int[] getStates(int bitSet)
    {
        // There are at most three states, written in pressed, selected, focused order. For
        // example, bitset 6 gives [state_selected, state_focused], 0 gives an empty array, and
        // higher bits are ignored.
        final int[] states = new int[3];
        int lastSetIndex = 0;
        if ((bitSet & ITEM_STATE_PRESSED_MASK) != 0)
            states[lastSetIndex++] = android.R.attr.state_pressed;
        if ((bitSet & ITEM_STATE_SELECTED_MASK) != 0)
            states[lastSetIndex++] = android.R.attr.state_selected;
        if ((bitSet & ITEM_STATE_FOCUSED_MASK) != 0)
            states[lastSetIndex++] = android.R.attr.state_focused;

        // copy them over to the new array of exactly the right size.
        final int[] retval = new int[lastSetIndex];
        for (int i = 0; i < lastSetIndex; i++)
        {
            retval[i] = states[i];
        }

        return retval;
    }
}
