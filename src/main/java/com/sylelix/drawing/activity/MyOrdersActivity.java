/*
 * Shows the user's purchase records using two chained presenter requests. initData asks for the
 * pay products; onGetPayProducts stores them and only then asks for the pay info. onGetPayInfo
 * stores that result and calls onInitData, which fills the list in reverse order and passes the
 * stored products to the adapter. If either request fails, an error toast is shown and the screen
 * closes, so on this path onInitData runs only after both beans are set.
 */
package com.sylelix.drawing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.sylelix.drawing.R;
import com.sylelix.drawing.adapter.MyOrdersAdapter;
import com.sylelix.drawing.base_rebuild.RBBaseActivity;
import com.sylelix.drawing.bean.common.GetPayInfoBean;
import com.sylelix.drawing.bean.common.GetPayProductsBean;
import com.sylelix.drawing.contract.ConfigContract;
import com.sylelix.drawing.manager.ReportMgr;
import com.sylelix.drawing.presenter.ConfigPresenter;
import com.sylelix.drawing.widget.CustomToast;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyOrdersActivity extends RBBaseActivity implements View.OnTouchListener, ConfigContract.View {
    /**
     * Holds the latest successful pay info response, used by onInitData.
     */
    private GetPayInfoBean payInfoBean;
    /**
     * Holds the pay products response; it is stored before the pay info is requested, so it is
     * ready when onInitData passes it to the adapter.
     */
    private GetPayProductsBean shopItemBean;
    private ConfigPresenter configPres;
    private List<GetPayInfoBean.PayInfo> myOrderDataList;
    private VirtualLayoutManager myOrderLayoutManager;
    private RecyclerView rvMyOrder;
    private SmartRefreshLayout srMyOrder;
    private MyOrdersAdapter myOrderAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        srMyOrder = findViewById(R.id.sr_my_order);
        rvMyOrder = findViewById(R.id.rv_my_order);
        srMyOrder.setDisableContentWhenRefresh(true);
        myOrderLayoutManager = new VirtualLayoutManager(this);
        rvMyOrder.setLayoutManager(myOrderLayoutManager);

    }

    @Override
    public void initData() {
        super.initData();
        myOrderDataList = new ArrayList<>();
        myOrderAdapter = new MyOrdersAdapter(this, myOrderDataList);
        DelegateAdapter delegateAdapter = new DelegateAdapter(myOrderLayoutManager);
        delegateAdapter.addAdapter(myOrderAdapter);
        rvMyOrder.setAdapter(delegateAdapter);
        configPres = new ConfigPresenter(this);
        // Products are requested first; the pay info request is made only from onGetPayProducts.
        configPres.getPayProducts(this);
    }
    public void onInitData(){
        srMyOrder.finishRefresh();
        srMyOrder.finishLoadMore();
        // A null pay list returns early, after the indicators have already been stopped, leaving
        // the earlier rows on screen.
        List<GetPayInfoBean.PayInfo> payList = payInfoBean.getPay_list();
        if (payList == null) {
            return;
        }
        myOrderDataList.clear();
        myOrderDataList.addAll(payList);
        // Only the copy held by the adapter is reversed. Example: a server order [A, B, C] is
        // shown as [C, B, A].
        Collections.reverse(myOrderDataList);
        // A non-empty list ends loading and hides the empty view; an empty list shows the empty
        // view with its charge button.
        if (payList.size()>0){
            srMyOrder.finishLoadMoreWithNoMoreData();
            findViewById(R.id.cl_empty).setVisibility(View.INVISIBLE);
        }else {
            srMyOrder.finishLoadMore();
            findViewById(R.id.cl_empty).setVisibility(View.VISIBLE);
        }
        myOrderAdapter.setPayProducts(shopItemBean);
        myOrderAdapter.notifyDataSetChanged();
    }

    @Override
    public void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_empty_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v){
        super.onClick(v);
        switch (v.getId()){
            case R.id.iv_back:
                ReportMgr.inst().reportObject("app_profile_my_purchase_record_return");
                finish();
                break;
            case R.id.tv_empty_ok:
                ReportMgr.inst().reportObject("app_profile_my_purchase_record_charge");
                // The empty-view button reports the tap, opens VipActivity and closes this screen.
                startActivity(new Intent(this, VipActivity.class));
                finish();
                break;
        }
    }

    @Override
    public void onError(String taskId, Throwable e) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves every touch event unconsumed.
        return false;
    }

    @Override
    public void onGetPayInfo(GetPayInfoBean bean) {
        if (TextUtils.equals(bean.getRet_code()+"", "0")) {
            payInfoBean = bean;
            onInitData();
        }else {
            // On failure the login_qrcode_error string is shown and the screen closes without
            // loading records.
            CustomToast.showToast(getResources().getString(R.string.login_qrcode_error));
            finish();
        }
    }

    @Override
    public void onGetPayProducts(GetPayProductsBean bean) {
        if (TextUtils.equals(bean.getRet_code()+"", "0")) {
            shopItemBean = bean;
            // The second request starts only after the products are stored.
            configPres.getPayInfo(this);
        }else {
            CustomToast.showToast(getResources().getString(R.string.login_qrcode_error));
            finish();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_orders;
    }


}
