package com.vv.vv_commonlibrary.widget.expandTextView;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A text that shows at most COLLAPSED_LINES lines with a "展开" (expand) switch below it when it is
 * longer, and the whole text with "收起" (collapse) once expanded. android:textSize and
 * android:textColor set in the layout style the text.
 */
public class ExpandCollpaseTextView extends LinearLayout {

    /** Lines shown while collapsed. */
    public static final int COLLAPSED_LINES = 4;
    private static final int[] TEXT_ATTRS = {android.R.attr.textSize, android.R.attr.textColor};

    /**
     * Told whenever the text is expanded or collapsed.
     */
    public interface OnExpandListener {
        void onExpandChanged(boolean expand);
    }

    private final TextView contentView;
    private final TextView toggleView;
    private boolean expanded;
    private OnExpandListener expandListener;

    public ExpandCollpaseTextView(Context context) {
        this(context, null);
    }

    public ExpandCollpaseTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        contentView = new TextView(context);
        contentView.setEllipsize(TextUtils.TruncateAt.END);
        TypedArray a = context.obtainStyledAttributes(attrs, TEXT_ATTRS);
        if (a.hasValue(0)) {
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimensionPixelSize(0, 0));
        }
        ColorStateList color = a.getColorStateList(1);
        if (color != null) {
            contentView.setTextColor(color);
        }
        a.recycle();
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        toggleView = new TextView(context);
        toggleView.setTextColor(Color.parseColor("#FF2E7BFD"));
        toggleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentView.getTextSize());
        toggleView.setGravity(Gravity.START);
        toggleView.setVisibility(GONE);
        toggleView.setOnClickListener(v -> toggleExpand());
        addView(toggleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        updateToggle();
    }

    /**
     * Shows new text collapsed.
     */
    public void setText(CharSequence text) {
        expanded = false;
        contentView.setText(text);
        updateToggle();
        requestLayout();
    }

    public boolean getExpanded() {
        return expanded;
    }

    public void toggleExpand() {
        expanded = !expanded;
        updateToggle();
        requestLayout();
        if (expandListener != null) {
            expandListener.onExpandChanged(expanded);
        }
    }

    public void setExpandListener(OnExpandListener listener) {
        this.expandListener = listener;
    }

    /**
     * Padding around the text itself, inside this view.
     */
    public void setTextViewPadding(int left, int top, int right, int bottom) {
        contentView.setPadding(left, top, right, bottom);
    }

    private void updateToggle() {
        toggleView.setText(expanded ? "收起" : "展开");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure the full text first to learn whether it needs the switch at all.
        if (contentView.getMaxLines() != Integer.MAX_VALUE) {
            contentView.setMaxLines(Integer.MAX_VALUE);
        }
        toggleView.setVisibility(GONE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (contentView.getLineCount() <= COLLAPSED_LINES) {
            return;
        }
        toggleView.setVisibility(VISIBLE);
        if (!expanded) {
            contentView.setMaxLines(COLLAPSED_LINES);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
