/*
 * Shows a course introduction screen. initView binds views, gives the cards and buttons rounded
 * backgrounds and selects the second tab. initData then fills a comment list with one sample
 * comment holding three replies and binds it to the RecyclerView through a DelegateAdapter on a
 * VirtualLayoutManager. Clicks go through onClick to open CourseDetailActivity, close the screen,
 * switch tabs or show a CommentCourseDialog. onCommentSubmit appends to the same list the adapter
 * holds, so it depends on initData having created both the list and the adapter.
 */
package com.sylelix.drawing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.sylelix.drawing.MyApp;
import com.sylelix.drawing.R;
import com.sylelix.drawing.adapter.CourseCommentAdapter;
import com.sylelix.drawing.base_rebuild.RBBaseActivity;
import com.sylelix.drawing.bean.comment.CourseCommentBean;
import com.sylelix.drawing.dialog.CommentCourseDialog;
import com.sylelix.drawing.utils.GlideUtil;
import com.sylelix.drawing.utils.GradientDrawableBuilder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class CourseIntroActivity extends RBBaseActivity implements View.OnTouchListener,
        CommentCourseDialog.OnCommentSubmitListener {

    private SmartRefreshLayout srComment;
    private RecyclerView rvComment;
    private VirtualLayoutManager lmComment;
    View layout_comment;
    View layout_no_comment;
    private CourseCommentAdapter courseCommentAdapter;

    /**
     * Backing list handed to courseCommentAdapter; onCommentSubmit appends to this same instance,
     * so the adapter sees new entries after notifyDataSetChanged.
     */
    private List<CourseCommentBean> comments;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        layout_comment = findViewById(R.id.layout_comment);
        layout_no_comment = findViewById(R.id.layout_no_comment);
        srComment = findViewById(R.id.sr_comment);
        rvComment = findViewById(R.id.rv_comment);

        setAuthorInfo();
        setCourseDetail();
        setBottom();
        // Runs after layout_comment and layout_no_comment are bound, because setTab changes their
        // visibility; since tabIdx starts at 0, this first call is never skipped.
        setTab(2);
        // Blocks touches on the list content while the layout is refreshing; initData later turns
        // refresh and load-more off.
        srComment.setDisableContentWhenRefresh(true);
        lmComment = new VirtualLayoutManager(this);
        rvComment.setLayoutManager(lmComment);

    }

    @Override
    public void initData() {
        super.initData();
        comments = new ArrayList<CourseCommentBean>();
        // One sample top-level comment with rating 5, 999 likes and the liked state, carrying
        // three replies, so the list starts with a single entry that holds nested replies.
        CourseCommentBean comment1 = new CourseCommentBean("", "xxx", "xxx");
        comment1.setRateNum(5);
        comment1.setLikeNum(999);
        comment1.setLiked(true);
        List<CourseCommentBean> subComments = new ArrayList<CourseCommentBean>();
        subComments.add(new CourseCommentBean("", "yyy1", "yyy1"));
        subComments.add(new CourseCommentBean("", "yyy2", "yyy2"));
        subComments.add(new CourseCommentBean("", "yyy3", "yyy3"));
        comment1.setReplies(subComments);
        comments.add(comment1);

        courseCommentAdapter = new CourseCommentAdapter(this, comments);
        // Wraps the comment adapter for the VirtualLayoutManager created in initView, so initView
        // must run before this method or lmComment is null.
        DelegateAdapter delegetAdapter = new DelegateAdapter(lmComment);
        delegetAdapter.addAdapter(courseCommentAdapter);
        rvComment.setAdapter(delegetAdapter);

        // Both pull gestures are off, so the list changes only through onCommentSubmit.
        srComment.setEnableRefresh(false);
        srComment.setEnableLoadMore(false);
    }

    @Override
    public void setListener() {
        findViewById(R.id.btnJoin).setOnClickListener(this);
        findViewById(R.id.btnFree).setOnClickListener(this);

        findViewById(R.id.tab1).setOnClickListener(this);
        findViewById(R.id.tab2).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_comment).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Both purchase buttons open CourseDetailActivity; the two tabs only change styling and
        // comment visibility through setTab.
        switch (v.getId()) {
            case R.id.btnJoin:
            case R.id.btnFree:
                startActivity(new Intent(this, CourseDetailActivity.class));
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.tab1:
                setTab(1);
                break;
            case R.id.tab2:
                setTab(2);
                break;
            case R.id.tv_comment:
                // The dialog is built with this activity, which implements
                // OnCommentSubmitListener; the tag names the dialog in the fragment manager.
                CommentCourseDialog dialog = new CommentCourseDialog(this);
                dialog.show(getSupportFragmentManager(), "show_comment_course");
                break;
        }
    }

    /**
     * Selected tab, 1 or 2; 0 means none yet, so the first setTab call always applies styles.
     */
    int tabIdx = 0;

    public void setTab(int checkIdx) {
        // Re-selecting the active tab does nothing; for example, tapping tab2 while tabIdx is 2
        // returns before any view lookup.
        if (tabIdx == checkIdx) {
            return;
        }
        tabIdx = checkIdx;
        TextView tv_tab1 = findViewById(R.id.tv_tab1);
        TextView tv_tab2 = findViewById(R.id.tv_tab2);
        TextView tab1_line = findViewById(R.id.tab1_line);
        TextView tab2_line = findViewById(R.id.tab2_line);

        // For setTab(1), tv_tab1 gets color_FD9552 and its line is shown, while tv_tab2 gets
        // color_101010 and its line turns INVISIBLE, which keeps its space in the layout.
        tv_tab1.setTextColor(getResources().getColor(tabIdx == 1 ? R.color.color_FD9552 : R.color.color_101010));
        tab1_line.setVisibility(tabIdx == 1 ? View.VISIBLE : View.INVISIBLE);
        tv_tab2.setTextColor(getResources().getColor(tabIdx == 2 ? R.color.color_FD9552 : R.color.color_101010));
        tab2_line.setVisibility(tabIdx == 2 ? View.VISIBLE : View.INVISIBLE);

        switch (checkIdx) {
            case 1:
                // Tab 1 hides both comment views; tab 2 shows only layout_comment and leaves
                // layout_no_comment as it was; any other index only updates tabIdx, colors and
                // lines, leaving both tabs unselected.
                layout_comment.setVisibility(View.INVISIBLE);
                layout_no_comment.setVisibility(View.INVISIBLE);
                break;
            case 2:
                layout_comment.setVisibility(View.VISIBLE);
                break;
        }
    }

    public void setAuthorInfo() {
        // The same radius on all four corners gives the author card a white rounded background.
        float radius = getResources().getDimension(R.dimen.qb_px_12);
        View right = findViewById(R.id.right);
        right.setBackground(new GradientDrawableBuilder().setFillColor("#ffffff").setCornerRadius(radius, radius,
                radius, radius).build());
    }

    public void setCourseDetail() {
        // Fixed remote image loaded into the cover with a qb_px_4 corner radius.
        String avatar = "https://img0.baidu.com/it/u=2762842970,3566315194&fm=253&fmt=auto&app=138&f=JPEG?w=664&h=374";
        GlideUtil.loadCornerImage(this, avatar, findViewById(R.id.cover),
                (int) getResources().getDimension(R.dimen.qb_px_4), true);

        float topLeftRadius = getResources().getDimension(R.dimen.qb_px_12);
        float topLine = getResources().getDimension(R.dimen.qb_px_3);
        float bottomRadius = getResources().getDimension(R.dimen.qb_px_4);

        View left = findViewById(R.id.left);
        left.setBackground(new GradientDrawableBuilder().setFillColor("#ffffff").setCornerRadius(topLeftRadius,
                topLeftRadius, topLeftRadius, topLeftRadius).build());

        // The join button is filled and the free button only outlined with a 1-unit stroke, both
        // with qb_px_4 corners; the tag below uses the smaller qb_px_3 radius.
        TextView btnJoin = findViewById(R.id.btnJoin);
        btnJoin.setBackground(new GradientDrawableBuilder().setFillColor("#FFFD9552").setCornerRadius(bottomRadius,
                bottomRadius, bottomRadius, bottomRadius).build());

        TextView btnFree = findViewById(R.id.btnFree);
        btnFree.setBackground(new GradientDrawableBuilder().setStroke(1, "#FFFD9552").setCornerRadius(bottomRadius,
                bottomRadius, bottomRadius, bottomRadius).build());

        TextView tag = findViewById(R.id.tag);
        tag.setBackground(new GradientDrawableBuilder().setStroke(1, "#FFFD9552").setCornerRadius(topLine,
                topLine, topLine, topLine).build());

        TextView tv_old_price = findViewById(R.id.tv_old_price);
        // The del tag renders the old price with a strikethrough.
        tv_old_price.setText(Html.fromHtml("<del>￥1599.00</del>"));
        updateRate(findViewById(R.id.rates), 4);
    }

    public void updateRate(View rates, int rateNum) {
        // Looks up rate1 to rate5 by resource name; with rateNum 4, boxes 1 to 4 are checked and
        // box 5 is unchecked. A name with no matching view under rates gives null and is skipped.
        for (int i = 1; i <= 5; i++) {
            int CheckBoxId = getResources().getIdentifier("rate" + i, "id", MyApp.getContext().getPackageName());
            CheckBox checkBox = rates.findViewById(CheckBoxId);
            if (checkBox != null)
                checkBox.setChecked(rateNum >= i);
        }
        TextView tvNum = rates.findViewById(R.id.tv_rate_num);
        // The label is fixed text and does not follow rateNum.
        tvNum.setText("4.0");
    }

    public void setBottom() {
        float bottomRadius = getResources().getDimension(R.dimen.qb_px_12);

        View bottom = findViewById(R.id.bottom);
        bottom.setBackground(new GradientDrawableBuilder().setFillColor("#ffffff").setCornerRadius(bottomRadius,
                bottomRadius, bottomRadius, bottomRadius).build());

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_paycourse_intro;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves every touch unconsumed, so normal view handling continues.
        return false;
    }

    @Override
    public void onCommentSubmit(String content, int rateNum) {
        // The new entry takes the dialog's text and rating with 999 likes; it is appended at the
        // end, and the whole list is then redrawn.
        CourseCommentBean comment = new CourseCommentBean("", "xxx", content);
        comment.setRateNum(rateNum);
        comment.setLikeNum(999);
        comments.add(comment);
        courseCommentAdapter.notifyDataSetChanged();

        // With at least one comment the list layout is shown, otherwise the empty-state layout.
        if (comments.size() > 0) {
            layout_comment.setVisibility(View.VISIBLE);
        } else {
            layout_no_comment.setVisibility(View.VISIBLE);
        }
    }

}
