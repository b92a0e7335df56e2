/*
 * Runs a search screen with three parts: recent-search tags, trending keywords, and a two-tab
 * result list for works and users. Submitting a keyword saves it to history, stores it in
 * mSearchKeyword and opens the result page; switchTab then asks ProductPresenter for the selected
 * tab's first page. onSearchProduct merges each page into the list of the type named in the
 * response, dropping ids already shown. User results trigger a batch profile fetch into
 * mUserInfoMap, which the user adapter reads. History is persisted as JSON in DataStore and drawn
 * into a FlowLayout that folds to two rows after layout has run.
 */
package com.sylelix.drawing.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.Gson;
import com.sylelix.drawing.R;
import com.sylelix.drawing.adapter.SearchHotAdapter;
import com.sylelix.drawing.adapter.SearchUserAdapter;
import com.sylelix.drawing.adapter.SearchWorkAdapter;
import com.sylelix.drawing.base_rebuild.RBBaseActivity;
import com.sylelix.drawing.bean.TabEntity;
import com.sylelix.drawing.bean.common.KeywordItem;
import com.sylelix.drawing.bean.common.SearchTrendingKeywordsBean;
import com.sylelix.drawing.bean.product.ProductIntro;
import com.sylelix.drawing.bean.product.SearchProductBean;
import com.sylelix.drawing.bean.user.GetBatchUserInfoBean;
import com.sylelix.drawing.bean.user.UserInfo;
import com.sylelix.drawing.conf_rebuild.RBConstants;
import com.sylelix.drawing.contract.ConfigContract;
import com.sylelix.drawing.contract.FollowFansContract;
import com.sylelix.drawing.contract.ProductContract;
import com.sylelix.drawing.contract.UserInfoContract;
import com.sylelix.drawing.dialog.DialogManager;
import com.sylelix.drawing.manager.AccountManager;
import com.sylelix.drawing.presenter.ConfigPresenter;
import com.sylelix.drawing.presenter.FollowFansPresenter;
import com.sylelix.drawing.presenter.ProductPresenter;
import com.sylelix.drawing.presenter.UserInfoPresenter;
import com.sylelix.drawing.utils.AppUtil;
import com.sylelix.drawing.utils.BusinessUtil;
import com.sylelix.drawing.utils.DataStore;
import com.sylelix.drawing.utils.LogUtil;
import com.sylelix.drawing.widget.SpacesItemDecoration;
import com.nex3z.flowlayout.FlowLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;

/**
 * description :  搜索界面
 */
public class SearchActivity extends RBBaseActivity implements ConfigContract.View,ProductContract.View,UserInfoContract.View,FollowFansContract.View {

    /**
     * Search type sent to searchProduct and matched against the response's search type; also
     * compared with mCurrentTab, so these values must equal the tab positions built in setupTabs.
     */
    public static final int TYPE_WORK = 0;
    public static final int TYPE_USER = 1;

    /**
     * Number of FlowLayout rows kept visible while history is collapsed; an expand arrow takes the
     * last slot of that row.
     */
    private static final int MAX_COLLAPSED_LINES = 2;

    private EditText etSearch;
    private TextView tvSearch;
    private ConstraintLayout clHistory;
    private ImageView ivDeleteAll;
    private FlowLayout flHistory;
    private TextView tvNoHistory;
    private ConstraintLayout clHot;
    private RecyclerView rvHot;
    private ConstraintLayout clResult;
    private CommonTabLayout ctlTabs;
    private SmartRefreshLayout srlWork;
    private RecyclerView rvWork;
    private SmartRefreshLayout srlUser;
    private RecyclerView rvUser;
    private ConstraintLayout clEmpty;
    /**
     * Keywords with the most recent first, capped at 20 by saveSearchHistory; serialized whole to
     * DataStore on every change.
     */
    private LinkedList<String> mHistoryList;
    private VirtualLayoutManager mHotLayoutManager;
    private StaggeredGridLayoutManager staggerGlm;
    private SearchHotAdapter mHotAdapter;
    private List<KeywordItem> mHotList;
    private SearchWorkAdapter mWorkAdapter;
    private SearchUserAdapter mUserAdapter;
    private ProductPresenter mProductPres;
    private ConfigPresenter mConfigPres;
    private UserInfoPresenter mUserInfoPres;
    private FollowFansPresenter mFollowFansPres;

    /**
     * Tab position in ctlTabs, checked against TYPE_WORK and TYPE_USER; it decides which list
     * showEmpty inspects and which tab loads on showResultPage.
     */
    private int mCurrentTab = TAB_WORK; // 当前选中的Tab
    private static final int TAB_WORK = 0;
    private static final int TAB_USER = 1;

