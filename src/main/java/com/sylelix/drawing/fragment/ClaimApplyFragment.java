/*
 * Shows the claim-apply page for one product: the creator's avatar, nickname and product name, the
 * claim message, how long is left before the deadline, and how many have applied. Callers must
 * pass product and creator data in through setProductInfo and setExtraInfo, and set the navigator
 * and follow listeners. The refresh path runs from onResume to updateData to getClaimProduct, then
 * onGetClaimProduct, then getClaimInfo, and finally onGetClaimInfo, which caches
 * active_claims_count for the claim button. Follow taps are passed to followListener with the
 * state wanted. The button is redrawn only when event 49 brings a new UserInfo for the creator, or
 * when updateData runs.
 */
package com.sylelix.drawing.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sylelix.drawing.R;
import com.sylelix.drawing.activity.MyActivity2;
import com.sylelix.drawing.base_rebuild.RBBaseFragment;
import com.sylelix.drawing.bean.EventMessage;
import com.sylelix.drawing.bean.claim.ApplyClaimProductBean;
import com.sylelix.drawing.bean.claim.ClaimInfo;
import com.sylelix.drawing.bean.claim.GetClaimInfoBean;
import com.sylelix.drawing.bean.claim.GetClaimProductBean;
import com.sylelix.drawing.bean.product.ProductInfo;
import com.sylelix.drawing.bean.user.UserInfo;
import com.sylelix.drawing.conf_rebuild.RBConstants;
import com.sylelix.drawing.contract.ClaimContract;
import com.sylelix.drawing.contract.FollowFansContract;
import com.sylelix.drawing.dialog.DialogManager;
import com.sylelix.drawing.manager.AccountManager;
import com.sylelix.drawing.presenter.ClaimPresenter;
import com.sylelix.drawing.utils.BusinessUtil;
import com.sylelix.drawing.utils.GlideUtil;
import com.sylelix.drawing.utils.LogUtil;
import com.sylelix.drawing.utils.Utils;
import com.sylelix.drawing.widget.CustomToast;
import com.sylelix.drawing.widget.CustomView;
import com.sylelix.drawing.widget.StrokeTextView;
import com.sylelix.drawing.widget.UserAvatarView;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

public class ClaimApplyFragment extends RBBaseFragment<RxAppCompatActivity> implements View.OnClickListener, ClaimContract.View, FollowFansContract.View {
    /**
     * Stays 0 until initData sets it to 1. Until then updateData does nothing, so an early
     * onResume cannot touch unbound views or a null presenter.
     */
    private int _pageState = 0;
    private boolean _isFill = false;

    private ClaimPresenter claimPres;

    /**
     * This fragment never changes page, so it always asks for the first 20 claim comments, which
     * is enough for the total count.
     */
    private int page = 1;
    private int page_count = 20;
    /**
     * -1 means the claim info has not arrived yet. The claim button then fetches it instead of
     * opening the count dialog.
     */
    private int active_claims_count = -1;

    private UserInfo mCreatorInfo;
    /**
     * Taken from the product. It is compared with mMyUserId to hide the follow button and block
     * self-follow, and with event 49's int parameter to filter updates.
     */
    private int mCreatorUserId;
    private ProductInfo mProductInfo;

    private int productId;
    /**
     * Read once in initData from AccountManager.
     */
    private int mMyUserId;

    CustomView cv_claim;
    CustomView cv_detail;
    TextView tv_apply_count;

    TextView tvNickname;
    UserAvatarView cl_avatar;

    TextView tvProductName;
    TextView tvMessage;
    StrokeTextView tvEnd;

    CustomView cvFollowBtn;
    TextView tvFollowBtn;

    RBConstants.ICallBack<String> navigatorListener;
    RBConstants.ICallBack<Boolean> followListener;

    /**
     * A null product is ignored and keeps the previous product, creator id and product id.
     */
    public void setProductInfo(ProductInfo productInfo) {
        if (productInfo == null) return;
        this.mProductInfo = productInfo;
        this.mCreatorUserId = productInfo.getCreate_user_id();
        this.productId = productInfo.getProduct_id();
    }

    public void setExtraInfo(UserInfo userInfo) {
        if (userInfo == null) return;
        this.mCreatorInfo = userInfo;
    }

