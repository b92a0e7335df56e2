package com.sylelix.drawing.paint.almeros.android.multitouch;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Two-finger rotation detector. The angle is that of the line through the first two pointers;
 * getRotationDegreesDelta is how far it has turned, counter-clockwise on screen, since the
 * reference taken at the gesture start. A listener that returns true from onRotate moves the
 * reference to the current angle, so the next delta counts from there.
 */
public class RotateGestureDetector {

	public interface OnRotateGestureListener {
		boolean onRotate(RotateGestureDetector detector);

		boolean onRotateBegin(RotateGestureDetector detector);

		void onRotateEnd(RotateGestureDetector detector);
	}

	/** Does nothing, begins every gesture, keeps the reference. */
	public static class SimpleOnRotateGestureListener implements OnRotateGestureListener {
		public boolean onRotate(RotateGestureDetector detector) {
			return false;
		}

		public boolean onRotateBegin(RotateGestureDetector detector) {
			return true;
		}

		public void onRotateEnd(RotateGestureDetector detector) {
		}
	}

	private final OnRotateGestureListener mListener;
	private boolean mInProgress;
	private double mRefAngle;	// radians, screen coordinates (y down)
	private double mCurAngle;

	public RotateGestureDetector(Context context, OnRotateGestureListener listener) {
		mListener = listener;
	}

	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_POINTER_DOWN:
				if (!mInProgress && event.getPointerCount() >= 2) {
					mRefAngle = mCurAngle = angle(event);
					mInProgress = mListener.onRotateBegin(this);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (mInProgress && event.getPointerCount() >= 2) {
					mCurAngle = angle(event);
					if (mListener.onRotate(this))
						mRefAngle = mCurAngle;
				}
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// The gesture ends when fewer than two pointers stay down.
				if (mInProgress && event.getPointerCount() - 1 < 2)
					end();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mInProgress)
					end();
				break;
			default:
				break;
		}
		return true;
	}

	private void end() {
		mInProgress = false;
		mListener.onRotateEnd(this);
	}

	private static double angle(MotionEvent event) {
		return Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0));
	}

	/** Degrees in [-180, 180), positive counter-clockwise on screen. */
	public float getRotationDegreesDelta() {
		double d = Math.toDegrees(mRefAngle - mCurAngle);
		d = ((d + 180) % 360 + 360) % 360 - 180;
		return (float) d;
	}
}