    /**
     * Survives rebuilds by showHistoryTags, so checkAndAddExpandButton knows whether to fold rows
     * or append a collapse arrow.
     */
    private boolean mIsHistoryExpanded = false;
    /**
     * The arrow view currently inside flHistory, or null after a rebuild or clear;
     * toggleHistoryExpand removes it before adding a new one.
     */
    private View mExpandButton; // 展开/收起按钮视图
    private String mSearchKeyword = ""; // 搜索关键词
    /**
     * Keyword the works tab last requested; switchTab compares it with != against mSearchKeyword,
     * so it matches only while it refers to the same String object loadWork copied.
     */
    private String mWorkKeyword = ""; // 搜索作品关键词
    private String mUserKeyword = ""; // 搜索用户关键词
    /**
     * The same list object is handed to SearchWorkAdapter in initData_result and then only
     * mutated, so the notify calls in onSearchProduct reach the adapter.
     */
    private List<ProductIntro> mWorkList=new ArrayList<>();
    private List<UserInfo> mUserList=new ArrayList<>();
    /**
     * Product ids already in mWorkList, used to skip repeats across pages; cleared with the list
     * whenever page 1 arrives.
     */
    private LinkedHashSet<Integer> mWorkExistingIds=new LinkedHashSet<>();
    private LinkedHashSet<Integer> mUserExistingIds=new LinkedHashSet<>();
    /**
     * Next page to request: reset to 1 on refresh and advanced after every work response. For
     * example, the first search requests page 1, the response sets 2, and load-more then asks for
     * page 2.
     */
    private int mWorkPage = 1;
    private int mUserPage = 1;
    private static final int PAGE_COUNT = 20;
    /**
     * Profile cache keyed by user id, shared with SearchUserAdapter; filled by onGetBatchUserInfo
     * and checked so each id is fetched once.
     */
    public HashMap<Integer, UserInfo> mUserInfoMap=new HashMap<>();

    @Override
    public void initView() {
        etSearch = (EditText) findViewById(R.id.et_search);
        tvSearch = (TextView) findViewById(R.id.tv_search);
        clHistory = (ConstraintLayout) findViewById(R.id.cl_history);
        ivDeleteAll = (ImageView) findViewById(R.id.iv_delete_all);
        flHistory = (FlowLayout) findViewById(R.id.fl_history);
        tvNoHistory = (TextView) findViewById(R.id.tv_no_history);
        clHot = (ConstraintLayout) findViewById(R.id.cl_hot);
        rvHot = (RecyclerView) findViewById(R.id.rv_hot);
        // The DelegateAdapter built in initData_hot is constructed with this manager, so it must
        // be set here first.
        mHotLayoutManager = new VirtualLayoutManager(this);
        rvHot.setLayoutManager(mHotLayoutManager);
        clResult = (ConstraintLayout) findViewById(R.id.cl_result);
        ctlTabs = (CommonTabLayout) findViewById(R.id.ctl_tabs);
        srlWork = (SmartRefreshLayout) findViewById(R.id.srl_work);
        rvWork = (RecyclerView) findViewById(R.id.rv_work);
        srlUser = (SmartRefreshLayout) findViewById(R.id.srl_user);
        rvUser = (RecyclerView) findViewById(R.id.rv_user);
        clEmpty = (ConstraintLayout) findViewById(R.id.cl_empty);
        // Focuses the field and opens the keyboard so the screen is ready for typing.
        etSearch.requestFocus();
        AppUtil.showSoftInput(etSearch);
    }

    @Override
    public void initData() {
        // Presenters are created before the init helpers, since history clicks and the hot-keyword
        // request call into them.
        super.initData();
        mProductPres = new ProductPresenter(this);
        mConfigPres = new ConfigPresenter(this);
        mUserInfoPres = new UserInfoPresenter(this);
        mFollowFansPres = new FollowFansPresenter(this);

        // Creates mUserAdapter, which setListener dereferences, so this must run before listeners
        // are attached.
        initData_result();
        initData_hot();
        // 加载搜索历史
        loadSearchHistory();
        showHistoryTags();
        // 加载热门搜索数据
        loadHotSearchData();

        setupTabs();
    }

