/*
 * Lets the user send a claim request with a short message for one product, or tells them their
 * quota is full. initData works out canApply from the current request count and the VIP flag, with
 * a limit of 5 for VIP and 3 otherwise. It then switches the title, message box, button text and
 * warning icon to match. The confirm button either sends the request through ClaimPresenter or
 * just closes. A ret_code of 0 shows a toast, posts an EventMessage of type 40 on EventBus and
 * closes; any other code shows the server's message.
 */
package com.sylelix.drawing.dialog;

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
import com.sylelix.drawing.bean.claim.ApplyClaimProductBean;
import com.sylelix.drawing.contract.ClaimContract;
import com.sylelix.drawing.manager.AccountManager;
import com.sylelix.drawing.presenter.ClaimPresenter;
import com.sylelix.drawing.utils.AppUtil;
import com.sylelix.drawing.utils.SimpleTextWatcher;
import com.sylelix.drawing.utils.Utils;
import com.sylelix.drawing.widget.CustomToast;
import com.sylelix.drawing.widget.CustomView;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import org.greenrobot.eventbus.EventBus;

public class ClaimApplyDialog extends RBBaseDialog implements ClaimContract.View {

    EditText et_message;
    private TextView tv_title;
    TextView tv_message_num,tv_ok,tv_cur;
    CustomView cv_ok,cv_message;
    ImageView iv_warn;

    private RxAppCompatActivity context;
    /**
     * Upper bound for the message, used both by the input length filter and as the denominator of
     * the counter text.
     */
    private int _multiMaxLen = 100; //多行文本最长字数

    private int productId = 0;
    /**
     * The initial true is overwritten in initData, so doOk depends on initData having run.
     */
    private boolean canApply = true;
    private int curApplyCount = 0; //当前申领作品数量

    /**
     * Created in initData; it must exist before any confirm click reaches doOk.
     */
    ClaimPresenter claimPres;

    public static ClaimApplyDialog newInstance(RxAppCompatActivity context, int productId, int curApplyCount){
        ClaimApplyDialog dialog = new ClaimApplyDialog();
        dialog.context = context;
        dialog.curApplyCount = curApplyCount;
        dialog.productId = productId;
        return dialog;
    }

    @Override
    public void onClick(View v) {

        // Clicks that Utils.canClick rejects are ignored entirely, the quit icon included.
        if(!Utils.canClick()){
            return;
        }

        switch (v.getId()) {
            case R.id.cv_ok:
                doOk();
                break;
            case R.id.iv_quit:
                dismiss();
                break;

        }

    }

    public void doOk(){

        if(canApply) {

            // Zero, the default when no id was passed, and negative ids are refused before any
            // request is sent.
            if(productId <= 0){
                CustomToast.showToast("productId错误");
                return;
            }

            String content = et_message.getText().toString();
            // Only an empty message is blocked here; the length cap is already enforced by the
            // input filter.
            if(TextUtils.isEmpty(content)){
                CustomToast.showToast("请填写留言");
                return;
            }
            // The dialog stays open while the request runs and is closed from onApplyClaimProduct
            // on success.
            claimPres.applyClaimProduct(context,productId,content);

        }else{
            dismiss();
        }

    }

    @Override
    public void onEventMainThread(EventMessage message) {
        super.onEventMainThread(message);
    }

    @Override
    public void initView() {
        tv_title = root.findViewById(R.id.tv_title);
        et_message = root.findViewById(R.id.et_message);
        tv_message_num = root.findViewById(R.id.tv_message_num);
        cv_message = root.findViewById(R.id.cv_message);
        cv_ok = root.findViewById(R.id.cv_ok);
        tv_ok = root.findViewById(R.id.tv_ok);
        iv_warn = root.findViewById(R.id.iv_warn);
        tv_cur = root.findViewById(R.id.tv_cur);
    }

    @Override
    public void initData(){
        claimPres = new ClaimPresenter(this);
        et_message.setFilters(new InputFilter[]{new InputFilter.LengthFilter(_multiMaxLen)});
        tv_message_num.setText("0/"+ _multiMaxLen);

        boolean isVip = AccountManager.getInstance().isVip();
        // Example: a non-VIP user with curApplyCount 3 gets 3<3, which is false, so the quota-full
        // layout shows; a VIP user with 3 gets 3<5, which is true.
        canApply = isVip?(curApplyCount<5):(curApplyCount<3);
        // The counter reads current/limit, e.g. 2/5 for a VIP user with two requests.
        tv_cur.setText(""+curApplyCount+"/"+(isVip?5:3));

        if(canApply){
            tv_title.setText("发起认领申请");
            cv_message.setVisibility(View.VISIBLE);
            tv_ok.setText("提交申请");
            iv_warn.setVisibility(View.GONE);
        }else{
            tv_title.setText("申请数量已达上限");
            cv_message.setVisibility(View.GONE);
            tv_ok.setText("我知道了");
            iv_warn.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void setListener() {

        RBBaseDialog dialog = this;

        root.findViewById(R.id.cv_ok).setOnClickListener(dialog);
        root.findViewById(R.id.iv_quit).setOnClickListener(dialog);

        et_message.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // 回调监听EditText输入文字个数
                int input = s.length();
                // Counted after the length filter, so the counter stops at 100/100.
                tv_message_num.setText(input + "/" + _multiMaxLen);
            }
        });

        // A tap anywhere on the message box asks AppUtil to show the soft keyboard for et_message.
        cv_message.setOnClickListener((v)->AppUtil.showSoftInput(et_message));//点击留言区打开软键盘

    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_claim_apply;
    }

    @Override
    public void onError(String message, Throwable t) {

    }

    @Override
    public void onApplyClaimProduct(ApplyClaimProductBean data) {

        //申请认领作品
        if(TextUtils.equals(""+data.getRet_code(), "0")){

            CustomToast.showToast("申请已提交");

            //通知刷新待申领作品
            EventMessage message = new EventMessage(40);
            EventBus.getDefault().post(message);


            // Closing only on success keeps the typed message after an error toast, so the user
            // can retry.
            dismiss();

        }else{

            String msg = data.getMsg();
            // The server's msg is shown as it is, and the dialog stays open.
            CustomToast.showToast(msg);
        }

    }

}
