/*
 * Collects the rules for opening a claim on one product: which qualifications applicants need, a
 * deadline of 3, 10 or 30 days, and a required message of up to 100 characters. It then submits
 * them through ClaimPresenter. initView binds the views, initData builds the presenter and paints
 * the defaults, and setListener wires the clicks, so the views must be bound before either of the
 * other two runs. Clicks toggle the two rule flags and repaint them through updateRules, and the
 * deadline popup writes claim_days through updateTime. doSubmit checks the fields and calls
 * createClaim, whose result comes back into onCreateClaim or onError.
 */
package com.sylelix.drawing.dialog;

import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylelix.drawing.R;
import com.sylelix.drawing.base_rebuild.RBBaseDialog;
import com.sylelix.drawing.bean.EventMessage;
import com.sylelix.drawing.bean.claim.CreateClaimBean;
import com.sylelix.drawing.conf_rebuild.RBConstants;
import com.sylelix.drawing.contract.ClaimContract;
import com.sylelix.drawing.presenter.ClaimPresenter;
import com.sylelix.drawing.utils.AppUtil;
import com.sylelix.drawing.utils.LogUtil;
import com.sylelix.drawing.utils.SimpleTextWatcher;
import com.sylelix.drawing.utils.Utils;
import com.sylelix.drawing.widget.CustomToast;
import com.sylelix.drawing.widget.CustomView;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import org.greenrobot.eventbus.EventBus;

public class ClaimRuleDialog extends RBBaseDialog implements ClaimContract.View {
    CustomView cv_rule1;
    CustomView cv_rule2;
    ImageView iv_rule1;
    ImageView iv_rule2;
    TextView tv_rule1;
    TextView tv_rule2;
    CustomView cv_cancel;
    CustomView cv_submit;

    CustomView cv_time;
    ImageView iv_time_arrow;
    TextView tv_time;

    EditText et_message;
    TextView tv_message_num;
    CustomView cv_message;

    RxAppCompatActivity context;
    RBConstants.ICallBack<Boolean> nextListener;
    ClaimPresenter claimPres;

    /**
     * These qualification flags are sent to the server as 1 or 0. The first one starts selected so
     * the dialog opens with a valid choice, and doSubmit rejects the case where both are false.
     */
    boolean is_collect_required = true;
    boolean is_comment_required = false;
    String message = "";
    int claim_days = 3;  //认领截止时间（3, 10, 30）
    int productId = 0;

    //寄语最大字数
    private int _multiMaxLen = 100;

    PopOCSort mPopTime;
    /**
     * These are parallel arrays: the label at index i describes the day count at the same index in
     * time_sort, and updateTime indexes both with a bound taken only from time_sort.
     */
    String[] time_sort_strs = new String[]{"3天后", "10天后", "30天后"};
    int[] time_sort = new int[]{3, 10, 30};
    //选中排序的序号
    int timeIdx = 0;

    /**
     * Stores the host activity and the product being claimed directly on fields, and productId is
     * passed unchanged to createClaim.
     */
    public static ClaimRuleDialog newInstance(RxAppCompatActivity context, int productId) {
        ClaimRuleDialog dialog = new ClaimRuleDialog();
        dialog.context = context;
        dialog.productId = productId;
        return dialog;
    }

    public void setNextListener(RBConstants.ICallBack<Boolean> nextListener) {
        this.nextListener = nextListener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_claim_rule;
    }

    @Override
    public void onClick(View view) {
        // If Utils.canClick() returns false, the click is dropped before any state changes.
        if (!Utils.canClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.cv_rule1:
                // Each rule card toggles its own flag on its own, so both, one or none can be
                // selected, and the none case is only caught at submit.
                is_collect_required = !is_collect_required;
                updateRules();
                break;
            case R.id.cv_rule2:
                is_comment_required = !is_comment_required;
                updateRules();
                break;
            case R.id.cv_cancel:
                dismiss();
                break;
            case R.id.cv_submit:
                doSubmit();
                break;
            case R.id.cv_time:
                showPopTimeSort();
                break;
            default:
                break;
        }
    }

    @Override
    public void onEventMainThread(EventMessage message) {
        super.onEventMainThread(message);
    }

    @Override
    public void initView() {
        cv_rule1 = root.findViewById(R.id.cv_rule1);
        cv_rule2 = root.findViewById(R.id.cv_rule2);
        iv_rule1 = root.findViewById(R.id.iv_rule1);
        iv_rule2 = root.findViewById(R.id.iv_rule2);
        tv_rule1 = root.findViewById(R.id.tv_rule1);
        tv_rule2 = root.findViewById(R.id.tv_rule2);
        cv_cancel = root.findViewById(R.id.cv_cancel);
        cv_submit = root.findViewById(R.id.cv_submit);
        cv_time = root.findViewById(R.id.cv_time);
        iv_time_arrow = root.findViewById(R.id.iv_time_arrow);
        tv_time = root.findViewById(R.id.tv_time);
        et_message = root.findViewById(R.id.et_message);
        tv_message_num = root.findViewById(R.id.tv_message_num);
        cv_message = root.findViewById(R.id.cv_message);

    }

