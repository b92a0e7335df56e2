/*
 * Shows the signed-in user's drawings in a paged pull-to-refresh list. initData builds the adapter
 * over mDataList and starts an automatic refresh. The refresh and load-more callbacks in
 * setListener set the page counter and ask the presenter for that page, and the result arrives in
 * getMyDraw or onError. The page field is shared by both paths: load-more raises it before
 * requesting, and a failed request lowers it again, so it keeps pointing at the last page actually
 * loaded. An event of type 11 starts a fresh reload from page 1.
 */
package com.sylelix.drawing.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.sylelix.drawing.R;
import com.sylelix.drawing.adapter.MyDrawingAdapter;
import com.sylelix.drawing.base_rebuild.BaseEntity;
import com.sylelix.drawing.base_rebuild.RBBaseActivity;
import com.sylelix.drawing.bean.DrawingSquareBean;
import com.sylelix.drawing.bean.EventMessage;
import com.sylelix.drawing.bean.product.GetProductListBean;
import com.sylelix.drawing.contract.MyDrawingContract;
import com.sylelix.drawing.manager.AccountManager;
import com.sylelix.drawing.manager.OSSManager;
import com.sylelix.drawing.presenter.MyDrawingPresenter;
import com.sylelix.drawing.widget.CustomToast;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：绘图
 */
public class MyDrawListActivity extends RBBaseActivity implements MyDrawingContract.View {

    private SmartRefreshLayout srRefresh;
    private RecyclerView rvSquare;
    private FrameLayout flEmpty;
    private MyDrawingAdapter drawingSchoolAdapter;
    private List<GetProductListBean.ProductBean> mDataList;
    private MyDrawingPresenter drawingSchoolPresenter;
    /**
     * One-based index of the page last requested; when it is 1, getMyDraw rebuilds the list from
     * scratch.
     */
    private int page = 1;
    private TextView tvSum;

    @Override
    public void initView() {
        srRefresh = findViewById(R.id.sr_drawing_square);
        rvSquare = findViewById(R.id.rv_drawing_square);
        flEmpty = findViewById(R.id.fl_empty);
        tvSum = findViewById(R.id.tv_title_sum);
        // Blocks touches on the list content while a refresh is running.
        srRefresh.setDisableContentWhenRefresh(true);
        layoutManager = new VirtualLayoutManager(this);
        rvSquare.setLayoutManager(layoutManager);
    }

    @Override
    public void initData() {
        super.initData();
        OSSManager.getInstance().getLimitAliOssParam(this, new OSSManager.OnInitOver() {
            @Override
            public void onInit(String url) {
            }
        });
        mDataList = new ArrayList<>();
        // The adapter is built over mDataList, which is later cleared and appended in place, so
        // the field must keep pointing at this same list for notifyDataSetChanged to show the
        // changes.
        drawingSchoolAdapter = new MyDrawingAdapter(this, mDataList, false);
        DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager);
        delegateAdapter.addAdapter(drawingSchoolAdapter);
        rvSquare.setAdapter(delegateAdapter);
        this.drawingSchoolPresenter = new MyDrawingPresenter(this);

        // Shows the refresh header and fires onRefresh, which resets page to 1 and requests the
        // first page.
        srRefresh.autoRefresh();
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.iv_back){
            finish();
        }
    }

    @Override
    public void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        //设置加载更多的监听
        srRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is raised before the request; if the request fails, onError or
                // getMyDraw steps it back. Example: page 3 is loaded, load-more sets 4, the call
                // fails, and page returns to 3.
                page++;
                if (AccountManager.getInstance().getData() != null) {
                    drawingSchoolPresenter.getMyDraw(MyDrawListActivity.this, AccountManager.getInstance().getData().getUserId(),page,"1",3);
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting to 1 makes getMyDraw clear the old rows and refresh the total shown in
                // the title.
                page = 1;
                if (AccountManager.getInstance().getData() != null) {
                    drawingSchoolPresenter.getMyDraw(MyDrawListActivity.this, AccountManager.getInstance().getData().getUserId(),page,"1",3);
                }
            }
        });
    }

    @Override
    public void onError(int taskId, Throwable e) {
        srRefresh.finishRefresh();
        srRefresh.finishLoadMore();
        // Rolls back the load-more increment, but never below page 1.
        if (page > 1) page--;
    }

    @Override
    public void getMyDraw(BaseEntity<DrawingSquareBean> bean) {
        // The refresh is finished here; on success load-more is finished further down, depending
        // on the page size.
        srRefresh.finishRefresh();
        // A flag other than "0" is a failure: the load-more indicator is stopped here and the page
        // is rolled back.
        if (!TextUtils.equals("0", bean.getFlag())) srRefresh.finishLoadMore();
        if (!TextUtils.equals("0", bean.getFlag()) && page > 1) page--;
        if (TextUtils.equals("0", bean.getFlag())) {
            DrawingSquareBean info = bean.getData();
            // Only the first page replaces the list and the total. Example: a total of 25 sets the
            // title sum to "（25）".
            if (page == 1) {
                mDataList.clear();
                tvSum.setText("（"+info.getTotal()+"）");
            }
            // Each returned row is converted with asProduct and appended; a null list adds
            // nothing.
            if (info.getList() != null) for (DrawingSquareBean.ListBean row : info.getList()) mDataList.add(row.asProduct());
            if (mDataList.size() == 0){
                flEmpty.setVisibility(View.VISIBLE);
            }else {
                flEmpty.setVisibility(View.GONE);
            }
            // A page of 10 or more rows means more may follow; a shorter or null page ends
            // loading. Example: 25 items arrive as pages of 10, 10 and 5, and the third page marks
            // no more data.
            if(info.getList()!=null&&info.getList().size()>=10){
                srRefresh.finishLoadMore();
            }else {
                srRefresh.finishLoadMoreWithNoMoreData();
            }
            drawingSchoolAdapter.notifyDataSetChanged();
        } else if (!TextUtils.equals("500", bean.getFlag()) && !TextUtils.equals("006", bean.getFlag())) {
            CustomToast.showToast(bean.getMsg());
        }
    }

    @Override
    public void onEventMainThread(EventMessage message) {
        super.onEventMainThread(message);
        // Only messages of type 11 trigger a reload; other types go to the base class alone.
        if (message.getType() == 11){
            srRefresh.autoRefresh();
        }
    }

    @Override
    public void getLoginSquare(BaseEntity<DrawingSquareBean> bean) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_draw_list;
    }


}
