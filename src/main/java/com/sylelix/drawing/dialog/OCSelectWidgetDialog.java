/*
 * Lets the user pick one of their own works from a paged list and posts the chosen product id and
 * icon URL over EventBus. initData creates the presenter, wires the refresh layout and
 * RecyclerView, then requests page 1. Refresh and load-more both go through loadMyDrawing, and the
 * presenter answers in onGetMyDrawing, which filters each page into myDrawingList and notifies the
 * adapter. The OK button reads the current selection from the adapter and posts event type 37,
 * while event type 36 closes the dialog. newInstance sets the context, excluded ids and message
 * that the later methods read.
 */
package com.sylelix.drawing.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.sylelix.drawing.R;
import com.sylelix.drawing.adapter.OCSelectWidgetAdapter;
import com.sylelix.drawing.base_rebuild.RBBaseDialog;
import com.sylelix.drawing.bean.EventMessage;
import com.sylelix.drawing.bean.product.GetProductListBean;
import com.sylelix.drawing.contract.MyProductListContract;
import com.sylelix.drawing.manager.AccountManager;
import com.sylelix.drawing.presenter.MyProductListPresenter;
import com.sylelix.drawing.utils.Utils;
import com.sylelix.drawing.widget.CustomToast;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
* @Description: 获取我的作品
*/
public class OCSelectWidgetDialog extends RBBaseDialog implements MyProductListContract.View{

    private RxAppCompatActivity mContext;
    private MyProductListPresenter productListPres;//获取我的作品
    private int _userId;
    private SmartRefreshLayout srMyDrawing;
    private RecyclerView rvMyDrawing;
    /**
     * One-based page to request next: reset to 1 for a fresh load and advanced only after a
     * successful response.
     */
    private int myDrawingPage = 1;
    private int page_count = 20;
    private int order_type = 0;
    private List<GetProductListBean.ProductBean> myDrawingList;
    private OCSelectWidgetAdapter myDrawingAdapter;
    /**
     * Product ids that must not appear in the list; when null, no id is excluded on this account.
     */
    LinkedHashSet<Integer> relatedIds;
    private View ll_empty;
    private TextView tv_empty;
    private View cv_ok;
    /**
     * Passed unchanged as the msg of the event posted on OK.
     */
    private String relatedMsg = "";

    public static OCSelectWidgetDialog newInstance(RxAppCompatActivity mContext, LinkedHashSet<Integer> relatedIds, String relatedMsg){
        OCSelectWidgetDialog dialog = new OCSelectWidgetDialog();
        dialog.mContext = mContext;
        dialog.relatedIds = relatedIds;
        dialog.relatedMsg = relatedMsg;
        return dialog;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_oc_select_widget;
    }

    @Override
    public void initView() {
        srMyDrawing = root.findViewById(R.id.sr_my_drawing);
        rvMyDrawing = root.findViewById(R.id.rv_my_drawing);
        ll_empty = root.findViewById(R.id.ll_empty);
        tv_empty = root.findViewById(R.id.tv_empty);
        cv_ok = root.findViewById(R.id.cv_ok);
    }

    @Override
    public void initData() {
        productListPres = new MyProductListPresenter(this);
        _userId = AccountManager.getInstance().getUserId();
        initData_myDrawing();
        loadMyDrawing(true);
    }

