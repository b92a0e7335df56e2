/*
 * Collects a diary text of up to 100 characters together with one of nine mood emoji, then posts
 * both as an EventMessage on EventBus. initView finds the views, sets the length filter, styles
 * the backgrounds and builds the emoji row. setListener then wires the buttons and a text watcher,
 * and relies on et_input having been set in initView. The selected emoji index is the state shared
 * by the icon click handlers, updateEmoji and doOk, and the confirm button's alpha tracks whether
 * any text has been entered.
 */
package com.sylelix.drawing.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.sylelix.drawing.R;
import com.sylelix.drawing.base_rebuild.RBBaseDialog;
import com.sylelix.drawing.bean.EventMessage;
import com.sylelix.drawing.utils.GradientDrawableBuilder;
import com.sylelix.drawing.widget.CustomToast;
import com.sylelix.drawing.widget.CustomView;

import org.greenrobot.eventbus.EventBus;

/**
 * 创建日记dialog
 */
public class OCCreateDiaryDialog extends RBBaseDialog {
    private Context mContext;

    private int _maxLength = 100;
    private EditText et_input;
    private TextView tv_num;
    /**
     * A zero-based index into tagList0 and tagList1, so the first emoji is selected by default.
     */
    private int mEmojiIdx = 0;
    private FlexboxLayout flex_emoji;
    private CustomView cv_ok;
    /**
     * Holds the last alpha state so that setAlpha runs only when the text changes between empty
     * and non-empty.
     */
    private boolean mIsOk = false;

    /**
     * Unselected drawables. tagList1 holds the selected version at the same index, so both arrays
     * must keep the same length and order.
     */
    int[] tagList0 = new int[]{
            R.drawable.oc_emoji10,
            R.drawable.oc_emoji20,
            R.drawable.oc_emoji30,
            R.drawable.oc_emoji40,
            R.drawable.oc_emoji50,
            R.drawable.oc_emoji60,
            R.drawable.oc_emoji70,
            R.drawable.oc_emoji80,
            R.drawable.oc_emoji90,
    };

    int[] tagList1 = new int[]{
            R.drawable.oc_emoji11,
            R.drawable.oc_emoji21,
            R.drawable.oc_emoji31,
            R.drawable.oc_emoji41,
            R.drawable.oc_emoji51,
            R.drawable.oc_emoji61,
            R.drawable.oc_emoji71,
            R.drawable.oc_emoji81,
            R.drawable.oc_emoji91,
    };


    public OCCreateDiaryDialog(Context context) {
        this.mContext = context;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ok: {
                doOk();
                break;
            }
            case R.id.tv_cancel: {
                dismiss();
                break;
            }
        }
    }

    /**
     * Posts the event without dismissing, so the dialog stays open after a successful confirm.
     */
    public void doOk() {
        String content = et_input.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            CustomToast.showToast("日记不能为空");
        } else {
            EventMessage eventMsg = new EventMessage(33);
            // Sent one-based, e.g. the third emoji (index 2) is sent as 3.
            eventMsg.setmIntParam(mEmojiIdx + 1);
            eventMsg.setMsg(content);
            EventBus.getDefault().post(eventMsg);
        }
    }

    @Override
    public void initView() {
        et_input = root.findViewById(R.id.et_input);
        tv_num = root.findViewById(R.id.tv_num);
        flex_emoji = root.findViewById(R.id.flex_emoji);
        cv_ok = root.findViewById(R.id.cv_ok);
        et_input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(_maxLength)});
        tv_num.setText("0/" + _maxLength);
        // Draws a white card with radius 16, a blue confirm button with radius 4, and a 1-wide
        // grey border with radius 8 around the input.
        updateStyle();

        initEmoji();
    }

    public void updateStyle() {
        float radius0 = getResources().getDimension(R.dimen.qb_px_16);
        float radius1 = getResources().getDimension(R.dimen.qb_px_4);
        float radius2 = getResources().getDimension(R.dimen.qb_px_8);

        root.findViewById(R.id.dialog).setBackground(new GradientDrawableBuilder().setCornerRadius(radius0, radius0, radius0, radius0).setFillColor("#FFFFFF").build());
        ((TextView) root.findViewById(R.id.tv_ok)).setBackground(new GradientDrawableBuilder().setCornerRadius(radius1, radius1, radius1, radius1).setFillColor("#2589FF").build());

        root.findViewById(R.id.view_border).setBackground(new GradientDrawableBuilder().setCornerRadius(radius2, radius2, radius2, radius2).setStroke(1, "#DFDFDF").build());
    }

    public void initEmoji() {
        int margin = (int) getResources().getDimension(R.dimen.qb_px_16);
        int len = (int) getResources().getDimension(R.dimen.qb_px_30);
        // A single LayoutParams instance is shared by all nine icons, each square and spaced by a
        // right margin.
        FlexboxLayout.LayoutParams flexParam = new FlexboxLayout.LayoutParams(len, len);
        flexParam.setMargins(0, 0, margin, 0);

        for (int i = 0; i < tagList0.length; i++) {
            ImageView imageView = new ImageView(mContext);
            // E.g. with mEmojiIdx 0 the first icon gets oc_emoji11 and every other icon gets its
            // unselected version.
            int resid = (i == mEmojiIdx) ? tagList1[i] : tagList0[i];
            imageView.setImageResource(resid);
            imageView.setLayoutParams(flexParam);
            flex_emoji.addView(imageView);

            // The loop index is copied into an effectively final local so the lambda can capture
            // it.
            int idx = i;
            imageView.setOnClickListener(v -> {
                mEmojiIdx = idx;
                updateEmoji();
            });
        }
    }

    /**
     * Assumes that flex_emoji's children are exactly the icons added by initEmoji, in the same
     * order, so child i matches list index i.
     */
    public void updateEmoji() {
        for (int i = 0; i < tagList0.length; i++) {
            ImageView imageView = (ImageView) flex_emoji.getChildAt(i);
            int resid = (i == mEmojiIdx) ? tagList1[i] : tagList0[i];
            imageView.setImageResource(resid);
        }
    }

    @Override
    public void setListener() {
        root.findViewById(R.id.tv_cancel).setOnClickListener(this);
        root.findViewById(R.id.tv_ok).setOnClickListener(this);

        et_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                int count = editable.length();
                tv_num.setText(count + "/" + _maxLength);
                // Typing the first character sets the alpha to 1.0 and clearing the field sets it
                // to 0.5; whitespace-only text still turns the button on, but doOk rejects it.
                if (count <= 0) {
                    if (mIsOk == true) {
                        mIsOk = false;
                        cv_ok.setAlpha(0.5f);
                    }
                } else {
                    if (mIsOk == false) {
                        mIsOk = true;
                        cv_ok.setAlpha(1.0f);
                    }
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_oc_create_diary;
    }

    @Override
    public void initData() {

    }
}
