/*
 * Builds the rows of a comments list for an Alibaba vlayout DelegateAdapter: an optional banner
 * row at adapter position 0, then one row per CommentInfo. When the banner is shown, every comment
 * row sits one position after its index in mDataList, so each method that reads mDataList first
 * subtracts one. Each row draws its user from two caches: mBaseUserMap (avatar, nickname,
 * relation) and mExtraUserMap (VIP mark, avatar frame, badges and a decorative comment frame).
 * setExtraUser refreshes only those extra parts through a partial-bind payload. Reply, like,
 * report, blacklist, pin and delete actions change some local state and then go to the host
 * through the IAdapter callback.
 */
package com.sylelix.drawing.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.sylelix.drawing.R;
import com.sylelix.drawing.activity.MyActivity2;
import com.sylelix.drawing.activity.WebViewActivity;
import com.sylelix.drawing.bean.comment.CommentInfo;
import com.sylelix.drawing.bean.comment.EvilInfo;
import com.sylelix.drawing.bean.common.BannerInfo;
import com.sylelix.drawing.bean.shop.UserItem;
import com.sylelix.drawing.bean.user.RelatedUserInfo;
import com.sylelix.drawing.bean.user.UserInfo;
import com.sylelix.drawing.conf_rebuild.RBConstants;
import com.sylelix.drawing.dialog.DialogManager;
import com.sylelix.drawing.manager.AccountManager;
import com.sylelix.drawing.manager.ReportMgr;
import com.sylelix.drawing.utils.BusinessUtil;
import com.sylelix.drawing.utils.EmojiUtil;
import com.sylelix.drawing.utils.GlideUtil;
import com.sylelix.drawing.utils.LogUtil;
import com.sylelix.drawing.utils.Utils;
import com.sylelix.drawing.widget.BadgeLineView;
import com.sylelix.drawing.widget.CustomToast;
import com.sylelix.drawing.widget.StrokeTextView;
import com.sylelix.drawing.widget.UserAvatarView;
import com.vv.vv_commonlibrary.widget.expandTextView.ExpandCollpaseTextView;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Supplies one single-column section to a vlayout DelegateAdapter, so positions here are local to
 * this section.
 */
public class SquareDetailAdapter extends DelegateAdapter.Adapter {

    /**
     * Token passed to notifyItemChanged by setExtraUser. The payload overload of onBindViewHolder
     * matches it and rebinds only the extra-user views, not the whole row.
     */
    public static final String PAYLOAD_EXTRA_INFO = "payload_extra_info";

    private Context mContext;
    /**
     * Caller's list, held by reference. Indices into it are data indices, which are one less than
     * adapter positions while the banner is shown.
     */
    private List<CommentInfo> mDataList;
    /**
     * Only position 0 gets this type, and only while isShowBanner is true; every other row is
     * COMMON_TYPE.
     */
    public static final int BANNER_TYPE = 0;
    public static final int COMMON_TYPE = 1;
    /**
     * Holds only the banners whose location is 1; addBanner replaces its contents.
     */
    private List<BannerInfo> mBannerDataList = new ArrayList<>();

    /**
     * Keyed by the user id written as a decimal string, for example "123", not by the int.
     * setBaseUser merges into it and nothing here removes entries.
     */
    public HashMap<String, RelatedUserInfo> mBaseUserMap = new HashMap<>();

    /**
     * Keyed by the int user id, unlike mBaseUserMap. setExtraUserMap can replace the whole map.
     */
    public HashMap<Integer, UserInfo> mExtraUserMap = new HashMap<>();

    /**
     * While true, every comment row is shifted down by one position.
     */
    private boolean isShowBanner = false;
    /**
     * Starts true. While true, the more button opens the report popup and the author-only menu
     * actions return early.
     */
    private boolean isVisitor = true;


    /**
     * Keeps the list reference, so later changes the caller makes to it show up here after a
     * notify.
     */
    public SquareDetailAdapter(Context context, List<CommentInfo> dataList) {
        this.mContext = context;
        this.mDataList = dataList;
    }

    public void setVisitor(boolean isVisitor){
        this.isVisitor = isVisitor;
    }

    /**
     * Entries with equal keys are overwritten and a null map is ignored. No notify happens, so
     * rows show the new data only on their next bind.
     */
    public void setBaseUser(Map<String, RelatedUserInfo> baseUserMap) {
        if (baseUserMap != null) {
            mBaseUserMap.putAll(baseUserMap);
        }
    }

