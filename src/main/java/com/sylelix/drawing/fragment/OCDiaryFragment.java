/*
 * Shows a paged list of diary entries for one OC and handles posting, liking, hiding, pinning,
 * deleting and reporting them, plus threaded comments with replies. setOcInfo must supply positive
 * OC and product ids, and initData must have run, before updateData starts the first load. List
 * requests go through OCDiaryPresenter, and results return to the on* callbacks, which refill
 * mDiaryList or reload from page 1. The reply target (mDiaryId, mCreateUserId, mReplyUserId,
 * mReplyCommentId) and the draft text reply_at are shared by the adapter's reply callback, the
 * input panel listener, the bottom bar and doSendComment. Events from the event bus create or
 * report diaries.
 */
package com.sylelix.drawing.fragment;

import android.graphics.Color;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.sylelix.drawing.R;
import com.sylelix.drawing.adapter.OCDiaryAdapter;
import com.sylelix.drawing.base_rebuild.BaseBean;
import com.sylelix.drawing.base_rebuild.RBBaseFragment;
import com.sylelix.drawing.bean.EventMessage;
import com.sylelix.drawing.bean.comment.CreateCommentBean;
import com.sylelix.drawing.bean.oc.OCDiaryCommentListBean;
import com.sylelix.drawing.bean.oc.OCDiaryCreateBean;
import com.sylelix.drawing.bean.oc.OCDiaryDeleteBean;
import com.sylelix.drawing.bean.oc.OCDiaryHideBean;
import com.sylelix.drawing.bean.oc.OCDiaryInfo;
import com.sylelix.drawing.bean.oc.OCDiaryListBean;
import com.sylelix.drawing.bean.oc.OCDiaryReportBean;
import com.sylelix.drawing.bean.user.UserInfo;
import com.sylelix.drawing.contract.CommentContract;
import com.sylelix.drawing.contract.OCDiaryContract;
import com.sylelix.drawing.contract.UtilsContract;
import com.sylelix.drawing.def.RetCode;
import com.sylelix.drawing.dialog.DialogManager;
import com.sylelix.drawing.manager.ReportMgr;
import com.sylelix.drawing.presenter.CommentPresenter;
import com.sylelix.drawing.presenter.OCDiaryPresenter;
import com.sylelix.drawing.presenter.UtilsPresenter;
import com.sylelix.drawing.utils.LogUtil;
import com.sylelix.drawing.utils.Utils;
import com.sylelix.drawing.widget.CustomToast;
import com.sylelix.drawing.widget.CustomView;
import com.sylelix.drawing.widget.InputPanelView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the view for three presenters at once: diary actions, utilities and comments.
 */