    public void setNavigatorListener(RBConstants.ICallBack navigatorListener) {
        this.navigatorListener = navigatorListener;
    }

    public void setFollowListener(RBConstants.ICallBack listener) {
        this.followListener = listener;
    }

    public void updateVisible() {
        updateData();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateData();
    }

    /**
     * Both the fields filled from the product and the claim request depend on setProductInfo
     * having been called. Without it, productId is still 0.
     */
    public void updateData() {
        LogUtil.d("httpm", "updateData");
        if (_pageState == 1) {
            if (mProductInfo != null) {
                tvNickname.setText(mProductInfo.getUser_nick_name());
                GlideUtil.loadCircleImage(mContext, mProductInfo.getHead_icon_url(), cl_avatar.getAvatarImage(), true);

                tvProductName.setText(mProductInfo.getProduct_name());

            }

            claimPres.getClaimProduct(mContext, productId, page, page_count);

            // 更新额外信息（VIP、头像框、关注按钮等）
            updateExtraInfo();
        }
    }

    /**
     * 更新额外信息（VIP、头像框、关注按钮等）
     */
    public void updateExtraInfo() {
        // The VIP badge is made INVISIBLE rather than GONE, so it keeps its space in the avatar
        // layout.
        boolean isVip = BusinessUtil.isVip(mCreatorInfo);
        cl_avatar.getVipImage().setVisibility(isVip ? View.VISIBLE : View.INVISIBLE);
        BusinessUtil.showAvatarFrame(mContext, mCreatorInfo, cl_avatar.getAvatarFrameImage());

        // 更新关注按钮
        updateFollowBtn();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_claim_apply;
    }


    @Override
    public void initView() {
        cv_claim = rootView.findViewById(R.id.cv_claim);
        cv_detail = rootView.findViewById(R.id.cv_detail);
        tv_apply_count = rootView.findViewById(R.id.tv_apply_count);

        tvNickname = rootView.findViewById(R.id.tv_nickname);
        cl_avatar = rootView.findViewById(R.id.cl_avatar);

        tvProductName = rootView.findViewById(R.id.tv_product_name);
        tvMessage = rootView.findViewById(R.id.tv_message);
        tvEnd = rootView.findViewById(R.id.tv_end);

        cvFollowBtn = rootView.findViewById(R.id.cv_follow_btn);
        tvFollowBtn = rootView.findViewById(R.id.tv_follow_btn);
    }

    @Override
    public void initData() {
        super.initData();

        claimPres = new ClaimPresenter(this);
        this._pageState = 1;

        mMyUserId = AccountManager.getInstance().getUserId();

        LogUtil.d("httpm", "initData");
    }

    @Override
    public void setListener() {
        cv_claim.setOnClickListener(this);
        cv_detail.setOnClickListener(this);
        cvFollowBtn.setOnClickListener(this);
        cl_avatar.setOnClickListener(this);
    }

