package com.fenvalio.maps.Overlay;

import com.fenvalio.android.maps.OverlayItem;

/**
 * What ItemsOverlayList asks of its itemized overlay: the items, and word of a focus change.
 */
public interface ItemsOverlayAdapter {
    /**
     * Valid indices for getItemObject run from 0 to this count minus one.
     */
    int getItemCount();

    /** The item at index, or null when index is out of range. */
    OverlayItem getItemObject(int index);

    void onFocusChanged(int lastFocus, int curFocus);
}