    public void initData_myDrawing() {
        srMyDrawing.setDisableContentWhenRefresh(true);
        VirtualLayoutManager virtualLayoutManager = new VirtualLayoutManager(mContext);
        rvMyDrawing.setLayoutManager(virtualLayoutManager);
        // onGetMyDrawing clears and appends to this list in place and then notifies the adapter it
        // was given to.
        myDrawingList = new ArrayList<>();
        myDrawingAdapter = new OCSelectWidgetAdapter(mContext, myDrawingList);
        DelegateAdapter delegateAdapter = new DelegateAdapter(virtualLayoutManager);
        delegateAdapter.addAdapter(myDrawingAdapter);
        rvMyDrawing.setAdapter(delegateAdapter);

        srMyDrawing.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadMyDrawing(false);
                // Closes the load-more indicator after 500 ms whatever the request does;
                // finishLoad in the callback may close it sooner.
                srMyDrawing.finishLoadMore(500);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadMyDrawing(true);
                srMyDrawing.finishRefresh(500);
            }
        });
    }

    /**
     * With isNew false, myDrawingPage already points one past the last loaded page, so this
     * fetches the next one.
     */
    public void loadMyDrawing(boolean isNew) {
        if (isNew) {
            myDrawingPage = 1;
        }
        productListPres.getMyDrawing(mContext, _userId, myDrawingPage, page_count, order_type);
    }

    @Override
    public void setListener() {
        root.findViewById(R.id.iv_back).setOnClickListener(this);
        root.findViewById(R.id.cv_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (!Utils.canClick()){
            return;
        }
        switch (v.getId()) {
            case R.id.iv_back:
                dismiss();
                break;
            case R.id.cv_ok://点确定

                doOk();
                break;
        }
    }

    public void doOk(){
        // The selection is held by the adapter; an id of 0 or less counts as nothing chosen and
        // shows a toast instead. doOk does not dismiss; the dialog closes on back or when event 36
        // arrives.
        int mProductId = myDrawingAdapter.mProductId;
        String mIconUrl = myDrawingAdapter.mIconUrl;
        if (mProductId>0){
            // Event 37 carries relatedMsg in msg, the product id in the int param and the icon URL
            // in msg2.
            EventMessage msg = new EventMessage(37);
            msg.setMsg(relatedMsg);
            msg.setmIntParam(mProductId);
            msg.setMsg2(mIconUrl);
            EventBus.getDefault().post(msg);
        }else{
            CustomToast.showToast("未选择作品");
        }
    }

    private void finishLoad() {
        srMyDrawing.finishRefresh();
        srMyDrawing.finishLoadMore();
    }

    /** 展示无数据时的空页面 */
    public void showEmpty(int size) {
        // size is the unfiltered count from the server. If it was above zero but every item was
        // filtered out, the hint asks the user to pull up for more; if zero, there are no usable
        // works. OK is hidden while the list is empty.
        if (myDrawingList.size() == 0) {
            ll_empty.setVisibility(View.VISIBLE);

            tv_empty.setText(size>0 ? "往上拖动再试试~" : "没有可用的作品~");
            cv_ok.setVisibility(View.INVISIBLE);
        } else {
            ll_empty.setVisibility(View.GONE);
            cv_ok.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onEventMainThread(EventMessage message) {
        super.onEventMainThread(message);
        switch (message.getType()) {
            case 36:
                dismiss();
                break;

        }
    }

    @Override
    public void onGetMyDrawing(GetProductListBean bean) {
        finishLoad();
        // Any non-zero ret_code leaves the list and page counter untouched; only the indicators
        // are closed.
        if (TextUtils.equals("" + bean.getRet_code(), "0")) {
            List<GetProductListBean.ProductBean> product_list = bean.getProduct_list();
            List<GetProductListBean.OCSimple> oc_simple_list = bean.getOc_simple_list();
            // A null list returns before the page counter advances and before showEmpty runs.
            if (product_list == null) {
                return;
            }
            int size = product_list.size();
            // Page 1 replaces the list, so a refresh drops earlier pages.
            if (myDrawingPage == 1) {
                myDrawingList.clear();
            }

            int startCount = myDrawingList.size();
            if (size > 0) {
                // Seeded with ids already shown, so an item repeated across pages or within this
                // page is added once.
                LinkedHashSet<Integer> idSet = new LinkedHashSet<>();
                for (GetProductListBean.ProductBean loadedItem : myDrawingList) {
                    idSet.add(loadedItem.getProduct_id());
                }
                for (GetProductListBean.ProductBean item: product_list) {
                    int catalog = item.getCatalog();
                    int product_id = item.getProduct_id();
                    int product_state = item.getProduct_state();
                    int product_type = item.getProduct_type();
                    boolean mOCMainImage = isOCMainImage(product_id, oc_simple_list);
                    // An item is kept only if all checks pass and it is not in relatedIds.
                    // Example: 20 items, 4 with product_type 3 and 2 in a folder, gives at most 14
                    // added.
                    if (!mOCMainImage &&//OC主图不显示
                            !idSet.contains(product_id) &&//去重  不显示
                            product_state == 0 &&//下架不显示
                            catalog == 0 &&//不在文件夹
                            (product_type == 2 || product_type == 16)
                    ) {
                        if(relatedIds!=null){
                            if (!relatedIds.contains(product_id)){
                                myDrawingList.add(item);
                                idSet.add(product_id);
                            }
                        }else{
                            myDrawingList.add(item);
                            idSet.add(product_id);
                        }

                    }
                }
                // A non-empty page re-enables load-more even when every item was filtered out;
                // only an empty page marks the end.
                srMyDrawing.setNoMoreData(false);
                srMyDrawing.finishLoadMore();
            } else {
                srMyDrawing.finishLoadMoreWithNoMoreData();
            }
            // Later pages notify just the appended range. Example: startCount 18 and endCount 30
            // inserts 12 items at position 18.
            if (myDrawingPage == 1) {
                myDrawingAdapter.notifyDataSetChanged();
            } else {
                int endCount = myDrawingList.size();
                int itemCount = endCount - startCount;
                if (itemCount > 0) {
                    myDrawingAdapter.notifyItemRangeInserted(startCount, itemCount);
                }
            }

            // Advances even if nothing was added, so the next load-more moves past a fully
            // filtered page.
            myDrawingPage++;
            showEmpty(size);
        }
    }
    /**
     * Linear scan over the OC entries; a null or empty list gives false, and entries with a null
     * oc_info are skipped.
     */
    public boolean isOCMainImage(int productId, List<GetProductListBean.OCSimple> oc_simple_list) {
        if (oc_simple_list==null||oc_simple_list.size()==0)return false;
        boolean isOC = false;
        for (GetProductListBean.OCSimple simple : oc_simple_list) {
            GetProductListBean.OCSimpleInfo oc_info = simple.getOc_info();
            if (oc_info!=null) {
                if (productId == oc_info.getProduct_id()) {
                    isOC = true;
                    break;
                }
            }
        }
        return isOC;
    }

    @Override
    public void onError(String s, Throwable e) {
    }
}
