/*
 * Lists the products linked to one OC in a pull-to-refresh list and loads them 20 per page through
 * OCInfoPresenter. initData marks the page ready and builds the adapter, and setOcInfo supplies
 * the ids. updateData starts the first load once both have happened; after that, refresh,
 * load-more and event 36 reload through loadWidget. Each response reaches
 * onGetOCRelatedProductList, which filters and de-duplicates items into mDataList and keeps
 * relatedIds equal to the listed product ids. The add button passes relatedIds to a selection
 * dialog tagged "related_widget", and the matching event 37 opens the add dialog for the chosen
 * product.
 */
package com.sylelix.drawing.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.sylelix.drawing.R;
import com.sylelix.drawing.adapter.OCWidgetAdapter;
import com.sylelix.drawing.base_rebuild.RBBaseFragment;
import com.sylelix.drawing.bean.EventMessage;
import com.sylelix.drawing.bean.oc.OCRelatedProductListBean;
import com.sylelix.drawing.bean.product.ProductInfo;
import com.sylelix.drawing.bean.user.UserInfo;
import com.sylelix.drawing.contract.OCInfoContract;
import com.sylelix.drawing.dialog.DialogManager;
import com.sylelix.drawing.presenter.OCInfoPresenter;
import com.sylelix.drawing.utils.Utils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class OCWidgetFragment extends RBBaseFragment<RxAppCompatActivity>
        implements View.OnClickListener, OCInfoContract.View {
    private SmartRefreshLayout srWidget;
    private RecyclerView rvWidget;
    private View cv_add,ll_empty,cl_bottom;
    private TextView tv_empty;

    /**
     * Next page to request. A refresh resets it to 1, and only a successful response advances it,
     * so page 1 in a response means the list is replaced.
     */
    private int mPage = 1;
    private int sort_type = 0;
    /**
     * Stays 0 until initData sets it to 1. updateData refuses to load before then because
     * mWidgetAdapter is created there.
     */
    private int mPageState = 0;//状态机
    private List<OCRelatedProductListBean.ListBean> mDataList;
    private OCWidgetAdapter mWidgetAdapter;
    private OCInfoPresenter mOcInfoPres;
    private int oc_id;
    private int oc_user_id;
    private int page_count = 20;
    private boolean mIsVisitor;
    /**
     * Set by the first accepted updateData call, so the first load runs only once. onClick also
     * ignores the add button until it is set.
     */
    private boolean mIsFill;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_oc_widget;
    }

    public void setOcInfo(int ocId, int ocUserId, boolean isVisitor) {
        oc_id = ocId;
        oc_user_id = ocUserId;
        mIsVisitor = isVisitor;
    }

    public void updateVisible(){
        updateData();
    }
    /**
     * Runs at most once per instance. If setOcInfo(12, 7, false) came first, nothing happens until
     * initData sets mPageState to 1, and after the load mIsFill blocks later calls. For visitors
     * the add button and bottom bar become INVISIBLE, so they still take their space in the
     * layout.
     */
    public void updateData() {
        if(oc_id > 0 && oc_user_id > 0 && mPageState == 1 && !mIsFill){
            mIsFill = true;
            mWidgetAdapter.setIsVisitor(oc_id,mIsVisitor);
            cv_add.setVisibility(mIsVisitor?View.INVISIBLE:View.VISIBLE);
            cl_bottom.setVisibility(mIsVisitor?View.INVISIBLE:View.VISIBLE);
            loadWidget(true);
        }
    }

    @Override
    public void initView() {
        srWidget = rootView.findViewById(R.id.sr_widget);
        rvWidget = rootView.findViewById(R.id.rv_widget);
        cv_add = rootView.findViewById(R.id.cv_add);
        ll_empty = rootView.findViewById(R.id.ll_empty);
        tv_empty = rootView.findViewById(R.id.tv_empty);
        cl_bottom = rootView.findViewById(R.id.cl_bottom);
    }

    @Override
    public void initData() {
        super.initData();
        mPageState = 1;
        mOcInfoPres = new OCInfoPresenter(this);
        initData_widget();
    }

    public void initData_widget() {
        mDataList = new ArrayList<>();
        mWidgetAdapter = new OCWidgetAdapter(getContext(), mDataList);
        // The same layoutManager goes to the DelegateAdapter and the RecyclerView. mWidgetAdapter
        // is built over mDataList, which onGetOCRelatedProductList edits in place before notifying
        // it.
        DelegateAdapter delegateWidgetAdapter = new DelegateAdapter(layoutManager);
        delegateWidgetAdapter.addAdapter(mWidgetAdapter);
        rvWidget.setAdapter(delegateWidgetAdapter);

        // Content is disabled while refreshing. Each callback closes its indicator after 500 ms,
        // and finishLoad closes it again when the response arrives.
        srWidget.setDisableContentWhenRefresh(true);
        rvWidget.setLayoutManager(layoutManager);
        srWidget.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadWidget(false);
                srWidget.finishLoadMore(500);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadWidget(true);
                srWidget.finishRefresh(500);
            }
        });
    }

    @Override
    public void setListener() {
        cv_add.setOnClickListener(this);
    }

    public void loadWidget(boolean isRefresh) {
        if(isRefresh)mPage = 1;
        mOcInfoPres.getOCRelatedProductList(mContext, oc_id, oc_user_id, mPage, page_count);

    }

    private void finishLoad() {
        srWidget.finishRefresh();
        srWidget.finishLoadMore();
    }

    /**
     * Product ids currently shown, in list order. It is rebuilt from mDataList before each
     * non-empty page is merged, and it serves both for de-duplication and as the already-linked
     * set given to the selection dialog.
     */
    LinkedHashSet<Integer> relatedIds = new LinkedHashSet<>();
    @Override
    public void onClick(View view) {
        if(!Utils.canClick()) return;
        if (view.getId() == R.id.cv_add){
            if(!mIsFill) return;
            DialogManager.showOCSelectWidgetDialog(relatedIds,"related_widget");
        }

    }

    @Override
    public void onEventMainThread(EventMessage message) {
        super.onEventMainThread(message);
        switch (message.getType()) {
            case 36:
                loadWidget(true);
                break;
            case 37:
                // Only selections from this fragment's dialog, tagged "related_widget" in onClick,
                // open the add dialog. The product id and name come from the event's int param and
                // second message.
                if(TextUtils.equals(message.getMsg(),"related_widget")){
                    int pid = message.getmIntParam();
                    String productName= message.getMsg2();
                    DialogManager.showOCAddWidgetDialog(oc_id,pid,productName,null);
                }
                break;
        }
    }

    @Override
    public void onGetOCRelatedProductList(OCRelatedProductListBean bean) {
        finishLoad();
        // ret_code is compared as text, so any code other than "0" changes nothing beyond
        // finishLoad.
        if (TextUtils.equals("0", bean.getRet_code() + "")) {
            List<OCRelatedProductListBean.ListBean> apiDataList = bean.getProduct_list();
            if (apiDataList == null) return;
            // Page 1 clears the old list and ids first, so an empty first page leaves the empty
            // view showing.
            if (mPage == 1) {
                mDataList.clear();
                relatedIds.clear();
            }
            int dataCount = mDataList.size();
            // An empty page marks the end of data. A non-empty page re-enables load-more even when
            // every item is filtered out.
            if (apiDataList.size() > 0) {
                relatedIds.clear();
                for (OCRelatedProductListBean.ListBean item : mDataList) {
                    relatedIds.add(item.getProduct_info().getProduct_id());
                }
                for(OCRelatedProductListBean.ListBean item : apiDataList) {
                    ProductInfo productInfo = item.getProduct_info();
                    if(productInfo != null){
                        int productType = productInfo.getProduct_type();
                        int productId = productInfo.getProduct_id();
                        int productState = productInfo.getProduct_state();

                        // An item is kept only if it has product_info, product type 16 or 2, state
                        // 0, and an id not already in relatedIds.
                        if(productType == 16 || productType == 2){
                            if(productState == 0 ){
                                if(!relatedIds.contains(productId)){
                                    mDataList.add(item);
                                    relatedIds.add(productId);
                                }
                            }
                        }
                    }

                }
                srWidget.setNoMoreData(false);
                srWidget.finishLoadMore();
            } else {
                srWidget.finishLoadMoreWithNoMoreData();
            }

            if (mPage == 1) {
                mWidgetAdapter.notifyDataSetChanged();
            } else {
                // Later pages announce only the appended range. With 20 items before and 5 kept,
                // positions 20 to 24 are reported as inserted.
                int add = mDataList.size() - dataCount;
                if (add > 0) {
                    mWidgetAdapter.notifyItemRangeInserted(dataCount, add);
                }
            }
            // Advances even after an empty page, so the next load-more asks for the following
            // page.
            mPage++;
            showEmpty();
        }
    }

    public void showEmpty(){
        if(mDataList.size() == 0){
            ll_empty.setVisibility(View.VISIBLE);
            tv_empty.setText(mIsVisitor?"空空如也~":"快来补充设定~");
        }else{
            ll_empty.setVisibility(View.GONE);
        }
    }

    @Override
    public void onError(String msg, Throwable e) {

    }

    public void setUserInfo(UserInfo userInfo) {

    }
}
