/*
 * Lists the user's drafts page by page, lets the user select drafts and delete them, and for
 * non-VIP accounts marks older drafts for recycling with a countdown banner. loadMyDraft requests
 * a page from MyProductListPresenter. onGetMyDraft clears the list on page 1, appends only unseen
 * ids, advances myDraftPage and refreshes the selection bar, recycle banner and empty view. The
 * delete button opens a dialog through DialogManager. An event of type 29 then runs bindDraftDel,
 * which removes the local temporary draft or asks ProductPresenter to delete server drafts. A
 * successful delete reloads page 1 and refreshes user info. initView must run before initData,
 * since the adapter wiring uses the layout manager and views found there.
 */
package com.sylelix.drawing.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.sylelix.drawing.R;
import com.sylelix.drawing.adapter.MyDraftAdapter;
import com.sylelix.drawing.base_rebuild.RBBaseActivity;
import com.sylelix.drawing.bean.EventMessage;
import com.sylelix.drawing.bean.product.DeleteMyDraftBean;
import com.sylelix.drawing.bean.product.GetProductListBean;
import com.sylelix.drawing.contract.MyProductListContract;
import com.sylelix.drawing.contract.ProductContract;
import com.sylelix.drawing.contract.UserInfoContract;
import com.sylelix.drawing.dialog.DialogManager;
import com.sylelix.drawing.manager.AccountManager;
import com.sylelix.drawing.manager.ConfigManager;
import com.sylelix.drawing.manager.ProductMgr;
import com.sylelix.drawing.manager.ReportMgr;
import com.sylelix.drawing.presenter.MyProductListPresenter;
import com.sylelix.drawing.presenter.ProductPresenter;
import com.sylelix.drawing.presenter.UserInfoPresenter;
import com.sylelix.drawing.utils.LogUtil;
import com.sylelix.drawing.utils.Utils;
import com.sylelix.drawing.widget.CustomToast;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MyDraftListActivity extends RBBaseActivity implements
        MyProductListContract.View,
        ProductContract.View,
        UserInfoContract.View {

    private TextView tv_empty_tips;
    private View cl_empty;
    private TextView tv_draft_all, tv_draft_cancel;
    private CardView cdv_draft_del;
    private View cl_draft_state;

    private SmartRefreshLayout srMyDraft;
    private RecyclerView rvMyDraft;
    private VirtualLayoutManager myDraftLayoutManager;

    private MyDraftAdapter myDraftAdapter;
    private MyProductListPresenter productListPres;
    private List<GetProductListBean.ProductBean> myDraftList;
    private UserInfoPresenter mUserInfoPres;

    /**
     * Read from the launching intent; it is passed to the adapter and decides whether the back
     * button can be blocked by a dialog.
     */
    private boolean intent_del_draft;

    /**
     * Page number for the next request: set to 1 by a refresh and incremented after every
     * successful response, including an empty one.
     */
    private int myDraftPage = 0;
    /**
     * True while a page request is outstanding; onLoadMore skips a new request while it is set,
     * and the response or error clears it.
     */
    private boolean myDraftLoading = false;
    private ProductPresenter productPres;

    /**
     * Rows requested per page.
     */
    private int page_count = 20;
    private int order_type = 0 ;
    /**
     * Timestamp from the latest successful response, passed to Utils.calDelDuration for the
     * recycle countdown.
     */
    private int last_ts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_draft_list;
    }

    @Override
    public void initView() {
        cl_empty = findViewById(R.id.cl_empty);
        tv_empty_tips = findViewById(R.id.tv_empty_tips);
        initView_myDraft();
        setStyles();
    }

    public void initView_myDraft() {
        tv_draft_cancel = findViewById(R.id.tv_draft_cancel);
        tv_draft_all = findViewById(R.id.tv_draft_all);
        cdv_draft_del = findViewById(R.id.cdv_draft_del);
        cl_draft_state = findViewById(R.id.cl_draft_state);
        srMyDraft = findViewById(R.id.sr_my_draft);
        rvMyDraft = findViewById(R.id.rv_my_draft);
        srMyDraft.setDisableContentWhenRefresh(true);
        myDraftLayoutManager = new VirtualLayoutManager(this);
        rvMyDraft.setLayoutManager(myDraftLayoutManager);
    }

    @Override
    public void initData() {
        super.initData();
        initData_myDraft();
        productPres = new ProductPresenter(this);
        productListPres = new MyProductListPresenter(this);
        mUserInfoPres = new UserInfoPresenter(this);
        Intent intent = getIntent();
        try {
            // A missing extra gives false; any exception is logged and the flag keeps its false
            // default.
            intent_del_draft = intent.getBooleanExtra("intent_del_draft", false);
        }catch (Exception e){
            LogUtil.d(e.toString());
        }
        myDraftAdapter.setIntent_del_draft(intent_del_draft);
        int n = myDraftList.size();
        // initData_myDraft has just created an empty list, so this branch runs on each initData:
        // the selection bar is hidden and page 1 is requested.
        if (n == 0) {
            updateDraftState(false);
            loadMyDraft(true);
        }
        myDraftAdapter.setDraftEdit(true);
    }

    public void initData_myDraft() {
        myDraftList = new ArrayList<>();
        myDraftAdapter = new MyDraftAdapter(this, myDraftList);

        final DelegateAdapter adapter2 = new DelegateAdapter(myDraftLayoutManager);
        adapter2.addAdapter(myDraftAdapter);

        rvMyDraft.setAdapter(adapter2);

        // Each item tap recolours the delete button from the adapter's current selection.
        myDraftAdapter.setListener(new MyDraftAdapter.IDraft() {
            @Override
            public void clickItem(int id) {
                updateDraftDelState();
            }
        });
    }

    @Override
    public void setListener() {
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_draft_cancel).setOnClickListener(this);
        findViewById(R.id.tv_draft_all).setOnClickListener(this);
        findViewById(R.id.cdv_draft_del).setOnClickListener(this);
        setListener_myDraft();
    }

    public void setListener_myDraft() {
        srMyDraft.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // While a request is in flight, only the footer is closed after 500 ms and no
                // second request is sent.
                if (myDraftLoading) {
                    srMyDraft.finishLoadMore(500);
                    return;
                }
                loadMyDraft(false);
                // The footer is closed after a 500 ms delay; onGetMyDraft may also finish it
                // earlier when the response arrives.
                srMyDraft.finishLoadMore(500);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadMyDraft(true);
                srMyDraft.finishRefresh(500);
            }
        });
    }

    public void loadMyDraft(boolean refresh) {
        if (refresh)
            myDraftPage = 1;
        myDraftLoading = true;
        // Sort order 0 and 20 rows per page; the response arrives in onGetMyDraft or onError.
        productListPres.getMyDraft(this, AccountManager.getInstance().getUserId(), myDraftPage, page_count, order_type);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.cdv_draft_del:
                ArrayList<Integer> pos_list = myDraftAdapter.getSelectDraft();
                // With nothing selected a warning toast replaces the confirmation dialog.
                if (pos_list.size() <= 0) {
                    CustomToast.showToast(getString(R.string.draft_del_warn));
                    return;
                }
                DialogManager.showDelDraftDialog();
                break;
            case R.id.tv_back:
                if (intent_del_draft) {
                    // In delete mode, a non-VIP user whose list size is at or above the
                    // DraftProductCount config (default 10) gets a dialog instead of leaving; for
                    // example, 12 rows against a limit of 10 shows the dialog. The count includes
                    // any temporary draft row.
                    if( !AccountManager.getInstance().isVip() &&
                            myDraftList.size()  >= ConfigManager.getInstance().getPrivCfg("DraftProductCount",10)){
                        DialogManager.showDelDraftBackDialog();
                    }
                    else finish();
                }else
                    finish();
                break;
            case R.id.tv_draft_all:
                bindDraftMode(2);
                break;
            case R.id.tv_draft_cancel:
                bindDraftMode(3);
                break;
        }
    }

    @Override
    public void onEventMainThread(EventMessage msg) {
        super.onEventMainThread(msg);
        int type = msg.getType();
        switch (type) {
            // Type 29 runs the delete of the selected drafts, and type 30 closes the screen.
            case 29:
                bindDraftDel();
                break;
            case 30:
                finish();
                break;
        }
    }

    /******************草稿处理接口******************/
    public void bindDraftMode(int mode) {
        switch (mode) {
            case 2:
                tv_draft_all.setVisibility(View.INVISIBLE);
                tv_draft_cancel.setVisibility(View.VISIBLE);
                // Mode 2 toggles the select-all flag instead of setting it, and swaps the "all"
                // button for "cancel".
                myDraftAdapter.setSelectAll(!myDraftAdapter.getSelectAll());
                myDraftAdapter.notifyDataSetChanged();
                updateDraftDelState();
                break;
            case 3:
                tv_draft_all.setVisibility(View.VISIBLE);
                tv_draft_cancel.setVisibility(View.INVISIBLE);
                // Mode 3 always clears the selection and restores the "all" button.
                myDraftAdapter.setSelectAll(false);
                myDraftAdapter.notifyDataSetChanged();
                updateDraftDelState();
                break;
        }
    }

    public void updateDraftState(boolean showDraft) {
        // The whole selection bar is hidden when it is not requested or when the list is empty.
        if (!showDraft || myDraftList.size() <= 0) {
            cl_draft_state.setVisibility(View.INVISIBLE);
            cdv_draft_del.setVisibility(View.INVISIBLE);
            tv_draft_cancel.setVisibility(View.INVISIBLE);
            tv_draft_all.setVisibility(View.INVISIBLE);
            return;
        }
        cl_draft_state.setVisibility(View.VISIBLE);
        // The recycle banner is recomputed before the buttons return to their default visible
        // state.
        updateDraftRecycle();

        tv_draft_cancel.setVisibility(View.INVISIBLE);
        tv_draft_all.setVisibility(View.VISIBLE);
        cdv_draft_del.setVisibility(View.VISIBLE);
    }

    public void updateDraftRecycle() {
        boolean isVip = AccountManager.getInstance().isVip();
        View iv_nyyyhy = findViewById(R.id.iv_draft_nyyyhy);
        View iv_smile = findViewById(R.id.iv_draft_smile);
        TextView tv_recycle = findViewById(R.id.tv_draft_recycle);

        iv_nyyyhy.setVisibility(isVip ? View.VISIBLE : View.INVISIBLE);
        iv_smile.setVisibility(isVip ? View.VISIBLE : View.INVISIBLE);
        // The banner starts hidden and is shown only after at least one draft is marked.
        tv_recycle.setVisibility(View.INVISIBLE);

        // VIP accounts see the two icons and get no recycling marks or countdown.
        if (isVip)
            return;
        int startindex = 0;

        HashMap<Integer, Boolean> recycle = new HashMap<>();
        Boolean tData = true;
        // skip the temporary draft placed at the top of the list
        if (myDraftList.size() > 0 &&
                myDraftList.get(0).getProduct_id() == -1) {
            startindex = 1;
        }
        // Counts real drafts only; for example, 12 rows with a temporary draft at index 0 give 11.
        int length = startindex != 0 ? (myDraftList.size() - 1) : myDraftList.size();
        // With 10 or fewer real drafts nothing is marked.
        if (length <= 10) {
            return;
        }

        // The first real draft's update time drives the countdown.
        GetProductListBean.ProductBean item = myDraftList.get(startindex);

        // everything beyond the newest 10 drafts is marked for recycling
        for (int i = startindex; i < myDraftList.size() - 10; i++)
            if (myDraftList.get(i).getProduct_id() != -1)
                recycle.put(myDraftList.get(i).getProduct_id(), tData);

        // For example, 15 rows with no temporary draft mark indices 0 to 4 and leave the last ten
        // unmarked. With a temporary row first and 12 rows, only index 1 is marked. Ids are map
        // keys, so repeated ids collapse.
        if (recycle.size() <= 0)
            return;
        myDraftAdapter.setRecycle_info(recycle);
        tv_recycle.setVisibility(View.VISIBLE);

        String duration = "";
        // The result is converted below as milliseconds.
        long last_sec = Utils.calDelDuration(last_ts, item.getUpdate_time(), 90);

        // A non-positive result leaves duration empty, so the banner shows only the spaces between
        // the titles.
        if (last_sec > 0) {
            // For example, 90,000,000 ms gives 1 day and 25 % 24 = 1 hour.
            long day = TimeUnit.MILLISECONDS.toDays(last_sec);
            long hour = TimeUnit.MILLISECONDS.toHours(last_sec) % 24;
            duration += day + getString(R.string.draft_recycle_day) + hour + getString(R.string.draft_recycle_hour);
        }

        int titlecolor = Color.parseColor("#FF8B8B8B");
        int dayhourcolor = Color.parseColor("#FD9552");
        String title1 = getString(R.string.draft_recycle_title1);
        String title2 = getString(R.string.draft_recycle_title2);
        String title3 = getString(R.string.draft_recycle_title3);
        String day_hour = " " + duration + " ";
        String title5 = getString(R.string.draft_recycle_title5);

        // Builds the banner as grey title1+title2, grey title3, an orange day/hour part and grey
        // title5.
        SpannableStringBuilder ss = new SpannableStringBuilder();
        ss.append(title1 + title2);
        int pos1 = ss.length();
        ss.setSpan(new ForegroundColorSpan(titlecolor), 0, pos1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.append(title3);
        int pos2 = ss.length();
        ss.setSpan(new ForegroundColorSpan(titlecolor), pos1, pos2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.append(day_hour);
        int pos3 = ss.length();
        // pos1 + title3.length() equals pos2, so the orange span covers only the day/hour segment.
        ss.setSpan(new ForegroundColorSpan(dayhourcolor), pos1 + title3.length(), pos3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.append(title5);
        int pos4 = ss.length();
        ss.setSpan(new ForegroundColorSpan(titlecolor), pos3, pos4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_recycle.setText(ss);
    }

    public void setStyles() {
        float s5px = getResources().getDimension(R.dimen.qb_px_5);
        float s14px = getResources().getDimension(R.dimen.qb_px_14);
        float s16px = getResources().getDimension(R.dimen.qb_px_16);
    }

    /**
     * Closes both the refresh and load-more indicators.
     */
    public void finishLoad() {
        srMyDraft.finishRefresh();
        srMyDraft.finishLoadMore();
    }

    public void updateDraftDelState() {
        ArrayList<Integer> pos_list = myDraftAdapter.getSelectDraft();
        boolean bEnabled = pos_list.size() > 0;
        // The delete card turns orange with white text when any draft is selected, and grey
        // otherwise.
        cdv_draft_del.setCardBackgroundColor(getColor(bEnabled ? R.color.color_FD9552 : R.color.color_EFEFEF));
        TextView tv_del = findViewById(R.id.tv_draft_del);
        tv_del.setTextColor(getColor(bEnabled ? R.color.white : R.color.color_8B8B8B));
    }

    public void bindDraftDel() {
        // The adapter returns positions into myDraftList, not product ids.
        ArrayList<Integer> pos_list = myDraftAdapter.getSelectDraft();
        if (pos_list.size() <= 0) {
            CustomToast.showToast(getString(R.string.draft_del_warn));
            return;
        }
        String strpid;
        strpid = "";

        ArrayList<Integer> ids = new ArrayList<>();
        if (pos_list == null || pos_list.size() == 0) return;
        boolean have_temp_draft=false;
        for (int i = 0; i < pos_list.size(); i++) {
            GetProductListBean.ProductBean item = myDraftList.get(pos_list.get(i));
            if (item == null) continue;
            int pid = item.getProduct_id();
            // The temporary draft (id -1) is removed locally through ProductMgr and never sent to
            // the server.
            if(pid == -1){
                ProductMgr.inst().deleteTempDraft();
                have_temp_draft = true;
                LogUtil.d("httpm 删除临时草稿文件");
                continue;
            }
            if (ids.indexOf(pid) != -1) // skip duplicate ids
                continue;
            ids.add(pid);
        }

        // When only the temporary draft was selected, no server call is made; the selection is
        // cleared and page 1 is reloaded right away.
        if(have_temp_draft && ids.size() == 0){
            myDraftAdapter.setSelectAll(false);
            loadMyDraft(true);
            return ;
        }

        for (int i = 0; i < ids.size(); i++) {
            int pid = ids.get(i);
            // Joins the ids with commas, for example [5, 8] gives "5,8".
            strpid += i != 0 ? "," : "";
            strpid += pid;
        }

        // The server delete reports back through onDeleteMyDraft, and the report counts only
        // server ids.
        productPres.deleteMyDraft(this,ids);
        ReportMgr.inst().draft_delete(ids.size());
    }

    /*********************网络接口回调********************/

    @Override
    public void onDeleteMyDraft(DeleteMyDraftBean res) {
        // Only a zero result code clears the selection and reloads; otherwise the list and
        // selection stay as they are.
        if (TextUtils.equals(res.getRet_code() + "", "0")) {
            myDraftAdapter.setSelectAll(false);
            loadMyDraft(true);
            mUserInfoPres.getMyUserInfo(mContext,0);
        }
    }

    @Override
    public void onGetMyDraft(GetProductListBean res) {
        finishLoad();
        // The loading flag is cleared before the result code is checked, so load-more can run
        // again after a failed page.
        myDraftLoading = false;
        if (TextUtils.equals(res.getRet_code() + "", "0")) {

            List<GetProductListBean.ProductBean> products =  res.getProduct_list();
            // A null list returns before the page number advances, so the next request asks for
            // the same page.
            if(products == null ) return;
            last_ts = res.getTs();
            int length = products.size();
            LogUtil.d("httpm draft len:" + length);

            if(myDraftPage == 1)
                myDraftList.clear();
            int before = myDraftList.size();

            if ( length > 0 ) {

                // Ids already listed are collected first, and a fetched row with one of those ids
                // is dropped.
                LinkedHashSet<Integer> idSet = new LinkedHashSet<>();
                for(GetProductListBean.ProductBean item : myDraftList)
                    idSet.add(item.getProduct_id());

                for(GetProductListBean.ProductBean item : products ) {
                    int pid = item.getProduct_id();
                    if (!idSet.contains(pid)) {
                        myDraftList.add(item);
                    }
                }
                // The selection bar and recycle banner are recomputed only for page 1.
                if(myDraftPage == 1)
                    updateDraftState(true);

                // A non-empty page re-enables load-more; an empty page marks the end of the data.
                srMyDraft.setNoMoreData(false);
                srMyDraft.finishLoadMore();
            } else {
                if(myDraftPage == 1)
                    updateDraftState(true);
                srMyDraft.finishLoadMoreWithNoMoreData();
            }

            if (myDraftPage == 1) {
                // Runs after the merge and after updateDraftState, so the recycle pass above sees
                // the list before this call.
                myDraftAdapter.addTempDraftIfNeeded();
            }

            if (myDraftPage == 1) {
                myDraftAdapter.notifyDataSetChanged();
            } else {
                // Later pages only announce the inserted range; for example, 20 rows before and 35
                // after insert 15 rows at position 20.
                int curLen = myDraftList.size();
                int add_num = curLen - before;
                if (add_num > 0)
                    myDraftAdapter.notifyItemRangeInserted(before, add_num);
            }

            // The page advances even when the page was empty.
            myDraftPage++;
            showEmpty(true);

        }
    }

    @Override
    public void onError(String msg, Throwable e) {
        // Only the loading flag is cleared, so load-more can retry; the indicators are left to the
        // 500 ms finish calls in the listener.
        myDraftLoading = false;
    }


    public void showEmpty(boolean bShow) {
        // The empty view is reset to hidden, then shown only when requested and the list has no
        // rows.
        cl_empty.setVisibility(View.INVISIBLE);
        if (bShow && myDraftList.size() == 0) {
            cl_empty.setVisibility(View.VISIBLE);
            tv_empty_tips.setText(getString(R.string.empty_drawing));
        }
    }


}
