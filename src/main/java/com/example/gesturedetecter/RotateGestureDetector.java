/*
 * Turns two-finger touch events into the change in angle of the line from the first pointer to the
 * second. Each move with a stored angle gives the listener a delta through
 * getRotationDegreesDelta. The angle is then stored, or cleared when fewer than two fingers
 * remain.
 */
package com.example.gesturedetecter;

import android.content.Context;
import android.view.MotionEvent;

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
	private float mDelta;
	/**
	 * Null means there is no baseline angle yet.
	 */
	private Float mAngle;

	public RotateGestureDetector(Context context, OnRotateGestureListener listener) {
		mListener = listener;
	}

	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		// The angle from the first finger to the second, measured afresh when a finger goes down or up.
		Float angle = null;
		if (event.getPointerCount() > 1 && action != MotionEvent.ACTION_POINTER_UP) {
			angle = (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0),
					event.getX(1) - event.getX(0)));
		}
		if (action == MotionEvent.ACTION_MOVE && angle != null && mAngle != null) {
			// Clockwise on screen (y down) is negative, within -180..180.
			mDelta = ((mAngle - angle) % 360 + 540) % 360 - 180;
			mListener.onRotate(this);
		}
		mAngle = angle;
		return true;
	}

	public float getRotationDegreesDelta() {
		return mDelta;
	}
}
