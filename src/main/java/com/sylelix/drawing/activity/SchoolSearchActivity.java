/*
 * Runs a course search screen with two panels: a search panel with saved history tags and a hot
 * list, and a result panel with paged results. A query comes from the search button or from
 * tapping a history tag. search() moves it to the front of the history, saves the history as JSON
 * in preferences under "search_history" and redraws the tags. Then the search panel is hidden and
 * the refresh layout's autoRefresh is started, whose listener asks the presenter for page 1.
 * Load-more asks for the next page. The presenter's getLoginSquare and onError callbacks update
 * the list, the page counter and which result panel is visible.
 */
package com.sylelix.drawing.activity;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.google.gson.Gson;
import com.sylelix.drawing.R;
import com.sylelix.drawing.adapter.SchoolSearchAdapter;
import com.sylelix.drawing.adapter.SearchHotAdapter;
import com.sylelix.drawing.base_rebuild.BaseEntity;
import com.sylelix.drawing.base_rebuild.RBBaseActivity;
import com.sylelix.drawing.bean.DrawingSquareBean;
import com.sylelix.drawing.contract.SchoolSearchContract;
import com.sylelix.drawing.presenter.SchoolSearchPresenter;
import com.sylelix.drawing.utils.LogUtil;
import com.sylelix.drawing.widget.CustomToast;
import com.nex3z.flowlayout.FlowLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.umeng.analytics.MobclickAgent;
import com.vv.vv_commonlibrary.utils.SPUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SchoolSearchActivity extends RBBaseActivity implements SchoolSearchContract.View {

    private EditText etInput;
    /**
     * Search history, newest first; search() moves a repeated query to the front instead of adding
     * it twice, and showTagView reloads this list from preferences.
     */
    private LinkedList<String> list;
    //热门搜索课程列表
    private RecyclerView rvHot;
    private SearchHotAdapter searchHotAdapter;

    //热门搜索课程数据源
    private List<DrawingSquareBean.ListBean> mHotList;
    //分页数据源
    private List<DrawingSquareBean.ListBean> mDataList;

    private RecyclerView rvSearchResult;
    private VirtualLayoutManager resultLayoutManager;
    private SchoolSearchAdapter schoolSearchAdapter;

    //搜索历史，无历史显示
    private TextView tvNoHistory;
    private FlowLayout flHistory;

    private ConstraintLayout clSearch;
    private ConstraintLayout clSearchResult;
    private ConstraintLayout clSearchEmpty;

    private int type = 0;//0表示搜索页面，1表示搜索结果页

    //正常刷新加载
    private int page = 1;

    private SmartRefreshLayout srSearchResult;

    /**
     * Query sent with every refresh and load-more; it is captured at submit time, so editing
     * etInput afterwards does not change the paging requests.
     */
    private String searchContent;

    private SchoolSearchPresenter schoolSearchPresenter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_school_search;
    }

    @Override
    public void initView() {
        tvNoHistory = (TextView) findViewById(R.id.tv_no_history);
        flHistory = (FlowLayout) findViewById(R.id.fl_history);
        etInput = (EditText) findViewById(R.id.et_input);
        rvHot = (RecyclerView) findViewById(R.id.rv_hot);
        srSearchResult = (SmartRefreshLayout) findViewById(R.id.sr_comment);
        clSearch = (ConstraintLayout) findViewById(R.id.cl_search);
        clSearchResult = (ConstraintLayout) findViewById(R.id.cl_search_result);
        rvSearchResult = (RecyclerView) findViewById(R.id.rv_comment);
        clSearchEmpty = (ConstraintLayout) findViewById(R.id.cl_search_empty);

        // Keeps the result list from taking touches while a refresh is running.
        srSearchResult.setDisableContentWhenRefresh(true);
        resultLayoutManager = new VirtualLayoutManager(this);
        rvSearchResult.setLayoutManager(resultLayoutManager);

        // The hot list gets its own layout manager because a RecyclerView's layout manager cannot
        // be shared with the result list.
        layoutManager = new VirtualLayoutManager(this);

        rvHot.setLayoutManager(layoutManager);



        //设置搜索历史标签
        showTagView(flHistory);
    }

    @Override
    public void setListener() {
        findViewById(R.id.tv_search).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_delete_all).setOnClickListener(this);
        findViewById(R.id.tv_go_school).setOnClickListener(this);
        srSearchResult.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting to page 1 is what makes getLoginSquare clear the old results before
                // adding new ones.
                page = 1;
                // Only page and searchContent vary between calls; the other arguments are fixed
                // for this screen.
                schoolSearchPresenter.getLoginSquare(0, SchoolSearchActivity.this, page, "3", 4, searchContent);
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is advanced before the request; getLoginSquare's failure branch and
                // onError step it back so the next load-more retries the same page.
                page++;
                schoolSearchPresenter.getLoginSquare(0, SchoolSearchActivity.this, page, "3", 4, searchContent);
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        mDataList = new ArrayList<>();
        mHotList = new ArrayList<>();
        searchHotAdapter = new SearchHotAdapter(this, new ArrayList<>());
        DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager);
        delegateAdapter.addAdapter(searchHotAdapter);
        rvHot.setAdapter(delegateAdapter);

        // The adapter holds the same mDataList object that getLoginSquare mutates, so
        // notifyDataSetChanged there is enough to show new rows.
        schoolSearchAdapter = new SchoolSearchAdapter(this, mDataList);
        DelegateAdapter delegateAdapter2 = new DelegateAdapter(resultLayoutManager);
        delegateAdapter2.addAdapter(schoolSearchAdapter);
        rvSearchResult.setAdapter(delegateAdapter2);
        schoolSearchPresenter = new SchoolSearchPresenter(this);
    }

    @Override
    public void getLoginSquare(BaseEntity<DrawingSquareBean> data) {
        // The refresh indicator is stopped first, whatever the outcome.
        srSearchResult.finishRefresh();
        if (TextUtils.equals(data.getFlag(), "0")) {
            // On page 1 the old results are cleared; later pages append to them.
            if (page == 1) {
                mDataList.clear();
            }
            mDataList.addAll(data.getData().getList());
            // A page of 10 or more items means more may follow; for example, if page 2 returns 7
            // items, load-more is marked as having no more data.
            if (data.getData().getList().size() >= 10) {
                srSearchResult.finishLoadMore();
            } else {
                srSearchResult.finishLoadMoreWithNoMoreData();
            }
            schoolSearchAdapter.notifyDataSetChanged();
            // The result panel and the empty panel swap on the merged list, so a page-1 response
            // with no items shows the empty panel.
            clSearchResult.setVisibility(mDataList.isEmpty() ? View.GONE : View.VISIBLE);
            clSearchEmpty.setVisibility(mDataList.isEmpty() ? View.VISIBLE : View.GONE);
        } else {
            srSearchResult.finishLoadMore();
            // A failed page is rolled back, but page never drops below 1.
            if (page > 1) {
                page--;
            }
            CustomToast.showToast(data.getMsg());
        }
    }

    @Override
    public void getHot(BaseEntity<DrawingSquareBean> data) {
        // mHotList is replaced only on a "0" flag and is left as it was otherwise.
        if (TextUtils.equals(data.getFlag(), "0")) {
            mHotList.clear();
            mHotList.addAll(data.getData().getList());
        }
    }

    @Override
    public void onError(int type, Throwable throwable) {
        srSearchResult.finishRefresh();
        srSearchResult.finishLoadMore();
        if (page > 1) {
            page--;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_go_school:
                finish();
                break;
            case R.id.tv_search:
                MobclickAgent.onEvent(this, "Search_button");
                // The analytics event fires before this check, so taps with blank or
                // whitespace-only input are counted but start no search.
                if (TextUtils.isEmpty(etInput.getText().toString().trim())) {
                    return;
                }
                // The untrimmed text is what goes into the history and into searchContent.
                search(etInput.getText().toString());
                clSearch.setVisibility(View.GONE);
                type = 1;
                searchContent = etInput.getText().toString();
                // autoRefresh runs onRefresh, which requests page 1; the result or empty panel is
                // made visible only when getLoginSquare gets the answer.
                srSearchResult.autoRefresh();
                break;
            case R.id.iv_back:
                back();
                break;
            case R.id.iv_delete_all:
                // Clears the tags, the in-memory list and the stored history, which is overwritten
                // with an empty JSON array.
                flHistory.removeAllViews();
                list.clear();
                if (list == null || list.size() == 0) {
                    tvNoHistory.setVisibility(View.VISIBLE);
                } else {
                    tvNoHistory.setVisibility(View.GONE);
                }
                SPUtil.put(this, "search_history", new Gson().toJson(list));
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * In result mode, back returns to the search panel and resets type, so only a second back
     * finishes the activity.
     */
    private void back() {
        if (type == 0) {
            finish();
        } else {
            clSearchResult.setVisibility(View.GONE);
            clSearch.setVisibility(View.VISIBLE);
            clSearchEmpty.setVisibility(View.GONE);
            type = 0;
        }
    }

    /**
     * Moves the query to the front or inserts it there, then saves and redraws; for example,
     * history [a, b, c] becomes [c, a, b] after searching "c" and [d, c, a, b] after searching
     * "d".
     */
    public void search(String content) {
        if (!TextUtils.isEmpty(content)) {
            if (list.contains(content)) {
                list.remove(content);
                list.addFirst(content);
            } else {
                list.addFirst(content);
            }
            LogUtil.e("list = " + list.toString());
            SPUtil.put(this, "search_history", new Gson().toJson(list));
            showTagView(flHistory);
        }
    }

    /**
     * 显示搜索历史标签
     *
     * @param flowLayout
     */
    private void showTagView(FlowLayout flowLayout) {
        flowLayout.removeAllViews();
        String searchHistory = (String) SPUtil.get(this, "search_history", "");
        LogUtil.e("searchHistory=" + searchHistory);
        try {
            Gson gson = new Gson();
            // If parsing throws, list keeps whatever it held before; if parsing yields null, the
            // next check replaces it with an empty list.
            list = gson.fromJson(searchHistory, LinkedList.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (list == null) {
            list = new LinkedList<>();
        }
        if (list == null || list.size() == 0) {
            tvNoHistory.setVisibility(View.VISIBLE);
        } else {
            tvNoHistory.setVisibility(View.GONE);
        }

        // Each history entry becomes one tag whose click replays that query.
        for (int i = 0; i < list.size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.item_search_history, flowLayout, false);
            TextView historyTv = (TextView) view.findViewById(R.id.tv_history_item);
            historyTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag click repeats the search button's steps with the tag text; search()
                    // then rebuilds every tag with the tapped one first.
                    type = 1;
                    etInput.setText(((TextView) v).getText().toString());
                    etInput.setSelection(etInput.getText().toString().length());
                    search(etInput.getText().toString());
                    clSearch.setVisibility(View.GONE);
                    searchContent = etInput.getText().toString();
                    srSearchResult.autoRefresh();
                }
            });
            historyTv.setText(list.get(i));
            view.setTag(list.get(i));
            flowLayout.addView(view);
        }
    }

}
