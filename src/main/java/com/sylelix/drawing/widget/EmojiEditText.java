/*
 * An EditText in which one backspace removes a whole ImageSpan, such as an emoji picture, instead
 * of one character of the text under it. onCreateInputConnection wraps the keyboard's connection.
 * Both ways an input method can send backspace, a DEL key event or a one-character
 * deleteSurroundingText, first try deleteOneSpanIfNeeded and fall back to normal deletion when it
 * finds no span.
 */
package com.sylelix.drawing.widget;

import android.content.Context;
import android.text.Editable;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

import androidx.appcompat.widget.AppCompatEditText;

public class EmojiEditText extends AppCompatEditText {
    public EmojiEditText(Context context) {
        super(context);
    }

    public EmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Passing true makes the wrapper mutable, so its target can later be replaced with
        // setTarget.
        return new EmojiInputConnection(super.onCreateInputConnection(outAttrs), true);
    }

    // 删除时把光标前的整个图片span一次性删掉
    private class EmojiInputConnection extends InputConnectionWrapper {
        EmojiInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            // Only the press of DEL is intercepted; the matching key release goes to the target as
            // usual.
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                if (deleteOneSpanIfNeeded()) {
                    return true;
                }
            }
            return super.sendKeyEvent(event);
        }


        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            // Other lengths, such as deleting several characters at once, pass straight through.
            if (beforeLength == 1 && afterLength == 0) {
                if (deleteOneSpanIfNeeded()) {
                    return true;
                }
            }
            return super.deleteSurroundingText(beforeLength, afterLength);
        }

        private boolean deleteOneSpanIfNeeded() {
            Editable editable = getText();
            if (editable == null || editable.length() == 0) {
                return false;
            }

            // The text and selection come from the enclosing EditText, not from the wrapped
            // connection.
            int start = getSelectionStart();
            int end = getSelectionEnd();
            // With a selection the normal deletion removes the selected range.
            if (start != end) {
                return false;
            }

            if (start <= 0) {
                return false;
            }

            // Finds spans that cover the character just before the cursor. E.g. text "ab" followed
            // by a span over 2..7 with the cursor at 7: the query 6..7 finds it, 2..7 is deleted
            // and "ab" remains.
            ImageSpan[] spans = editable.getSpans(start - 1, start, ImageSpan.class);

            if (spans == null || spans.length <= 0) {
                return false;
            }

            ImageSpan span = spans[0];
            int spanStart = editable.getSpanStart(span);
            int spanEnd = editable.getSpanEnd(span);

            // Skips a span that is detached or runs past the end of the text.
            if (spanStart < 0 || spanEnd <= spanStart || spanEnd > editable.length()) {
                return false;
            }

            // The whole spanned range is deleted in one edit, and returning true keeps the wrapped
            // connection from deleting another character.
            editable.removeSpan(span);
            editable.delete(spanStart, spanEnd);

            return true;
        }
    }
}
