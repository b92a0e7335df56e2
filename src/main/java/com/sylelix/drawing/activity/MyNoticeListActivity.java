/*
 * Shows the user's notices in a single, non-paged list, then loads the products those notices
 * refer to. initData requests the notices once. onGetMyNotice fills the list and passes each
 * notice and the related user info to the top view. It collects distinct product ids, marks all
 * notices read if any is unread, clears the shared unread flag, and requests the collected
 * products. onGetProduct gives the products to the adapter and the top view, so product details
 * arrive in a second pass after the notices are already shown.
 */
package com.sylelix.drawing.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.sylelix.drawing.R;
import com.sylelix.drawing.adapter.MyNoticeAdapter;
import com.sylelix.drawing.base_rebuild.RBBaseActivity;
import com.sylelix.drawing.bean.notice.GetMyNoticeBean;
import com.sylelix.drawing.bean.notice.NoticeInfo;
import com.sylelix.drawing.bean.product.GetProductBean;
import com.sylelix.drawing.bean.product.ProductInfo;
import com.sylelix.drawing.contract.NoticeContract;
import com.sylelix.drawing.contract.ProductContract;
import com.sylelix.drawing.manager.ReportMgr;
import com.sylelix.drawing.presenter.NoticePresenter;
import com.sylelix.drawing.presenter.ProductPresenter;
import com.sylelix.drawing.utils.BusinessUtil;
import com.sylelix.drawing.utils.LogUtil;
import com.sylelix.drawing.utils.Utils;
import com.sylelix.drawing.widget.BajiNoticeTopView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class MyNoticeListActivity extends RBBaseActivity implements NoticeContract.View, ProductContract.View{
    private NoticePresenter noticePres;
    private ProductPresenter shopItemPres;
    private List<NoticeInfo> mDataList;
    private VirtualLayoutManager myLayoutManager;
    private RecyclerView rvMyNotice;
    private SmartRefreshLayout srMyNotice;
    private MyNoticeAdapter myNoticeAdapter;
    private int NOTICE_MAX_COUNT = 50;
    private BajiNoticeTopView bajiNoticeTopView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        srMyNotice = findViewById(R.id.sr_my_noti);
        rvMyNotice = findViewById(R.id.rv_my_noti);
        // Blocks touches on the list content while a refresh is running.
        srMyNotice.setDisableContentWhenRefresh(true);
        myLayoutManager = new VirtualLayoutManager(this);
        rvMyNotice.setLayoutManager(myLayoutManager);

        bajiNoticeTopView = findViewById(R.id.baji_notice_top_view);
    }

    @Override
    public void initData() {
        super.initData();
        mDataList = new ArrayList<>();
        // The adapter holds mDataList, which onGetMyNotice clears and refills in place, so this
        // field must not be reassigned.
        myNoticeAdapter = new MyNoticeAdapter(this, mDataList);
        DelegateAdapter delegateAdapter = new DelegateAdapter(myLayoutManager);
        delegateAdapter.addAdapter(myNoticeAdapter);
        rvMyNotice.setAdapter(delegateAdapter);
        noticePres = new NoticePresenter(this);
        noticePres.getMyNotice(this);
        shopItemPres = new ProductPresenter(this);
    }

    @Override
    public void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v){
        super.onClick(v);
        // This check runs after super.onClick, so the base class still sees every click; only the
        // back handling below is skipped when Utils.canClick returns false.
        if (!Utils.canClick()) {return;}
        if (v.getId() == R.id.iv_back) {
            ReportMgr.inst().reportObject("app_profile_message_return");
            finish();
        }
    }

    @Override
    public void onError(String taskId, Throwable e) {
    }
    /**
     * Stops both the refresh and the load-more indicators; onGetMyNotice calls it first, whatever
     * the result.
     */
    public void finishLoad(){
        srMyNotice.finishRefresh();
        srMyNotice.finishLoadMore();
    }
    @Override
    public void onGetMyNotice(GetMyNoticeBean bean) {
        finishLoad();
        LogUtil.d("httpm notice size:"+(bean.getNotice_list() == null ? 0 : bean.getNotice_list().size()));
        // The return code is turned into a string before the comparison, so it matches only when
        // its text form is exactly "0".
        if (TextUtils.equals("0", bean.getRet_code()+"")) {
            List<NoticeInfo> data = bean.getNotice_list();
            // A null notice list returns early, leaving the previous rows, the empty view and the
            // read state untouched.
            if (data == null) {
                return;
            }
            bajiNoticeTopView.setRelatedUserInfo(bean.getRelated_user_info());
            mDataList.clear();
            List<NoticeInfo> tmpList = new ArrayList<>();
            ArrayList<Integer> productIds = new ArrayList<>();
            boolean hasNewNotice = false;
            for (NoticeInfo ai : data) {
                // A state of 0 counts as unread; one such notice is enough to trigger the
                // mark-all-read call below.
                if (ai.getState() == 0) {
                    hasNewNotice = true;
                }
                tmpList.add(ai);
                int noticeType = ai.getNotice_type();
                // Every notice is passed to the top view, whether or not it refers to a product.
                bajiNoticeTopView.checkBajiNotice(ai);
                if (BusinessUtil.isProductNotice(noticeType)) {
                    try {
                        // The related id must parse as an integer; a non-numeric id is logged and
                        // skipped. indexOf removes duplicates: ids "7", "7", "9" give [7, 9].
                        int productId = Integer.parseInt(ai.getRelated_id());
                        if (productIds.indexOf(productId) == -1) {
                            productIds.add(productId);
                        }
                    }catch (Exception e) {
                        LogUtil.d(e.toString());
                    }
                }
            }
            mDataList.addAll(tmpList);
            myNoticeAdapter.setRelated_user_info(bean.getRelated_user_info());
            int cnt = tmpList.size();
            // INVISIBLE hides the empty view but keeps its space in the layout.
            findViewById(R.id.cl_empty).setVisibility(cnt>0?View.INVISIBLE:View.VISIBLE);
            // All notices come in one response, so load-more is switched off right away.
            srMyNotice.finishLoadMoreWithNoMoreData();
            myNoticeAdapter.notifyDataSetChanged();
            //已读
            if (hasNewNotice) {
                noticePres.readMyNoticeAll(this);
            }
            //表示无未读消息
            NoticePresenter.hasNotice = false;
            // The static unread flag is cleared and broadcast even when no notice was unread. The
            // product request after this is sent even when no product ids were collected.
            NoticePresenter.emitState();
            //获取商品
            shopItemPres.getProduct(this, productIds);
        }
    }
    @Override
    public void onGetProduct(GetProductBean bean) {
        // 获取成功
        if (TextUtils.equals("0", bean.getRet_code()+"")) {
            // Only a non-empty product list replaces the adapter's products, so an empty response
            // keeps any products shown before.
            ArrayList<ProductInfo> product = bean.getProduct_list();
            if (product != null && product.size()>0){
                myNoticeAdapter.setProduct_list(product);
                myNoticeAdapter.notifyDataSetChanged();
                for (ProductInfo pi : product) {
                    // Each product is handed to the top view in list order.
                    bajiNoticeTopView.setProductAndShow(pi);
                }
            }
        }
    }
    @Override
    public int getLayoutId() {
        return R.layout.activity_my_notice_list;
    }


}
