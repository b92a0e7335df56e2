/*
 * Wraps an EditText, inflated from a layout, with a length counter and a delete icon, all set up
 * from styled attributes. initView reads the attributes, inflates the layout and adds a length
 * filter. It then installs a text watcher that keeps the counter in step and passes the trimmed
 * text to the listener. A touch listener lets text that overflows the box scroll inside a
 * scrolling parent. maxLength is shared by the filter, the watcher and the counter text, so all
 * three use the same limit.
 */
package com.vv.vv_commonlibrary.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.vv.vv_commonlibrary.R;
import com.vv.vv_commonlibrary.utils.IntPutFilter;

public class LimitEditText extends FrameLayout {

    private TextView showLength;
    private EditText editText;
    /**
     * Used when the maxLimitCount attribute is absent, so without it the box holds 200 characters.
     */
    private int maxLength = 200;
    private int minHeight;
    private ImageView ivDelete;
    /**
     * Optional; the watcher checks it for null before each call.
     */
    private OnEditTextChangeListener onEditTextChangeListener;

    public void setOnEditTextChangeListener(OnEditTextChangeListener onEditTextChangeListener) {
        this.onEditTextChangeListener = onEditTextChangeListener;
    }

    public LimitEditText(Context context) {
        this(context, null);
    }

    /**
     * All setup runs here, so getEditText and getIvDelete return inflated views once construction
     * finishes.
     */
    public LimitEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView(Context context, AttributeSet attrs) {
        TypedArray mTypedArray = getContext().obtainStyledAttributes(attrs, R.styleable.LimitEditText);
        //取出自定义属性
        String inputHint = mTypedArray.getString(R.styleable.LimitEditText_inputHint);
        maxLength = mTypedArray.getInt(R.styleable.LimitEditText_maxLimitCount, maxLength);
        // Read as a plain int, not a dimension, and passed to setMinHeight as pixels.
        minHeight = mTypedArray.getInt(R.styleable.LimitEditText_minH, minHeight);
        int countColor = mTypedArray.getColor(R.styleable.LimitEditText_countcolor, ContextCompat.getColor(getContext(), R.color.color_999999));
        // A value of 1 moves the counter to the left, centred vertically; any other value keeps
        // the gravity set in the layout.
        int countLayout = mTypedArray.getInt(R.styleable.LimitEditText_countlayout, 0);
        //回收TypedArray
        mTypedArray.recycle();

        LayoutInflater.from(getContext()).inflate(R.layout.limit_edit_text, this);

        editText = findViewById(R.id.editText);
        editText.setHint(inputHint);
        editText.setMinHeight(minHeight);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        showLength = findViewById(R.id.showLength);
        ivDelete = findViewById(R.id.iv_delete);
        showLength.setTextColor(countColor);
        if (countLayout == 1) {
            LayoutParams layoutParams = (LayoutParams) showLength.getLayoutParams();
            layoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            showLength.setLayoutParams(layoutParams);
        }
        // Shows the counter before any typing, for example 0 of 200.
        showInputLength(0);
        IntPutFilter.intPutFilter_no(context, editText);
        editText.addTextChangedListener(new TextWatcher() {
            private CharSequence currentText;
            private int selectionStart, selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Saved so afterTextChanged can measure the text after the change.
                currentText = charSequence;
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The shown count is capped at maxLength: with a limit of 200, a 205-character
                // text still shows 200.
                int inputlen = currentText.length();
                if (maxLength <= currentText.length()) {
                    inputlen = maxLength;
                }
                selectionStart = editText.getSelectionStart();
                selectionEnd = editText.getSelectionEnd();
                // Over the limit, the character just before the cursor is removed and the cursor
                // is moved to the end of the trimmed text.
                if (currentText.length() > maxLength) {
                    //删除多出来的字符
                    editable.delete(selectionStart - 1, selectionEnd);
                    editText.setText(editable);
                    //重新设置光标位置
                    editText.setSelection(editText.getText().toString().trim().length());
                }
                //显示字符长度
                showInputLength(inputlen);
                if (onEditTextChangeListener != null) {
                    // Passes the trimmed text, so leading and trailing spaces never reach the
                    // listener.
                    onEditTextChangeListener.onEditTextChanged(editable.toString().trim());
                }
            }
        });
        editText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (view.getId() == R.id.editText) {
                    if (canVerticalScroll(editText)) {
                        // While the text can scroll, the parent is told not to take the drag, and
                        // the hold ends on ACTION_UP.
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                            view.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                }
                // Returning false lets the EditText still handle the touch for focus and cursor
                // placement.
                return false;
            }
        });
    }

    /**
     * editText是否可以垂直滑动
     */
    private boolean canVerticalScroll(EditText editText) {
        //滚动的距离
        int scrollY = editText.getScrollY();
        //控件内容的总高度
        int scrollRange = editText.getLayout().getHeight();
        //控件实际显示的高度
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        //控件内容总高度与实际显示高度的差值
        int scrollDifference = scrollRange - scrollExtent;
        // Equal heights mean nothing is hidden, so there is nothing to scroll.
        if (scrollDifference == 0) {
            return false;
        }
        // With content 500 high and 300 shown, the difference is 200, so any scrollY other than
        // 199 gives true. With content 200 high and 300 shown, the difference is -100, and at
        // scrollY 0 both tests fail.
        return (scrollY > 0) || (scrollY < scrollDifference - 1);
    }

    /**
     * 显示输入框字符长度
     *
     * @param currentLen 当前长度
     */
    private void showInputLength(int currentLen) {
        // The format string gets the current count and the limit as its two arguments.
        String showlen = getContext().getString(R.string.showLimitLength, currentLen, maxLength);
        showLength.setText(showlen);
    }

    /**
     * Setting text runs the watcher, so the counter and the listener update too.
     */
    public void setDefaultContent(String content) {
        if (editText != null) {
            editText.setText(content);
        }
    }

    /**
     * Only makes the icon visible; nothing in this class hides it again or gives it a click
     * action.
     */
    public void showDelete() {
        ivDelete.setVisibility(View.VISIBLE);
    }

    public ImageView getIvDelete() {
        return ivDelete;
    }

    public EditText getEditText() {
        return editText;
    }

    public interface OnEditTextChangeListener {
        void onEditTextChanged(String s);
    }
}
