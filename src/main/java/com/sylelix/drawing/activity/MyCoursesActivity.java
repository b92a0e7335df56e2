/*
 * Loads a watch list of courses through CoursePresenter and shows it in a RecyclerView driven by a
 * vlayout DelegateAdapter. The base activity has to call initView, initData and setListener in
 * that order. initView builds the layout manager that initData wraps in a DelegateAdapter, and
 * initData creates the adapter that setListener attaches the item callback to. Results arrive in
 * onGetWatchList, which refills the shared list in place and keeps the response so clickItem can
 * map a tapped position to a course. An event of type 23 fetches the list again.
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
import com.sylelix.drawing.MainActivity;
import com.sylelix.drawing.R;
import com.sylelix.drawing.adapter.MyCoursesAdapter;
import com.sylelix.drawing.base_rebuild.RBBaseActivity;
import com.sylelix.drawing.bean.EventMessage;
import com.sylelix.drawing.bean.course.GetWatchListBean;
import com.sylelix.drawing.contract.CourseContract;
import com.sylelix.drawing.manager.ReportMgr;
import com.sylelix.drawing.presenter.CoursePresenter;
import com.sylelix.drawing.utils.LogUtil;
import com.sylelix.drawing.widget.CustomToast;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MyCoursesActivity extends RBBaseActivity implements View.OnTouchListener,
        CourseContract.View{

    private SmartRefreshLayout srMyCourse;
    private RecyclerView rvMyCourse;
    private VirtualLayoutManager myCourseLayoutManager;
    private MyCoursesAdapter myCourseAdapter;
    /**
     * Backing list handed to MyCoursesAdapter; it is cleared and refilled in place, so the adapter
     * keeps working on the same reference.
     */
    private List<GetWatchListBean.ListBean> myCourseDataList;
    private int myCourseId=0;
    private CoursePresenter coursePres;
    /**
     * Last successful response; clickItem reads positions from it, so taps are ignored until the
     * first load succeeds.
     */
    private GetWatchListBean watchListBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_courses;
    }

    @Override
    public void initView() {

        srMyCourse = findViewById(R.id.sr_my_course);
        rvMyCourse = findViewById(R.id.rv_my_course);
        // Blocks touches on the list while a refresh is running.
        srMyCourse.setDisableContentWhenRefresh(true);
        myCourseLayoutManager = new VirtualLayoutManager(this);
        rvMyCourse.setLayoutManager(myCourseLayoutManager);
    }

    @Override
    public void initData() {
        super.initData();
        myCourseDataList = new ArrayList<>();
        myCourseAdapter = new MyCoursesAdapter(this,myCourseDataList);
        final DelegateAdapter delegateAdapter = new DelegateAdapter(myCourseLayoutManager);
        delegateAdapter.addAdapter(myCourseAdapter);
        rvMyCourse.setAdapter(delegateAdapter);
        coursePres = new CoursePresenter(this);
        // First load; the result comes back through onGetWatchList or onError.
        coursePres.getMyWatchList(this);
    }

    @Override
    public void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_empty_ok).setOnClickListener(this);
        myCourseAdapter.setClickItem(new MyCoursesAdapter.IClickItem() {
            @Override
            public void clickItem(int pos) {
                MyCoursesActivity.this.clickItem(pos);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch(v.getId()){
            case R.id.iv_back:
                ReportMgr.inst().reportObject("app_profile_my_lessones_return");
                finish();
                break;
            case R.id.tv_empty_ok:
                finish();
                // The activity finishes before MainActivity starts, then a type 26 event with int
                // parameter 1 is posted to EventBus.
                startActivity(new Intent(this,MainActivity.class));
                EventMessage msg = new EventMessage(26);
                msg.setmIntParam(1);
                EventBus.getDefault().post(msg);
                break;
        }
    }

    @Override
    public void onEventMainThread(EventMessage msg) {
        super.onEventMainThread(msg);
        switch(msg.getType())
        {
            case 23:
                // Any type 23 event re-requests the whole watch list; the response replaces the
                // current rows.
                coursePres.getMyWatchList(this);
                break;
        }

    }

    /********列表功能*************/
    public void clickItem(int pos){
        if(watchListBean == null ) return ;

        List<GetWatchListBean.ListBean> watch_list = watchListBean.getWatch_list();

        // A position past the end of the stored list is ignored.
        if( pos >= watch_list.size() ) return;

        GetWatchListBean.ListBean item = watch_list.get(pos);
        try {
            // The series id arrives as a string; a non-numeric value throws, so the catch below
            // only logs and no screen opens.
            int series = Integer.parseInt(item.getProduct_series());
            int product = item.getProduct_id();
            int watchSecond = item.getWatch_second();
            Intent intent = new Intent(this,CourseDetailActivity.class);
            intent.putExtra("seriesId",series);
            intent.putExtra("productId",product);
            intent.putExtra("watchSecond",watchSecond);
            startActivity(intent);

        }catch (Exception ex){
            LogUtil.e(ex.toString());
        }

    }


    /******************网络获取我的观看列表******************/
    @Override
    public void onGetWatchList(GetWatchListBean res) {
        // Both indicators are closed first, whatever the result code is.
        srMyCourse.finishRefresh();
        srMyCourse.finishLoadMore();
        // The code is compared as text, so a numeric 0 becomes "0" and matches.
        if (TextUtils.equals(res.getRet_code() + "", "0")) {
            List<GetWatchListBean.ListBean>  com_list = res.getWatch_list();
            // A null list keeps the previous rows and the previous watchListBean.
            if(com_list == null) return ;
            watchListBean = res;

            myCourseDataList.clear();
            myCourseDataList.addAll(com_list);
            int len = com_list.size();
            if(len > 0) {
                // The whole list comes in one response, so a non-empty result marks load-more as
                // having no further data.
                srMyCourse.finishLoadMoreWithNoMoreData();
                findViewById(R.id.cl_empty).setVisibility(View.INVISIBLE);
            }
            else{
                srMyCourse.finishLoadMore();
                findViewById(R.id.cl_empty).setVisibility(View.VISIBLE);
            }
            myCourseAdapter.notifyDataSetChanged();

        } else {
            // A non-zero result code shows a toast and closes the screen.
            CustomToast.showToast(getResources().getString(R.string.login_qrcode_error));
            finish();
        }
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the touch unconsumed.
        return false;
    }

    @Override
    public void onError(String msg, Throwable e) {
        srMyCourse.finishRefresh();
        srMyCourse.finishLoadMore();
        // Unlike a non-zero result code, a network error keeps the activity open.
        CustomToast.showToast(getResources().getString(R.string.login_qrcode_error));
    }
}
