/*
 * Shows course series in a three-column staggered grid and pages them with a cursor:
 * last_series_id holds the series id of the last item received, and 0 means start over. reqRefresh
 * and the load-more listener both call CoursePresenter.getSeriesList with that cursor and
 * page_count, but only when AccountManager reports a login. onGetSeriesList then clears the list
 * when the cursor was 0, advances the cursor, appends only items whose ids are new, and decides
 * whether more pages exist. initView must run before initData, which configures the layout
 * manager, and initData must run before setListener, which uses the adapter and presenter.
 */
package com.sylelix.drawing.fragment;

import android.text.TextUtils;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.sylelix.drawing.R;
import com.sylelix.drawing.adapter.DrawingCourseAdapter;
import com.sylelix.drawing.base_rebuild.RBBaseFragment;
import com.sylelix.drawing.bean.EventMessage;
import com.sylelix.drawing.bean.course.GetSeriesListBean;
import com.sylelix.drawing.contract.CourseContract;
import com.sylelix.drawing.manager.AccountManager;
import com.sylelix.drawing.manager.ReportMgr;
import com.sylelix.drawing.presenter.CoursePresenter;
import com.sylelix.drawing.widget.SpacesItemDecoration;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.vv.vv_commonlibrary.widget.expandTextView.DensityUtil;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class DrawingCourseFragment extends RBBaseFragment implements CourseContract.View {

    private SmartRefreshLayout srRefresh;
    private RecyclerView rvSquare;
    private RadioGroup rgRank;

    private DrawingCourseAdapter drawingCourseAdapter;
    /**
     * Backing list shared with the adapter; it is changed in place rather than replaced, so the
     * adapter keeps seeing the same instance after notifyDataSetChanged.
     */
    private List<GetSeriesListBean.ListBean> mDataList;

    private CoursePresenter coursePres;
    /**
     * Paging cursor: 0 requests the first page, and after each non-empty response it becomes the
     * series_id of that response's last item.
     */
    private int last_series_id = 0;
    /**
     * Requested page size, and also the test for whether more data exists: a response shorter than
     * this ends load-more.
     */
    private int page_count = 20;
    private StaggeredGridLayoutManager staggeredGridLayoutManager;

    /**
     * Ends any running refresh animation, loads the first page only while the cursor is still 0,
     * and reports a load event. Before initView has run, srRefresh is null and the call does
     * nothing.
     */
    public void updateVisible() {
        if (srRefresh != null) {
            srRefresh.finishRefresh();
            if (last_series_id == 0) {
                reqRefresh();
            }
            ReportMgr.inst().reportObject("app_lesson_load");
        }
    }

    @Override
    public void initView() {
        srRefresh = (SmartRefreshLayout) rootView.findViewById(R.id.sr_drawing_course);
        rvSquare = (RecyclerView) rootView.findViewById(R.id.rv_drawing_course);
        rgRank = (RadioGroup) rootView.findViewById(R.id.rg_rank);

        srRefresh.setDisableContentWhenRefresh(true);


        layoutManager = new VirtualLayoutManager(getActivity());
        // Three columns in a vertical staggered grid; kept in a field so initData and the scroll
        // listener can reach it.
        staggeredGridLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        rvSquare.setLayoutManager(staggeredGridLayoutManager);

    }

    @Override
    public void initData() {
        super.initData();

        mDataList = new ArrayList<>();

        //解决瀑布流item跳动问题
        staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);

        //图片间距
        SpacesItemDecoration spacesItemDecoration = new SpacesItemDecoration(DensityUtil.dp2px(getActivity(), 12.0F));
        rvSquare.addItemDecoration(spacesItemDecoration);
        //取消闪烁
        rvSquare.setItemAnimator(null);


        drawingCourseAdapter = new DrawingCourseAdapter(getActivity(),mDataList);

        rvSquare.setAdapter(drawingCourseAdapter);




        coursePres = new CoursePresenter(this);

    }

    @Override
    public void setListener() {
        rvSquare.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //解决卡顿问题
                StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager)recyclerView.getLayoutManager();
                // Passing null lets the manager allocate an array with one entry per span, so
                // positions[0] is the first column's first visible item.
                int[] positions = layoutManager.findFirstVisibleItemPositions(null);
                if (positions != null && positions[0] == 0|| positions[0] == 1 || positions[0] == 2|| positions[0] == 3){
                    // When that item is among the first four positions, span assignments are
                    // recomputed so items near the top can be laid out again after scrolling back
                    // up.
                    staggeredGridLayoutManager.invalidateSpanAssignments();
                }
            }
        });
        drawingCourseAdapter.setOnCollect(new DrawingCourseAdapter.OnCollect() {
            @Override
            public void collect(boolean follow, GetSeriesListBean.ListBean data) {
                //先登录
                AccountManager.getInstance().isLogin(getActivity(), true);
            }
        });

        srRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // When logged out, no request is sent, and the indicator is closed by the delayed
                // finishLoadMore below.
                boolean isLogin = AccountManager.getInstance().isLogin(getActivity(), true);
                if(isLogin){
                    coursePres.getSeriesList((RxAppCompatActivity) getActivity(), last_series_id, page_count);
                }
                // Closes the load-more indicator after 500 ms whatever happened above; a response
                // or an error can close it earlier.
                srRefresh.finishLoadMore(500);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                reqRefresh();
                srRefresh.finishRefresh(500);
            }
        });
    }


    public void reqRefresh(){
        // Resetting the cursor to 0 is what makes onGetSeriesList treat the response as a fresh
        // first page and clear the old items.
        boolean isLogin = AccountManager.getInstance().isLogin(getActivity(), true);
        if(isLogin){
            last_series_id = 0;
            coursePres.getSeriesList((RxAppCompatActivity) getActivity(), last_series_id, page_count);
        }
    }


    @Override
    public void onError(String url, Throwable e) {
        // The cursor is left unchanged, so the next load-more retries from the same position.
        srRefresh.finishRefresh();
        srRefresh.finishLoadMore();
    }

    @Override
    public void onGetSeriesList(GetSeriesListBean rsp) {
        srRefresh.finishRefresh();
        srRefresh.finishLoadMore();
        // ret_code is turned into a string and compared to "0"; any other code leaves the list and
        // the paging state as they were.
        if(TextUtils.equals(""+rsp.getRet_code(), "0")){
            if(rsp.getSeries_list() == null)
                return;
            //下拉刷新
            if(last_series_id == 0){
                mDataList.clear();
            }
            int size = rsp.getSeries_list().size();
            if(size > 0){
                // Example: a page whose last item has series_id 57 makes the next load-more
                // request start from 57.
                last_series_id = rsp.getSeries_list().get(size - 1).getSeries_id();
                List<GetSeriesListBean.ListBean> list = rsp.getSeries_list();
                // Holds the ids already shown, so an incoming item with a known id is skipped; for
                // example, shown {5, 8} and incoming {8, 9} appends only 9.
                Set<Integer> idset = new LinkedHashSet<>();
                for (GetSeriesListBean.ListBean item: mDataList) {
                    idset.add(item.getSeries_id());
                }
                for (GetSeriesListBean.ListBean item: list) {
                    if(!idset.contains(item.getSeries_id())){
                        mDataList.add(item);
                    }
                }
            }

            // A full page of 20 items with the default page_count keeps load-more enabled; a
            // shorter or empty page marks the end of data.
            if( rsp.getSeries_list() != null && rsp.getSeries_list().size() >= page_count){
                srRefresh.setNoMoreData(false);
                srRefresh.finishLoadMore();
            }else{
                srRefresh.finishLoadMoreWithNoMoreData();
            }

            drawingCourseAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onEventMainThread(EventMessage event) {
        super.onEventMainThread(event);
        event.getType();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_drawing_course;
    }

}
