/*
 * Turns a touch stream into rotation steps: each event with two or more pointers measures the
 * angle of the line from pointer 0 to pointer 1, and on a move with a stored angle the difference
 * goes to the listener through getRotationDegreesDelta. Lifting a pointer, ending or cancelling
 * clears the stored angle, so the next event only sets a new base.
 */
package com.fenvalio.android.GestureDetector;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Follows the angle of the line through the first two pointers and reports how many degrees it
 * turned since the previous event, clockwise on screen being positive.
 */
public class RotateGestureDetector {
    public interface OnRotateGestureListener {
        boolean onRotate(RotateGestureDetector detector);
    }

    public static class SimpleOnRotateGestureListener implements OnRotateGestureListener {
        public boolean onRotate(RotateGestureDetector detector) {
            return false;
        }
    }

    private final OnRotateGestureListener mListener;
    private float mAngle = Float.NaN;
    private float mDelta = 0;

    public RotateGestureDetector(Context context, OnRotateGestureListener listener) {
        mListener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (event.getPointerCount() < 2 || action == MotionEvent.ACTION_POINTER_UP
                || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mAngle = Float.NaN;
            return false;
        }
        float angle = (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
        boolean handled = false;
        if (action == MotionEvent.ACTION_MOVE && !Float.isNaN(mAngle)) {
            mDelta = angle - mAngle;
            // atan2 yields angles in (-180, 180], so crossing that edge would jump by about 360;
            // going from 170 to -170 turns the raw -340 into +20.
            if (mDelta > 180) {
                mDelta -= 360;
            } else if (mDelta < -180) {
                mDelta += 360;
            }
            handled = mListener.onRotate(this);
        }
        mAngle = angle;
        return handled;
    }

    public float getRotationDegreesDelta() {
        return mDelta;
    }
}
