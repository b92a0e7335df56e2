/*
 * Lists claimable products in a paged, pull-to-refresh list and adds each creator's user info to
 * it. getClaimZone asks ClaimPresenter for a page, and onGetClaimableProductList merges the reply
 * into mDataList, skipping duplicates and other product types or states. It then advances page and
 * requests the creators through UserInfoPresenter, whose reply reaches onGetBatchUserInfo. page is
 * the shared cursor: a refresh, event 39 and the first display reset it to 1, and each accepted
 * reply increments it. A guide image is shown on first display and again from the question icon.
 */
package com.sylelix.drawing.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.sylelix.drawing.R;
import com.sylelix.drawing.adapter.ClaimZoneAdapter;
import com.sylelix.drawing.base_rebuild.RBBaseDialog;
import com.sylelix.drawing.bean.EventMessage;
import com.sylelix.drawing.bean.claim.GetClaimableProductListBean;
import com.sylelix.drawing.bean.product.ProductInfo;
import com.sylelix.drawing.bean.user.GetBatchUserInfoBean;
import com.sylelix.drawing.contract.ClaimContract;
import com.sylelix.drawing.contract.UserInfoContract;
import com.sylelix.drawing.manager.AccountManager;
import com.sylelix.drawing.presenter.ClaimPresenter;
import com.sylelix.drawing.presenter.UserInfoPresenter;
import com.sylelix.drawing.utils.DataStore;
import com.sylelix.drawing.utils.GlideUtil;
import com.sylelix.drawing.utils.Utils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ClaimZoneDialog extends RBBaseDialog implements ClaimContract.View, UserInfoContract.View {
    private RecyclerView rv_claim_zone;
    private SmartRefreshLayout sr_claim_zone;
    private View ll_empty;
    private TextView tv_empty;

    private List<GetClaimableProductListBean.ListBean> mDataList;
    private ClaimZoneAdapter mClaimZoneAdapter;
    private RxAppCompatActivity mContext;
    private ClaimPresenter claimPres;
    private int _userId;
    private UserInfoPresenter userInfoPres;

    /**
     * Holds the next page to request, counting from 1. Each call asks for page_count items, and
     * sort_type stays 0.
     */
    private int page = 1;
    private int page_count = 20;
    //排序方式
    private int sort_type = 0;

    public static ClaimZoneDialog newInstance(RxAppCompatActivity ctx) {
        ClaimZoneDialog dialog = new ClaimZoneDialog();
        dialog.mContext = ctx;
        dialog.isShowAni = false;
        return dialog;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_claim_zone;
    }

    @Override
    public void initView() {
        sr_claim_zone = root.findViewById(R.id.sr_claim_zone);
        rv_claim_zone = root.findViewById(R.id.rv_claim_zone);
        ll_empty = root.findViewById(R.id.ll_empty);
        tv_empty = root.findViewById(R.id.tv_empty);
    }

    @Override
    public void initData() {
        // Falls back to the hosting activity when the dialog was not created with a context.
        if (mContext == null) {
            mContext = (RxAppCompatActivity) getActivity();
        }
        claimPres = new ClaimPresenter(this);
        userInfoPres = new UserInfoPresenter(this);
        _userId = AccountManager.getInstance().getUserId();

        // The list and adapter must exist before the first request, because the reply writes into
        // mDataList.
        initData_zone();
        getClaimZone(true);

        //首次显示指导页
        String val = DataStore.getString(
            "business_data", "claim_guide_zone", "");
        // When nothing is stored, the default empty string makes val empty, so the guide shows
        // once. The marker written next stops it from showing again.
        if (TextUtils.isEmpty(val)) {
            showGuide();
            DataStore.putString("business_data",
                "claim_guide_zone", "claim_guide_zone");
        }

    }

    //显示指导页
    public void showGuide() {
        DialogManager.showPreviewImageDialog(
            R.drawable.claim_guide,
            GlideUtil.ImageQuality.ORIGINAL
        );
    }

    public void initData_zone() {
        // The content ignores touches while a refresh runs, so the list cannot be scrolled or
        // tapped mid-reload.
        sr_claim_zone.setDisableContentWhenRefresh(true);
        final VirtualLayoutManager layoutManager = new VirtualLayoutManager(mContext);
        rv_claim_zone.setLayoutManager(layoutManager);

        mDataList = new ArrayList<>();
        // The adapter holds the same list object that onGetClaimableProductList changes, so
        // notifying it is enough to redraw.
        mClaimZoneAdapter = new ClaimZoneAdapter(mContext, mDataList);
        DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager);
        delegateAdapter.addAdapter(mClaimZoneAdapter);

        rv_claim_zone.setAdapter(delegateAdapter);

        sr_claim_zone.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                getClaimZone(false);
                // The spinner is also closed on a 500 ms delay right after the request, so it
                // stops even if no reply comes. finishLoad closes it again when a reply or error
                // arrives.
                sr_claim_zone.finishLoadMore(500);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getClaimZone(true);
                sr_claim_zone.finishRefresh(500);
            }
        });
    }

    //获取可认领作品列表
    public void getClaimZone(boolean isRefresh) {
        if (isRefresh) {
            // Only a refresh resets the cursor, and load-more reuses page as the previous reply
            // left it.
            page = 1;
        }
        claimPres.getClaimableProductList(mContext, sort_type, page, page_count);
    }

    @Override
    public void setListener() {
        root.findViewById(R.id.iv_back).setOnClickListener(this);
        root.findViewById(R.id.iv_ques).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (!Utils.canClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_back:
                dismiss();

                break;
            case R.id.iv_ques:
                showGuide();

                break;
            default:
                break;
        }
    }

    private void finishLoad() {
        sr_claim_zone.finishRefresh();
        sr_claim_zone.finishLoadMore();
    }

    public void showEmpty() {
        if (mDataList.size() == 0) {
            ll_empty.setVisibility(View.VISIBLE);
            tv_empty.setText("没有可认领的作品~");
        } else {
            ll_empty.setVisibility(View.GONE);
        }
    }

    @Override
    public void onEventMainThread(EventMessage message) {
        super.onEventMainThread(message);

        switch (message.getType()) {
            // Type 39 reloads the list from the first page.
            case 39:
                getClaimZone(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(String config, Throwable throwable) {
        // Any failure reported to this view stops both spinners. The empty view appears only if
        // nothing is loaded.
        finishLoad();
        showEmpty();
    }

    @Override
    public void onGetClaimableProductList(GetClaimableProductListBean bean) {
        finishLoad();
        if (TextUtils.equals(bean.getRet_code() + "", "0")) {
            final List<GetClaimableProductListBean.ListBean> array = bean.getClaim_info_list();
            // A null list returns without advancing page or updating the empty view, so the next
            // load asks for the same page again.
            if (array == null) {
                return;
            }
            final int rcvSize = array.size();
            //首页清空旧数据
            if (page == 1) {
                mDataList.clear();
            }
            int startIdx = mDataList.size();

            //添加不重复的产品列表
            if (rcvSize > 0) {
                // The set is seeded with the ids already shown and grows as items are added, so an
                // id repeated within one reply is kept once. For example, shown ids {7, 9} and a
                // reply of 9, 12, 12 add only the first 12. Only items of type 15 in state 0 are
                // kept, and items without product info are dropped.
                Set<Integer> productIds = new LinkedHashSet<>();
                for (GetClaimableProductListBean.ListBean item : mDataList) {
                    final ProductInfo prod = item.getProduct_info();
                    if (prod == null) {
                        continue;
                    }
                    final int productId_ = prod.getProduct_id();
                    productIds.add(productId_);
                }
                for (GetClaimableProductListBean.ListBean item : array) {
                    final ProductInfo prod = item.getProduct_info();
                    if (prod == null) {
                        continue;
                    }
                    final int productId_ = prod.getProduct_id();
                    final int type = prod.getProduct_type();
                    final int state = prod.getProduct_state();
                    if (!productIds.contains(productId_)
                        && type == 15
                        && state == 0) {
                        mDataList.add(item);
                        productIds.add(productId_);
                    }
                }
                //解除到底限制
                sr_claim_zone.setNoMoreData(false);
                // A non-empty reply clears any earlier no-more-data state, even when every item
                // was filtered out.
                sr_claim_zone.finishLoadMore();

                //获取用户信息
                String dst_userids = getDst_userids(array);
                // Creators are taken from the whole reply, including filtered-out items. No
                // request is sent when no item has product info.
                if (!TextUtils.isEmpty(dst_userids)) {
                    userInfoPres.getBatchUserInfo(mContext, dst_userids, 4);
                }
            } else {
                // An empty reply marks the end of the list, and page still advances below.
                sr_claim_zone.finishLoadMoreWithNoMoreData();
            }

            if (page == 1) {
                mClaimZoneAdapter.notifyDataSetChanged();
            } else {
                // Only the appended rows are announced. For example, 20 rows before plus 3 new
                // ones gives notifyItemRangeInserted(20, 3), and a reply made only of duplicates
                // notifies nothing.
                int insertNum = mDataList.size() - startIdx;
                if (insertNum > 0) {
                    mClaimZoneAdapter.notifyItemRangeInserted(startIdx, insertNum);
                }
            }
            page++;
            showEmpty();
        }
    }

    /**
     * Builds a comma-separated list of distinct creator ids in first-seen order, so creators 5, 8,
     * 5 give "5,8". A list with no product info gives an empty string.
     */
    private String getDst_userids(List<GetClaimableProductListBean.ListBean> items) {
        //循环判断并取出users_id
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            ProductInfo prod = items.get(i).getProduct_info();
            if (prod == null) {
                continue;
            }
            int userId = prod.getCreate_user_id();
            if (ids.indexOf(userId) == -1) {
                ids.add(userId);
            }
        }
        String ret = "";
        for (int i = 0; i < ids.size(); i++) {
            int userId = ids.get(i);
            if (i != 0) {
                ret += ",";
            }
            ret += userId + "";
        }
        return ret;
    }

    @Override
    public void onGetBatchUserInfo(GetBatchUserInfoBean bean) {
        if (TextUtils.equals(bean.getRet_code() + "", "0")) {
            // Hands the returned user info to the adapter and redraws every row, since rows from
            // any page may match. A non-zero code leaves the rows as they were.
            mClaimZoneAdapter.setUserInfo(bean.getDst_user_info());
            mClaimZoneAdapter.notifyDataSetChanged();
        }
    }


}
