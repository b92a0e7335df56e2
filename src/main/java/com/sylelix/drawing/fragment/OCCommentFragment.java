/*
 * Shows a paged, sortable comment list for a product and an input box for new comments or replies.
 * The host passes ids through setOcInfo, and updateData triggers the first load only once, and
 * only after initData has marked the page ready. Requests go through CommentPresenter, and results
 * come back to onGetCommentList, which replaces or appends items and advances mPage. Tapping reply
 * in the adapter puts a coloured "@nick " prefix in the input. On send, the text is checked for
 * that mention to choose between replyComment and createComment. mPage is shared by refresh,
 * load-more, sort changes and the list callback.
 */
package com.sylelix.drawing.fragment;

import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.sylelix.drawing.R;
import com.sylelix.drawing.adapter.OCCommentAdapter;
import com.sylelix.drawing.base_rebuild.RBBaseFragment;
import com.sylelix.drawing.bean.comment.CommentInfo;
import com.sylelix.drawing.bean.comment.CreateCommentBean;
import com.sylelix.drawing.bean.comment.GetCommentListBean;
import com.sylelix.drawing.bean.comment.ThumbsCommentBean;
import com.sylelix.drawing.bean.user.RelatedUserInfo;
import com.sylelix.drawing.contract.CommentContract;
import com.sylelix.drawing.contract.UtilsContract;
import com.sylelix.drawing.presenter.CommentPresenter;
import com.sylelix.drawing.presenter.UtilsPresenter;
import com.sylelix.drawing.utils.LogUtil;
import com.sylelix.drawing.utils.Utils;
import com.sylelix.drawing.widget.CustomToast;
import com.sylelix.drawing.widget.LinkTextViewMovementMethod;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public class OCCommentFragment extends RBBaseFragment<RxAppCompatActivity>
        implements CommentContract.View, UtilsContract.View {

    private SmartRefreshLayout srComment;
    private RecyclerView rvComment;
    private RadioGroup rg_rank;

    /**
     * The adapter reads this same list, so every change to it is followed by a notify call on the
     * adapter.
     */
    private List<CommentInfo> mCommentList;
    private OCCommentAdapter mCommentAdapter;
    private CommentPresenter mCommentPres;
    private UtilsPresenter mUtilsPres;

    /**
     * Next page to request. Refresh paths reset it to 1, and onGetCommentList increments it only
     * after a successful page.
     */
    private int mPage = 1;
    /**
     * 0 when rb_1 is checked and 1 when rb_2 is checked; sent with every list request.
     */
    private int sort_type = 0;
    public static final String SPACE = " ";
    private View ll_empty;
    private EditText et_input;
    private TextView tv_send;
    /**
     * Set only in reply(); the send button reads it together with reply_at and reply_comment_id.
     */
    private int reply_user_id;
    private String reply_at;
    private String reply_comment_id;
    /**
     * The mention as inserted, with its trailing space; the text watcher clears it once the user
     * deletes back to the bare mention.
     */
    private String replyPrefix;

    /**
     * Once set, later updateData calls return immediately, so the first load is triggered at most
     * once.
     */
    private boolean mIsFill;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_oc_comment;
    }

    private int mOcId;
    private int mProductId;
    private int mCreateUserId;
    private boolean mIsVisitor;

    public void setOcInfo(int ocId, int productId, int createUserId, boolean isVisitor) {
        mOcId = ocId;
        mProductId = productId;
        mCreateUserId = createUserId;
        mIsVisitor = isVisitor;
    }

    public void updateData() {
        // Loads only when both ids are positive, initData has set mPageState to 1, and no earlier
        // call got this far.
        if (mOcId <= 0 || mProductId <= 0 || mPageState != 1 || mIsFill) return;
        mIsFill = true;
        if (null != srComment) {
            srComment.finishRefresh();
            // Refreshes after 100 ms, and only when no page has been loaded yet.
            if (mPage == 1) srComment.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refresh();
                }
            }, 100);
        }
    }

    public void updateVisible() {
        updateData();
    }

    public void refresh() {
        // Resetting to page 1 before the request makes onGetCommentList clear the list instead of
        // appending.
        mPage = 1;
        mCommentPres.getCommentList(mContext, mProductId, sort_type, mPage);
    }

    @Override
    public void initView() {
        srComment = rootView.findViewById(R.id.sr_comment);
        rvComment = rootView.findViewById(R.id.rv_comment);
        rg_rank = rootView.findViewById(R.id.rg_rank);
        ll_empty = rootView.findViewById(R.id.ll_empty);
        et_input = rootView.findViewById(R.id.et_input);
        tv_send = rootView.findViewById(R.id.tv_send);
    }

    /**
     * 0 until initData sets it to 1; updateData checks it.
     */
    private int mPageState = 0;

    @Override
    public void initData() {
        super.initData();
        LogUtil.d("xxx OCCommentFragment initData");
        mPageState = 1;
        initData_comment();
        mCommentPres = new CommentPresenter(this);
        mUtilsPres = new UtilsPresenter(this);
    }

    public void initData_comment() {
        mCommentList = new ArrayList<>();
        mCommentAdapter = new OCCommentAdapter(getContext(), mCommentList);
        // The DelegateAdapter uses the same layoutManager that is then set on the RecyclerView.
        DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager);
        delegateAdapter.addAdapter(mCommentAdapter);
        rvComment.setAdapter(delegateAdapter);

        // Blocks interaction with the list while a refresh is running.
        srComment.setDisableContentWhenRefresh(true);
        rvComment.setLayoutManager(layoutManager);
    }

    @Override
    public void setListener() {
        //排序监听
        rg_rank.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    // Any sort change resets to page 1 and reloads with the new sort_type.
                    case R.id.rb_1:
                        sort_type = 0;
                        refresh();
                        break;
                    case R.id.rb_2:
                        sort_type = 1;
                        refresh();
                        break;
                }
            }
        });

        srComment.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Requests mPage as already advanced by the last successful callback, so this
                // fetches the next page.
                mCommentPres.getCommentList(mContext, mProductId, sort_type, mPage);
                // Closes the indicator after 500 ms; onGetCommentList also closes it through
                // finishLoad.
                srComment.finishLoadMore(500);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mPage = 1;
                mCommentPres.getCommentList(mContext, mProductId, sort_type, mPage);
                srComment.finishRefresh(500);
            }
        });

        mCommentAdapter.setIAdapter(new OCCommentAdapter.IAdapter() {
            @Override
            public void reply(int position) {    //回复

                // The adapter position indexes directly into mCommentList.
                CommentInfo commentInfo = mCommentList.get(position);
                reply_user_id = commentInfo.getCreateUserId();
                reply_comment_id = commentInfo.getCommentId();
                // reply_at holds the mention text. On send, that text decides whether this is a
                // reply.
                // The user info map is keyed by the user id as a string. A missing entry gives an
                // empty nick, so the prefix becomes "@ ".
                RelatedUserInfo userInfo = mCommentAdapter.user_info_map.get("" + reply_user_id);
                String user_nick_name= userInfo != null ? userInfo.getUser_nick_name() : "";
                SpannableStringBuilder spannable = new SpannableStringBuilder();
                replyPrefix = "@" + Utils.sanitizeNick(user_nick_name) + SPACE;
                // Trimming drops the trailing space, so the sent text, which is also trimmed,
                // still matches when the mention is all that remains.
                reply_at = replyPrefix.trim();
                spannable.append(replyPrefix);
                // INCLUSIVE_EXCLUSIVE keeps text typed after the prefix out of the colour, while
                // text inserted at its start is coloured.
                spannable.setSpan(
                        new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.color_2E7BFD)),
                        0, replyPrefix.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                et_input.setText("");
                et_input.setMovementMethod(LinkTextViewMovementMethod.getInstance());
                et_input.setText(spannable);
                showSoftInput(et_input);
                // Moves the caret to the end so typing follows the mention.
                et_input.setSelection(et_input.getText().toString().length());
            }

            @Override
            public void like(int position) {   //点赞
                CommentInfo commentInfo = mCommentList.get(position);
                mCommentPres.like(mContext, commentInfo.getCommentId());
            }

            @Override
            public void unLike(int position) {
                CommentInfo commentInfo = mCommentList.get(position);
                mCommentPres.unLike(mContext, commentInfo.getCommentId());
            }
        });

        et_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Acts only while a reply prefix is active.
                if (TextUtils.isEmpty(replyPrefix)) {
                    return;
                }
                String trimmedPrefix = replyPrefix.trim();
                // Acts when the text equals the trimmed prefix, meaning the user deleted the
                // trailing space ("@Ann " became "@Ann"). The whole mention is then removed and
                // the prefix cleared. The setText below re-enters this watcher, which returns
                // early because replyPrefix is now empty.
                if (TextUtils.isEmpty(replyPrefix) || TextUtils.isEmpty(s) || !TextUtils.equals(s.toString(), trimmedPrefix)) {
                    return;
                }
                replyPrefix = "";
                et_input.setText("");
            }
        });

        et_input.setOnClickListener(view ->{
            // Focus is re-enabled and requested on tap, and the keyboard opens only if the field
            // did not already have focus.
            et_input.setFocusable(true);
            et_input.setFocusableInTouchMode(true);
            if (!et_input.hasFocus()){
                et_input.requestFocus();
                showSoftInput(et_input);
            }
        });

        tv_send.setOnClickListener(view ->{
            String comment_str = et_input.getText().toString().trim();
            if (TextUtils.isEmpty(comment_str)) {
                return;
            }
            // Sends as a reply only when a target was picked and the text still contains the
            // mention; if the user erased "@Ann", the same text goes out as a new comment.
            if (reply_user_id > 0 && reply_at != null && comment_str.contains(reply_at)) {
                // Casts mContext to RxAppCompatActivity, so the host must be one.
                mCommentPres.replyComment((RxAppCompatActivity) mContext,mProductId,comment_str,mCreateUserId,reply_user_id,reply_comment_id);
            } else {
                mCommentPres.createComment((RxAppCompatActivity) mContext, mProductId, comment_str, mCreateUserId);
            }
        });

    }

    @Override
    public void onError(String msg, Throwable e) {

    }

    @Override
    public void onCreateComment(CreateCommentBean bean) {
        int code = bean.getRet_code();
        // Compares the code as a string with "0", which matches exactly when the code is 0; a
        // successful send clears the input and reloads from page 1.
        if (TextUtils.equals("0", "" + code)) {
            et_input.setText("");
            refresh();
        } else if (code == -20) {
            et_input.setText("");
            CustomToast.showToast(getString(R.string.text_dirty_invalid));
        } else {
            CustomToast.showToast("评论失败");
        }
    }


    private void finishLoad() {
        srComment.finishRefresh();
        srComment.finishLoadMore();
    }

    @Override
    public void onGetCommentList(GetCommentListBean bean) {
        // Stops both indicators before the response is checked.
        finishLoad();
        if (TextUtils.equals("0", "" + bean.getRet_code())) {
            List<CommentInfo> commentList = bean.getComment_list();
            // A null list returns early, leaving mPage and the empty view as they were.
            if (commentList == null) {
                return;
            }
            mCommentAdapter.setUserInfo(bean.getRelated_user_info());
            mCommentAdapter.setEvil(bean.getEvil_list());
            // Page 1 replaces the old items; later pages append.
            if (mPage == 1) {
                mCommentList.clear();
            }
            int start = mCommentList.size();
            mCommentList.addAll(commentList);

            int count =  mCommentList.size() - start;

            LogUtil.d("httpm xxx 插入条数" + count);
            // Fewer than 20 new items is treated as the last page and stops load-more; 20 or more
            // turns load-more back on.
            if (count < 20) {
                srComment.finishLoadMoreWithNoMoreData();
            } else {
                srComment.setNoMoreData(false);
                srComment.finishLoadMore();
            }
            // Page 1 redraws everything; otherwise only the new range is inserted, for example
            // start=20 and count=20 inserts positions 20 to 39.
            if (mPage==1){
                mCommentAdapter.notifyDataSetChanged();
            }else {
                if (count > 0) {
                    mCommentAdapter.notifyItemRangeInserted(start, count);
                }
            }
            mPage++;
        }
        // Runs even when the response code is not 0, so the empty view reflects whatever the list
        // holds after a failed load.
        if (mCommentList.size() == 0) {
            ll_empty.setVisibility(View.VISIBLE);
        } else {
            ll_empty.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLike(ThumbsCommentBean bean) {
    }

    @Override
    public void onUnLike(ThumbsCommentBean bean) {
    }
}
