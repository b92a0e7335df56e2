/*
 * A rating-and-comment dialog in which five check boxes act as a star row and a label shows the
 * count of checked boxes as "N.0". Submit passes the trimmed comment and that count to the hosting
 * Context, which must implement OnCommentSubmitListener. initView builds the rounded backgrounds
 * and wires the check boxes, and setListener sends cancel and submit clicks to onClick.
 */
package com.sylelix.drawing.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.sylelix.drawing.R;
import com.sylelix.drawing.base_rebuild.RBBaseDialog;
import com.sylelix.drawing.utils.GradientDrawableBuilder;

public class CommentCourseDialog extends RBBaseDialog {
    private TextView tv_cancel;
    private Context context;
    private CheckBox[] checkBoxes;
    private TextView tvRateNum;
    private EditText et_input;

    private OnCommentSubmitListener listener;

    /**
     * The Context doubles as the submit callback; if it does not implement the interface,
     * construction fails with a ClassCastException that names the context.
     */
    public CommentCourseDialog(Context context) {
        this.context = context;
        try {
            listener = (OnCommentSubmitListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnCommentSubmitListener");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_comment_course;
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_submit:
                String comment = et_input.getText().toString().trim();
                // A comment that is blank after trimming shows a toast and returns before dismiss,
                // so the dialog stays open for the user to type.
                if (comment.isEmpty()) {
                    Toast.makeText(getActivity(), "评论不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (listener != null) {
                    listener.onCommentSubmit(comment, getRate());
                }
                dismiss();
                break;
        }
    }

    @Override
    public void initView() {
        tv_cancel = root.findViewById(R.id.tv_cancel);
        // Corner radii come from dimension resources: 18 for the card, 8 for the input box and 36
        // for both buttons.
        float radius = getResources().getDimension(R.dimen.qb_px_18);
        float radius36 = getResources().getDimension(R.dimen.qb_px_36);
        float radius8 = getResources().getDimension(R.dimen.qb_px_8);
        ConstraintLayout dialog = root.findViewById(R.id.dialog);
        dialog.setBackground(new GradientDrawableBuilder()
                .setCornerRadius(radius, radius, radius, radius)
                .setFillColor("#ffffff")
                .build());
        et_input = root.findViewById(R.id.et_input);
        GradientDrawable drawable = new GradientDrawableBuilder()
                .setCornerRadius(radius8, radius8, radius8, radius8)
                .setStroke(1, "#28101010")
                .build();
        et_input.setBackground(drawable);
        et_input.setHintTextColor(Color.parseColor("#7F101010"));
        drawable = new GradientDrawableBuilder()
                .setCornerRadius(radius36, radius36, radius36, radius36)
                .setStroke(1, "#FFFD9552")
                .build();
        tv_cancel.setBackground(drawable);
        TextView tv_submit = root.findViewById(R.id.tv_submit);
        drawable = new GradientDrawableBuilder()
                .setCornerRadius(radius36, radius36, radius36, radius36)
                .setFillColor("#FFFD9552")
                .build();
        tv_submit.setBackground(drawable);

        // The array order defines the rating: the box at index i stands for i+1 stars.
        checkBoxes = new CheckBox[5];
        checkBoxes[0] = root.findViewById(R.id.rate1);
        checkBoxes[1] = root.findViewById(R.id.rate2);
        checkBoxes[2] = root.findViewById(R.id.rate3);
        checkBoxes[3] = root.findViewById(R.id.rate4);
        checkBoxes[4] = root.findViewById(R.id.rate5);
        tvRateNum = root.findViewById(R.id.tv_rate_num);

        for (int i = 0; i < checkBoxes.length; i++) {
            int index = i;
            // The handler clears every box, then checks boxes 0..index if this box was checked or
            // 0..index-1 if it was unchecked. Each setChecked that changes a box also fires that
            // box's own handler, nested, before this one goes on. For example, checking the third
            // box ends with three boxes checked, shown as "3.0". Unchecking it ends with two, and
            // unchecking the first box ends with 0.
            checkBoxes[i].setOnCheckedChangeListener((buttonView, isChecked) -> {
                for (CheckBox c : checkBoxes) {
                    c.setChecked(false);
                }
                if (isChecked) {
                    for (int j = 0; j <= index; j++) {
                        checkBoxes[j].setChecked(true);
                    }
                } else {
                    for (int j = 0; j < index; j++) {
                        checkBoxes[j].setChecked(true);
                    }
                }
                updateRate();
            });
        }
        // The dialog starts with all five boxes checked, so the label first reads "5.0".
        for (CheckBox c : checkBoxes) {
            c.setChecked(true);
        }
        updateRate();
    }

    @Override
    public void setListener() {
        tv_cancel.setOnClickListener(this);
        root.findViewById(R.id.tv_submit).setOnClickListener(this);
    }

    public interface OnCommentSubmitListener {
        void onCommentSubmit(String comment, int rate);
    }

    private void updateRate() {
        int rate = getRate();
        // Appends ".0" to the whole count; for example, 4 checked boxes shows "4.0".
        tvRateNum.setText(String.valueOf(rate) + ".0");
    }

    /**
     * Counts the checked boxes, giving 0–5; submit does not block a 0 rating.
     */
    private int getRate() {
        int rate = 0;
        for (CheckBox c : checkBoxes) {
            if (c.isChecked()) {
                rate++;
            }
        }
        return rate;
    }
}