    public void initData_result() {
        srlWork.setDisableContentWhenRefresh(true);
        // Three-column staggered grid; with GAP_HANDLING_NONE items are not moved between spans
        // when gaps appear.
        staggerGlm = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        rvWork.setLayoutManager(staggerGlm);
        // Replaces the list before the adapter captures it; reassigning it after this line would
        // leave the adapter showing the old list.
        mWorkList=new ArrayList<>();
        staggerGlm.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        float spacing = mContext.getResources().getDimension(R.dimen.qb_px_3);
        SpacesItemDecoration deco = new SpacesItemDecoration((int) spacing);
        rvWork.addItemDecoration(deco);
        // 关闭 item 动画
        rvWork.setItemAnimator(null);
        mWorkAdapter = new SearchWorkAdapter(this,mWorkList);
        rvWork.setAdapter(mWorkAdapter);
        mWorkAdapter.setOnCollect(new SearchWorkAdapter.OnCollect() {
            @Override
            public void collect(boolean isCollect, ProductIntro userProduct) {
                // Collecting needs a logged-in account; otherwise nothing is sent and the
                // adapter's own state is left as it is.
                if (AccountManager.getInstance().isLogin(mContext,true)){
                    if (isCollect){
                        mProductPres.collectProduct(mContext,userProduct.getProduct_id(),2);
                    }else {
                        mProductPres.unCollectProduct(mContext,userProduct.getProduct_id(),2);
                    }
                }
            }
        });

        srlUser.setDisableContentWhenRefresh(true);
        LinearLayoutManager linearLayoutManager= new LinearLayoutManager(this);
        rvUser.setLayoutManager(linearLayoutManager);
        mUserAdapter = new SearchUserAdapter(this,mUserList,mUserInfoMap);
        rvUser.setAdapter(mUserAdapter);
    }