    /**
     * Stores the info and then notifies every row created by this user, because one user can own
     * several comments. For example, with the banner shown, a match at index 2 is notified at
     * position 3.
     */
    public void setExtraUser(int userId, UserInfo userInfo) {
        mExtraUserMap.put(userId, userInfo);

        for (int i = 0; i < mDataList.size(); i++) {
            if (mDataList.get(i).getCreateUserId() == userId) {
                int position = isShowBanner ? i + 1 : i;
                notifyItemChanged(position, PAYLOAD_EXTRA_INFO);
            }
        }
    }

    /**
     * Replaces the map reference without notifying, so visible rows keep their old extra info
     * until rebound.
     */
    public void setExtraUserMap(HashMap<Integer, UserInfo> userMap) {
        this.mExtraUserMap = userMap;
    }

    /**
     * Host that receives row actions. While it is null, reply, like, pin, delete and blacklist do
     * nothing beyond local UI.
     */
    private IAdapter iAdapter;

    /**
     * Maps a comment id to the ids of users who reported it. setCommentReporter keeps each list
     * free of duplicates.
     */
    public HashMap<String, ArrayList<Integer>> comment_reporter_map = new HashMap<>();

    /**
     * A null list is ignored. Each entry goes through setCommentReporter, so repeated pairs
     * collapse into one.
     */
    public void setEvil(List<EvilInfo> evil_info) {
        if (evil_info == null) {
            return;
        }
        for (EvilInfo evilInfo : evil_info) {
            setCommentReporter(evilInfo.getComment_id(), evilInfo.getReporter_user_id());
        }
    }

    /**
     * Creates the list for a comment the first time it is seen. The indexOf check skips ids
     * already present, so calling twice with ("c1", 5) leaves [5].
     */
    public void setCommentReporter(String commentId, int userId) {
        ArrayList<Integer> report_user_ids = comment_reporter_map.get(commentId);
        if (report_user_ids == null) {
            report_user_ids = new ArrayList<>();
            comment_reporter_map.put(commentId, report_user_ids);
        }
        int index = report_user_ids.indexOf(userId);
        if (index < 0) {
            report_user_ids.add(userId);
        }
    }

    /**
     * Only empties the map. Rows show their report icons as they were until they are rebound.
     */
    public void clearCommentReporter() {
        comment_reporter_map.clear();
    }

    /**
     * True only when the comment has a reporter list and that list contains userId.
     */
    public boolean isReporter(String commentId, int userId) {
        ArrayList<Integer> report_user_ids = comment_reporter_map.get(commentId);
        if (report_user_ids == null) {
            return false;
        }
        int index = report_user_ids.indexOf(userId);
        if (index < 0) {
            return false;
        }
        return true;
    }

    /**
     * A null or empty argument leaves both the current banners and the banner flag alone.
     * Otherwise the old banners are cleared first and only location-1 entries are kept. If none
     * qualify, the list stays empty and isShowBanner keeps its previous value.
     */
    public void addBanner(List<BannerInfo> bannerInfos) {
        if (bannerInfos != null && bannerInfos.size() > 0) {
            mBannerDataList.clear();
            for (int i = 0; i < bannerInfos.size(); i++) {
                BannerInfo bannerInfo = bannerInfos.get(i);
                if (bannerInfo.getLocation() == 1) {
                    mBannerDataList.add(bannerInfo);
                }
            }
            if (mBannerDataList.size() <= 0) {
                return;
            }
            setShowBanner(true);
        }
    }

    /**
     * Needs a full refresh because turning the banner on or off moves every row by one position.
     */
    public void setShowBanner(boolean isShow) {
        this.isShowBanner = isShow;
        notifyDataSetChanged();
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    @Override
    public int getItemViewType(int position) {
        // The banner can only be at position 0.
        if (isShowBanner && position == 0) {
            return BANNER_TYPE;
        } else {
            return COMMON_TYPE;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Creates a BannerHolder only for BANNER_TYPE while the banner is enabled; every other
        // view type inflates a comment row.
        if (isShowBanner && viewType == BANNER_TYPE) {
            return new BannerHolder(LayoutInflater.from(mContext).inflate(R.layout.banner_comment,
                    parent, false));
        } else {
            return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_square_detail,
                    parent, false));
        }
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        // Switches on the holder's own type rather than recomputing it from the position.
        int itemType = viewHolder.getItemViewType();
        switch (itemType) {
            case BANNER_TYPE:
                bannerLayout(viewHolder, position);
                break;
            case COMMON_TYPE:
                commonLayout(viewHolder, position);
                break;
        }
    }

