/*
 * Shows a paged list of courses with pull-to-refresh and load-more. Refresh resets page to 1 and
 * load-more increments it, and both call the presenter's getLoginSquare with the fixed argument
 * "3". The response arrives in getLoginSquare, which fills the list shared with the adapter,
 * updates the total and the empty view, and decides whether more pages exist. Failures roll page
 * back so the next attempt asks for the same page.
 */
package com.sylelix.drawing.paint.activity;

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

/**
 * 美术课程列表
 */
public class CourseListActivity extends RBBaseActivity implements MyDrawingContract.View {

    private RecyclerView rvSquare;
    private SmartRefreshLayout srRefresh;
    /**
     * Next page to request, 1-based; only the listeners raise it, and failure paths undo an
     * increment.
     */
    private int page = 1;

    private MyCourseAdapter drawingSchoolAdapter;
    /**
     * The same list object the adapter was built with, so it is cleared and refilled in place and
     * followed by notifyDataSetChanged, never replaced.
     */
    private List<DrawingSquareBean.ListBean> mDataList;
    private MyDrawingPresenter drawingSchoolPresenter;


    private FrameLayout flEmpty;
    private TextView tvSum;


    @Override
    public int getLayoutId() {
        return R.layout.activity_my_course_list;
    }

    @Override
    public void initView() {

        srRefresh = (SmartRefreshLayout) findViewById(R.id.sr_drawing_square);
        rvSquare = (RecyclerView) findViewById(R.id.rv_drawing_square);
        flEmpty = (FrameLayout) findViewById(R.id.fl_empty);
        tvSum = (TextView) findViewById(R.id.tv_title_sum);
        srRefresh.setDisableContentWhenRefresh(true);

        layoutManager = new VirtualLayoutManager(this);
        rvSquare.setLayoutManager(layoutManager);
    }

    @Override
    public void initData() {
        super.initData();
        mDataList = new ArrayList<>();

        drawingSchoolAdapter = new MyCourseAdapter(this, mDataList);
        // Wraps MyCourseAdapter in a DelegateAdapter bound to the VirtualLayoutManager, so this
        // relies on layoutManager having been created in initView.
        DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager);
        delegateAdapter.addAdapter(drawingSchoolAdapter);
        rvSquare.setAdapter(delegateAdapter);
        drawingSchoolPresenter = new MyDrawingPresenter(this);
        // autoRefresh starts the first load through the onRefresh listener, which resets page to
        // 1.
        srRefresh.autoRefresh();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    public void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(CourseListActivity.this);
        srRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Incremented before the request; if the response fails, getLoginSquare or onError
                // decrements it back.
                page++;
                drawingSchoolPresenter.getLoginSquare(CourseListActivity.this, page, "3");
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                drawingSchoolPresenter.getLoginSquare(CourseListActivity.this, page, "3");
            }
        });
    }

    @Override
    public void getLoginSquare(BaseEntity<DrawingSquareBean> t) {
        srRefresh.finishRefresh();
        if (TextUtils.equals(t.getFlag(), "0")) {
            DrawingSquareBean data = t.getData();
            // Page 1 means a fresh load: old items are dropped and the total is shown, e.g. a
            // total of 25 displays as （25）.
            if (page == 1) {
                mDataList.clear();
                tvSum.setText("（" + data.getTotal() + "）");
            }
            if (t.getData().getList() != null) {
                mDataList.addAll(t.getData().getList());
            }
            if (mDataList.size() == 0) {
                flEmpty.setVisibility(View.VISIBLE);
            } else {
                flEmpty.setVisibility(View.GONE);
            }
            // A page shorter than 10 items, or none, is taken as the last one, e.g. 7 items
            // disables further load-more while exactly 10 leaves it enabled.
            if (t.getData().getList() == null || t.getData().getList().size() < 10) {
                srRefresh.finishLoadMoreWithNoMoreData();
            } else {
                srRefresh.finishLoadMore();
            }
            drawingSchoolAdapter.notifyDataSetChanged();
        } else {
            srRefresh.finishLoadMore();
            // Undoes the load-more increment, e.g. a failed load of page 3 leaves page at 2 so the
            // next load-more asks for 3 again; page 1 stays 1.
            if (page > 1) page--;
            // No toast for flags "500" and "006", the same two flags for which ResulteFunc shows
            // its own parameter-error toast.
            if (!TextUtils.equals("500", t.getFlag()) && !TextUtils.equals("006", t.getFlag()))
                CustomToast.showToast(t.getMsg());
        }
    }

    @Override
    public void getMyDraw(BaseEntity<DrawingSquareBean> t) {

    }

    @Override
    public void onError(int type, Throwable e) {
        // Ends both the refresh and the load-more states, since either one could have started the
        // failed request.
        srRefresh.finishRefresh();
        srRefresh.finishLoadMore();
        if (page > 1) {
            page--;
        }
    }

    @Override
    public void onEventMainThread(EventMessage event) {
        super.onEventMainThread(event);
        // An event of type 10 reloads the list from page 1.
        if (event.getType() == 10) {
            srRefresh.autoRefresh();
        }
    }
}
