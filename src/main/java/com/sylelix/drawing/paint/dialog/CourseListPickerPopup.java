/*
 * Shows a centered popup listing the user's collected courses in a pull-to-refresh list, and hands
 * the tapped course to a Callback. Loading goes through MyProductListPresenter. The refresh and
 * load-more listeners request a page, and the presenter answers through onGetCollectCourse or
 * onError, which merge results into myCourseDataList, update the adapter and settle the refresh
 * layout. The page field is shared state: refresh resets it to 1 and each successful response
 * advances it. onCreate must bind the views before initData touches them.
 */
package com.sylelix.drawing.paint.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.sylelix.drawing.R;
import com.sylelix.drawing.bean.product.GetProductListBean;
import com.sylelix.drawing.contract.MyProductListContract;
import com.sylelix.drawing.manager.AccountManager;
import com.sylelix.drawing.paint.adapter.DialogCourseAdapter;
import com.sylelix.drawing.presenter.MyProductListPresenter;
import com.lxj.xpopup.core.CenterPopupView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class CourseListPickerPopup extends CenterPopupView implements MyProductListContract.View {

    private Unbinder unbinder;
    @BindView(R.id.sr_drawing_square)
    SmartRefreshLayout srRefresh;
    @BindView(R.id.rv_drawing_square)
    RecyclerView rvSquare;
    @BindView(R.id.fl_empty)
    FrameLayout flEmpty;
    @BindView(R.id.tv_title_sum)
    TextView tvSum;
    private DialogCourseAdapter drawingSchoolAdapter;
    private List<GetProductListBean.CollectionBean> myCourseDataList;
    private MyProductListPresenter getProductListPresenter;
    private int page_count = 12;
    private int page = 0;
    public VirtualLayoutManager layoutManager;
    private RxAppCompatActivity context;
    private Callback callback;

    public CourseListPickerPopup(Context context) {
        super(context);
        // The cast throws ClassCastException unless the popup is built with an
        // RxAppCompatActivity, which the adapter and the presenter calls later receive.
        this.context = (RxAppCompatActivity) context;
    }

    public interface Callback {
        void select(GetProductListBean.CollectionBean info);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Binding has to come first, because every @BindView field stays null until this returns
        // and initData reads them.
        unbinder = ButterKnife.bind(this);
        srRefresh.setDisableContentWhenRefresh(true);
        layoutManager = new VirtualLayoutManager(context);
        rvSquare.setLayoutManager(layoutManager);

        initData();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_my_course_list;
    }

    public void initData() {

        myCourseDataList = new ArrayList<>();

        drawingSchoolAdapter = new DialogCourseAdapter(context, myCourseDataList);

        //建立Adapter代理
        DelegateAdapter adapter = new DelegateAdapter(layoutManager);
        // DialogCourseAdapter is wrapped in a DelegateAdapter because the RecyclerView uses
        // VirtualLayoutManager, which lays out rows through delegate adapters.
        adapter.addAdapter(drawingSchoolAdapter);
        rvSquare.setAdapter(adapter);

        getProductListPresenter = new MyProductListPresenter(this);

        srRefresh.autoRefresh();
        // Dismisses first, then reads the item at the adapter position from myCourseDataList; the
        // callback is optional and is skipped when unset.
        drawingSchoolAdapter.setOnCourseClickListener(position -> {
            CourseListPickerPopup.this.dismiss();
            GetProductListBean.CollectionBean info = myCourseDataList.get(position);
            if (null != callback) {
                callback.select(info);
            }
        });

        srRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more asks for the current page, which onGetCollectCourse has already
                // advanced past the last page it received.
                getProductListPresenter.getCollectCourse(context, AccountManager.getInstance().getUserId(),
                        page, page_count,
                        20);
                srRefresh.finishLoadMore(500);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting page to 1 makes the next response replace the list instead of
                // appending to it.
                page = 1;
                getProductListPresenter.getCollectCourse(context, AccountManager.getInstance().getUserId(),
                        page, page_count,
                        20);
                srRefresh.finishLoadMore(500);
            }
        });
    }

    @OnClick({R.id.iv_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                dismiss();
                break;
        }
    }

    @Override
    public void onGetCollectCourse(GetProductListBean getProductListBean) {
        // The refresh header is closed on every response, including ones with a non-zero code,
        // which leave the list untouched.
        srRefresh.finishRefresh();
        if (TextUtils.equals(getProductListBean.getRet_code() + "", "0")) {
            List<GetProductListBean.CollectionBean> collection_list =
                    getProductListBean.getCollection_list();
            // A null list ends handling here, so page, the load-more footer and the empty view all
            // keep their previous state.
            if (collection_list == null) {
                return;
            }
            int count = collection_list.size();

            //添加
            if (page == 1) {
                myCourseDataList.clear();

            }
            // oldCount marks where newly appended rows start, for the range insert further down.
            int oldCount = myCourseDataList.size();
            if (count > 0) {
                // Only IDs already in the list before this response are checked. The set is not
                // updated while adding, so two items sharing an ID within one response are both
                // added.
                LinkedHashSet<Integer> idSet = new LinkedHashSet<>();
                for (GetProductListBean.CollectionBean bean : myCourseDataList) {
                    idSet.add(bean.getProduct_id());
                }
                //有数据加载更多可用状态
                for (GetProductListBean.CollectionBean bean : collection_list) {
                    if (!idSet.contains(bean.getProduct_id())) {
                        myCourseDataList.add(bean);
                    }
                }
                srRefresh.setNoMoreData(false);
                srRefresh.finishLoadMore();
            } else {
                //没有数据时为禁用
                srRefresh.finishLoadMoreWithNoMoreData();
            }
            //更新
            if (page == 1) {
                drawingSchoolAdapter.notifyDataSetChanged();
            } else {
                // Example: 12 rows are shown and the response holds 7 items, 1 of them already
                // present; laterCount is 6 and rows 12 to 17 are inserted.
                int laterCount = myCourseDataList.size() - oldCount;
                if (laterCount > 0) {
                    drawingSchoolAdapter.notifyItemRangeInserted(oldCount, laterCount);
                }
            }
            // After a refresh, page becomes 2, so the next load-more asks for page 2.
            page++;
            //返回数量不足一页时，禁用加载更多
            if (collection_list.size() < page_count) {
                srRefresh.finishLoadMoreWithNoMoreData();
            } else {
                srRefresh.finishLoadMore();
            }
            if (myCourseDataList.isEmpty()) {
                flEmpty.setVisibility(View.VISIBLE);
            } else {
                flEmpty.setVisibility(View.GONE);
            }
            drawingSchoolAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onError(String err, Throwable throwable) {
        // Only the indicators are reset. The list, page and empty view stay as they were, so a
        // retry requests the same page.
        srRefresh.finishRefresh();
        srRefresh.finishLoadMore();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the view bindings made in onCreate.
        unbinder.unbind();
    }
}
