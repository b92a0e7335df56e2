/*
 * Shows one challenge, chosen by the int "ch_id" intent extra, as two tabs: a description panel
 * and a paged, sortable list of submitted works. ChallengePresenter fetches the challenge info and
 * product pages and answers through onGetChallengeInfo and onGetChallengeProductList. Tab indices
 * inside the class are 1-based (tab position + 1). The paging fields showPage and order_by are
 * shared between loadShow and the list callback, and the callback advances the page after each
 * successful response. The join button opens a drawing screen carrying the challenge id and title,
 * but only after the info has loaded.
 */
package com.sylelix.drawing.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.android.flexbox.FlexboxLayout;
import com.sylelix.drawing.R;
import com.sylelix.drawing.adapter.ChallengeShowAdapter;
import com.sylelix.drawing.base_rebuild.RBBaseActivity;
import com.sylelix.drawing.bean.TabEntity;
import com.sylelix.drawing.bean.challenge.ChallengeInfo;
import com.sylelix.drawing.bean.challenge.ChallengeInfoBean;
import com.sylelix.drawing.bean.challenge.ChallengeProductListBean;
import com.sylelix.drawing.bean.product.ProductIntro;
import com.sylelix.drawing.conf_rebuild.RBConstants;
import com.sylelix.drawing.contract.ChallengeContract;
import com.sylelix.drawing.manager.ReportMgr;
import com.sylelix.drawing.presenter.ChallengePresenter;
import com.sylelix.drawing.utils.BusinessUtil;
import com.sylelix.drawing.utils.GlideUtil;
import com.sylelix.drawing.utils.GradientDrawableBuilder;
import com.sylelix.drawing.utils.HtmlTextUtil;
import com.sylelix.drawing.utils.ListUtil;
import com.sylelix.drawing.utils.LogUtil;
import com.sylelix.drawing.utils.Utils;
import com.sylelix.drawing.widget.CustomToast;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class ChallengeDetailActivity extends RBBaseActivity implements ChallengeContract.View{

    /**
     * Constants matching the values the rb_1 and rb_2 buttons write into order_by; the listener
     * itself uses the literals 0 and 1.
     */
    interface OrderType {
        int HOT = 0;
        int TIME = 1;
    }

    private View cv_join;
    private TextView tv_desc;
    private WebView wv_desc;
    private CommonTabLayout tab_challenge;
    private View cl_bottom;

    /**
     * Starts at 0, which no tab maps to, so the first updateTab(1) in initData is not skipped as a
     * repeat.
     */
    private int _tabIdx = 0;
    /**
     * Stays 0 when the extra is missing, and initData then closes the activity.
     */
    private int ch_id = 0;
    /**
     * Null until a successful info response; doJoin refuses to open the drawing screen while it is
     * null.
     */
    private ChallengeInfo mChInfo;
    private ChallengePresenter mChPres;

    private ImageView iv_cover;
    private FlexboxLayout flex_demo;
    private TextView tv_player;

    private View ll_desc;
    private View ll_desc_count;

    private View cl_show;
    private SmartRefreshLayout sr_show;
    private RecyclerView rv_show;
    private RadioGroup rg_show;
    private ImageView iv_state;
    private TextView tv_state;
    private TextView tv_product_count;

    private List<ProductIntro> mShowDataList;
    private ChallengeShowAdapter showAdapter;

    private int order_by = 0;
    private int page_count = 20;
    /**
     * 1-based number of the next page to request. Refresh resets it to 1 and each successful list
     * response increments it, so showPage == 1 in the callback marks a refresh reply.
     */
    private int showPage = 1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_challenge_detail;
    }


    @Override
    public void initView() {
        cv_join = findViewById(R.id.cv_join);
        tv_desc = findViewById(R.id.tv_desc);
        wv_desc = findViewById(R.id.wv_desc);
        tab_challenge = findViewById(R.id.tab_challenge);
        cl_bottom = findViewById(R.id.cl_bottom);
        iv_cover = findViewById(R.id.iv_cover);
        flex_demo = findViewById(R.id.flex_demo);
        tv_player = findViewById(R.id.tv_player);
        ll_desc = findViewById(R.id.ll_desc);
        ll_desc_count = findViewById(R.id.ll_desc_count);
        cl_show = findViewById(R.id.cl_show);
        sr_show = findViewById(R.id.sr_show);
        rv_show = findViewById(R.id.rv_show);
        rg_show = findViewById(R.id.rg_show);
        iv_state = findViewById(R.id.iv_state);
        tv_state = findViewById(R.id.tv_state);
        tv_product_count = findViewById(R.id.tv_product_count);

        WebSettings settings = wv_desc.getSettings();
        // The description page is rendered without scripts; its look comes only from the CSS
        // wrapper built in onGetChallengeInfo.
        settings.setJavaScriptEnabled(false);
        settings.setDefaultTextEncodingName("UTF-8");
        wv_desc.setBackgroundColor(Color.TRANSPARENT);

        updateStyles();
    }

    public void updateStyles() {
        float radius = getResources().getDimension(R.dimen.qb_px_16);
        // White background with the first two corner radii set to the qb_px_16 dimension and the
        // other two left square.
        GradientDrawable bg0 = new GradientDrawableBuilder()
                .setCornerRadius(radius,radius,0,0)
                .setFillColor("#FFFFFF")
                .build();

        cl_bottom.setBackground(bg0);
    }

    @Override
    public void initData() {
        super.initData();

        Intent intent = getIntent();
        ch_id = intent.getIntExtra("ch_id",0);
        // A missing or non-positive id shows an error toast and closes before the presenter is
        // created, so no request is sent with an invalid id.
        if (ch_id <= 0) {
            CustomToast.showToast("网络错误");
            finish();
            return;
        }

        ArrayList<CustomTabEntity> tabList = new ArrayList<>();
        String[] tabs = {"挑战详情","作品展示"};
        for (int i = 0; i < tabs.length; i++) {
            tabList.add(new TabEntity(tabs[i],0,0));
        }
        tab_challenge.setTabData(tabList);

        // Index 1 never reads mShowDataList, which is still null here. Only index 2 does, so
        // initData_show must run before any switch to the works tab.
        updateTab(1);
        tab_challenge.setCurrentTab(0);

        mChPres = new ChallengePresenter(this);
        mChPres.getChallengeInfo(this,ch_id);

        initData_show();

        ReportMgr.inst().reportObject("app_challenge_challenge","ch_id",ch_id);
    }

    public void initData_show() {
        // Touches on the list content are ignored while a refresh is running.
        sr_show.setDisableContentWhenRefresh(true);
        final VirtualLayoutManager layoutManager = new VirtualLayoutManager(this);
        rv_show.setLayoutManager(layoutManager);

        mShowDataList = new ArrayList<>();
        showAdapter = new ChallengeShowAdapter(this,mShowDataList);

        final DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager);
        delegateAdapter.addAdapter(showAdapter);
        rv_show.setAdapter(delegateAdapter);

        sr_show.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadShow(true);
                // The header and footer close after 500 ms whatever the response.
                // onGetChallengeProductList separately finishes load-more and sets the
                // no-more-data state.
                sr_show.finishRefresh(500);
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadShow(false);
                sr_show.finishLoadMore(500);
            }
        });
    }

    /**
     * Index 1 shows the description views and hides the works list and sort buttons; any other
     * index does the reverse. Calling again with the current index does nothing, so view events
     * are reported once per switch.
     */
    public void updateTab(int tabIdx) {
        if (tabIdx == _tabIdx) {
            return;
        }
        _tabIdx = tabIdx;

        ll_desc.setVisibility(tabIdx == 1 ? View.VISIBLE : View.INVISIBLE);
        ll_desc_count.setVisibility(tabIdx == 1 ? View.VISIBLE : View.INVISIBLE);
        cl_show.setVisibility(tabIdx == 1 ? View.INVISIBLE : View.VISIBLE);
        rg_show.setVisibility(tabIdx == 1 ? View.INVISIBLE : View.VISIBLE);



        if (tabIdx == 1) {
            ReportMgr.inst().reportObject("app_challenge_details","ch_id",ch_id);
        } else if (tabIdx == 2) {
            // Fetches only on the first visit while the list is empty; later visits keep the
            // loaded items until a pull or sort change refreshes them.
            if (mShowDataList.size() == 0) {
                loadShow(true);
            }
            ReportMgr.inst().reportObject("app_challenge_works_show","ch_id",ch_id);
        }
    }

    /**
     * Only a reset returns to page 1; load-more reuses showPage, which the last successful
     * response already advanced. After a failed request showPage is unchanged, so the next
     * load-more asks for the same page again.
     */
    public void loadShow(boolean isReset) {
        if (isReset) {
            showPage = 1;
        }
        mChPres.getChallengeProductList(this,ch_id,order_by,showPage,page_count);
    }

    @Override
    public void setListener() {

        findViewById(R.id.bt_back).setOnClickListener(this);
        cv_join.setOnClickListener(this);
        tab_challenge.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                updateTab(position + 1);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        rg_show.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A sort change stores the new order and calls autoRefresh, which reaches
                // onRefresh and loadShow(true), so the list restarts at page 1 in the new order.
                switch (checkedId) {
                    case R.id.rb_1:
                        order_by = 0;
                        sr_show.autoRefresh();
                        break;
                    case R.id.rb_2:
                        order_by = 1;
                        sr_show.autoRefresh();
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int viewId = v.getId();
        switch (viewId) {
            case R.id.bt_back:
                finish();
                break;
            case R.id.cv_join:
                ReportMgr.inst().reportObject("app_challenge_join","ch_id",ch_id);
                doJoin();
                break;
        }
    }

    public void doJoin() {
        // When BusinessUtil.needHandleDraft returns true, joining stops here without any toast
        // from this method.
        if (BusinessUtil.needHandleDraft()) {
            return;
        }

        if (mChInfo == null) {
            CustomToast.showToast("网络错误");
            return;
        }

        try {
            // IS_PAINT_TEST opens PaintTestActivity directly. Otherwise the implicit
            // "com.sylelix.drawing.paint" action is used. Failures such as no activity handling that
            // action are only logged.
            Intent intent = RBConstants.IS_PAINT_TEST ? new Intent(ChallengeDetailActivity.this, PaintTestActivity.class)
                    : new Intent("com.sylelix.drawing.paint");

            // The drawing screen receives everything in the single "drawing_bundle" extra: fixed
            // state and catalog values of 3, the challenge id, and the title from mChInfo.
            Bundle bundle = new Bundle();
            bundle.putInt("drawing_state", 3);
            bundle.putInt("drawing_catalog", 3);
            bundle.putInt("ch_id", ch_id);
            bundle.putString("ch_name", mChInfo.getCh_title());
            intent.putExtra("drawing_bundle", bundle);
            startActivity(intent);
        } catch (Exception ex) {
            LogUtil.e(ex.toString());
        }
    }

    /**
     * Collects distinct creator ids in first-seen order and joins them with commas; for example,
     * creators 7, 3, 7, 9 give "7,3,9", and a null or empty list gives "". indexOf autoboxes the
     * int, so ids are compared by value.
     */
    private String getDst_userids(List<ProductIntro> list) {
        List<Integer> userIds = new ArrayList<>();
        if (list == null || list.size() == 0) {
            return "";
        }
        for (int i=0;i<list.size();i++) {
            ProductIntro info = list.get(i);
            int user_id = info.getCreate_user_id();
            if (userIds.indexOf(user_id) == -1) {
                userIds.add(user_id);
            }
        }
        String strDstUserids = "";
        for (int i = 0; i < userIds.size(); i++) {
            int userId = userIds.get(i);
            if (i != 0) {
                strDstUserids += ",";
            }
            strDstUserids += userId;
        }
        return strDstUserids;
    }

    @Override
    public void onGetChallengeInfo(ChallengeInfoBean challengeInfoBean) {

        // The numeric ret code is compared as text, so only exactly 0 is accepted; other codes
        // leave the screen empty with no message.
        if (TextUtils.equals( "0",""+challengeInfoBean.getRet_code() ) ) {
            mChInfo = challengeInfoBean.getChallenge_info();

            String ch_desc = mChInfo.getCh_desc();
            // HTML descriptions go to the WebView, wrapped in a page with a device-width viewport,
            // disabled text selection, images scaled to the width, and styled quotes and rules.
            // Plain text goes to the TextView, and only one of the two views is visible.
            if (HtmlTextUtil.isHtmlText(ch_desc)) {
                tv_desc.setVisibility(View.GONE);
                wv_desc.setVisibility(View.VISIBLE);

                String fullHtml =
                        "<html><head>" +
                                "<meta name='viewport' content='width=device-width, initial-scale=1.0, user-scalable=no'>" +
                                "<style type='text/css'>" +
                                "* { -webkit-touch-callout: none; -webkit-user-select: none; }" +
                                "body { margin: 0; padding: 0; font-size: 13px; line-height: 1.5; color: #8B8B8B; background-color: transparent; word-wrap: break-word; }" +
                                "img { max-width: 100%; height: auto; display: block; }" +
                                "p { margin: 0.5em 0; }" +
                                "blockquote { margin: 0.5em 0; padding: 0.5em 1em; border-left: 6px solid #2589FF; background-color: #F5F5F5; }" +
                                "hr { border: none; border-top: 1px solid #E0E0E0; margin: 0.8em 0; }" +
                                "strong { font-weight: bold; }" +
                                "em { font-style: italic; }" +
                                "s { text-decoration: line-through; }" +
                                "</style></head>" +
                                "<body>" + ch_desc + "</body></html>";

                wv_desc.loadDataWithBaseURL(null, fullHtml, "text/html", "UTF-8", null);
            } else {
                tv_desc.setVisibility(View.VISIBLE);
                wv_desc.setVisibility(View.GONE);

                tv_desc.setText(ch_desc);
            }

            tv_player.setText(""+mChInfo.getCh_player_count());
            updateDemos( mChInfo.getCh_demo_url() );
            GlideUtil.loadImage(this,mChInfo.getCh_cover_url(),iv_cover,true);

            mChPres.updateChallengeTimes(this,mChInfo.getCh_id(),1);

            String ch_etime = mChInfo.getCh_end_time();

            // The reply's ts is treated as seconds and scaled to milliseconds before formatting,
            // then checked against the end time string by Utils.isTimeLater. The result picks the
            // icon, label and text colour together.
            boolean isChNotEnd = Utils.isTimeLater(Utils.convertTimestamp(challengeInfoBean.getTs()*1000L),ch_etime);
            iv_state.setImageResource( isChNotEnd ? R.drawable.challenge_state:R.drawable.course_item_time0);
            tv_state.setText( isChNotEnd ? "进行中" : "已结束" );
            tv_state.setTextColor( Color.parseColor( isChNotEnd  ? "#2589FF" : "#8B8B8B" ) );
        }
    }

    public void updateDemos(List<String> demos) {
        // A null or empty list returns before removeAllViews, so any demo views already shown
        // stay; blank URLs inside the list are skipped.
        if (demos == null || demos.size() <= 0) {
            return;
        }
        flex_demo.removeAllViews();
        for (int i=0;i<demos.size();i++) {
            String url = demos.get(i);
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            View v = View.inflate(this, R.layout.item_challenge_demo,null);
            ImageView iv_demo = v.findViewById(R.id.iv_demo);
            GlideUtil.loadImage(this,url,iv_demo,true);

            // Each thumbnail gets right and bottom margins of qb_px_16, spacing items both along a
            // flex line and between wrapped lines.
            FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int margins_bottom = (int) getResources().getDimension(R.dimen.qb_px_16);
            params.setMargins(0,0,margins_bottom,margins_bottom);
            flex_demo.addView(v,params);
        }
    }

    @Override
    public void onGetChallengeProductList(ChallengeProductListBean challengeProductListBean) {
        int ret = challengeProductListBean.getRet_code();
        if (TextUtils.equals("0", "" + ret)) {
            List<ProductIntro> products = challengeProductListBean.getChallenge_product_list();
            // A null list returns before the count, paging or footer are touched, so a pending
            // load-more is closed only by the 500 ms timer.
            if (products == null) {
                return;
            }
            tv_product_count.setText("共"+challengeProductListBean.getChallenge_product_count()+"件作品");
            showAdapter.setUserInfo( challengeProductListBean.getRelated_user_info() );

            // Page 1 replaces the list; later pages append to it.
            if (showPage == 1) {
                mShowDataList.clear();
            }
            int count = products.size();
            LogUtil.d("httpm 挑战作品:"+count);
            int fromSize = mShowDataList.size();
            int insertCount = 0;
            if (count > 0) {
                // addUniqueItems returns how many items were really added after
                // PRODUCT_INTRO_DEDUPLICATOR filtering, so insertCount can be below count. For
                // example, 20 received with 3 filtered out gives 17 items inserted starting at
                // fromSize.
                insertCount = ListUtil.addUniqueItems(mShowDataList,products,ListUtil.PRODUCT_INTRO_DEDUPLICATOR);
                LogUtil.d("httpm 实际添加:"+insertCount+"条");

                // Clearing no-more-data on a non-empty page reopens loading after an earlier empty
                // page, for example after a sort change.
                sr_show.setNoMoreData(false);
                sr_show.finishLoadMore();
            } else {
                sr_show.finishLoadMoreWithNoMoreData();
            }

            // Page 1 redraws everything because the list was cleared; later pages notify only the
            // inserted range starting at the old size.
            if (showPage == 1) {
                showAdapter.notifyDataSetChanged();
            } else {
                if (insertCount > 0) {
                    showAdapter.notifyItemRangeInserted(fromSize, insertCount);
                }
            }
            // Advances even when the page was empty or fully filtered, so the next load-more asks
            // for the following page.
            showPage++;
        }
    }

    @Override
    public void onError(String tag, Throwable e) {

    }
}
