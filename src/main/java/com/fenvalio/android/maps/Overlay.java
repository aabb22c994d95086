package com.fenvalio.android.maps;

import android.graphics.Point;
import android.view.KeyEvent;
import android.view.MotionEvent;

import javax.microedition.khronos.opengles.GL10;

/**
 * Base of everything drawn over the map. It is drawn on the GL thread in two passes, shadow first,
 * and asked about taps, long presses, touches and keys from the topmost overlay down; an overlay
 * that handles one returns true.
 */
public abstract class Overlay {
    /**
     * Visible by default.
     */
    private boolean mVisible = true;

    public interface Snappable {
        boolean onSnapToItem(int x, int y, Point snapPoint, MapView mapView);
    }

    public Overlay() {
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
    }

    public boolean isVisible() {
        return mVisible;
    }

    /**
     * Does nothing by default; overlays without animation override this one.
     */
    public void draw(GL10 gl, MapView mapView, boolean shadow) {
    }

    /**
     * Draws the overlay and returns true when it wants to be drawn again at once (animation).
     */
    public boolean draw(GL10 gl, MapView mapView, boolean shadow, long when) {
        // By default this delegates to the three-argument draw and never asks for a redraw;
        // override this one to animate.
        draw(gl, mapView, shadow);
        return false;
    }

    public void onRemoved() {
    }

    /**
     * Every handler returns false by default, so the event passes on to the overlays below.
     */
    public boolean onTap(GeoPoint point, MapView mapView) {
        return false;
    }

    public boolean onLongPress(GeoPoint point, MapView mapView) {
        return false;
    }

    public boolean onTouchEvent(MotionEvent event, MapView mapView) {
        return false;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event, MapView mapView) {
        return false;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event, MapView mapView) {
        return false;
    }
}