    /**
     * With no payloads this does a full bind. Otherwise it handles only comment rows and only the
     * PAYLOAD_EXTRA_INFO token, so a banner row given a payload is left untouched.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position,
                                 List payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            if (holder.getItemViewType() == COMMON_TYPE) {
                ViewHolder viewHolder = (ViewHolder) holder;
                for (Object object : payloads) {
                    if (PAYLOAD_EXTRA_INFO.equals(object)) {
                        updateExtraInfo(viewHolder, position);
                    }
                }
            }
        }
    }

    /**
     * position0 is an adapter position. For example, with the banner shown, position0 1 becomes
     * data index 0. Indices out of range leave the holder untouched.
     */
    public void commonLayout(@NonNull RecyclerView.ViewHolder viewHolder, int position0) {
        ViewHolder holder = (ViewHolder) viewHolder;
        int position = isShowBanner ? position0 - 1 : position0;
        if (position >= 0 && position < mDataList.size()) {
            // Must run first, because checkLike, checkIsReporter and checkTop read the
            // mCommentInfo it caches.
            holder.setPosition(position);
            CommentInfo commentInfo = mDataList.get(position);
            int baseRelation = 0;
            int userId = commentInfo.getCreateUserId();
            // The base map is keyed by strings, so the int id is turned into text here.
            RelatedUserInfo baseUserInfo = mBaseUserMap.get("" + userId);
            if (baseUserInfo != null) {
                GlideUtil.loadCircleImage(mContext, baseUserInfo.getHead_icon_url(), holder.cl_avatar.getAvatarImage(), true);
                holder.tvName.setText(baseUserInfo.getUser_nick_name());
                baseRelation = baseUserInfo.getRelation();
            } else {
                // Holders are recycled, so without clearing here the previous user's avatar and
                // name would remain.
                holder.cl_avatar.getAvatarImage().setImageDrawable(null);
                holder.tvName.setText("");
            }

            // 是否为黑名单用户
            holder.mIsBlack = baseRelation == 2;
            // Relation 2 marks a blacklisted user. That user's comment text is replaced by a fixed
            // notice and is never parsed.
            if (holder.mIsBlack) {
                holder.tvContent.setText("为您自动隐藏黑名单用户的发言");
            } else {
                String content = commentInfo.getCommentContent();
                // The text is sanitized before emoji parsing, and emoji images are sized from
                // getPixelSize(18).
                content = Utils.sanitizeNick(content);

                SpannableString ss = EmojiUtil.parseEmoji(mContext, content,
                        Utils.getPixelSize(18));

                holder.tvContent.setText(ss);
            }
            holder.tvDate.setText(commentInfo.getCreateDate());
            holder.tvIsAuthor.setVisibility(commentInfo.isAuther() ? View.VISIBLE : View.GONE);

            // One listener is shared by the avatar and the name. The profile opens only when the
            // login check (called with true) returns true, and the profile screen receives the
            // commenter id as "dst_userid".
            View.OnClickListener avatarListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolean isLogin = AccountManager.getInstance().isLogin(mContext, true);
                    if (isLogin) {
                        mContext.startActivity(new Intent(mContext, MyActivity2.class)
                                .putExtra("dst_userid", commentInfo.getCreateUserId()));
                        ReportMgr.inst().reportObject("app_works_comments_commenter_profile");
                    }
                }
            };
            holder.cl_avatar.setOnClickListener(avatarListener);
            holder.tvName.setOnClickListener(avatarListener);
            // Clears the frame-specific like icons and frame URL left by a recycled holder.
            // updateExtraInfo sets them again if this user has a frame.
            holder.like_on_url = "";
            holder.like_off_url = "";
            holder.mCommentFrameUrl = "";

