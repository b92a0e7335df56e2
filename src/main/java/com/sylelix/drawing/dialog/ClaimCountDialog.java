/*
 * Shows how many claim requests the user has open against their limit, 5 for VIP and 3 otherwise,
 * before the request form. The next-step button opens ClaimApplyDialog through DialogManager with
 * the same product id and count, then closes this dialog. The VIP button opens the purchase dialog
 * with argument 8 and leaves this one open, and the quit icon closes it. The limit shown here is
 * the same one ClaimApplyDialog uses to choose between the form and the quota-full notice.
 */
package com.sylelix.drawing.dialog;

import android.view.View;
import android.widget.TextView;

import com.sylelix.drawing.R;
import com.sylelix.drawing.base_rebuild.RBBaseDialog;
import com.sylelix.drawing.bean.EventMessage;
import com.sylelix.drawing.bean.claim.GetClaimInfoBean;
import com.sylelix.drawing.contract.ClaimContract;
import com.sylelix.drawing.manager.AccountManager;
import com.sylelix.drawing.utils.Utils;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

public class ClaimCountDialog extends RBBaseDialog implements ClaimContract.View {

    private TextView tv_title,tv_max,tv_cur,tv_max_pre;

    private RxAppCompatActivity context;

    private int productId = 0;
    private int curApplyCount = 0;

    private boolean canApply = false;

    /**
     * productId and curApplyCount are only stored here and passed on unchanged in doNext.
     */
    public static ClaimCountDialog newInstance(RxAppCompatActivity context, int productId, int curApplyCount){
        ClaimCountDialog dialog = new ClaimCountDialog();
        dialog.context = context;
        dialog.productId = productId;
        dialog.curApplyCount = curApplyCount;
        return dialog;
    }

    @Override
    public void onClick(View v) {

        // Throttled clicks are dropped before the switch, so none of the three buttons reacts to
        // them.
        if(!Utils.canClick()){
            return;
        }

        switch (v.getId()) {
            case R.id.cv_next_step:
                // The next dialog is requested before this one is dismissed; ClaimApplyDialog
                // recomputes canApply from the same count, so a user at the limit still reaches it
                // and sees the quota-full layout.
                doNext();
                dismiss();
                break;
            case R.id.cv_learn_vip:
                DialogManager.showBuyVipDialog(8);
                break;
            case R.id.iv_quit:
                dismiss();
                break;

        }
    }

    @Override
    public void onEventMainThread(EventMessage message) {
        super.onEventMainThread(message);
    }

    @Override
    public void initView() {
        tv_title = root.findViewById(R.id.tv_title);
        tv_max = root.findViewById(R.id.tv_max);
        tv_cur = root.findViewById(R.id.tv_cur);
        tv_max_pre = root.findViewById(R.id.tv_max_pre);
    }

    @Override
    public void initData() {

        tv_title.setText("发起认领申请");

        boolean isVip = AccountManager.getInstance().isVip();
        tv_max_pre.setText(isVip?"会员用户可同时申请":"普通用户可同时申请");
        tv_max.setText(isVip?"5":"3");

        // Prefixing an empty string turns the int into text; passing a bare int to setText would
        // be read as a resource id.
        tv_cur.setText(""+curApplyCount);

        canApply = isVip?(curApplyCount<5):(curApplyCount<3);


    }

    @Override
    public void onError(String message, Throwable t) {

    }

    @Override
    public void setListener() {

        RBBaseDialog dialog = this;
        root.findViewById(R.id.iv_quit).setOnClickListener(dialog);
        root.findViewById(R.id.cv_next_step).setOnClickListener(dialog);
        root.findViewById(R.id.cv_learn_vip).setOnClickListener(dialog);

    }

    public void doNext(){

        DialogManager.showClaimApplyDialog(productId,curApplyCount);

    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_claim_count;
    }

    @Override
    public void onGetClaimInfo(GetClaimInfoBean data) {

    }

}
