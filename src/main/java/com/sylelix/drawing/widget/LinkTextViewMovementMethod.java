package com.sylelix.drawing.widget;

import android.text.Layout;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * LinkMovementMethod that only reacts to taps on a ClickableSpan. A tap on a link runs its
 * onClick without selecting or highlighting it; other touches go to the normal cursor handling in
 * an editable field and are left to the view (its own click listener) in a plain TextView.
 */
public class LinkTextViewMovementMethod extends LinkMovementMethod {

    private static LinkTextViewMovementMethod sInstance;

    public static LinkTextViewMovementMethod getInstance() {
        if (sInstance == null) {
            sInstance = new LinkTextViewMovementMethod();
        }
        return sInstance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            ClickableSpan link = findLink(widget, buffer, event);
            if (link != null) {
                if (action == MotionEvent.ACTION_UP) {
                    link.onClick(widget);
                }
                return true;
            }
        }
        if (buffer instanceof android.text.Editable) {
            return super.onTouchEvent(widget, buffer, event);
        }
        return false;
    }

    private static ClickableSpan findLink(TextView widget, Spanned buffer, MotionEvent event) {
        Layout layout = widget.getLayout();
        if (layout == null) {
            return null;
        }
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        int line = layout.getLineForVertical(y);
        // A touch right of the line's last character is not on the text.
        if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) {
            return null;
        }
        int offset = layout.getOffsetForHorizontal(line, x);
        ClickableSpan[] links = buffer.getSpans(offset, offset, ClickableSpan.class);
        return links.length > 0 ? links[0] : null;
    }
}
