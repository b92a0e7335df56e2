/*
 * Adapter for a vlayout DelegateAdapter that shows diary entries in a one-column list. Each row
 * holds its own nested comment list and fold control. Comments are cached per diary id in
 * mCommentMap, and the next page to request is kept in mPageMap. setCommentList merges pages into
 * that cache and rebinds every row, and each bind copies the cached list into the row's comment
 * adapter. Row actions and comment loading are forwarded to the IAdapter callback, so setIAdapter
 * has to be called before rows bind: refresh calls it without a null check. mIsVisitor decides
 * which menu a row opens and which actions it accepts. The single mUserInfo supplies the name,
 * avatar and badges for every row.
 */
package com.sylelix.drawing.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.StaggeredGridLayoutHelper;
import com.sylelix.drawing.R;
import com.sylelix.drawing.activity.MyActivity2;
import com.sylelix.drawing.bean.comment.CommentInfo;
import com.sylelix.drawing.bean.comment.EvilInfo;
import com.sylelix.drawing.bean.oc.OCDiaryInfo;
import com.sylelix.drawing.bean.user.RelatedUserInfo;
import com.sylelix.drawing.bean.user.UserInfo;
import com.sylelix.drawing.dialog.DialogManager;
import com.sylelix.drawing.manager.AccountManager;
import com.sylelix.drawing.manager.ReportMgr;
import com.sylelix.drawing.utils.BusinessUtil;
import com.sylelix.drawing.utils.GradientDrawableBuilder;
import com.sylelix.drawing.utils.LogUtil;
import com.sylelix.drawing.utils.Utils;
import com.sylelix.drawing.widget.BadgeLineView;
import com.sylelix.drawing.widget.CustomToast;
import com.sylelix.drawing.widget.UserAvatarView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OCDiaryAdapter extends DelegateAdapter.Adapter {
    private Context                   mContext;
    private List<OCDiaryInfo>         mDiaryList;
    /**
     * Cached comments keyed by diary id. setCommentList fills it and setPosition copies from it,
     * so rows never hold the only copy.
     */
    private HashMap<String, List<CommentInfo>> mCommentMap;
    /**
     * Related users keyed by user id written as a decimal string. The same map is handed to every
     * row's comment adapter on bind, and reply nicknames are looked up here.
     */
    public  HashMap<String, RelatedUserInfo>  user_info_map = new HashMap<>();
    /**
     * Next comment page to request per diary. setCommentList stores page + 1, refresh stores 1,
     * and onLoadMore treats a missing or non-positive entry as 1.
     */
    private HashMap<String, Integer> mPageMap = new HashMap<>();
    /**
     * Page size used by setPosition to guess whether another comment page may exist.
     */
    private int                       page_count = 20;
    private UserInfo                  mUserInfo;
    private float                     mRadius;
    private IAdapter                  mIAdapter;
    private boolean                   mIsVisitor;

    /**
     * VIP flags keyed by user id as a decimal string. setVipUser is the only method that writes to
     * it.
     */
    public HashMap<String, Boolean>         vip_user_map = new HashMap<>();
    public HashMap<String, String>          vip_bg_map = new HashMap<>();
    /**
     * Diary id to the ids of users who reported it. setDiaryReporter keeps each list free of
     * duplicates.
     */
    public HashMap<String, ArrayList<Integer> >  diary_reporter_map = new HashMap<>();

    /**
     * Keeps the caller's list object as is, so later changes to it show up after a notify. The
     * current user id is read once here and never refreshed afterwards.
     */
    public OCDiaryAdapter(Context context, List<OCDiaryInfo> diaryList) {
        mContext     = context;
        mDiaryList   = diaryList;
        mRadius      = context.getResources().getDimension(R.dimen.qb_px_16);
        mUserId      = AccountManager.getInstance().getUserId();
        mCommentMap  = new HashMap<>();
    }

    /**
     * Merges one page of comments into the cache for diary_id and records page + 1 as the next
     * page. For example, page 1 replaces the cached list and stores 2; page 2 then appends only
     * comments whose ids are not already cached and stores 3.
     */
    public void setCommentList(String diary_id, List<CommentInfo> commentInfoList, int page) {
        mPageMap.put(diary_id, page+1);
        List<CommentInfo> list = mCommentMap.get(diary_id);
        if (list == null) {
            list = new ArrayList<>();
            mCommentMap.put(diary_id, list);
        }
        // Page 1 counts as a fresh load, so any older cached comments are dropped before the
        // merge.
        if (page == 1) {
            list.clear();
        }
        // Only ids already cached go into this set. Two entries with the same id inside one
        // incoming page are therefore both added.
        Set<String> set = new HashSet<>();
        for (CommentInfo commentInfo : list) {
            set.add(commentInfo.getCommentId());
        }

        for (CommentInfo commentInfo : commentInfoList) {
            if (set.contains(commentInfo.getCommentId())) {
                continue;
            }
            list.add(commentInfo);
        }
        
        notifyCommentListChanged(diary_id);
    }
    
    /**
     * The diary_id is only checked for emptiness; a non-empty id rebinds every row, not just that
     * diary. Any exception thrown by the notify is logged and swallowed.
     */
    public void notifyCommentListChanged(String diary_id) {
        if (TextUtils.isEmpty(diary_id))
            return;
        try {
            notifyDataSetChanged();
        }
        catch (Exception e) {
            LogUtil.e("httpm notifyDataSetChanged failed: " + e.getMessage());
        }
    }

    /**
     * Adds to the existing map, replacing entries with the same key. A null map is ignored.
     */
    public void setUserInfo(Map<String, RelatedUserInfo> userInfoMap) {
        if (userInfoMap != null) {
            user_info_map.putAll(userInfoMap);
        }
    }

    public void setIsVisitor(boolean isVisitor) {
        mIsVisitor = isVisitor;
    }

    /**
     * Stores the flag under the user's id as a string. Rows by that author are rebound only when
     * isVip is true; clearing the flag updates the map without a rebind.
     */
    public void setVipUser(int userid, boolean isVip) {
        vip_user_map.put("" + userid, isVip);

        for (int i=0; i<mDiaryList.size(); i++) {
            OCDiaryInfo ocDiaryInfo = mDiaryList.get(i);
            if (ocDiaryInfo.getCreateUserId() != userid)
                continue;
            if (!isVip)
                continue;

            notifyItemChanged(i);
        }
    }

    /**
     * Unlike setVipUser, this rebinds every row by that author whatever URL is passed.
     */
    public void setVipBg(int userid, String vip_bg_url) {
        vip_bg_map.put("" + userid, vip_bg_url);
        for (int i=0; i<mDiaryList.size(); i++) {
            OCDiaryInfo ocDiaryInfo = mDiaryList.get(i);
            if (ocDiaryInfo.getCreateUserId() != userid)
                continue;

            notifyItemChanged(i);
        }
    }

    /**
     * A null list does nothing. Each entry is forwarded to setDiaryReporter, which skips
     * duplicates.
     */
    public void setDiaryEvil(List<EvilInfo> evil_list) {
        if (evil_list == null)
            return;

        for (EvilInfo evilInfo : evil_list) {
            setDiaryReporter(evilInfo.getDiary_id(), evilInfo.getReporter_user_id());
        }
    }

    public void setDiaryReporter(String diary_id, int user_id) {
        ArrayList<Integer> list = diary_reporter_map.get(diary_id);
        if (list == null) {
            list = new ArrayList<>();
            diary_reporter_map.put(diary_id, list);
        }

        // indexOf boxes the int to an Integer, so this compares values rather than references.
        if (list.indexOf(user_id) >= 0 )
            return;
        list.add(user_id);
    }

    /**
     * Returns false for an unknown diary, otherwise whether user_id appears in its reporter list.
     */
    public boolean isDiaryReporter(String diary_id, int user_id) {
        ArrayList<Integer> list = diary_reporter_map.get(diary_id);
        if (list == null)
            return false;

        if (list.indexOf(user_id) >= 0)
            return true;
        return false;
    }
    // 设置用户信息
    public void setUserInfo(UserInfo userInfo) {
        // One profile serves every row's avatar, name, badges and the avatar click. While it is
        // null, onBindViewHolder leaves those views as the previous bind left them.
        mUserInfo = userInfo;
    }

    @NonNull
    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // One lane with a qb_px_12 gap, so rows stack as a plain vertical list.
        return new StaggeredGridLayoutHelper(1, (int) mContext.getResources().getDimension(R.dimen.qb_px_12));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Not attached to the parent here; the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_oc_diary, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Must come first, because the check methods below read mDiaryInfo and mDiaryId, which
        // setPosition sets.
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.setPosition(position);
        // Shares the adapter's map reference, so users added later via setUserInfo reach the
        // comment rows.
        viewHolder.mCommentAdapter.setUserInfo(user_info_map);
        OCDiaryInfo ocDiaryInfo = mDiaryList.get(position);

        // Both menus start hidden on every bind, so a recycled holder never shows a menu opened on
        // another diary.
        viewHolder.cl_more_author.setVisibility(View.INVISIBLE);
        viewHolder.cl_more_visitor.setVisibility(View.INVISIBLE);
        viewHolder.tv_content.setText(Utils.sanitizeNick(ocDiaryInfo.getDiaryContent()));
        viewHolder.tv_date.setText(ocDiaryInfo.getCreateDate());
        updateBgStyle(viewHolder, ocDiaryInfo.getTop() == 1);
        viewHolder.checkLike();
        viewHolder.checkHide();
        viewHolder.checkTop();
        viewHolder.checkReporter();

        // Each bind starts collapsed. checkUnfold sizes the comment area from mCommentList, which
        // setPosition has already filled.
        viewHolder.mIsUnfold = false;
        viewHolder.checkUnfold();
        if (mUserInfo != null) {
            viewHolder.cl_avatar.updateUserInfo(mUserInfo, true);
            viewHolder.tv_name.setText(mUserInfo.getUserNickName());
            viewHolder.bv_badge_list.setBadgeData(BusinessUtil.getEquipBadgeItemUrls(mUserInfo));
        }
    }
    /**
     * Lazily built template backgrounds, shared by all rows.
     */
    GradientDrawable topDraw = null;
    GradientDrawable whiteDraw = null;
    public void updateBgStyle(ViewHolder holder, boolean isTop) {

        if (isTop) {
            // Both backgrounds are built once, and each row gets its own copy of them.
            if (topDraw == null) {
                // Top-to-bottom gradient with all four corners rounded by mRadius, used for pinned
                // diaries.
                topDraw = new GradientDrawableBuilder()
                        .setCornerRadius(mRadius, mRadius, mRadius, mRadius).setGradientColor("#52FD9552", "#00FFFFFF", GradientDrawable.Orientation.TOP_BOTTOM).build();
            }
            holder.cl_bg.setBackground(topDraw.getConstantState().newDrawable());
        } else {
            if (whiteDraw == null) {
                // Solid fill with the same corner radius, used for rows that are not pinned.
                whiteDraw = new GradientDrawableBuilder()
                        .setCornerRadius(mRadius, mRadius, mRadius, mRadius).setFillColor("#FFFFFF").build();
            }
            holder.cl_bg.setBackground(whiteDraw.getConstantState().newDrawable());
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mDiaryList == null ? 0 : mDiaryList.size();
    }

    /**
     * Inner class so it can read the adapter's context, callback, caches and mUserId directly. Its
     * flags are set by the check methods on bind and read by onClick to pick between toggling on
     * or off.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public UserAvatarView         cl_avatar         ;
        public TextView               tv_name           ;
        public TextView               tv_date           ;
        public TextView               tv_reply          ;
        public TextView               tv_content        ;
        public ImageView              iv_more           ;
        public View                   cl_bg             ;
        public View                   cl_more_author    ;
        public View                   cl_more_visitor   ;
        public View                   ll_like           ;
        public TextView               tv_like           ;
        public ImageView              iv_like           ;
        public ImageView              iv_hide           ;
        public View                   rg_author_hide    ;
        public View                   rg_author_top     ;
        public View                   rg_author_delete  ;
        public View                   rg_visitor_comment;
        public View                   rg_visitor_report ;
        public View                   ll_top            ;
        public RecyclerView           rv_comment        ;
        public SmartRefreshLayout     sr_comment        ;  
        public View                   cv_comment        ;  
        public View                   ll_unfold          ;  
        public TextView               tv_unfold          ;  
        public ImageView              iv_unfold          ;  
        public View                   cl_diary          ;
        public BadgeLineView          bv_badge_list     ;
        public OCDiaryCommentAdapter  mCommentAdapter   ;
        /**
         * Filled in place by setPosition and never reassigned after initData_comment, so the list
         * given to the comment adapter stays the same object.
         */
        private List<CommentInfo>     mCommentList      ;
        boolean                       mIsLike           ;
        boolean                       mIsTop            ;
        boolean                       mIsHide           ;
        boolean                       mIsReporter ;
        boolean                       mIsUnfold = false ;
        /**
         * Set by setPosition. The load-more, refresh and action callbacks use it to know which
         * diary this row currently shows.
         */
        String                        mDiaryId          ;
        OCDiaryInfo                   mDiaryInfo        ;

        /**
         * Looks up every child view once. All clickable children share this holder as listener, so
         * onClick tells them apart by view id.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            cl_avatar          = itemView.findViewById(R.id.cl_avatar         );
            tv_name            = itemView.findViewById(R.id.tv_name           );
            tv_date            = itemView.findViewById(R.id.tv_date           );
            tv_reply           = itemView.findViewById(R.id.tv_reply          );
            tv_content         = itemView.findViewById(R.id.tv_content        );
            iv_more            = itemView.findViewById(R.id.iv_more           );
            cl_bg              = itemView.findViewById(R.id.cl_bg             );
            cl_more_author     = itemView.findViewById(R.id.cl_more_author    );
            cl_more_visitor    = itemView.findViewById(R.id.cl_more_visitor   );
            ll_like            = itemView.findViewById(R.id.ll_like           );
            tv_like            = itemView.findViewById(R.id.tv_like           );
            iv_like            = itemView.findViewById(R.id.iv_like           );
            iv_hide            = itemView.findViewById(R.id.iv_hide           );
            rg_author_hide     = itemView.findViewById(R.id.rg_author_hide    );
            rg_author_top      = itemView.findViewById(R.id.rg_author_top     );
            rg_author_delete   = itemView.findViewById(R.id.rg_author_delete  );
            rg_visitor_comment = itemView.findViewById(R.id.rg_visitor_comment);
            rg_visitor_report  = itemView.findViewById(R.id.rg_visitor_report );
            ll_top             = itemView.findViewById(R.id.ll_top            );
            rv_comment         = itemView.findViewById(R.id.rv_comment        );
            sr_comment         = itemView.findViewById(R.id.sr_comment        );
            cv_comment         = itemView.findViewById(R.id.cv_comment        );
            ll_unfold          = itemView.findViewById(R.id.ll_unfold         );
            tv_unfold          = itemView.findViewById(R.id.tv_unfold         );
            iv_unfold          = itemView.findViewById(R.id.iv_unfold         );
            cl_diary           = itemView.findViewById(R.id.cl_diary          );
            bv_badge_list      = itemView.findViewById(R.id.bv_badge_list     );

            iv_more           .setOnClickListener(this);
            rg_author_delete  .setOnClickListener(this);
            rg_author_top     .setOnClickListener(this);
            rg_author_hide    .setOnClickListener(this);
            rg_visitor_report .setOnClickListener(this);
            rg_visitor_comment.setOnClickListener(this);
            ll_like           .setOnClickListener(this);
            iv_hide           .setOnClickListener(this);
            ll_top            .setOnClickListener(this);
            ll_unfold         .setOnClickListener(this);
            tv_content        .setOnClickListener(this);
            tv_reply          .setOnClickListener(this);
            cl_avatar         .setOnClickListener(this);
            tv_name           .setOnClickListener(this);

            // Builds the nested comment list once per holder, so recycled rows reuse it.
            initData_comment();
        }

        /**
         * Gives each row its own VirtualLayoutManager and DelegateAdapter holding a single
         * OCDiaryCommentAdapter over mCommentList. Paging callbacks and the comment reply callback
         * are wired here too.
         */
        public void initData_comment() {
            mCommentList = new ArrayList<>();
            mCommentAdapter = new OCDiaryCommentAdapter(mContext, mCommentList);
            final VirtualLayoutManager manager = new VirtualLayoutManager(mContext);
            DelegateAdapter delegateAdapter = new DelegateAdapter(manager);
            delegateAdapter.addAdapter(mCommentAdapter);
            rv_comment.setAdapter(delegateAdapter);

            //刷新时禁止操作内容
            sr_comment.setDisableContentWhenRefresh(true);
            rv_comment.setLayoutManager(manager);
            // Keeps the comment refresh layout from passing its scrolling to the outer list.
            sr_comment.setNestedScrollingEnabled(false);
            rv_comment.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
                @Override
                public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {

                    // 按下时禁止父控件拦截，让评论列表自行滚动
                    if (e.getAction() == MotionEvent.ACTION_DOWN) {
                        rv.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    // Returning false leaves the event with the comment list, which then scrolls
                    // it itself.
                    return false;
                }

                @Override
                public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {

                }

                @Override
                public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

                }
            });
            sr_comment.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
                @Override
                public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                    int page = 1;
                    if (mPageMap.containsKey(mDiaryId)) {
                        page = mPageMap.get(mDiaryId);
                        if (page <= 0) {
                            page = 1;
                        }
                    }
                    mIAdapter.diaryComment(mDiaryId, page);
                    // Closes the spinner after 500 ms whether or not the request has finished.
                    sr_comment.finishLoadMore(500); // 完成加载更多
                }

                @Override
                public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                    // Resets paging to page 1 and asks for it again.
                    refresh();
                    sr_comment.finishRefresh(500); // 完成刷新
                }
            });
            mCommentAdapter.setIAdapter(new OCDiaryCommentAdapter.IAdapter() {
                @Override
                public void reply(int position) {
                    CommentInfo commentInfo   = mCommentList.get(position);
                    int     dst_user_id   = mDiaryInfo.getCreateUserId();
                    int     src_user_id   = commentInfo.getCreateUserId();
                    String  comment_id    = commentInfo.getCommentId();
                    String  diary_id      = mDiaryInfo.getDiaryId();

                    String  name = "";

                    RelatedUserInfo relatedUserInfo = user_info_map.get(""+src_user_id);
                    if (relatedUserInfo != null) {
                        name = relatedUserInfo.getUser_nick_name();
                    }
                    if (mIAdapter != null)
                    mIAdapter.reply(diary_id, dst_user_id, src_user_id, comment_id, name);
                }
            });
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cl_avatar:
                case R.id.tv_name:
                    // 头像 or 昵称
                    if (mUserInfo != null && mUserInfo.getUserId() > 0) {
                        // Opens the profile from mUserInfo, the same for every row. Ids that are
                        // zero or negative are ignored.
                        mContext.startActivity(new Intent(mContext, MyActivity2.class).putExtra("dst_userid", mUserInfo.getUserId()));
                    }
                    break;
                case R.id.iv_more:
                    // 展示右侧功能(自动隐藏)
                    View moreView = mIsVisitor ? cl_more_visitor : cl_more_author;
                    // Acts only while the menu is hidden, so a second tap while it is open does
                    // nothing. The menus switch between VISIBLE and INVISIBLE, never GONE, so
                    // getHeight below returns a laid-out height.
                    if (moreView.getVisibility() == View.INVISIBLE) {
                        moreView.setVisibility(View.VISIBLE);
                        // 获取iv_more的位置
                        int[] ivPos = new int[2];
                        iv_more.getLocationOnScreen(ivPos);
                        // 获取diary整体的位置
                        int [] diaryPos = new int[2];
                        cl_diary.getLocationOnScreen(diaryPos);
                        // Vertical distance from the top of the diary to the top of the more
                        // button, both in screen coordinates.
                        int target_y = ivPos[1] - diaryPos[1];
                        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) moreView.getLayoutParams();
                        int more_height = moreView.getHeight();
                        int offset = (int) mContext.getResources().getDimension(R.dimen.qb_px_10);
                        // Places the menu's bottom edge offset pixels below the button's top. For
                        // example, with target_y 300, a height of 120 and an offset of 10,
                        // topMargin is 190 and the bottom lands at 310.
                        layoutParams.topMargin = target_y - more_height + offset;
                        moreView.setLayoutParams(layoutParams);
                        // The menu hides itself after 3000 ms whether or not an item was chosen.
                        moreView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                moreView.setVisibility(View.INVISIBLE);
                            }
                        }, 3 * 1000);
                    }
                    break;
                case R.id.ll_like: {
                    // 点赞 or 点赞取消
                    if (mIAdapter != null) {
                        // mIsLike is only updated by checkLike on bind. The icon therefore stays
                        // the same until the row is rebound with the new like list.
                        if (mIsLike) {
                            mIAdapter.like(mDiaryId, 0);
                            ReportMgr.inst().reportObject("app_oc_works_diary_emoji_cancel");
                        } else {
                            mIAdapter.like(mDiaryId, 1);
                            ReportMgr.inst().reportObject("app_oc_works_diary_emoji");
                        }
                    }

                    break;
                }
                case R.id.iv_hide:
                    // 取消隐藏
                    if (mIsVisitor) {
                        break;
                    }
                    if (!mIsHide) {
                        CustomToast.showToast("未隐藏");
                        break;
                    }
                    if (mIAdapter != null) {
                        mIAdapter.hide(mDiaryId, 0);
                    }
                    break;
                case R.id.ll_top:
                    // 取消置顶
                    if (mIsVisitor) {
                        break;
                    }
                    if (!mIsTop) {
                        CustomToast.showToast("没在置顶");
                        break;
                    }
                    if (mIAdapter != null) {
                        mIAdapter.top(mDiaryId, 0);
                    }
                    break;
                case R.id.rg_author_hide:
                    // 隐藏
                    if (mIsVisitor) {
                        break;
                    }
                    if (mIsHide) {
                        CustomToast.showToast("已隐藏");
                        break;
                    }
                    if (mIAdapter != null) {
                        mIAdapter.hide(mDiaryId, 1);
                    }
                    break;
                case R.id.rg_author_top:
                    // 置顶
                    if (mIsVisitor) {
                        break;
                    }
                    if (mIsTop) {
                        CustomToast.showToast("正在置顶");
                        break;
                    }
                    if (mIAdapter != null) {
                        mIAdapter.top(mDiaryId, 1);
                    }
                    break;
                case R.id.rg_author_delete:
                    // 删除
                    if (mIsVisitor) {
                        break;
                    }
                    if (mIAdapter != null) {
                        mIAdapter.delete(mDiaryId);
                    }
                    break;
                case R.id.rg_visitor_comment:
                    // 评论
                    if (!mIsVisitor) {
                        break;
                    }

                    commentDiary();
                    break;
                case R.id.rg_visitor_report:
                    // 举报
                    if (!mIsVisitor) {
                        break;
                    }
                    // A visitor who has already reported this diary gets a toast instead of the
                    // report dialog.
                    if (mIsReporter) {
                        CustomToast.showToast("已举报");
                        return;
                    }
                    DialogManager.showReportDiaryDialog(mDiaryInfo.getProductId(), mDiaryId);
                    cl_more_visitor.setVisibility(View.INVISIBLE);
                    break;
                case R.id.ll_unfold: {
                    // 展开or折叠
                    mIsUnfold = !mIsUnfold;
                    checkUnfold();
                    break;
                }
                case R.id.tv_reply:
                case R.id.tv_content: {
                    // 回复日志
                    commentDiary();
                    break;
                }
            }
        }

        int position = 0;
        /**
         * Points the holder at the diary at this position and loads that diary's cached comments
         * into the nested list. A diary with no cache gets an empty list and a fresh request for
         * page 1.
         */
        public void setPosition(int position) {
            this.position = position;
            mDiaryInfo = mDiaryList.get(position);
            mDiaryId = mDiaryInfo.getDiaryId();
            List<CommentInfo> list = mCommentMap.get(mDiaryId);
            if (list != null) {
                mCommentList.clear();
                mCommentList.addAll(list);
                // Guesses from the cached count whether more pages exist. With page_count 20, a
                // count of 40 leaves load-more open, while 25 or 0 marks no more data. An exact
                // multiple may still lead to one request that returns nothing.
                if (list.size() >= page_count && list.size() % page_count == 0) {
                    sr_comment.finishLoadMore();
                } else {
                    sr_comment.finishLoadMoreWithNoMoreData();
                }
                mCommentAdapter.notifyDataSetChanged();
            } else {
                mCommentList.clear();
                mCommentAdapter.notifyDataSetChanged();
                // Needs mIAdapter to be set, since refresh calls it without a null check.
                refresh();
            }
        }

        public void commentDiary() {
            // A reply to the diary itself passes 0 for the comment author and empty strings for
            // the comment id and nickname.
            int     dst_user_id   = mDiaryInfo.getCreateUserId();
            String  diary_id      = mDiaryInfo.getDiaryId();
            if (mIAdapter != null)
                mIAdapter.reply(diary_id, dst_user_id, 0, "", "");
        }

        public void refresh() {
            // Page 1 is recorded before asking, so a load-more fired before any reply arrives also
            // asks for page 1.
            mPageMap.put(mDiaryId, 1);
            mIAdapter.diaryComment(mDiaryId, 1);
        }
        // 检测点赞状态
        public void checkLike() {
            ArrayList<Integer> thumbsUpUserIds = mDiaryInfo.getThumbsUpUserIds();
            // A null list counts as no likes, giving "0人" and mIsLike false.
            if (thumbsUpUserIds == null) {
                thumbsUpUserIds = new ArrayList<>();
            }
            // contains boxes mUserId, so the current user is matched by value.
            mIsLike = thumbsUpUserIds.contains(mUserId);
            tv_like.setText(thumbsUpUserIds.size() + "人");
            
            setMoodIcon(mDiaryInfo.getMood());
        }
        
        /**
         * Builds a drawable name from the mood and the liked state and resolves it at runtime. For
         * example, mood "x" when liked gives "oc_x1". An empty mood, a name with no matching
         * drawable, or an exception falls back to the default icon.
         */
        private void setMoodIcon(String moods) {
            if (TextUtils.isEmpty(moods)) {
                setMoodDefault();
                return;
            }
            
            try {
                String imgname = "oc_" + moods + (mIsLike ? "1" : "0");
                int resID = mContext.getResources().getIdentifier(imgname, "drawable", mContext.getPackageName());
                if (resID != 0) {
                    iv_like.setImageResource(resID);
                }
                else {
                    setMoodDefault();
                }
            }
            catch (Exception e) {
                LogUtil.e("httpm 设置心情图标失败: " + e.getMessage());
                setMoodDefault();
            }
        }
        
        public void setMoodDefault() {
            // Default icons, picked only by whether the current user liked the diary.
            iv_like.setImageResource(mIsLike ? R.drawable.oc_emoji11 : R.drawable.oc_emoji10);
        }
        
        // 检测隐藏状态
        public void checkHide() {
            mIsHide = mDiaryInfo.getHide() == 1;
            // INVISIBLE rather than GONE, so the marker keeps its space whether or not the diary
            // is hidden.
            iv_hide.setVisibility(mIsHide ? View.VISIBLE : View.INVISIBLE);
        }
        // 检测置顶状态
        public void checkTop() {
            mIsTop = mDiaryInfo.getTop() == 1;
            // GONE, so the pinned label takes no space on rows that are not pinned.
            ll_top.setVisibility(mIsTop ? View.VISIBLE : View.GONE);
        }
        // 检测举报状态
        public void checkReporter() {
            // 根据举报人更新状态
            if (isDiaryReporter(mDiaryInfo.getDiaryId(), mUserId)) {
                mIsReporter = true;
                // A different icon on the more button tells the current user they have already
                // reported this diary.
                iv_more.setImageResource(R.drawable.oc_more1);
            }
            else {
                mIsReporter = false;
                iv_more.setImageResource(R.drawable.oc_more0);
            }
        }

        /**
         * Sets the height of the comment area to the comment count times qb_px_25, capped at
         * qb_px_50 when folded and qb_px_200 when unfolded. An empty list uses wrap_content. If
         * those dimens resolve to 25, 50 and 200 pixels, 3 comments give min(75, 50) = 50 folded
         * and 75 unfolded.
         */
        public void checkUnfold() {
            tv_unfold.setText(mIsUnfold ? "收起" : "展开回复");
            iv_unfold.setRotation(mIsUnfold ? 180f : 0f);
            ViewGroup.LayoutParams layoutParams = sr_comment.getLayoutParams();
            // 计算comment list的高度
            int size = mCommentList.size();
            int max = (int) (mIsUnfold ? mContext.getResources().getDimension(R.dimen.qb_px_200) : mContext.getResources().getDimension(R.dimen.qb_px_50));
            if (size == 0) {
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                layoutParams.height = Math.min(size * (int) mContext.getResources().getDimension(R.dimen.qb_px_25), max);
            }
            sr_comment.setLayoutParams(layoutParams);
        }
    }
    /**
     * Id of the signed-in user, read once in the constructor. It is used for like and report
     * checks.
     */
    private int mUserId;
    /**
     * Must be called before rows bind; see refresh.
     */
    public void setIAdapter(IAdapter iAdapter) {
        mIAdapter = iAdapter;
    }
    /**
     * Callback for row actions. For top, hide and like, onClick passes 1 to turn the state on and
     * 0 to turn it off.
     */
    public interface IAdapter {
        void top(String diaryId, int flag);

        void delete(String diaryId);

        void hide(String diaryId, int flag);
        // flag: 1 增加点赞  0 取消点赞
        void like(String diaryId, int flag);

        void reply(String diaryId, int create_user_id, int dst_user_id, String comment_id, String dst_nickname);

        /**
         * Called with page 1 from refresh and with the stored next page from onLoadMore.
         */
        void diaryComment(String diaryId, int page);
    }
}
