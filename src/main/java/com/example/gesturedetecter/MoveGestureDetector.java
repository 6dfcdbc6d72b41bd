/*
 * Turns touch events into the step-by-step movement of the fingers' average point. Each call
 * averages all pointers into a focus. On a move with a stored focus, it keeps the difference and
 * calls the listener, which reads it through getFocusDelta.
 */
package com.example.gesturedetecter;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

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
	private final PointF mFocusDelta = new PointF();
	private PointF mFocus;

	public MoveGestureDetector(Context context, OnMoveGestureListener listener) {
		mListener = listener;
	}

	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		int n = event.getPointerCount();
		PointF focus = new PointF();
		for (int i = 0; i < n; i++) {
			// Dividing each coordinate by n before adding gives the mean: fingers at (100,200) and
			// (300,200) give (200,200).
			focus.offset(event.getX(i) / n, event.getY(i) / n);
		}
		if (action == MotionEvent.ACTION_MOVE && mFocus != null) {
			mFocusDelta.set(focus.x - mFocus.x, focus.y - mFocus.y);
			mListener.onMove(this);
		}
		// A finger going down or up starts the measure afresh: it does not move the focus.
		mFocus = action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_UP ? null : focus;
		return true;
	}

	public PointF getFocusDelta() {
		// This is the same object every time, and the next move overwrites it.
		return mFocusDelta;
	}
}