public class OCDiaryFragment extends RBBaseFragment<RxAppCompatActivity> implements OCDiaryContract.View,
        View.OnClickListener, UtilsContract.View,
        CommentContract.View {

    View cl_root;
    private SmartRefreshLayout srDiary;
    private RecyclerView rvDiary;
    private View cdv_new_diary;
    private int mProductId;
    private int mOcId;
    private OCDiaryPresenter mDiaryPres;
    private List<OCDiaryInfo> mDiaryList;
    private OCDiaryAdapter mDiaryAdapter;
    private boolean mIsVisitor;
    /**
     * Set once the first load has started, so later updateData calls do not reload the list.
     */
    private boolean mIsFill;
    /**
     * Next page to request; refresh resets it to 1 and each successful list response advances it
     * by one.
     */
    private int mPage = 1;
    /**
     * Passed as the sort order of every list request; nothing in this class changes it from 0.
     */
    private int sort_type = 0;

    private UtilsPresenter mUtilsPres;

    /**
     * Stays 0 until initData sets it to 1, so updateData and updateVisible do nothing before the
     * views and adapter exist.
     */
    private int mPageState = 0;
    private View ll_empty;
    private TextView tv_empty;

    /**
     * Only stores the ids and the visitor flag; loading waits for updateData, which reads them.
     */
    public void setOcInfo(int oc_id, int product_id, boolean is_visitor) {
        mOcId = oc_id;
        mProductId = product_id;
        mIsVisitor = is_visitor;
    }

    /**
     * Requires initData to have run, since the adapter is created there.
     */
    public void setUserInfo(UserInfo userInfo) {
        mDiaryAdapter.setUserInfo(userInfo);
    }

    /**
     * Starts the first load if needed and collapses the bottom reply bar each time the page
     * becomes visible.
     */
    public void updateVisible() {
        updateData();
        if(mOcId > 0 && mProductId > 0 && mPageState == 1) {
            showInput(false);
        }
    }

    public void updateData() {
        // Visitors get INVISIBLE rather than GONE for the new-diary button, so it keeps its layout
        // space.
        if (mOcId > 0 && mProductId > 0 && mPageState == 1 && !mIsFill) {
            mIsFill = true;
            mDiaryAdapter.setIsVisitor(mIsVisitor);
            cdv_new_diary.setVisibility(mIsVisitor ? View.INVISIBLE : View.VISIBLE);
            LogUtil.d("httpm updateData");
            refresh();
        }
    }

    public void refresh() {
        LogUtil.d("httpm refresh");
        // With mPage at 1, onGetOCDiaryList clears the old entries before adding the response.
        mPage = 1;
        mDiaryPres.getOCDiaryList(mContext, mProductId, sort_type, mPage, page_count);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_oc_diary;
    }

    @Override
    public void initView() {
        LogUtil.d("httpm OCDiaryFragment initView");
        cl_root = rootView.findViewById(R.id.cl_root);
        srDiary = rootView.findViewById(R.id.sr_diary);
        rvDiary = rootView.findViewById(R.id.rv_diary);
        cdv_new_diary = rootView.findViewById(R.id.cdv_new_diary);

        cv_send_bottom = rootView.findViewById(R.id.cv_send_bottom);
        cl_input_bottom = rootView.findViewById(R.id.cl_input_bottom);
        et_input_bottom = rootView.findViewById(R.id.et_input_bottom);

        ll_empty = rootView.findViewById(R.id.ll_empty);
        tv_empty = rootView.findViewById(R.id.tv_empty);
    }

    @Override
    public void initData() {
        super.initData();
        LogUtil.d("httpm OCDiaryFragment initData");
        // Set before the adapter is built, which opens the gate in updateData.
        mPageState = 1;
        initData_diary();

        mDiaryPres = new OCDiaryPresenter(this);
        mUtilsPres = new UtilsPresenter(this);
        mCommentPres = new CommentPresenter(this);
    }

    public void initData_diary() {
        mDiaryList = new ArrayList<>();
        mDiaryAdapter = new OCDiaryAdapter(getContext(), mDiaryList);
        DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager);
        delegateAdapter.addAdapter(mDiaryAdapter);
        rvDiary.setAdapter(delegateAdapter);
        // Blocks touches on the list while a pull-to-refresh is running.
        srDiary.setDisableContentWhenRefresh(true);

        rvDiary.setLayoutManager(layoutManager);
        srDiary.setNestedScrollingEnabled(true);
    }

    @Override
    public void setListener() {
        cdv_new_diary.setOnClickListener(this);
        srDiary.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Uses the current mPage, which the previous successful response already advanced.
                // The footer is closed after 500 ms whether or not a response arrives.
                mDiaryPres.getOCDiaryList(mContext, mProductId, sort_type, mPage, page_count);
                srDiary.finishLoadMore(500);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refresh();
                srDiary.finishRefresh(500);
            }
        });
        mDiaryAdapter.setIAdapter(new OCDiaryAdapter.IAdapter() {
            @Override
            public void reply(String diary_id, int create_user_id, int reply_user_id, String reply_comment_id, String reply_user_name) {
                LogUtil.d("httpm reply diary_id:" + diary_id + " create_user_id:" + create_user_id + " reply_user_id:" + reply_user_id + " reply_comment_id:" + reply_comment_id + " reply_user_name:" + reply_user_name);
                mDiaryId = diary_id;
                mCreateUserId = create_user_id;
                mReplyUserId = reply_user_id;
                mReplyCommentId = reply_comment_id;

                SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
                // The prefix is added only when a specific comment is being answered. Replying to
                // the diary itself starts with empty text.
                if (mReplyUserId > 0 && !TextUtils.isEmpty(mReplyCommentId)) {
                    replyPrefix = "@" + Utils.sanitizeNick(reply_user_name) + " ";
                } else {
                    replyPrefix = "";
                }

                stringBuilder.append(replyPrefix);
                // Colours just the prefix; for the name "Ann" the text is "@Ann " and the span
                // covers 0 to 5. INCLUSIVE_EXCLUSIVE lets text typed at the start take the colour
                // but not text typed after it.
                stringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.color_2E7BFD)), 0, replyPrefix.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                reply_at = stringBuilder;
                DialogManager.showInputPanelDialog(inputListener, reply_at);
                showInput(true);
            }

            @Override
            public void like(String diary_id, int diary_create_user_id) {
                mDiaryPres.thumbsOCDiary(mContext, diary_id, diary_create_user_id);
            }

            @Override
            public void hide(String diary_id, int diary_create_user_id) {
                mDiaryPres.hideOCDiary(mContext, diary_id, diary_create_user_id);
            }

            @Override
            public void top(String diary_id, int diary_create_user_id) {
                mDiaryPres.topOCDiary(mContext, diary_id, diary_create_user_id);
            }

            @Override
            public void delete(String diary_id) {
                mDiaryPres.deleteOCDiary(mContext, mProductId, diary_id);
            }

            @Override
            public void diaryComment(String diary_id, int page) {
                mDiaryPres.getDiaryCommentList(mContext, mProductId, diary_id, 0, page, page_count);
            }

        });

        rvDiary.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any drag or fling of the list hides the reply bar while it is open.
                if ((newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING) && mIsInput) {
                    showInput(false);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Small scroll steps of 10 pixels or less leave the bar open.
                if (mIsInput && Math.abs(dy) > 10) {
                    showInput(false);
                }
            }
        });

        et_input_bottom.setOnClickListener(this);
        cv_send_bottom.setOnClickListener(this);

    }

    private void finishLoad() {
        srDiary.finishRefresh();
        srDiary.finishLoadMore();
    }

    @Override
    public void onEventMainThread(EventMessage e) {
        super.onEventMainThread(e);
        switch (e.getType()) {
            // Event 33 creates a diary, using the event message as the text and the int parameter
            // as the emoji number. Type 2 gives "emoji2". Visitors cannot post.
            case 33:
                if (mIsVisitor) return;
                int type = e.getmIntParam();
                String content = e.getMsg();
                LogUtil.d("httpm " + type + " " + content);
                mDiaryPres.createOCDiary(mContext, mOcId, mProductId, content, "", "emoji" + type);
                break;
            // Event 34 reports a diary: the int parameter is the chosen option, msg is the diary
            // id and msg2 is extra text.
            case 34:
                int option = e.getmIntParam();
                String diary_id = e.getMsg();
                String other_evil_info = e.getMsg2();
                mDiaryPres.reportDiaryEvil(mContext, mProductId, diary_id, option, other_evil_info);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cdv_new_diary:
                DialogManager.showCreateOCDiaryDialog();
                break;
            case R.id.cv_send_bottom:
                // Sends the current draft; nothing happens until a reply target has set reply_at.
                if (reply_at != null) {
                    doSendComment(reply_at.toString().trim());
                }
                break;
            case R.id.et_input_bottom:
                if (reply_at != null)
                    DialogManager.showInputPanelDialog(inputListener, reply_at);
                break;
            default:
                break;
        }
    }

    private void doSendComment(String comment) {
        // Needs a selected diary and its author id; clearReplyUser zeroes the author, so a new
        // reply must be chosen after each successful comment.
        if (!TextUtils.isEmpty(mDiaryId) && mCreateUserId > 0) {
            if (!TextUtils.isEmpty(comment)) {
                // Replaces the spanned draft with the plain trimmed string, dropping the prefix
                // colour.
                reply_at = comment;
                mCommentPres.createDiaryComment(mContext, mProductId, reply_at.toString().trim(), mCreateUserId, mReplyUserId, mReplyCommentId, mDiaryId);
                ReportMgr.inst().reportObject("app_oc_works_diary_comment_commit");
            } else {
                CustomToast.showToast("请输入评论内容");
            }
        } else {
            CustomToast.showToast("请选择要评论的日记");
        }
    }

    @Override
    public void onGetOCDiaryList(OCDiaryListBean bean) {
        // Success is checked by comparing the numeric return code's text with "0".
        if (TextUtils.equals("0", bean.getRet_code() + "")) {
            List<OCDiaryInfo> diaryList = bean.getDiary_list();
            // A null list leaves the page counter, list and empty view untouched.
            if (diaryList == null) return;

            if (mPage == 1) mDiaryList.clear();

            mPage++;
            // With page_count 20, a response of 12 entries marks the end of the data and stops
            // further load-more; exactly 20 allows another page.
            if (diaryList.size() < page_count) {
                srDiary.finishLoadMoreWithNoMoreData();
            } else {
                srDiary.finishLoadMore();
            }

            mDiaryList.addAll(diaryList);

            mDiaryAdapter.setDiaryEvil(bean.getEvil_list());
            mDiaryAdapter.notifyDataSetChanged();


            // The empty placeholder is shown only when the whole list, not just this page, is
            // empty. Its text differs for visitors and owners.
            if (mDiaryList.size() == 0) {
                ll_empty.setVisibility(View.VISIBLE);
                tv_empty.setText(mIsVisitor ? "空空如也~" : "快来写下你的OC日记吧~");
            } else {
                ll_empty.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onCreateOCDiary(OCDiaryCreateBean bean) {
        if (TextUtils.equals("0", bean.getRet_code() + "")) {
            // On success, closes the create dialog by its tag and reloads from page 1 to show the
            // new entry.
            DialogManager.dismissDialog("TagOCCreateDiary");
            refresh();
        } else if (bean.getRet_code() == -10117) {
            DialogManager.showBuyVipDialog(3);
        } else {
            CustomToast.showToast("请重新输入");
        }
    }

    @Override
    public void onReportDiaryEvil(OCDiaryReportBean bean) {
        if (TextUtils.equals("0", bean.getRet_code() + "")) {
            CustomToast.showToast("举报成功");
            DialogManager.dismissDialog("TagReportDiary");
        }
    }

    @Override
    public void onDeleteOCDiary(OCDiaryDeleteBean bean) {
        if (TextUtils.equals("0", bean.getRet_code() + "")) {
            // Delete, hide, pin and like all reload the list from page 1 rather than patching the
            // single entry.
            refresh();
        }
    }

    @Override
    public void onHideOCDiary(OCDiaryHideBean bean) {
        if (TextUtils.equals("0", bean.getRet_code() + "")) {
            refresh();
        }
    }

    @Override
    public void onTopOCDiary(BaseBean bean) {
        if (TextUtils.equals("0", bean.getRet_code() + "")) {
            refresh();
        }
    }

    @Override
    public void onThumbsOCDiary(BaseBean bean) {
        if (TextUtils.equals("0", bean.getRet_code() + "")) {
            refresh();
        }
    }

    /**
     * Left empty; after a failed request the refresh and load-more indicators close only through
     * their 500 ms timed finish.
     */
    @Override
    public void onError(String msg, Throwable e) {

    }

    /**
     * Comment
     */

    private CommentPresenter mCommentPres;
    private String mDiaryId; // 日记id
    private String mReplyCommentId; // 回复的评论id
    private int mCreateUserId;
    private int mReplyUserId;

    @Override
    public void onGetDiaryCommentList(OCDiaryCommentListBean bean) {
        if (TextUtils.equals("0", bean.getRet_code() + "")) {
            mDiaryAdapter.setUserInfo(bean.getRelated_user_info());
            // Hands the comment page to the adapter keyed by diary id, so it can place the
            // comments under the matching entry.
            mDiaryAdapter.setCommentList(bean.getDiary_id(), bean.getComment_list(), bean.getPage());
        }
    }

    @Override
    public void onCreateComment(CreateCommentBean bean) {
        int ret_code = bean.getRet_code();
        // On success the draft and reply target are reset, the bar is hidden, and the first
        // comment page of the same diary is refetched. Event 45 is posted on the event bus.
        if (TextUtils.equals("0", ret_code + "")) {
            clearComment();
            clearReplyUser();
            showInput(false);
            // mDiaryId is not cleared by clearReplyUser, so it still names the diary just
            // commented on.
            if (!TextUtils.isEmpty(mDiaryId))
                mDiaryPres.getDiaryCommentList(mContext, mProductId, mDiaryId, 0, 1, page_count);

            EventMessage message = new EventMessage(45);
            EventBus.getDefault().post(message);
        } else if (ret_code == -20) {
            clearComment();
            CustomToast.showToast(getString(R.string.text_dirty_invalid));
        } else {
            RetCode.showErrorMsg(ret_code);
        }
    }

    /**
     * Page size shared by diary list requests and comment list requests.
     */
    private int page_count = 20;
    /**
     * True while the bottom reply bar is shown; the scroll listener checks it before hiding the
     * bar.
     */
    boolean mIsInput = false;
    /**
     * new input
     */

    private View cl_input_bottom;
    CustomView cv_send_bottom;
    EditText et_input_bottom;

    private String replyPrefix;
    private CharSequence reply_at;

    /**
     * Receives send and text-change callbacks from the input panel dialog and keeps the bottom bar
     * in step with it.
     */
    InputPanelView.Listener inputListener = new InputPanelView.Listener() {
        @Override
        public void onSend(String comment) {
            doSendComment(comment);
        }

        @Override
        public void afterTextChanged(Editable s) {
            LogUtil.d("httpm xxx afterTextChanged");
            // If the user deletes the prefix's trailing space, the text equals the trimmed prefix.
            // For example "@Ann " becomes "@Ann". The reply then turns into a plain diary comment,
            // and event 44 is posted.
            if (!TextUtils.isEmpty(replyPrefix)) {
                String prefix = replyPrefix.trim();
                if (!TextUtils.isEmpty(replyPrefix)
                        && !TextUtils.isEmpty(s.toString())
                        && TextUtils.equals(s.toString(), prefix)) {
                    replyPrefix = "";
                    EventMessage message = new EventMessage(44);
                    EventBus.getDefault().post(message);

                    mReplyUserId = 0;
                    mReplyCommentId = "";
                }
            }
            // Clearing all text also drops the comment being answered, though the diary stays
            // selected.
            if (TextUtils.isEmpty(s.toString())) {
                mReplyUserId = 0;
                mReplyCommentId = "";
            }

            // An empty draft resets the bottom bar. Otherwise the text is mirrored into it and the
            // send button becomes fully opaque.
            if (s == null || s.length() <= 0) {
                clearComment();
            } else {
                reply_at = s;
                et_input_bottom.setText(reply_at);
                cv_send_bottom.setBackgroundColor(color_send_1);
            }
        }
    };

    /**
     * Same colour in two alphas: 0x80 (half transparent) marks an empty draft and 0xff marks a
     * sendable one.
     */
    private int color_send_0 = Color.parseColor("#80fd9552");
    private int color_send_1 = Color.parseColor("#fffd9552");

    /**
     * Resets the author id too, so doSendComment rejects sends until reply is called again.
     */
    public void clearReplyUser() {
        mCreateUserId = 0;
        mReplyUserId = 0;
        mReplyCommentId = "";
    }

    /**
     * Empties the draft and dims the send button; the reply target is kept.
     */
    public void clearComment() {
        reply_at = "";
        et_input_bottom.setText(reply_at);
        cv_send_bottom.setBackgroundColor(color_send_0);
    }

    /**
     * The new-diary button is hidden while the reply bar is open. Closing the bar brings it back
     * only for non-visitors.
     */
    public void showInput(boolean v) {
        mIsInput = v;
        if (v) {
            cl_input_bottom.setVisibility(View.VISIBLE);
            cdv_new_diary.setVisibility(View.INVISIBLE);
        } else {
            cl_input_bottom.setVisibility(View.INVISIBLE);
            if(!mIsVisitor)
                cdv_new_diary.setVisibility(View.VISIBLE);
        }
    }
}