    @Override
    public void initData() {
        claimPres = new ClaimPresenter(this);
        // Paints the initial rule state and selects index 0, which keeps claim_days at 3 and
        // writes the deadline label.
        updateRules();
        updateTime(0);

        //edittext输入文字限制
        et_message.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(_multiMaxLen)});
        // The LengthFilter caps input at _multiMaxLen characters, so the counter starts at 0/100
        // and cannot go past 100/100.
        tv_message_num.setText("0/" + _multiMaxLen);
    }

    @Override
    public void setListener() {
        cv_rule1.setOnClickListener(this);
        cv_rule2.setOnClickListener(this);
        cv_cancel.setOnClickListener(this);
        cv_submit.setOnClickListener(this);
        cv_time.setOnClickListener(this);

        et_message.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Recounted after every edit, so typing five characters shows 5/100.
                int len = s.length();
                tv_message_num.setText(len + "/" + _multiMaxLen);
            }
        });

        // Tapping anywhere on the message card focuses the field and raises the keyboard.
        cv_message.setOnClickListener(v -> {
            AppUtil.showSoftInput(et_message);
        });
    }

    /**
     * A selected rule gets a tinted background, a qb_px_1 border, a visible check icon and blue
     * text; the tint is a translucent form of the text blue, because parseColor reads eight hex
     * digits alpha first. An unselected rule gets grey with no border, and INVISIBLE keeps the
     * icon's space so the layout does not shift.
     */
    public void updateRules() {

        float strokeWidth = getResources().getDimension(R.dimen.qb_px_1);
        cv_rule1.setBackgroundColor(Color.parseColor(is_collect_required ? "#142589FF" : "#F4F4F4"));
        cv_rule2.setBackgroundColor(Color.parseColor(is_comment_required ? "#142589FF" : "#F4F4F4"));
        cv_rule1.setStrokeWidth(is_collect_required ? strokeWidth : 0);
        cv_rule2.setStrokeWidth(is_comment_required ? strokeWidth : 0);
        iv_rule1.setVisibility(is_collect_required ? View.VISIBLE : View.INVISIBLE);
        iv_rule2.setVisibility(is_comment_required ? View.VISIBLE : View.INVISIBLE);

        tv_rule1.setTextColor(Color.parseColor(is_collect_required ? "#2589FF" : "#878787"));
        tv_rule2.setTextColor(Color.parseColor(is_comment_required ? "#2589FF" : "#878787"));
    }

    public void doSubmit() {
        // The checks run in a fixed order and stop at the first failure with a toast, so only one
        // problem is reported per tap.
        if (!is_collect_required && !is_comment_required) {
            CustomToast.showToast("请至少选择一项申请资格");
            return;
        }
        if (claim_days <= 0) {
            CustomToast.showToast("请选择截止时间");
            return;
        }
        message = et_message.getText().toString();
        // isEmpty rejects only a zero-length message, so text made only of spaces passes.
        if (TextUtils.isEmpty(message)) {
            CustomToast.showToast("请填写寄语");
            return;
        }

        LogUtil.d(
            "httpm claim_days=" + claim_days +
                ", is_collect_required=" + is_collect_required +
                ", is_comment_required=" + is_comment_required +
                ", message=" + message
        );
        // The booleans become 1/0 flags. The reply arrives later in onCreateClaim or onError, and
        // the dialog stays open until then.
        claimPres.createClaim(
            context, productId, claim_days, is_collect_required ? 1 : 0,
            is_comment_required ? 1 : 0, message
        );
    }

    @Override
    public void onCreateClaim(CreateClaimBean bean) {
        // ret_code is turned into a string and compared with "0". Any other code, for example 1,
        // shows the server's msg and leaves the dialog open for another try.
        if (TextUtils.equals(bean.getRet_code() + "", "0")) {
            CustomToast.showToast("流转已开启");
            EventMessage msg = new EventMessage(38);
            EventBus.getDefault().post(msg);
            dismiss();
        } else {
            CustomToast.showToast(bean.getMsg());
        }
    }

    //显示时间排序选项
    public void showPopTimeSort() {
        // A new popup is built on each open. Its callback gets a row index when an option is
        // picked, or a negative value when the window goes away; the negative case resets the
        // arrow and drops the reference.
        mPopTime = new PopOCSort(
            context, time_sort_strs, R.layout.item_quality_sort,
            new PopOCSort.IClick() {
                @Override
                public void onClick(int pos) {
                    if (pos >= 0) {
                        updateTime(pos);
                    } else {
                        //窗口消失
                        iv_time_arrow.setScaleY(1);
                        mPopTime = null;
                    }
                }
            }
        );
        // The negative offsets shift the dropdown left by qb_px_20 and up by qb_px_15 from where
        // it would normally drop below cv_time.
        float moveX = getResources().getDimension(R.dimen.qb_px_20);
        float moveY = getResources().getDimension(R.dimen.qb_px_15);
        mPopTime.showAsDropDown(cv_time, -(int) moveX, -(int) moveY);
        mPopTime.updateClick(1);
        // The arrow is flipped vertically while the list is open, and the dismiss callback
        // restores it.
        iv_time_arrow.setScaleY(-1);
    }

    //更新认领时间
    public void updateTime(int pos) {
        // Out-of-range positions leave the deadline unchanged. For example, pos 1 sets claim_days
        // to 10 and shows the second label.
        if (pos >= 0 && pos < time_sort.length) {
            timeIdx = pos;
            claim_days = time_sort[pos];
            tv_time.setText("认领截止时间：" + time_sort_strs[pos]);
        }
    }

    @Override
    public void onError(String err, Throwable throwable) {
        // Every presenter failure shows the same retry message, and the dialog stays open with its
        // inputs kept.
        CustomToast.showToast("提交失败，请重试");
    }

}
