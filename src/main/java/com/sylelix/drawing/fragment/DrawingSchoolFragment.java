/*
 * Shows square posts in a single list built from VirtualLayoutManager and a DelegateAdapter that
 * wraps DrawingSchoolAdapter, and pages them by page number starting at 1. Every request (first
 * load, refresh and load-more) picks getLoginSquare or getSquare by asking AccountManager whether
 * a user is logged in, and passes the same extra arguments. Both responses are handled the same
 * way: flag "0" fills or extends mDataList, while other flags step a raised page back and close
 * the indicators. Event types 3 and 4 start an automatic refresh, and a refresh also notifies the
 * optional callback set through setOnDrawRefresh.
 */
package com.sylelix.drawing.fragment;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.sylelix.drawing.MainActivity;
import com.sylelix.drawing.R;
import com.sylelix.drawing.adapter.DrawingSchoolAdapter;
import com.sylelix.drawing.base_rebuild.BaseEntity;
import com.sylelix.drawing.base_rebuild.RBBaseFragment;
import com.sylelix.drawing.bean.DrawingSquareBean;
import com.sylelix.drawing.bean.EventMessage;
import com.sylelix.drawing.contract.DrawingSchoolContract;
import com.sylelix.drawing.manager.AccountManager;
import com.sylelix.drawing.presenter.DrawingSchoolPresenter;
import com.sylelix.drawing.widget.CustomToast;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public class DrawingSchoolFragment extends RBBaseFragment implements DrawingSchoolContract.View {

    private SmartRefreshLayout srRefresh;
    private RecyclerView rvSquare;

    private DrawingSchoolAdapter drawingSchoolAdapter;
    /**
     * Shared with DrawingSchoolAdapter and only changed in place, so notifyDataSetChanged is
     * enough to update the view.
     */
    private List<DrawingSquareBean.ListBean> mDataList;

    private MainActivity.OnDrawRefresh onDrawRefresh;
    public void setOnDrawRefresh(MainActivity.OnDrawRefresh onDrawRefresh) {
        this.onDrawRefresh = onDrawRefresh;
    }


    private DrawingSchoolPresenter drawingSchoolPresenter;
    /**
     * Page number of the latest request; page 1 is the first page, and its response replaces the
     * list instead of extending it.
     */
    private int page = 1;

    @Override
    public void initView() {
        srRefresh = (SmartRefreshLayout) rootView.findViewById(R.id.sr_drawing_square);
        rvSquare = (RecyclerView) rootView.findViewById(R.id.rv_drawing_square);

        srRefresh.setDisableContentWhenRefresh(true);


        layoutManager = new VirtualLayoutManager(getActivity());
        // The inherited layoutManager field drives this list, and the DelegateAdapter built in
        // initData uses the same manager.
        rvSquare.setLayoutManager(layoutManager);
    }

    @Override
    public void initData() {
        super.initData();
        mDataList = new ArrayList<>();
        drawingSchoolAdapter = new DrawingSchoolAdapter(getActivity(),mDataList);

        // DelegateAdapter needs the same VirtualLayoutManager the RecyclerView uses, which is why
        // initView has to run first.
        DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager);
        delegateAdapter.addAdapter(drawingSchoolAdapter);

        rvSquare.setAdapter(delegateAdapter);



        drawingSchoolPresenter = new DrawingSchoolPresenter(this);

        // The first page is loaded as soon as data is initialised, without waiting for a pull to
        // refresh.
        if(AccountManager.getInstance().isLogin(getActivity(), false)){
            drawingSchoolPresenter.getLoginSquare((RxAppCompatActivity) getActivity(),page, "3",4);
        }else{
            drawingSchoolPresenter.getSquare((RxAppCompatActivity)getActivity(),page, "3",4);
        }

    }

    @Override
    public void setListener() {
        srRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // page is raised before the request and stepped back when it fails, so the next
                // load-more asks for the same page again.
                page++;
                if(AccountManager.getInstance().isLogin(getActivity(), false)){
                    drawingSchoolPresenter.getLoginSquare((RxAppCompatActivity) getActivity(),page, "3",4);
                }else{
                    drawingSchoolPresenter.getSquare((RxAppCompatActivity)getActivity(),page, "3",4);
                }
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The callback runs before the request, and only if one has been set.
                if(onDrawRefresh!=null)
                    onDrawRefresh.onRefresh();
                // Resetting to 1 makes the response clear the existing items before adding new
                // ones.
                page = 1;
                if(AccountManager.getInstance().isLogin(getActivity(), false)){
                    drawingSchoolPresenter.getLoginSquare((RxAppCompatActivity) getActivity(),page, "3",4);
                }else{
                    drawingSchoolPresenter.getSquare((RxAppCompatActivity)getActivity(),page, "3",4);
                }
            }
        });
    }


    @Override
    public void onEventMainThread(EventMessage event) {
        super.onEventMainThread(event);
        int type = event.getType();
        switch (type){
            case 3:
            case 4:
                // autoRefresh starts the pull-to-refresh animation, which in turn calls onRefresh
                // above and reloads page 1.
                srRefresh.autoRefresh();
                break;

        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_drawing_school;
    }

    @Override
    public void getSquare(BaseEntity<DrawingSquareBean> getSquareBean) {
        srRefresh.finishRefresh();
        // Page 1 is never lowered. Example: load-more raises page to 3, and flag "500" comes back,
        // so page returns to 2.
        if (!TextUtils.equals(getSquareBean.getFlag(), "0") && page > 1) page--;
        if (TextUtils.equals(getSquareBean.getFlag(), "0")){
            DrawingSquareBean data = getSquareBean.getData();

            // page is 1 for a first load or a refresh, so old items are dropped before the new
            // ones are added.
            if(page == 1){
                mDataList.clear();
            }
            if (data.getList() != null) {
                mDataList.addAll(data.getList());
            }


            // Ten or more items keep load-more open; fewer items, or a null list, mark the end of
            // data.
            if( data.getList() != null && data.getList().size() >= 10){
                srRefresh.finishLoadMore();
            }else{
                srRefresh.finishLoadMoreWithNoMoreData();
            }
            drawingSchoolAdapter.notifyDataSetChanged();
        }else if (TextUtils.equals("500", getSquareBean.getFlag())
                || TextUtils.equals("006", getSquareBean.getFlag())){
            // Flags "500" and "006" only close the load-more indicator, without a toast.
            srRefresh.finishLoadMore();
        }else {
            srRefresh.finishLoadMore();
            // Any other non-zero flag also shows the server's message.
            CustomToast.showToast(getSquareBean.getMsg());
        }
    }

    @Override
    public void getLoginSquare(BaseEntity<DrawingSquareBean> getSquareBean) {
        srRefresh.finishRefresh();
        // This follows the same step-back rule as getSquare.
        if (!TextUtils.equals(getSquareBean.getFlag(), "0") && page > 1) page--;
        if (TextUtils.equals(getSquareBean.getFlag(), "0")){
            DrawingSquareBean data = getSquareBean.getData();

            if(page == 1){
                mDataList.clear();
            }
            if (data.getList() != null) {
                mDataList.addAll(data.getList());
            }



            if( data.getList() != null && data.getList().size() >= 10){
                srRefresh.finishLoadMore();
            }else{
                srRefresh.finishLoadMoreWithNoMoreData();
            }
            drawingSchoolAdapter.notifyDataSetChanged();
        }else if (TextUtils.equals("500", getSquareBean.getFlag())
                || TextUtils.equals("006", getSquareBean.getFlag())){
            srRefresh.finishLoadMore();
        }else {
            srRefresh.finishLoadMore();
            CustomToast.showToast(getSquareBean.getMsg());
        }
    }

    @Override
    public void onError(int requestCode, Throwable e) {
        // Both indicators close on failure, and a raised page steps back.
        srRefresh.finishRefresh();
        srRefresh.finishLoadMore();
        if (page > 1) page--;
    }
}
