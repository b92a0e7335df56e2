/*
 * Lists the user's courses in a pull-to-refresh, paged list, with the total shown next to the
 * title, by calling MyDrawingPresenter.getLoginSquare with type "3". The refresh listener resets
 * page to 1, and load-more increments it before requesting. getLoginSquare then clears or appends
 * mDataList, toggles the empty view and decides whether more pages remain, while a failed response
 * or an error steps page back. An EventBus message of type 10 triggers a reload from page 1.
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
import com.sylelix.drawing.adapter.MyCourseAdapter;
import com.sylelix.drawing.base_rebuild.BaseEntity;
import com.sylelix.drawing.base_rebuild.RBBaseActivity;
import com.sylelix.drawing.bean.DrawingSquareBean;
import com.sylelix.drawing.bean.EventMessage;
import com.sylelix.drawing.contract.MyDrawingContract;
import com.sylelix.drawing.presenter.MyDrawingPresenter;
import com.sylelix.drawing.widget.CustomToast;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class MyCourseListActivity extends RBBaseActivity implements MyDrawingContract.View {
    private SmartRefreshLayout srRefresh;
    private FrameLayout flEmpty;
    private RecyclerView rvSquare;
    private TextView tvSum;
    private MyCourseAdapter drawingSchoolAdapter;
    private MyDrawingPresenter drawingSchoolPresenter;
    private List<DrawingSquareBean.ListBean> mDataList;
    private int page=1;

    @Override
    public void initView() {
        srRefresh = (SmartRefreshLayout) findViewById(R.id.sr_drawing_square);
        rvSquare = (RecyclerView) findViewById(R.id.rv_drawing_square);
        flEmpty = (FrameLayout) findViewById(R.id.fl_empty);
        tvSum = findViewById(R.id.tv_title_sum);

        // Disables touches on the list while a refresh is in progress.
        srRefresh.setDisableContentWhenRefresh(true);
        layoutManager = new VirtualLayoutManager(this);
        rvSquare.setLayoutManager(layoutManager);
    }

    @Override
    public void initData() {
        super.initData();
        mDataList = new ArrayList<>();
        // The adapter keeps this same mDataList instance, so a later clear or addAll followed by
        // notifyDataSetChanged updates the view.
        drawingSchoolAdapter = new MyCourseAdapter(this, mDataList);
        DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager);
        delegateAdapter.addAdapter(drawingSchoolAdapter);
        rvSquare.setAdapter(delegateAdapter);
        drawingSchoolPresenter = new MyDrawingPresenter(this);
        // Starts the first load through the refresh listener, which sets page to 1.
        srRefresh.autoRefresh();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        srRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // page advances before the request is made. onRefresh sets it back to 1, and a failed
                // load-more steps it back by one.
                page++;
                drawingSchoolPresenter.getLoginSquare(MyCourseListActivity.this,page, "3");
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                drawingSchoolPresenter.getLoginSquare(MyCourseListActivity.this,page, "3");
            }
        });
    }

    @Override
    public void getLoginSquare(BaseEntity<DrawingSquareBean> bean) {
        srRefresh.finishRefresh();
        // Flag "0" means success; any other flag takes the failure branch.
        if(TextUtils.equals(bean.getFlag(), "0")){
            DrawingSquareBean drawingSquareBean = bean.getData();
            // Page 1 replaces the rows and shows the total as "（n）", while later pages only
            // append.
            if (page == 1) {
                mDataList.clear();
                tvSum.setText("（"+drawingSquareBean.getTotal()+"）");
            }
            if (drawingSquareBean.getList() != null) {
                mDataList.addAll(drawingSquareBean.getList());
            }
            if(mDataList.size()==0){
                flEmpty.setVisibility(View.VISIBLE);
            }else {
                flEmpty.setVisibility(View.GONE);
            }
            //管理加载状态
            if (drawingSquareBean.getList() != null && drawingSquareBean.getList().size() >= 10) {
                srRefresh.finishLoadMore();
            } else {
                srRefresh.finishLoadMoreWithNoMoreData();
            }
            drawingSchoolAdapter.notifyDataSetChanged();
        } else {
            // Undoes the increment made in onLoadMore so the next pull-up retries the same page;
            // page never drops below 1.
            if (page > 1) {
                page--;
            }
            srRefresh.finishLoadMore();
            // Flags "500" and "006" fail silently, and any other failure shows the server's
            // message.
            if (!TextUtils.equals("500", bean.getFlag())&&!TextUtils.equals("006", bean.getFlag())) {
                CustomToast.showToast(bean.getMsg());
            }
        }
    }

    @Override
    public void onError(int type, Throwable t) {
        // Same rollback as a failed response: if loading page 2 fails, page returns to 1, so the
        // next load-more asks for page 2 again.
        if (page > 1) {
            page--;
        }
        srRefresh.finishRefresh();
        srRefresh.finishLoadMore();
    }

    @Override
    public void onEventMainThread(EventMessage message) {
        super.onEventMainThread(message);
        switch (message.getType()) {
            // Type 10 reloads the list from page 1, which also refreshes the total.
            case 10:
                srRefresh.autoRefresh();
                break;
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_course_list;
    }

    @Override
    public void getMyDraw(BaseEntity<DrawingSquareBean> bean) {

    }
}
