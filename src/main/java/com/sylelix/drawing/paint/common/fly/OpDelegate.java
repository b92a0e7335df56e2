/*
 * Receives notifications from the view and its ops, such as colour or layer changes and showing or
 * hiding op UI. Every hook here does nothing, and uiDoubleTapRgn returns true, until a subclass
 * overrides them.
 */
package com.sylelix.drawing.paint.common.fly;

import android.view.MotionEvent;

public class OpDelegate {

	public void colorChanged() {

	}

	public void layerChanged() {

	}

	public void onInit() {

	}

	public void onDismiss(MotionEvent evt) {

	}

	public void uiShow(OpClass op) {

	}

	public void uiHide(OpClass op) {

	}

	public void uiThreadShow(OpClass op) {

	}

	public void uiThreadHide(OpClass op) {

	}

	public void uiGestureShow(float alpha, int type) {

	}

	public void uiGestureHide() {

	}

	public void uiInputText(OpClass op) {

	}

	public boolean uiDoubleTapRgn() {
		return true;
	}

}
