package com.fenvalio.android.GestureDetector;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Follows the focus point (the mean of all pointers) of a touch and reports how far it moved
 * since the previous event. A change in the number of pointers starts a new base, so lifting or
 * adding a finger does not jump.
 */
public class MoveGestureDetector {
    public interface OnMoveGestureListener {
        boolean onMove(MoveGestureDetector detector);
    }

    public static class SimpleOnMoveGestureListener implements OnMoveGestureListener {
        public boolean onMove(MoveGestureDetector detector) {
            return false;
        }
    }

    private final OnMoveGestureListener mListener;
    private PointF mFocus = null;
    private int mPointers = 0;
    private final PointF mFocusDelta = new PointF();

    public MoveGestureDetector(Context context, OnMoveGestureListener listener) {
        mListener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // Up or cancel drops the base, so the first move of the next gesture reports nothing.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mFocus = null;
            return false;
        }
        PointF focus = focusOf(event);
        boolean handled = false;
        // A delta is reported only between two events with the same pointer count; a pointer going
        // down or up only sets a new base.
        if (action == MotionEvent.ACTION_MOVE && mFocus != null && mPointers == event.getPointerCount()) {
            mFocusDelta.set(focus.x - mFocus.x, focus.y - mFocus.y);
            handled = mListener.onMove(this);
        }
        // The base moves on every event, so each delta is measured from the previous event, not
        // from the gesture's start.
        mFocus = focus;
        mPointers = event.getPointerCount();
        return handled;
    }

    private static PointF focusOf(MotionEvent event) {
        float x = 0, y = 0;
        int count = event.getPointerCount();
        for (int i = 0; i < count; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        // A MotionEvent always has at least one pointer, so count is never 0. For example,
        // pointers at (0,0) and (100,50) give (50,25).
        return new PointF(x / count, y / count);
    }

    /**
     * The same PointF is overwritten on every move; copy it to keep a value.
     */
    public PointF getFocusDelta() {
        return mFocusDelta;
    }
}
