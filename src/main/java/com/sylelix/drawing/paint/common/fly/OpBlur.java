package com.sylelix.drawing.paint.common.fly;

/**
 * The filter op as the card screen drives it (OpDark is one): the kind picks the filter and
 * applies it to the current layer.
 */
public interface OpBlur {
	void setKind(int kind);
}