    @Override
    public void onEventMainThread(EventMessage msg) {
        super.onEventMainThread(msg);
        switch (msg.getType()) {
            // Event 40 reloads the claim data. The server reply then updates the message, the
            // deadline and the count, and triggers a new claim-info fetch.
            case 40:
                claimPres.getClaimProduct(mContext, productId, page, page_count);
                break;
                
            case 49:
                // 处理额外信息更新事件
                LogUtil.d("httpm extra");
                // Only updates for this product's creator are applied. The event carries the user
                // id as its int parameter and the UserInfo as its object.
                if (mCreatorUserId == msg.getmIntParam()) {
                    try {
                        // A null object casts without error but is ignored by setExtraInfo, so
                        // updateExtraInfo redraws from the creator info already held.
                        UserInfo userInfo = (UserInfo) msg.getObject();
                        setExtraInfo(userInfo);
                        updateExtraInfo();
                    } catch (ClassCastException e) {
                        LogUtil.e("httpm", "EXTRA_INFO_UPDATE event object is not UserInfo: " + e.getMessage());
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (!Utils.canClick()) return;
        switch(v.getId()) {
            case R.id.cv_claim:
                // Before claim info has loaded, the first tap only fetches it. The dialog opens on
                // a later tap, after onGetClaimInfo has stored the count.
                if (active_claims_count < 0) {
                    claimPres.getClaimInfo(mContext);
                } else {
                    DialogManager.showClaimCountDialog(productId, active_claims_count);
                }
                break;
            case R.id.cv_detail:
                if (navigatorListener != null) {
                    // The listener's fail receives this page's key and success the target page's
                    // key, in that order.
                    navigatorListener.fail("claim_apply");
                    navigatorListener.success("square_detail");
                }
                break;
            case R.id.cl_avatar:
                // Without a creator id from setProductInfo the tap is ignored.
                if (mCreatorUserId <= 0) return;
                startActivity(new Intent(mContext, MyActivity2.class).putExtra("dst_userid", mCreatorUserId));
                break;
            case R.id.cv_follow_btn:
                // 关注按钮点击事件
                if (mCreatorInfo == null) return;
                // Passes the opposite of the current state. The fragment does not change
                // mCreatorInfo itself, so the button keeps its look until an event 49 update
                // arrives.
                handleFollowClick(!mCreatorInfo.isIs_my_following());
                break;
        }
    }

    @Override
    public void onApplyClaimProduct(ApplyClaimProductBean res) {
    }

    @Override
    public void onGetClaimProduct(GetClaimProductBean res) {
        // Turning ret_code into a string means the "0" success test works whatever numeric or
        // string type the bean uses.
        if (TextUtils.equals("0", res.getRet_code() + "")) {
            ClaimInfo claimInfo = res.getClaim_info();
            if (claimInfo != null) {
                this.tvMessage.setText(claimInfo.getMessage());
                // The remaining time comes from the server timestamp ts and the claim's end_time.
                this.tvEnd.setText("认领将于 " + Utils.calculateRemainingTime(res.getTs(), claimInfo.getEnd_time()) + "后截止");
            }
            GetClaimProductBean.ClaimComments claimComments = res.getClaim_comments();
            if (claimComments != null) {
                this.tv_apply_count.setText(claimComments.getTotal_count() + "");
            }

            // Each successful product load also refreshes active_claims_count, so the claim
            // button's dialog uses a fresh count.
            claimPres.getClaimInfo(mContext);
        } else {
            CustomToast.showToast(res.getMsg());
        }
    }

    @Override
    public void onGetClaimInfo(GetClaimInfoBean res) {
        if (TextUtils.equals("0", res.getRet_code() + "")) {
            active_claims_count = res.getActive_claims_count();
        } else {
            CustomToast.showToast(res.getMsg());
        }
    }

    @Override
    public void onError(String errorMsg, Throwable e) {

    }

    /**
     * 更新关注按钮显示状态
     */
    private void updateFollowBtn() {
        // 显示条件：创建者不是自己且有创建者信息
        if (mMyUserId == mCreatorUserId || mCreatorInfo == null) {
            // Hidden on the user's own product and while no creator info has been supplied.
            cvFollowBtn.setVisibility(View.GONE);
            return;
        }

        cvFollowBtn.setVisibility(View.VISIBLE);
        
        LogUtil.d("httpm extra 是否关注" + mCreatorInfo.isIs_my_following());
        
        // Followed is shown as gray outline with dark text; not followed is shown as blue outline
        // with blue text.
        if (mCreatorInfo.isIs_my_following()) {
            cvFollowBtn.setStrokeColor(Color.parseColor("#CCCCCC"));
            tvFollowBtn.setTextColor(Color.parseColor("#333333"));
            tvFollowBtn.setText("已关注");
        } else {
            cvFollowBtn.setStrokeColor(Color.parseColor("#2589FF"));
            tvFollowBtn.setTextColor(Color.parseColor("#2589FF"));
            tvFollowBtn.setText("关注");
        }
    }

    /**
     * 处理关注按钮点击事件
     */
    public void handleFollowClick(boolean isFollow) {
        // Following yourself is blocked here too, because this method is public and can be called
        // without the button being visible.
        if (mMyUserId == mCreatorUserId) return;
        
        // 调用关注监听器，传递目标关注状态
        if (followListener != null) {
            followListener.success(isFollow);
        }
    }
}
