package com.vv.vv_commonlibrary.utils;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Input filters for edit fields.
 */
public class IntPutFilter {

    private IntPutFilter() {
    }

    /**
     * Adds a filter that refuses emoji and other symbol characters, keeping the field's filters.
     * Refused input shows a short toast.
     */
    public static void intPutFilter_no(final Context context, EditText editText) {
        InputFilter noEmoji = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuilder kept = null;
                for (int i = start; i < end; ) {
                    int cp = Character.codePointAt(source, i);
                    int len = Character.charCount(cp);
                    if (isEmoji(cp)) {
                        if (kept == null) {
                            kept = new StringBuilder(source.subSequence(start, i));
                        }
                    } else if (kept != null) {
                        kept.appendCodePoint(cp);
                    }
                    i += len;
                }
                if (kept == null) {
                    return null;
                }
                Toast.makeText(context, "不支持输入表情", Toast.LENGTH_SHORT).show();
                return kept.toString();
            }
        };
        InputFilter[] old = editText.getFilters();
        InputFilter[] filters = new InputFilter[old.length + 1];
        System.arraycopy(old, 0, filters, 0, old.length);
        filters[old.length] = noEmoji;
        editText.setFilters(filters);
    }

    private static boolean isEmoji(int cp) {
        int type = Character.getType(cp);
        return type == Character.OTHER_SYMBOL || type == Character.SURROGATE
                || (Character.isSupplementaryCodePoint(cp) && type == Character.MODIFIER_SYMBOL)
                || cp == 0x200D || cp == 0xFE0F || cp == 0x20E3;
    }
}