            // Only computes isLike here. The like count and icon are drawn by toggleLike, which
            // runs from showCommentFrame or showDefaultCommentFrame through updateExtraInfo.
            holder.checkLike();
            // Hides popups a recycled holder may have left visible.
            holder.cl_more.setVisibility(View.INVISIBLE);
            holder.cl_more_author.setVisibility(View.INVISIBLE);
            // checkIsReporter sets isReport and toggleIsReporter draws it, so this order matters.
            holder.checkIsReporter();
            holder.toggleIsReporter();
            holder.checkTop();
            // Passes the adapter position, not the data index, because updateExtraInfo applies its
            // own banner shift.
            updateExtraInfo(holder, position0);
        }
    }

    /**
     * A new BannerImageAdapter is built on every bind of the banner row.
     */
    private void bannerLayout(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        BannerHolder holder = (BannerHolder) viewHolder;
        // With no banners the holder is left as it was.
        if (mBannerDataList != null && mBannerDataList.size() > 0) {

            holder.banner.setAdapter(new BannerImageAdapter<BannerInfo>(mBannerDataList) {
                @Override
                public void onBindView(BannerImageHolder holder, BannerInfo data, int position, int size) {
                    holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP); // 铺满显示
                    GlideUtil.loadImage(mContext, data.getPic_url(), holder.imageView, true);
                }
            })
                    .setIntercept(false)
                    .setIndicator(new CircleIndicator(mContext))
                    .setOnBannerListener(new OnBannerListener() {
                        @Override
                        public void OnBannerClick(Object data, int position) {
                            // Looks up the click position in mBannerDataList. Banners with an
                            // empty html_url do nothing on click.
                            String webDestUrl = mBannerDataList.get(position).getHtml_url();
                            if (!TextUtils.isEmpty(webDestUrl)) {
                                mContext.startActivity(new Intent(mContext, WebViewActivity.class)
                                        .putExtra("html_url", webDestUrl));
                            }
                        }
                    });
            // The flag makes sure each holder adds the lifecycle observer only once across
            // rebinds. The cast requires mContext to be a FragmentActivity.
            if (!holder.lifecycleObserverAdded) {
                holder.banner.addBannerLifecycleObserver((FragmentActivity) mContext); //添加生命周期观察者
                holder.lifecycleObserverAdded = true;
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, and the banner adds one. For example, 5 comments with
        // the banner shown give 6.
        int count = mDataList == null ? 0 : mDataList.size();
        return isShowBanner ? ++count : count;
    }

    public void setIAdapter(IAdapter iAdapter) {
        this.iAdapter = iAdapter;
    }

    /**
     * Takes an adapter position and converts it to a data index itself. It is called both from the
     * full bind and from the payload bind.
     */
    private void updateExtraInfo(ViewHolder holder, int position) {
        if (isShowBanner) {
            position--;
        }
        if (position >= 0 && position < mDataList.size()) {
            int userId = mDataList.get(position).getCreateUserId();
            UserInfo userInfo = mExtraUserMap.get(userId);
            // A user missing from mExtraUserMap passes null into these BusinessUtil calls.
            boolean isVip = BusinessUtil.isVip(userInfo);
            holder.cl_avatar.getVipImage().setVisibility(isVip ? View.VISIBLE : View.INVISIBLE);
            BusinessUtil.showAvatarFrame(mContext, userInfo, holder.cl_avatar.getAvatarFrameImage());
            holder.bv_badge_list.setBadgeData(BusinessUtil.getEquipBadgeItemUrls(userInfo));
            // equipped item of type 6 is the comment frame
            String frameUrl = BusinessUtil.getEquipItemUrl(userInfo, 6);
            if (!TextUtils.isEmpty(frameUrl)) {
                // wait for layout so the item width is known
                holder.itemView.post(() -> {
                    // The posted block can run after the activity starts finishing or after the
                    // row leaves the window; in either case it stops without touching the views.
                    if (mContext instanceof FragmentActivity && ((FragmentActivity) mContext).isFinishing()) {
                        return;
                    }
                    if (!holder.itemView.isAttachedToWindow()) {
                        return;
                    }
                    // userInfo and frameUrl are the values captured at bind time. Without frame
                    // properties the row falls back to the plain layout.
                    UserItem.ItemProperties properties = BusinessUtil.getEquipItemProperty(userInfo, 6);
                    if (properties != null) {
                        holder.showCommentFrame(frameUrl, properties);
                    } else {
                        holder.showDefaultCommentFrame();
                    }
                });
            } else {
                // The default frame also redraws the like icon and count and restores the reply
                // icon.
                holder.showDefaultCommentFrame();
            }
        }
    }

    /**
     * An inner, non-static class, so it can reach mDataList, iAdapter, isVisitor, mContext and the
     * reporter map of the adapter.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public UserAvatarView cl_avatar;
        public TextView tvName;
        public TextView tvDate;
        public ExpandCollpaseTextView tvContent;
        public TextView tvIsAuthor;
        public StrokeTextView tvReply;
        public ImageView ivReply;
        public ImageView iv_bg;
        public View iv_bg_mask;
        public ImageView iv_comment_frame;
        public ImageView iv_more;
        public View cl_more;
        public View cl_more_author;
        public ImageView iv_report;
        public TextView tv_report;
        public ImageView iv_like;
        public TextView tv_like;
        public RadioButton rg_author_blacklist;
        public View rg_author_report;
        public View rg_author_top;
        public View rg_author_delete;
        public View ll_top;
        public BadgeLineView bv_badge_list;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // The listener calls below require each of these ids to be present in
            // item_square_detail.
            cl_avatar = itemView.findViewById(R.id.cl_avatar);
            tvName = itemView.findViewById(R.id.tv_name);
            tvDate = itemView.findViewById(R.id.tv_date);
            tvContent = itemView.findViewById(R.id.tv_content);
            tvIsAuthor = itemView.findViewById(R.id.tv_is_author);
            tvReply = itemView.findViewById(R.id.tv_reply);
            ivReply = itemView.findViewById(R.id.iv_reply);
            iv_bg = itemView.findViewById(R.id.iv_bg);
            iv_bg_mask = itemView.findViewById(R.id.iv_bg_mask);
            iv_comment_frame = itemView.findViewById(R.id.iv_comment_frame);
            iv_more = itemView.findViewById(R.id.iv_more);
            cl_more = itemView.findViewById(R.id.cl_more);
            cl_more_author = itemView.findViewById(R.id.cl_more_author);
            iv_report = itemView.findViewById(R.id.iv_report);
            tv_report = itemView.findViewById(R.id.tv_report);
            iv_like = itemView.findViewById(R.id.iv_like);
            tv_like = itemView.findViewById(R.id.tv_like);
            rg_author_blacklist = itemView.findViewById(R.id.rg_author_blacklist);
            rg_author_report = itemView.findViewById(R.id.rg_author_report);
            rg_author_top = itemView.findViewById(R.id.rg_author_top);
            rg_author_delete = itemView.findViewById(R.id.rg_author_delete);
            ll_top = itemView.findViewById(R.id.ll_top);
            bv_badge_list = itemView.findViewById(R.id.bv_badge_list);
            // All of these clicks go to the onClick switch below.
            ivReply.setOnClickListener(this);
            tvReply.setOnClickListener(this);
            iv_more.setOnClickListener(this);
            cl_more.setOnClickListener(this);
            iv_like.setOnClickListener(this);
            rg_author_blacklist.setOnClickListener(this);
            rg_author_report.setOnClickListener(this);
            rg_author_top.setOnClickListener(this);
            rg_author_delete.setOnClickListener(this);
            ll_top.setOnClickListener(this);
            // Expanding the text drops the frame. Collapsing brings it back only if
            // showCommentFrame stored a URL and properties earlier.
            tvContent.setExpandListener(new ExpandCollpaseTextView.OnExpandListener() {
                @Override
                public void onExpandChanged(boolean expand) {
                    LogUtil.d("httpm onExpandChanged" + expand);
                    if (expand) {
                        showDefaultCommentFrame();
                    } else {
                        if (!TextUtils.isEmpty(mCommentFrameUrl) && mItemProperties != null) {
                            showCommentFrame(mCommentFrameUrl, mItemProperties);
                        }
                    }
                }
            });
            // Adds 4 scaled pixels of bottom padding inside the expandable text view.
            tvContent.setTextViewPadding(0, 0, 0, Utils.getPixelSize(4));
        }

        /**
         * A data index into mDataList, not an adapter position; reply and blacklist pass it to the
         * host.
         */
        public int position;
        public String mCommentId;
        public CommentInfo mCommentInfo;
        public boolean isLike;
        boolean isReport;
        boolean mIsBlack;
        boolean mIsTop;
        /**
         * Like icons from the comment frame. While either one is empty, toggleLike uses the
         * built-in drawables.
         */
        public String like_on_url = "";
        public String like_off_url = "";
        /**
         * Kept so that collapsing expanded text can redraw the same frame.
         */
        public String mCommentFrameUrl = "";
        public UserItem.ItemProperties mItemProperties = null;

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.cl_more: {
                    // Reads the report state again before acting. A comment this user already
                    // reported only closes the popup.
                    checkIsReporter();
                    if (!isReport) {
                        DialogManager.showReportDialog(mCommentInfo.getProductId(),
                                mCommentInfo.getCommentId());
                        ReportMgr.inst().reportObject("app_works_comments_report");
                    }
                    cl_more.setVisibility(View.INVISIBLE);
                }
                break;
                case R.id.iv_reply:
                // The host receives a data index, not an adapter position.
                case R.id.tv_reply: {
                    if (iAdapter != null) {
                        iAdapter.reply(position);
                        ReportMgr.inst().reportObject("app_works_comments_reply");
                    }
                }
                break;
                case R.id.iv_more: {
                    // Visitors get the report popup and others get the author menu. Each popup
                    // hides itself after 3000 ms, and a tap while it is visible does nothing.
                    if(isVisitor){
                        if (cl_more.getVisibility() == View.INVISIBLE) {
                            cl_more.setVisibility(View.VISIBLE);
                            cl_more.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    cl_more.setVisibility(View.INVISIBLE);
                                }
                            }, 3000);
                        }
                    } else {
                        if (cl_more_author.getVisibility() == View.INVISIBLE) {
                            cl_more_author.setVisibility(View.VISIBLE);
                            cl_more_author.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    cl_more_author.setVisibility(View.INVISIBLE);
                                }
                            }, 3000);
                            // The blacklist label is chosen from mIsBlack each time the author
                            // menu opens.
                            if (mIsBlack) {
                                rg_author_blacklist.setText("解除拉黑");
                            } else {
                                rg_author_blacklist.setText("拉黑该用户");
                            }

                        }
                    }
                }
                break;
                // Updates the thumbs-up list on the data item right away. For example, list [4, 9]
                // with my id 9: isLike is true, so unLike is sent, the list becomes [4] and the
                // count shows 1.
                case R.id.iv_like: {
                    if (iAdapter != null) {
                        int myUserId = AccountManager.getInstance().getUserId();
                        ArrayList<Integer> myThumbIds = mDataList.get(position).getThumbsUpUserIds();
                        // Attaches a new list to the item when it has none, so the local add or
                        // remove is kept on the data.
                        if (myThumbIds == null) {
                            myThumbIds = new ArrayList<>();
                            mDataList.get(position).setThumbsUpUserIds(myThumbIds);
                        }
                        // Reads the like state again from the data instead of trusting the cached
                        // flag.
                        checkLike();
                        if (isLike) {
                            iAdapter.unLike(mCommentId);
                            ReportMgr.inst().reportObject("app_works_comments_unliked");
                            int index = myThumbIds.indexOf(myUserId);
                            if (index >= 0) {
                                myThumbIds.remove(index);
                            }
                        } else {
                            iAdapter.like(mCommentId);
                            ReportMgr.inst().reportObject("app_works_comments_liked");
                            myThumbIds.add(myUserId);
                        }
                        isLike = !isLike;
                        toggleLike();
                    }
                }
                break;
                case R.id.rg_author_blacklist: {
                    if (isVisitor) {
                        break;
                    }
                    // A user cannot blacklist themselves; the menu closes with a toast instead.
                    if (mCommentInfo.getCreateUserId() == AccountManager.getInstance().getUserId()) {
                        CustomToast.showToast("不能拉黑自己哦~");
                        cl_more_author.setVisibility(View.INVISIBLE);
                        break;
                    }
                    RBConstants.ICallBack<Boolean> iCallBack = new RBConstants.ICallBack<Boolean>() {
                        @Override
                        public void success(Boolean data) {
                            if (iAdapter != null) {
                                // Reads mIsBlack when the dialog succeeds, so a rebind in between
                                // changes which call is made. Failure does nothing.
                                if (mIsBlack) {
                                    iAdapter.unblacklist(position);
                                } else {
                                    iAdapter.blacklist(position);
                                }
                            }
                        }

                        @Override
                        public void fail(String errorInfo) {

                        }
                    };
                    String title = mIsBlack ? "确定要解除对该用户的拉黑吗？" : "确认要拉黑该用户?" ;
                    DialogManager.showWarmTipDialog("", title, "", "", iCallBack);
                    cl_more_author.setVisibility(View.INVISIBLE);
                }
                break;
                case R.id.rg_author_report: {
                    if (isVisitor) {
                        break;
                    }
                    // Same report flow as cl_more, but closes the author popup.
                    checkIsReporter();
                    if (!isReport) {
                        DialogManager.showReportDialog(mCommentInfo.getProductId(),
                                mCommentInfo.getCommentId());
                        ReportMgr.inst().reportObject("app_works_comments_report");
                    }
                    cl_more_author.setVisibility(View.INVISIBLE);
                }
                break;
                case R.id.rg_author_top: {
                    if (isVisitor) {
                        break;
                    }
                    // Pins with operate 1 only when the comment is not already pinned; otherwise
                    // it only shows a toast.
                    if(mIsTop){
                        CustomToast.showToast("正在置顶");
                    }else{
                        if (iAdapter != null){
                            iAdapter.top(mCommentId, 1);
                        }
                    }
                    cl_more_author.setVisibility(View.INVISIBLE);
                }
                break;
                case R.id.rg_author_delete: {
                    if (isVisitor) {
                        break;
                    }
                    // The host deletes by comment id only after the confirmation dialog succeeds.
                    RBConstants.ICallBack<Boolean> iCallBack = new RBConstants.ICallBack<Boolean>() {
                        @Override
                        public void success(Boolean data) {
                            if (iAdapter != null) {
                                iAdapter.delete(mCommentId);
                            }
                        }

                        @Override
                        public void fail(String errorInfo) {

                        }
                    };
                    DialogManager.showWarmTipDialog("", "确认删除评论?", "", "", iCallBack);
                }
                break;
                case R.id.ll_top: {
                    if(isVisitor){
                        break;
                    }
                    // ll_top is visible only for pinned comments (see checkTop). Tapping it sends
                    // operate 0 to unpin.
                    if(mIsTop){
                        if (iAdapter != null){
                            iAdapter.top(mCommentId, 0);
                        }
                    }else{
                        CustomToast.showToast("没在置顶");
                    }
                }
                break;
            }
        }

        /**
         * The index must be valid for mDataList. It caches the comment and its id for the check
         * methods and click handlers.
         */
        public void setPosition(int position) {
            this.position = position;
            mCommentInfo = mDataList.get(position);
            mCommentId = mCommentInfo.getCommentId();
        }

        /**
         * Treats a missing thumbs-up list as empty and only sets isLike; no view changes here.
         */
        public void checkLike() {
            ArrayList<Integer> userIds = mCommentInfo.getThumbsUpUserIds();
            if (userIds == null) {
                userIds = new ArrayList<>();
            }
            int userId = AccountManager.getInstance().getUserId();
            isLike = userIds.contains(userId);
        }

        /**
         * The count is the size of the thumbs-up list. Frame icons are used only when both URLs
         * are non-empty.
         */
        public void toggleLike() {
            ArrayList<Integer> userIds = mCommentInfo.getThumbsUpUserIds();
            if (userIds == null) {
                userIds = new ArrayList<>();
            }
            String countInfo = "" + userIds.size();
            tv_like.setText(countInfo);
            if (!TextUtils.isEmpty(like_on_url) && !TextUtils.isEmpty(like_off_url)) {
                GlideUtil.loadImage(mContext, isLike ? like_on_url : like_off_url, iv_like, true);
            } else {
                iv_like.setImageDrawable(isLike ? mContext.getDrawable(R.drawable.detail_like1) : mContext.getDrawable(R.drawable.detail_like0));
            }
        }

        /**
         * Looks up the adapter-level reporter map with the logged-in user's id.
         */
        public void checkIsReporter() {
            String commentId = mCommentInfo.getCommentId();
            int userId = AccountManager.getInstance().getUserId();
            isReport = SquareDetailAdapter.this.isReporter(commentId, userId);
        }

        /**
         * Draws the reported state on both the more button and the entry inside the report popup.
         */
        public void toggleIsReporter() {
            iv_more.setImageDrawable(isReport ? mContext.getDrawable(R.drawable.detail_more1) : mContext.getDrawable(R.drawable.detail_more0));

            iv_report.setImageDrawable(isReport ? mContext.getDrawable(R.drawable.detail_toast1) : mContext.getDrawable(R.drawable.detail_toast0));
            tv_report.setText(isReport ? mContext.getString(R.string.detail_report1) : mContext.getString(R.string.detail_report0));
            tv_report.setTextColor(isReport ? mContext.getColor(R.color.white) : mContext.getColor(R.color.color_101010));

        }

        /**
         * Only top == 1 counts as pinned, and that value alone decides whether ll_top is shown.
         */
        public void checkTop() {
            mIsTop = mCommentInfo.getTop() == 1;
            ll_top.setVisibility(mIsTop ? View.VISIBLE : View.GONE);
        }

        /**
         * Collapses expanded text first, because the expanded state goes with the default frame.
         * It needs a measured itemView width, which is why updateExtraInfo posts the call.
         */
        public void showCommentFrame(String url, UserItem.ItemProperties properties) {
            if (tvContent.getExpanded()) {
                tvContent.toggleExpand();
            }
            mCommentFrameUrl = url;
            mItemProperties = properties;
            int view_width = itemView.getWidth();

            iv_comment_frame.setVisibility(View.VISIBLE);
            GlideUtil.loadImageWithQuality(mContext, url, iv_comment_frame,
                    GlideUtil.ImageQuality.ORIGINAL, true);

            int margin_right = properties.getMargin_right();
            int margin_left = properties.getMargin_left();
            int padding_top = properties.getPadding_top();
            int padding_left = properties.getPadding_left();
            int padding_bottom = properties.getPadding_bottom();
            int padding_right = properties.getPadding_right();
            int min_height = properties.getMin_height();
            // Example, treating each getPixelSize result as its argument: width 1000, padding_left
            // 20 and padding_right 10 give 1000 - (60 + 20 + 50) = 870.
            int text_width = view_width - (Utils.getPixelSize(60) + Utils.getPixelSize(padding_left)
                    + Utils.getPixelSize(40 + padding_right));

            tvContent.setPadding(Utils.getPixelSize(padding_left),
                    Utils.getPixelSize(padding_top),
                    Utils.getPixelSize(padding_right),
                    Utils.getPixelSize(padding_bottom));
            tvContent.setMinimumHeight(Utils.getPixelSize(min_height));
            // Continuing the example with margin_left 5 and margin_right 8: 870 + 5 + (50 - 8) =
            // 917 for the frame image width.
            int image_width = text_width + Utils.getPixelSize(margin_left)
                    + (Utils.getPixelSize(40 + padding_right) - Utils.getPixelSize(margin_right));
            // The cast requires the frame image's parent to use margin layout params.
            ViewGroup.MarginLayoutParams pl = (ViewGroup.MarginLayoutParams) iv_comment_frame.getLayoutParams();
            pl.rightMargin = Utils.getPixelSize(margin_right);
            pl.width = image_width;
            iv_comment_frame.setLayoutParams(pl);

            // The frame brings its own like icons; toggleLike redraws the like view with them.
            like_on_url = properties.getLike_on_url();
            like_off_url = properties.getLike_off_url();
            toggleLike();

            String reply_text = properties.getReply_text();
            toggleReplyText(reply_text);
        }

        /**
         * INVISIBLE keeps the frame's space in the layout. mCommentFrameUrl is kept, so a later
         * collapse can restore the frame.
         */
        public void showDefaultCommentFrame() {
            iv_comment_frame.setVisibility(View.INVISIBLE);
            tvContent.setPadding(0, 0, 0, 0);
            tvContent.setMinimumHeight(0);
            toggleLike();

            String reply_text = null;
            toggleReplyText(reply_text);
        }

        /**
         * Non-empty text shows a stroked white text label in place of the reply icon; null or
         * empty text shows the icon again.
         */
        public void toggleReplyText(String reply_text) {
            if (!TextUtils.isEmpty(reply_text)) {
                tvReply.setVisibility(View.VISIBLE);
                ivReply.setVisibility(View.INVISIBLE);
                tvReply.setText(reply_text);
                tvReply.setStrokeWidth(Utils.getPixelSize(2));
                tvReply.setTextColor(mContext.getColor(R.color.white));

            } else {
                tvReply.setVisibility(View.INVISIBLE);
                ivReply.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Implemented by the host. reply, blacklist and unblacklist get data indices; the rest get
     * comment ids, and top uses operate 1 to pin and 0 to unpin.
     */
    public interface IAdapter {
        public void reply(int position);

        public void delete(String commentId);

        public void top(String commentId, int operate);

        public void like(String commentId);

        public void unLike(String commentId);

        public void blacklist(int position);

        public void unblacklist(int position);
    }

    class BannerHolder extends RecyclerView.ViewHolder {
        Banner banner;
        /**
         * Set after the banner's lifecycle observer is added, so it is added once per holder.
         */
        boolean lifecycleObserverAdded;

        public BannerHolder(@NonNull View itemView) {
            super(itemView);
            banner = itemView.findViewById(R.id.banner);
        }
    }
}
