/*
 * Lets the user report a diary entry by picking one of four reasons; reason 4 also needs a typed
 * explanation. reason_type holds the choice, with 0 meaning none, and setSelect uses it to drive
 * the radio images, the explanation panel, the button margin and the button's look. A valid submit
 * only posts event 34 carrying the diary id, the reason and the explanation; bindReport does not
 * dismiss the dialog. initView must run before setListener and initData, which use the views it
 * finds.
 */
package com.sylelix.drawing.dialog;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylelix.drawing.R;
import com.sylelix.drawing.base_rebuild.RBBaseDialog;
import com.sylelix.drawing.bean.EventMessage;
import com.sylelix.drawing.utils.GradientDrawableBuilder;
import com.sylelix.drawing.widget.CustomToast;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * 举报日记
 */
public class ReportDiaryDialog extends RBBaseDialog {
    private TextView tv_ok;
    private View cl_explain, et_explain_out;
    private EditText et_explain;
    private ImageView iv_select1, iv_select2, iv_select3, iv_select4;
    private RxAppCompatActivity context;
    /**
     * 0 means no reason is chosen; 1 to 4 are the options, and only 4 needs an explanation.
     */
    private int reason_type = 0;
    private int product_id;
    private String diary_id;

    public ReportDiaryDialog(RxAppCompatActivity context, int product_id, String diary_id) {
        this.context = context;
        this.product_id = product_id;
        this.diary_id = diary_id;
    }

    @Override
    public void setListener() {
        root.findViewById(R.id.iv_select1).setOnClickListener(this);
        root.findViewById(R.id.iv_select2).setOnClickListener(this);
        root.findViewById(R.id.iv_select3).setOnClickListener(this);
        root.findViewById(R.id.iv_select4).setOnClickListener(this);
        root.findViewById(R.id.tv_ok).setOnClickListener(this);
        root.findViewById(R.id.iv_quit).setOnClickListener(this);
        // Done re-evaluates the button's look from the current text; returning false lets the
        // editor's default action still run.
        et_explain.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_DONE) {
                    readyCheckInput();
                }
                return false;
            }
        });
    }

    /**
     * Draws the submit button enabled when the explanation has text; because it runs on Done
     * rather than on each keystroke, the look can trail the typed text.
     */
    public void readyCheckInput() {
        if (!TextUtils.isEmpty(et_explain.getText().toString())) {
            setTvOkDraw(true);
        } else {
            setTvOkDraw(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_select1:
                setSelect(1);
                break;
            case R.id.iv_select2:
                setSelect(2);
                break;
            case R.id.iv_select3:
                setSelect(3);
                break;
            case R.id.iv_select4:
                setSelect(4);
                break;
            case R.id.tv_ok:
                bindReport();
                break;
            case R.id.iv_quit:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Example: setSelect(4) marks iv_select4, shows the emptied explanation panel, uses the larger
     * top margin and draws the button disabled. setSelect(1) through setSelect(3) hide the panel,
     * use the smaller margin and draw the button enabled. setSelect(0) marks nothing and draws it
     * disabled.
     */
    public void setSelect(int reason_type) {
        this.reason_type = reason_type;
        Drawable normal = getResources().getDrawable(R.drawable.report_select0);
        Drawable selected = getResources().getDrawable(R.drawable.report_select1);
        iv_select1.setImageDrawable(reason_type == 1 ? selected : normal);
        iv_select2.setImageDrawable(reason_type == 2 ? selected : normal);
        iv_select3.setImageDrawable(reason_type == 3 ? selected : normal);
        iv_select4.setImageDrawable(reason_type == 4 ? selected : normal);

        // The cast assumes the parent of tv_ok supplies margin layout params; after the top margin
        // changes, the params are set again so that the layout updates.
        ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) tv_ok.getLayoutParams();
        if (reason_type == 4) {
            cl_explain.setVisibility(View.VISIBLE);
            et_explain.setText("");
            margin.topMargin = (int) getResources().getDimension(R.dimen.qb_px_260);
            tv_ok.setLayoutParams(margin);
            setTvOkDraw(false);
        } else {
            cl_explain.setVisibility(View.GONE);
            margin.topMargin = (int) getResources().getDimension(R.dimen.qb_px_130);
            tv_ok.setLayoutParams(margin);
            if (reason_type == 0) {
                setTvOkDraw(false);
            } else {
                setTvOkDraw(true);
            }
        }
    }

    @Override
    public void initView() {
        tv_ok = root.findViewById(R.id.tv_ok);
        cl_explain = root.findViewById(R.id.cl_explain);
        et_explain = root.findViewById(R.id.et_explain);
        iv_select1 = root.findViewById(R.id.iv_select1);
        iv_select2 = root.findViewById(R.id.iv_select2);
        iv_select3 = root.findViewById(R.id.iv_select3);
        iv_select4 = root.findViewById(R.id.iv_select4);
        et_explain_out = root.findViewById(R.id.et_explain_out);
        // The larger radius rounds the dialog card and the submit button, and the smaller one
        // rounds the outlined input box.
        float r = getResources().getDimension(R.dimen.qb_px_18);
        float r2 = getResources().getDimension(R.dimen.qb_px_12);

        root.findViewById(R.id.dialog)
                .setBackground(
                        new GradientDrawableBuilder()
                                .setCornerRadius(r, r, r, r)
                                .setGradientColor("#FFFCFBF7", "#FFFAE4CA", GradientDrawable.Orientation.TOP_BOTTOM)
                                .build()
                );

        GradientDrawable input_drawable = new GradientDrawableBuilder()
                .setCornerRadius(r2, r2, r2, r2)
                .setStroke(1, "#999999")
                .build();
        et_explain_out.setBackground(input_drawable);
    }

    /**
     * Uses the same orange fill in both states, fully opaque when enabled and at alpha 0x80 when
     * disabled; only the look changes, and the click handler stays active.
     */
    public void setTvOkDraw(boolean enable) {
        float r = getResources().getDimension(R.dimen.qb_px_18);
        GradientDrawable drawable = new GradientDrawableBuilder()
                .setCornerRadius(r, r, r, r)
                .setFillColor(enable ? "#FFFD9552" : "#80FD9552")
                .build();
        tv_ok.setBackground(drawable);
    }

    public void bindReport() {
        // Checks run in this order: no reason shows the select prompt; reason 4 with empty text
        // shows the empty prompt; any other case posts the report message.
        if (reason_type == 0) {
            CustomToast.showToast(getResources().getString(R.string.report_select));
        } else {
            if (reason_type == 4) {
                String explain = et_explain.getText().toString();
                if (TextUtils.isEmpty(explain)) {
                    CustomToast.showToast(getResources().getString(R.string.report_empty));
                } else {
                    // A subscriber for code 34 finds the diary id in msg, the reason in mIntParam
                    // and the explanation in msg2.
                    EventMessage message = new EventMessage(34);
                    message.setMsg(diary_id);
                    message.setmIntParam(reason_type);
                    message.setMsg2(explain);
                    EventBus.getDefault().post(message);
                }
            } else {
                // Reasons 1 to 3 post the same message shape, with an empty msg2.
                EventMessage message = new EventMessage(34);
                message.setMsg(diary_id);
                message.setmIntParam(reason_type);
                message.setMsg2("");
                EventBus.getDefault().post(message);
            }
        }
    }

    @Override
    public void initData() {
        // Starts with no reason chosen: nothing is marked, the panel is hidden and the button is
        // drawn disabled.
        setSelect(0);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_report_diary;
    }
}