    public void initData_hot() {
        mHotList = new ArrayList<>();
        mHotAdapter = new SearchHotAdapter(this, mHotList);

        mHotAdapter.setOnItemClickListener(new SearchHotAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String keyword, int position) {
                // Writes the keyword into the field and moves the cursor to its end, then runs the
                // normal search path so it is also saved to history.
                etSearch.setText(keyword);
                etSearch.setSelection(keyword.length());
                handleSearch();
            }
        });

        DelegateAdapter hotAdapter = new DelegateAdapter(mHotLayoutManager);
        hotAdapter.addAdapter(mHotAdapter);
        rvHot.setAdapter(hotAdapter);
    }


    @Override
    public void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        tvSearch.setOnClickListener(this);
        ivDeleteAll.setOnClickListener(this);
        // 搜索输入框监听
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // 搜索输入框键盘搜索/回车监听
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts the keyboard's search action or a hardware Enter; returning true
                // consumes the event so the IME does not handle it again.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    handleSearch();
                    return true;
                }
                return false;
            }
        });

        // Tab 切换监听
        ctlTabs.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Ignores taps on the already-selected tab, so no reload is triggered.
                if (mCurrentTab != position) {
                    switchTab(position);
                }
            }

            @Override
            public void onTabReselect(int position) {
            }
        });

        // 作品下拉刷新/上拉加载
        srlWork.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-down restarts at page 1; load-more uses the page already advanced by the
                // previous response.
                loadWork(true);
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadWork(false);
            }
        });

        srlUser.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadUser(true);
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadUser(false);
            }
        });
        mUserAdapter.setOnItemClickListener(new SearchUserAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int user_id) {
                // Non-positive ids are ignored for both profile opening and follow toggling.
                if (user_id<=0){
                    return;
                }
                // Opens the profile screen, passing the id as the "dst_userid" extra.
                startActivity(new Intent(mContext, MyActivity2.class).putExtra("dst_userid",user_id));
            }

            @Override
            public void onFollowClick(boolean isFollow, int user_id, int position) {
                if (user_id<=0){
                    return;
                }
                if (isFollow){
                    mFollowFansPres.addFollow(mContext,user_id);
                }else {
                    mFollowFansPres.removeFollow(mContext,user_id);
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
       switch (v.getId()){
           case R.id.iv_back:
               onBackPressed();
               break;
           case R.id.iv_delete_all:
               // 清除搜索历史
               showClearHistoryDialog();
               break;
           case R.id.tv_search:
               handleSearch();
               break;
       }
    }


    //-----------业务方法-----------------------

    /**
     * 加载作品
     * @param isRefresh 是否刷新
     */
    private void loadWork(boolean isRefresh) {
        // Returns when no keyword is active, for example after showHistoryPage cleared it; a pull
        // then gets no response, so its indicator is not stopped by finishLoad.
        if (TextUtils.isEmpty(mSearchKeyword)) {
            return;
        }
        if (isRefresh) {
            mWorkPage = 1;
        }
        // Records which keyword this tab loaded; because it is the same object as mSearchKeyword,
        // switching back to this tab shows the cached list instead of reloading.
        mWorkKeyword=mSearchKeyword;
        mProductPres.searchProduct(mContext,mWorkKeyword,TYPE_WORK,mWorkPage,PAGE_COUNT);
    }
    /**
     * 加载用户
     * @param isRefresh 是否刷新
     */
    private void loadUser(boolean isRefresh) {
        if (TextUtils.isEmpty(mSearchKeyword)) {
            return;
        }
        if (isRefresh) {
            mUserPage = 1;
        }
        mUserKeyword=mSearchKeyword;
        mProductPres.searchProduct(mContext,mUserKeyword,TYPE_USER,mUserPage,PAGE_COUNT);
    }

    /**
     * 回退时处理
     */
    @Override
    public void onBackPressed() {
        // While results are shown, back returns to the history view; only from the history view
        // does it leave the screen.
        if (clResult.getVisibility() == View.VISIBLE) {
            showHistoryPage();
        } else {
            super.onBackPressed();
        }
    }
    private void setupTabs() {
        ArrayList<CustomTabEntity> tabs = new ArrayList<>();
        // Order matters: position 0 must be the works tab and 1 the users tab to match TYPE_WORK
        // and TYPE_USER.
        tabs.add(new TabEntity("作品", 0, 0));
        tabs.add(new TabEntity("用户", 0, 0));
        ctlTabs.setTabData(tabs);
        // 设置当前选中的标签
        ctlTabs.setCurrentTab(mCurrentTab);
    }

    /**
     * 切换 Tab
     */
    private void switchTab(int position) {
        mCurrentTab = position;
        // 显示/隐藏对应的内容
        showEmpty(false);
        if (mCurrentTab==TYPE_WORK){
            srlWork.setVisibility(View.VISIBLE);
        }else {
            // INVISIBLE rather than GONE keeps the hidden list laid out, so its scroll position
            // and content stay intact for switching back.
            srlWork.setVisibility(View.INVISIBLE);
        }
        srlUser.setVisibility(mCurrentTab == TYPE_USER ? View.VISIBLE : View.INVISIBLE);
        switch (mCurrentTab){
            case TYPE_WORK:
                // Reloads only when this tab's last keyword is a different object from the current
                // one; otherwise it reuses the list and just re-checks emptiness.
                if (mWorkKeyword!=mSearchKeyword){
                    loadWork(true);
                }else {
                    showEmpty(true);
                }
                break;
            case TYPE_USER:
                if (mUserKeyword!=mSearchKeyword){
                    loadUser(true);
                }else {
                    showEmpty(true);
                }
                break;
        }
    }

    /**
     * 处理搜索
     */
    private void handleSearch() {
        // The keyword is trimmed, so input of only spaces does nothing: no history entry, no
        // request.
        String keyword = etSearch.getText().toString().trim();
        if (!TextUtils.isEmpty(keyword)) {
            saveSearchHistory(keyword);
            mSearchKeyword=keyword;
            AppUtil.hideSoftInput(etSearch);
            // Each search stores a new String from the field, so switchTab sees a changed keyword
            // reference and reloads the current tab.
            showResultPage();
        }
    }

    // ==================== 页面切换 ====================

    /**
     * 显示搜索历史页面
     */
    private void showHistoryPage() {
        clHistory.setVisibility(View.VISIBLE);
        clHot.setVisibility(View.VISIBLE);
        clResult.setVisibility(View.GONE);
        // Clearing mSearchKeyword makes later loadWork and loadUser calls no-ops until a new
        // search; the result lists themselves keep their items.
        etSearch.setText("");
        mSearchKeyword="";

    }

    /**
     * 显示搜索结果页面
     */
    private void showResultPage() {
        clHot.setVisibility(View.GONE);
        clResult.setVisibility(View.VISIBLE);
        switchTab(mCurrentTab);
    }

    // ==================== 搜索历史功能 ====================

    /**
     * 加载搜索历史数据
     */
    private void loadSearchHistory() {
        // History is read from the "business_data" store under "search_history" as a JSON array.
        String searchHistory = DataStore.getString("business_data", "search_history", "");
        LogUtil.d("httpm searchHistory="+searchHistory);
        Gson gson=new Gson();
        try {
            // Parsing into a raw LinkedList gives a list of strings for a JSON string array; a
            // parse error leaves the field null.
            mHistoryList=gson.fromJson(searchHistory,LinkedList.class);
        }catch (Exception e){
            e.printStackTrace();
        }
        // A missing, empty or unreadable value ends as an empty list, so later code can use
        // mHistoryList without null checks.
        if (mHistoryList==null){
            mHistoryList=new LinkedList<>();
        }
    }
    /**
     * 保存搜索历史
     */
    private void saveSearchHistory(String keyword) {
        // 添加到历史记录（去重）
        if (!TextUtils.isEmpty(keyword)) {
            int checkSize=20;
            // A repeated keyword is moved to the front instead of appearing twice; its old tag
            // view is removed further down.
            boolean contains=mHistoryList.contains(keyword);
            if (contains){
                mHistoryList.remove(keyword);
            }
            mHistoryList.addFirst(keyword);
            // Caps history at 20. For example, with 20 entries a new keyword makes 21, the oldest
            // is dropped, and its tag view, found by its keyword tag, is removed from the
            // FlowLayout.
            if (mHistoryList.size() > checkSize) {
                String removedKeyword = mHistoryList.removeLast();
                View removedView = flHistory.findViewWithTag(removedKeyword);
                if (removedView != null) {
                    flHistory.removeView(removedView);
                }
            }
            LogUtil.e("list = " + mHistoryList.toString());
            Gson gson=new Gson();
            // The whole list is rewritten on each save, so the stored order always matches the
            // in-memory order.
            DataStore.putString("business_data", "search_history",gson.toJson(mHistoryList));
            if (contains){
                // 避免重复添加：先移除已存在的标签
                for (int i = 0; i < flHistory.getChildCount(); i++) {
                    View childView = flHistory.getChildAt(i);
                    if (keyword.equals(childView.getTag())) {
                        flHistory.removeViewAt(i);
                        break;
                    }
                }
            }
            // 添加新标签到第一位
            View historyItem = LayoutInflater.from(this).inflate(R.layout.item_search_history, flHistory, false);
            TextView tvHistoryItem = historyItem.findViewById(R.id.tv_history_item);
            ImageView ivExpand = historyItem.findViewById(R.id.iv_expand);
            tvHistoryItem.setVisibility(View.VISIBLE);
            ivExpand.setVisibility(View.GONE);
            tvHistoryItem.setText(keyword);
            // The tag holds the keyword so findViewWithTag and the duplicate scan above can find
            // this view later.
            historyItem.setTag(keyword);
            tvHistoryItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    etSearch.setText(keyword);
                    etSearch.setSelection(etSearch.getText().toString().length());
                    handleSearch();
                }
            });
            // Inserted at index 0 to mirror addFirst on the list; the row folding is not
            // recalculated here, only by showHistoryTags.
            flHistory.addView(historyItem, 0); // 添加到第一位
            // 如果有空状态提示，隐藏它
            if (tvNoHistory.getVisibility() == View.VISIBLE) {
                tvNoHistory.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 显示搜索历史标签
     */
    private void showHistoryTags() {
        // Rebuilds from scratch: any previous arrow is dropped with the other children, so the
        // reference is cleared too.
        flHistory.removeAllViews();
        mExpandButton = null;
        if (mHistoryList==null||mHistoryList.size()==0){
            tvNoHistory.setVisibility(View.VISIBLE);
            return;
        }
        tvNoHistory.setVisibility(View.GONE);

        // 添加所有历史标签
        for (int i = 0; i < mHistoryList.size(); i++) {
            View historyItem = LayoutInflater.from(this)
                    .inflate(R.layout.item_search_history, flHistory, false);
            TextView tvHistoryItem = historyItem.findViewById(R.id.tv_history_item);
            ImageView ivExpand = historyItem.findViewById(R.id.iv_expand);
            tvHistoryItem.setVisibility(View.VISIBLE);
            ivExpand.setVisibility(View.GONE);
            String keyword=mHistoryList.get(i);
            tvHistoryItem.setText(keyword);
            historyItem.setTag(keyword);
            tvHistoryItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    etSearch.setText(keyword);
                    etSearch.setSelection(etSearch.getText().toString().length());
                    handleSearch();
                }
            });
            flHistory.addView(historyItem);
        }

        // 延迟检查是否需要显示展开按钮
        flHistory.post(new Runnable() {
            @Override
            public void run() {
                checkAndAddExpandButton();
            }
        });
    }

    /**
     * 检查并添加展开/收起按钮
     */
    private void checkAndAddExpandButton() {
        // With no history there is nothing to fold and no arrow is added.
        if (flHistory.getChildCount() == 0) {
            return;
        }

        // 计算当前行数
        int lineCount = calculateLineCount();
        LogUtil.d("httpm 当前行数:"+lineCount);
        // The list is folded only when the tags need more than two rows; with two rows or fewer no
        // arrow appears.
        if (lineCount > MAX_COLLAPSED_LINES) {
            // 找到第二行的最后一个子视图的索引
            int lastIndexInSecondLine = findLastIndexInLine(MAX_COLLAPSED_LINES);
            LogUtil.d("httpm lastIndexInSecondLine:"+lastIndexInSecondLine);
            if (lastIndexInSecondLine >= 0) {
                if (!mIsHistoryExpanded) {
                    // 未展开：最后一个位置显示展开按钮
                    flHistory.getChildAt(lastIndexInSecondLine).setVisibility(View.GONE);
                    addExpandButton(true, lastIndexInSecondLine + 1);
                    hideViewsAfterLine(MAX_COLLAPSED_LINES);
                } else {
                    // 已展开：收起按钮显示在最后
                    addExpandButton(false, -1);
                }
            }
        }
    }

    /**
     * 计算当前 FlowLayout 的行数
     */
    private int calculateLineCount() {
        // Counts rows by watching child tops increase. For example, tops 0, 0, 40, 40, 80 give 3
        // rows; children with equal tops share a row.
        int count = flHistory.getChildCount();
        if (count == 0) {
            return 0;
        }
        int lines = 1;
        int lastTop = flHistory.getChildAt(0).getTop();
        for (int i = 1; i < count; i++) {
            View child = flHistory.getChildAt(i);
            if (child.getTop() > lastTop) {
                lines++;
                lastTop = child.getTop();
            }
        }
        return lines;
    }
    /**
     * 找到指定行数的最后一个子视图索引
     */
    private int findLastIndexInLine(int targetLine) {
        // Returns the index of the last child in targetLine, or count-1 if the tags never go past
        // that line. For example, tops 0, 0, 40, 40, 80 with target 2 reach a third row at index
        // 4, so it returns 3. It returns -1 only when empty.
        int count = flHistory.getChildCount();
        if (count == 0) {
            return -1;
        }
        int currentLine = 1;
        int lastIndex = 0;
        int lastTop = flHistory.getChildAt(0).getTop();
        for (int i = 1; i < count; i++) {
            View child = flHistory.getChildAt(i);
            if (child.getTop() > lastTop) {
                currentLine++;
                lastTop = child.getTop();
                if (currentLine > targetLine) {
                    lastIndex = i - 1;
                    break;
                }
            }
            lastIndex = i;
        }
        return lastIndex;
    }
    /**
     * 隐藏指定行之后的所有视图
     */
    private void hideViewsAfterLine(int targetLine) {
        // Child 0 is always on the first row, so it is never hidden; the row is tracked the same
        // way as in calculateLineCount.
        int count = flHistory.getChildCount();
        if (count == 0) {
            return;
        }
        int currentLine = 1;
        int lastTop = flHistory.getChildAt(0).getTop();
        for (int i = 1; i < count; i++) {
            View child = flHistory.getChildAt(i);
            if (child.getTop() > lastTop) {
                currentLine++;
                lastTop = child.getTop();
            }
            if (currentLine > targetLine) {
                child.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 添加展开/收起按钮
     */
    private void addExpandButton(boolean isCollapsed, int insertIndex) {
        // Reuses the history-tag layout with its text hidden and its arrow shown, so the arrow
        // matches the tags in size and spacing.
        mExpandButton = LayoutInflater.from(this)
                .inflate(R.layout.item_search_history, flHistory, false);
        TextView tvHistoryItem = mExpandButton.findViewById(R.id.tv_history_item);
        ImageView ivExpand = mExpandButton.findViewById(R.id.iv_expand);
        tvHistoryItem.setVisibility(View.GONE);
        ivExpand.setVisibility(View.VISIBLE);
        // 设置箭头方向
        ivExpand.setRotation(isCollapsed ? 0 : 180);
        // 添加点击事件
        mExpandButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleHistoryExpand();
            }
        });
        // 添加到指定位置
        if (insertIndex >= 0) {
            flHistory.addView(mExpandButton, insertIndex);
        } else {
            flHistory.addView(mExpandButton);
        }
    }

    /**
     * 切换搜索历史展开/收起
     */
    private void toggleHistoryExpand() {
        mIsHistoryExpanded = !mIsHistoryExpanded;
        if (mIsHistoryExpanded) {
            // 显示所有标签
            int count = flHistory.getChildCount();
            // Makes every child visible again, including the tag hidden earlier to make room for
            // the arrow.
            for (int i = 0; i < count; i++) {
                View child = flHistory.getChildAt(i);
                child.setVisibility(View.VISIBLE);
            }
            // 移除旧的按钮并在最后添加收起按钮
            if (mExpandButton != null) {
                flHistory.removeView(mExpandButton);
            }
            addExpandButton(false, -1);
        } else {
           // Collapsing rebuilds all tags and lets the posted check fold them again, since the
           // flag is now false.
           showHistoryTags();
        }
    }


    /**
     * 显示清除历史确认对话框
     */
    private void showClearHistoryDialog() {
        // No dialog is shown when there is nothing to delete.
        if (mHistoryList==null||mHistoryList.size()==0){
            return;
        }
        DialogManager.showWarmTipDialog("您确定要全部删除吗？", "历史记录清除后无法恢复，是否删除全部记录", "取消", "删除"
                , new RBConstants.ICallBack<Boolean>() {
                    @Override
                    public void success(Boolean aBoolean) {
                        // History is wiped only when the dialog reports success; the fail callback
                        // does nothing.
                        clearAllHistory();
                    }

                    @Override
                    public void fail(String errorMsg) {

                    }
                });
    }
    /**
     * 清除所有历史记录
     */
    private void clearAllHistory() {
        // Resets the views, the list, the expand state and the stored key together, so a later
        // load returns an empty history.
        flHistory.removeAllViews();
        mHistoryList.clear();
        tvNoHistory.setVisibility(View.VISIBLE);
        mExpandButton = null;
        mIsHistoryExpanded = false;
        DataStore.remove("business_data", "search_history");
    }

    // ==================== 热门搜索功能 ====================

    /**
     * 加载热门搜索数据
     */
    private void loadHotSearchData() {
        mConfigPres.searchTrendingKeywords(this,10);
    }

    @Override
    public void onSearchTrendingKeywords(SearchTrendingKeywordsBean item) {
        // The return code is compared as text with "0"; any other code leaves the current hot list
        // unchanged.
        if (TextUtils.equals(item.getRet_code()+"" ,"0")){
            List<KeywordItem> keywordsList = item.getKeywords();
            // 按 count 降序排序（从大到小）
            Collections.sort(keywordsList, new Comparator<KeywordItem>() {
                @Override
                public int compare(KeywordItem o1, KeywordItem o2) {
                    return Integer.compare(o2.getCount(), o1.getCount());
                }
            });
            for (int i = 0; i < keywordsList.size(); i++) {
                KeywordItem keywordItem = keywordsList.get(i);
                keywordItem.setRank(i+1);
            }
            // mHotList is the list object the adapter holds, so it is refilled in place rather
            // than replaced.
            mHotList.clear();
            mHotList.addAll(keywordsList);
            mHotAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onError(String msg, Throwable throwable) {
        // Any failed request stops every refresh and load-more indicator; page numbers are not
        // advanced, so a retry asks for the same page.
        finishLoad();
    }
    @Override
    public void onSearchProduct(SearchProductBean response) {
        // Indicators are stopped before the return code is checked, so they stop for failed codes
        // too.
        finishLoad();
        if (TextUtils.equals("0",response.getRet_code()+"")){
            // Results are routed by the search type in the response, not by the selected tab, so a
            // late reply still fills its own list.
            if (response.getSearch_type()==TYPE_WORK){
                List<ProductIntro> newList = response.getProductItems();
                if (newList==null){
                    newList=new ArrayList<>();
                }
                int itemCount = newList.size();
                LogUtil.d("httpm 搜索作品长度"+itemCount);
                // Page 1 replaces both the list and the id set; later pages append to them.
                if (mWorkPage==1){
                    mWorkList.clear();
                    mWorkExistingIds.clear();
                }
                int oldSize = mWorkList.size();
                if (itemCount>0){
                    for (ProductIntro productIntro : newList) {
                        // Skips products already listed. For example, if page 2 returns 20 items
                        // and 3 ids are already present, 17 are appended and only those 17 are
                        // announced as inserted.
                        if (!mWorkExistingIds.contains(productIntro.getProduct_id())){
                            mWorkList.add(productIntro);
                            mWorkExistingIds.add(productIntro.getProduct_id());
                        }
                    }
                    srlWork.setNoMoreData(false);
                    srlWork.finishLoadMore();
                }else {
                    // An empty page marks the list as having no more data; a non-empty page clears
                    // that flag again.
                    srlWork.finishLoadMoreWithNoMoreData();
                }
                List<UserInfo> user_info_list = response.getUser_info_list();
                if (user_info_list!=null&&user_info_list.size()>0){
                    for (int i = 0; i <user_info_list.size() ; i++) {
                        UserInfo userInfo = user_info_list.get(i);
                        // Author profiles sent with the works are handed to the work adapter one
                        // by one.
                        mWorkAdapter.setUserInfo(userInfo.getUserId(),userInfo);
                    }
                }
                if (mWorkPage==1){
                    mWorkAdapter.notifyDataSetChanged();
                }else {
                    int insertCount = mWorkList.size()-oldSize;
                    LogUtil.d("httpm xxx 插入条数"+insertCount);
                    if (insertCount>0){
                        mWorkAdapter.notifyItemRangeInserted(oldSize,insertCount);
                    }
                }
                // The page advances even when the response was empty, so the next load-more
                // requests the page after it.
                mWorkPage++;
                showEmpty(true);
            }else if (response.getSearch_type()==TYPE_USER){
                List<UserInfo> newList = response.getUserItems();
                if (newList==null){
                    newList=new ArrayList<>();
                }
                int itemCount = newList.size();
                LogUtil.d("httpm 搜索用户长度"+itemCount);
                if (mUserPage==1){
                    mUserList.clear();
                    mUserExistingIds.clear();
                }
                int oldSize = mUserList.size();
                if (itemCount>0){
                    // Collects ids of newly added users whose profiles are not yet cached, so they
                    // can be fetched in one batch request.
                    List<Integer> needLoadUserInfoList = new ArrayList<>();
                    for (UserInfo userInfo : newList) {
                        if (!mUserExistingIds.contains(userInfo.getUserId())){
                            mUserList.add(userInfo);
                            mUserExistingIds.add(userInfo.getUserId());
                            int userId = userInfo.getUserId();
                            boolean contains = mUserInfoMap.containsKey(userId);
                            if (!contains){
                                needLoadUserInfoList.add(userId);
                            }
                        }
                    }
                    if (!needLoadUserInfoList.isEmpty()){
                        String userIds = BusinessUtil.buildUserIdsString(needLoadUserInfoList);
                        mUserInfoPres.getBatchUserInfo(mContext,userIds,4);
                    }
                    srlUser.setNoMoreData(false);
                    srlUser.finishLoadMore();
                }else {
                    srlUser.finishLoadMoreWithNoMoreData();
                }
                if (mUserPage==1){
                    mUserAdapter.notifyDataSetChanged();
                }else {
                    int insertCount = mUserList.size()-oldSize;
                    if (insertCount>0){
                        mUserAdapter.notifyItemRangeInserted(oldSize,insertCount);
                    }
                }
                mUserPage++;
                // Emptiness is checked for the selected tab only, so a user response that arrives
                // while the works tab is shown sets the empty view from the works list.
                showEmpty(true);
            }
        }
    }
    private void showEmpty(boolean checkEmpty){
        // Starts hidden; with checkEmpty false it stays hidden, otherwise it is shown only if the
        // selected tab's list has no items.
        clEmpty.setVisibility(View.INVISIBLE);
        if (checkEmpty){
            if (mCurrentTab==TYPE_WORK){
                clEmpty.setVisibility(mWorkList.size()==0?View.VISIBLE:View.GONE);
            }
            if (mCurrentTab==TYPE_USER){
                clEmpty.setVisibility(mUserList.size()==0?View.VISIBLE:View.GONE);
            }
        }
    }
    private void finishLoad(){
        // Both lists are finished whichever request completed, since callers do not pass which one
        // was loading.
        srlWork.finishRefresh();
        srlWork.finishLoadMore();
        srlUser.finishRefresh();
        srlUser.finishLoadMore();
    }

    @Override
    public void onGetBatchUserInfo(GetBatchUserInfoBean response) {
        if (TextUtils.equals(response.getRet_code()+"","0")){
            List<UserInfo> dst_user_info = response.getDst_user_info();
            if (dst_user_info!=null){
                for (UserInfo userInfo : dst_user_info) {
                    // Cached profiles are read by SearchUserAdapter through the shared map; rows
                    // are refreshed only while the users tab is selected.
                    mUserInfoMap.put(userInfo.getUserId(),userInfo);
                    if (mCurrentTab==TYPE_USER){
                        mUserAdapter.updateUserInfo(userInfo.getUserId());
                    }
                }
            }
        }
    }

    @Override
    public int getLayoutId() {
        // Layout holding every view id that initView looks up.
        return R.layout.activity_search;
    }
}
