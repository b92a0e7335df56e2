/*
 * Lists the users who applied to claim a product, with pull-to-refresh and paged load-more, and
 * lets the owner pick a winner. updateData (run on resume) and the refresh listener reset to page
 * 1, while load-more asks for the current page. Each reply in onGetClaimProduct adds rows to
 * mDataList, the same list the adapter displays, skipping users already listed, and then advances
 * page. Picking a user in the adapter sends setClaimWinner. A successful reply opens the product
 * detail page and, after a delay, posts event 39.
 */
package com.sylelix.drawing.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.sylelix.drawing.MyApp;
import com.sylelix.drawing.R;
import com.sylelix.drawing.activity.SquareDetailActivity;
import com.sylelix.drawing.adapter.ClaimApplyAdapter;
import com.sylelix.drawing.base_rebuild.RBBaseFragment;
import com.sylelix.drawing.bean.EventMessage;
import com.sylelix.drawing.bean.claim.ClaimInfo;
import com.sylelix.drawing.bean.claim.GetClaimProductBean;
import com.sylelix.drawing.bean.claim.SetClaimWinnerBean;
import com.sylelix.drawing.bean.product.ProductInfo;
import com.sylelix.drawing.conf_rebuild.RBConstants;
import com.sylelix.drawing.contract.ClaimContract;
import com.sylelix.drawing.dialog.DialogManager;
import com.sylelix.drawing.presenter.ClaimPresenter;
import com.sylelix.drawing.utils.LogUtil;
import com.sylelix.drawing.utils.Utils;
import com.sylelix.drawing.widget.CustomToast;
import com.sylelix.drawing.widget.CustomView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ClaimApplyListFragment extends RBBaseFragment<RxAppCompatActivity> implements View.OnClickListener, ClaimContract.View {
    private SmartRefreshLayout srApply;
    private RecyclerView rvApply;
    private View ll_empty;
    private View ll_end_time;
    private View ll_apply_count;
    private TextView tv_apply_count;
    private CustomView cv_detail;
    private ClaimApplyAdapter applyAdapter;
    /**
     * Becomes 1 only after initData builds the presenter and list, so updateData does nothing
     * before that.
     */
    private int _pageState = 0;
    private ClaimPresenter claimPres;
    /**
     * The same list object is handed to ClaimApplyAdapter, so changes made here become visible
     * once the adapter is notified.
     */
    private List<GetClaimProductBean.ClaimComment> mDataList;
    /**
     * The next page to request. It is reset to 1 on refresh and increased after every reply that
     * includes a comment list.
     */
    private int page = 1;
    private int page_count = 20;

    private int productId;
    private ProductInfo productInfo;

    RBConstants.ICallBack navigatorListener;

    /**
     * Must be called before the first updateData; otherwise productId is 0 when requests go out.
     */
    public void setProductInfo(ProductInfo productInfo) {
        this.productInfo = productInfo;
        this.productId = productInfo.getProduct_id();
    }

    public void setNavigatorListener(RBConstants.ICallBack navigatorListener) {
        this.navigatorListener = navigatorListener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_claim_apply_list;
    }

    @Override
    public void initView() {
        srApply = rootView.findViewById(R.id.sr_apply);
        rvApply = rootView.findViewById(R.id.rv_apply);
        ll_empty = rootView.findViewById(R.id.ll_empty);
        ll_end_time = rootView.findViewById(R.id.ll_end_time);
        ll_apply_count = rootView.findViewById(R.id.ll_apply_count);
        tv_apply_count = rootView.findViewById(R.id.tv_apply_count);
        cv_detail = rootView.findViewById(R.id.cv_detail);
    }

    @Override
    public void initData() {
        super.initData();
        claimPres = new ClaimPresenter(this);

        this.initData_apply();
        _pageState = 1;
    }

    public void initData_apply() {
        mDataList = new ArrayList<>();
        applyAdapter = new ClaimApplyAdapter(getContext(), mDataList);
        //创建DelegateAdapter对象
        DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager);
        //将子adapter添加到DelegateAdapter
        delegateAdapter.addAdapter(applyAdapter);
        // The DelegateAdapter and the RecyclerView use the same layoutManager, which the layout
        // manager requires.
        rvApply.setAdapter(delegateAdapter);
        // 刷新时禁止操作内容
        srApply.setDisableContentWhenRefresh(true);
        rvApply.setLayoutManager(layoutManager);
        srApply.setNestedScrollingEnabled(true);
        srApply.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // finishLoadMore(500) closes the indicator after 500 ms even if no reply arrives.
                // A reply closes it sooner through finishLoad.
                getClaimProduct(false);
                srApply.finishLoadMore(500);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getClaimProduct(true);
                srApply.finishRefresh(500);
            }
        });

        applyAdapter.setClaimListener(new RBConstants.ICallBack<Integer>() {
            @Override
            public void success(Integer userId) {
                // Only positive user ids are sent as the claim winner.
                if (userId > 0)
                claimPres.setClaimWinner(mContext, productId, userId);
            }

            @Override
            public void fail(String message) {

            }
        });
    }

    @Override
    public void setListener() {
        cv_detail.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateData();
    }

    public void updateData() {
        LogUtil.d("httpm", "updateData");
        if (_pageState == 1) {
            getClaimProduct(true);
        }
    }

    /**
     * Kept for callers, and does nothing here.
     */
    public void updateVisible() {
    }

    public void showEmpty() {
        if (mDataList.size() == 0) {
            ll_empty.setVisibility(View.VISIBLE);
        } else {
            ll_empty.setVisibility(View.GONE);
        }
    }

    private void finishLoad() {
        srApply.finishRefresh();
        srApply.finishLoadMore();
    }

    public void getClaimProduct(boolean isRefresh) {
        // Load-more keeps page as last advanced by onGetClaimProduct. Refresh restarts from 1, so
        // the reply clears the list.
        if (isRefresh)
            page = 1;
        claimPres.getClaimProduct(mContext, productId, page, page_count);
    }

    @Override
    public void onClick(View v) {
        if (!Utils.canClick()) return;
        switch(v.getId()) {
            case R.id.cv_detail:
                if (navigatorListener != null) {
                    navigatorListener.fail("claim_apply_list");
                    navigatorListener.success("square_detail");
                }
                break;
        }
    }

    @Override
    public void onGetClaimProduct(GetClaimProductBean res) {
        // Indicators are closed first, so they stop even when ret_code reports failure.
        this.finishLoad();
        if (TextUtils.equals("" + res.getRet_code(), "0")) {
            ClaimInfo claimInfo = res.getClaim_info();
            if (claimInfo != null) {
                long days = Utils.calculateRemainingDays(res.getTs(), claimInfo.getEnd_time());
                // Zero or negative remaining days shows the end-time row and the warning dialog on
                // every such reply, with no button callback. Otherwise the row is made INVISIBLE,
                // keeping its space, and the count row's top margin is set to 0.
                if (days <= 0) {
                    ll_end_time.setVisibility(View.VISIBLE);
                    DialogManager.showWarmTipDialog(
                            "画作流转已过期，请尽快处理",
                            "画作流转过期，可能会导致画作下架，同时影响账号的信誉度",
                            "先不处理", "立刻处理", null);
                } else {
                    ll_end_time.setVisibility(View.INVISIBLE);
                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) ll_apply_count.getLayoutParams();
                    params.topMargin = 0;
                    ll_apply_count.setLayoutParams(params);
                }
            }
            GetClaimProductBean.ClaimComments claimComments = res.getClaim_comments();
            if (claimComments != null) {
                this.tv_apply_count.setText(claimComments.getTotal_count() + "");
                List<GetClaimProductBean.ClaimComment> item_list = claimComments.getComment_list();
                // Returning here skips page++ and showEmpty, so the next load-more asks for the
                // same page again.
                if (item_list == null) return;
                applyAdapter.setUserInfo(claimComments.getRelated_user_info());

                int comment_length = item_list.size();
                if (page == 1) {
                    // Clearing before de-duplication lets a refresh replace the list instead of
                    // being filtered against the old rows.
                    mDataList.clear();
                }
                int dataLength = mDataList.size();

                if (comment_length > 0) {
                    // 按申请用户去重
                    LinkedHashSet<Integer> userIdSet = new LinkedHashSet<>();
                    for (GetClaimProductBean.ClaimComment item : mDataList) {
                        userIdSet.add(item.getCreateUserId());
                    }
                    for (GetClaimProductBean.ClaimComment item :
                            item_list) {
                        int userId = item.getCreateUserId();
                        if (!userIdSet.contains(userId)) {
                            mDataList.add(item);
                            userIdSet.add(userId);
                        }
                    }
                    // A non-empty page allows more loading again, and an empty page tells the
                    // layout there is no more data.
                    srApply.setNoMoreData(false);
                    srApply.finishLoadMore();
                } else {
                    srApply.finishLoadMoreWithNoMoreData();
                }
                if (page == 1) {
                    applyAdapter.notifyDataSetChanged();
                } else {
                    // Only rows that survived de-duplication are announced, so a page made up
                    // entirely of repeats notifies nothing.
                    int itemInsertCount = mDataList.size() - dataLength;
                    if (itemInsertCount > 0) {
                        applyAdapter.notifyItemRangeInserted(dataLength, itemInsertCount);
                    }
                }
                // Advances even after an empty page, so the next load-more asks for the page that
                // follows.
                page++;

                LogUtil.d("httpm mDataList size:" + mDataList.size());
                showEmpty();
            }
        }
    }

    @Override
    public void onSetClaimWinner(SetClaimWinnerBean res) {
        if (TextUtils.equals("" + res.getRet_code(), "0")) {
            CustomToast.showToast("画作已流转");
            // The detail page is opened with this productId, and event 39 carrying the same id is
            // posted 300 ms later.
            mContext.startActivity(new Intent(mContext, SquareDetailActivity.class).putExtra("productId", productId));

            // 延迟通知认领状态更新
            MyApp.postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventMessage msg = new EventMessage(39);
                    msg.setmIntParam(productId);
                    EventBus.getDefault().post(msg);
                }
            }, 300);
        } else {
            CustomToast.showToast(res.getMsg());
        }
    }

    @Override
    public void onError(String errorMsg, Throwable e) {
    }
}
