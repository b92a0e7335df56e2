/*
 * Lets the user report a comment by picking one of four reasons; reason 4 also needs a typed
 * explanation. reason_type holds the choice, with 0 meaning none, and setSelect uses it to update
 * the radio images, the explanation panel, the submit button's margin and the button's enabled
 * look. On submit, bindReport checks the choice, sends the report through CommentPresenter,
 * records it with ReportMgr, shows a success toast, posts event 27 with the comment id and
 * dismisses. initView must run before setListener and initData, which use the views it finds, and
 * initData must run before any submit because it creates the presenter.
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
import com.sylelix.drawing.bean.comment.ReportCommentEvilBean;
import com.sylelix.drawing.contract.CommentContract;
import com.sylelix.drawing.manager.ReportMgr;
import com.sylelix.drawing.presenter.CommentPresenter;
import com.sylelix.drawing.utils.GradientDrawableBuilder;
import com.sylelix.drawing.widget.CustomToast;
import com.sylelix.drawing.widget.CustomToast2;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * 举报评论
 */
public class ReportDialog extends RBBaseDialog implements CommentContract.View {
    private TextView tv_ok;
    private View cl_explain, et_explain_out;
    private EditText et_explain;
    private ImageView iv_select1, iv_select2, iv_select3, iv_select4;
    private RxAppCompatActivity context;
    /**
     * Selected reason: 0 for none, 1 to 4 for the four options; only 4 requires an explanation.
     */
    private int reason_type = 0;
    private int product_id;
    private CommentPresenter commentPres;
    private String comment_id;

    public ReportDialog(RxAppCompatActivity context, int product_id, String comment_id) {
        this.context = context;
        this.product_id = product_id;
        this.comment_id = comment_id;
    }

    @Override
    public void setListener() {
        root.findViewById(R.id.iv_select1).setOnClickListener(this);
        root.findViewById(R.id.iv_select2).setOnClickListener(this);
        root.findViewById(R.id.iv_select3).setOnClickListener(this);
        root.findViewById(R.id.iv_select4).setOnClickListener(this);
        root.findViewById(R.id.tv_ok).setOnClickListener(this);
        root.findViewById(R.id.iv_quit).setOnClickListener(this);
        // Pressing Done on the keyboard re-evaluates the submit button's look; returning false
        // lets the editor's default Done action still run.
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
     * Changes only the submit button's look, drawing it enabled when the explanation has text. It
     * runs on the Done action rather than on each keystroke, so the look can lag behind the typed
     * text.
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
     * Example: setSelect(4) marks only iv_select4, shows and empties the explanation panel, moves
     * the button down to the larger margin and draws it disabled. setSelect(2) hides the panel,
     * uses the smaller margin and draws the button enabled. setSelect(0) marks nothing and draws
     * the button disabled.
     */
    public void setSelect(int reason_type) {
        this.reason_type = reason_type;
        Drawable normal = getResources().getDrawable(R.drawable.report_select0);
        Drawable selected = getResources().getDrawable(R.drawable.report_select1);
        iv_select1.setImageDrawable(reason_type == 1 ? selected : normal);
        iv_select2.setImageDrawable(reason_type == 2 ? selected : normal);
        iv_select3.setImageDrawable(reason_type == 3 ? selected : normal);
        iv_select4.setImageDrawable(reason_type == 4 ? selected : normal);

        // The cast assumes the parent of tv_ok gives it margin layout params; the margin is
        // changed below and set again so that the layout updates.
        ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) tv_ok.getLayoutParams();
        if (reason_type == 4) {
            cl_explain.setVisibility(View.VISIBLE);
            // Clearing the text means choosing option 4 again always starts with an empty
            // explanation, which matches the disabled button drawn below.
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
        // The corner radii come from dimension resources: the larger one for the dialog card and
        // the submit button, the smaller one for the outlined input box.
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
     * Builds a new background on each call with the same orange fill, fully opaque when enabled
     * and at alpha 0x80 when disabled; it changes only the look, and clicks are still handled
     * either way.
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
        // shows the empty prompt; otherwise the report is sent with the explanation, or with an
        // empty string for reasons 1 to 3.
        if (reason_type == 0) {
            CustomToast.showToast(getResources().getString(R.string.report_select));
        } else {
            if (reason_type == 4) {
                String explain = et_explain.getText().toString();
                if (TextUtils.isEmpty(explain)) {
                    CustomToast.showToast(getResources().getString(R.string.report_empty));
                } else {
                    // The success toast, the event and the dismissal follow the presenter call at
                    // once, without waiting for onReportCommentEvil.
                    commentPres.reportCommentEvil(context, product_id, comment_id, reason_type, explain);
                    ReportMgr.inst().comment_report_submit(comment_id, reason_type);
                    CustomToast2.showToast(getString(R.string.report_success));
                    // Posted on the default EventBus with code 27 and the comment id as its
                    // payload.
                    EventBus.getDefault().post(new EventMessage(27, comment_id));
                    dismiss();
                }
            } else {
                commentPres.reportCommentEvil(context, product_id, comment_id, reason_type, "");
                ReportMgr.inst().comment_report_submit(comment_id, reason_type);
                CustomToast2.showToast(getString(R.string.report_success));
                EventBus.getDefault().post(new EventMessage(27, comment_id));
                dismiss();
            }
        }
    }

    @Override
    public void initData() {
        // Starting at 0 resets the images, hides the panel and draws the button disabled; the
        // presenter is then created with this dialog as its view.
        setSelect(0);
        commentPres = new CommentPresenter(this);
    }

    @Override
    public void onReportCommentEvil(ReportCommentEvilBean data) {
        if (TextUtils.equals("0", data.getRet_code() + "")) {

        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_report;
    }

    @Override
    public void onError(String method, Throwable ex) {

    }
}
