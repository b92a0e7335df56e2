/*
 * Binds a vertical list of comments in a vlayout section. Each row shows the author's avatar and
 * nick name, the date, expandable content, an author tag, a VIP badge with background, a like
 * toggle with count, and a report popup. Author details, VIP flags, VIP backgrounds and who
 * reported which comment are held in maps keyed by user id or comment id as strings. The host
 * fills these maps through the setters, and they are read at bind time; setVipUser and setVipBg
 * also refresh that author's rows. Likes change the comment's thumbs-up id list locally and pass
 * the position to the IAdapter callback, which also receives reply taps.
 */
package com.sylelix.drawing.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.sylelix.drawing.R;
import com.sylelix.drawing.activity.MyActivity2;
import com.sylelix.drawing.bean.comment.CommentInfo;
import com.sylelix.drawing.bean.comment.EvilInfo;
import com.sylelix.drawing.bean.user.RelatedUserInfo;
import com.sylelix.drawing.dialog.DialogManager;
import com.sylelix.drawing.manager.AccountManager;
import com.sylelix.drawing.manager.ReportMgr;
import com.sylelix.drawing.utils.GlideUtil;
import com.sylelix.drawing.utils.Utils;
import com.vv.vv_commonlibrary.widget.expandTextView.ExpandCollpaseTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OCCommentAdapter extends DelegateAdapter.Adapter {
    /**
     * Keyed by the user id as a decimal string; for example, user 42 is stored under "42". A
     * missing key binds as not VIP.
     */
    public HashMap<String, Boolean> vip_user_map = new HashMap<>();
    public HashMap<String, RelatedUserInfo> user_info_map = new HashMap<>();
    public HashMap<String, String> vip_bg_map = new HashMap<>();
    private Context mContext;
    private List<CommentInfo> mDataList;
    private IAdapter iAdapter;
    /**
     * Maps a comment id to the ids of users who reported it; setCommentReporter keeps each list
     * free of duplicates.
     */
    public HashMap<String, ArrayList<Integer>> comment_reporter_map = new HashMap<>();

    /**
     * Stores the flag first so the rebind sees it. Rows by this user are refreshed only when isVip
     * is true, so a false value shows only when those rows are next bound for another reason.
     * Assumes mDataList is not null.
     */
    public void setVipUser(int userId, boolean isVip) {
        vip_user_map.put(userId + "", isVip);
        for (int i = 0; i < mDataList.size(); i++) {
            if (mDataList.get(i).getCreateUserId() == userId) {
                if (isVip) {
                    notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * Merges into the existing map, so users absent from attributeList are kept and matching keys
     * are overwritten. No rows are refreshed here, so callers must notify for new names and
     * avatars to appear.
     */
    public void setUserInfo(Map<String, RelatedUserInfo> attributeList) {
        if (attributeList != null) {
            user_info_map.putAll(attributeList);
        }
    }

    /**
     * Every row by this user is refreshed, but the background is drawn only while that user is
     * also flagged VIP in vip_user_map.
     */
    public void setVipBg(int userId, String tpl_image_url) {
        vip_bg_map.put(userId + "", tpl_image_url);
        for (int i = 0; i < mDataList.size(); i++) {
            if (mDataList.get(i).getCreateUserId() == userId) {
                notifyItemChanged(i);
            }
        }
    }

    /**
     * A null list is ignored. Each entry adds its reporter to that comment's list and existing
     * entries are kept, so repeating the same data changes nothing. No rows are refreshed.
     */
    public void setEvil(List<EvilInfo> evilInfos) {
        if (evilInfos == null) return;
        for (EvilInfo evilInfo : evilInfos) {
            setCommentReporter(evilInfo.getComment_id(), evilInfo.getReporter_user_id());
        }
    }

    public void setCommentReporter(String commentId, int reporterUserId) {
        ArrayList<Integer> list = comment_reporter_map.get(commentId);
        if (list == null) {
            list = new ArrayList<>();
            comment_reporter_map.put(commentId, list);
        }
        // The int is boxed and matched by value; for example, adding reporter 7 twice leaves [7].
        int i = list.indexOf(reporterUserId);
        if (i < 0) {
            list.add(reporterUserId);
        }
    }

    public void clearCommentReporter() {
        comment_reporter_map.clear();
    }

    public boolean isReporter(String commentId, int reporterUserId) {
        ArrayList<Integer> list = comment_reporter_map.get(commentId);
        if (list == null) {
            return false;
        }
        return list.indexOf(reporterUserId) >= 0;
    }

    public OCCommentAdapter(Context mContext, List<CommentInfo> mDataList) {
        this.mContext = mContext;
        this.mDataList = mDataList;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OCCommentAdapter.ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_oc_comment, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // Must run before the check and triggle calls at the end, which read the commentInfo field
        // this sets.
        viewHolder.setPosition(position);

        CommentInfo commentInfo = mDataList.get(position);
        int createUserId = commentInfo.getCreateUserId();
        // Without cached user info, the avatar and name are cleared so a recycled holder does not
        // show the previous author.
        RelatedUserInfo userInfo = user_info_map.get(createUserId + "");
        if (userInfo != null) {
            GlideUtil.loadCircleImage(mContext, userInfo.getHead_icon_url(), viewHolder.ivHead, true);
            viewHolder.tvName.setText(userInfo.getUser_nick_name());
        } else {
            viewHolder.ivHead.setImageDrawable(null);
            viewHolder.tvName.setText("");
        }
        viewHolder.tvDate.setText(commentInfo.getCreateDate());
        viewHolder.tvContent.setText(Utils.sanitizeNick(commentInfo.getCommentContent()));
        viewHolder.tvIsAuthor.setVisibility(commentInfo.isAuther() ? View.VISIBLE : View.GONE);

        // A new listener is built on each bind so it captures this row's comment. It opens the
        // author's profile only when the login check returns true.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AccountManager.getInstance().isLogin(mContext, true)) {
                    mContext.startActivity(new Intent(mContext, MyActivity2.class).putExtra("dst_userid", commentInfo.getCreateUserId()));
                }
            }
        };
        viewHolder.ivHead.setOnClickListener(listener);
        viewHolder.tvName.setOnClickListener(listener);
        // A missing entry counts as not VIP.
        boolean isVip = false;
        if (vip_user_map != null) {
            Boolean b = vip_user_map.get(createUserId + "");
            if (b != null) {
                isVip = b;
            }
        }
        if (isVip) {
            viewHolder.ivVip.setVisibility(View.VISIBLE);
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) viewHolder.tvIsAuthor.getLayoutParams();
            // The author tag sits further from the name when the VIP badge shows (qb_px_50) than
            // when it is hidden (qb_px_8). Because INVISIBLE keeps the badge's space in the
            // layout, the margin is what moves the tag.
            params.leftMargin = (int) mContext.getResources().getDimension(R.dimen.qb_px_50);
            viewHolder.tvIsAuthor.setLayoutParams(params);

            // A VIP user with no background URL yet gets an empty background; setVipBg later
            // refreshes the row.
            String tpl_image_url = vip_bg_map.get(createUserId + "");
            if (tpl_image_url != null) {
                GlideUtil.loadImage(mContext, tpl_image_url, viewHolder.ivBg, true);
            } else {
                viewHolder.ivBg.setImageDrawable(null);
            }
        } else {
            viewHolder.ivVip.setVisibility(View.INVISIBLE);
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) viewHolder.tvIsAuthor.getLayoutParams();
            params.leftMargin = (int) mContext.getResources().getDimension(R.dimen.qb_px_8);
            viewHolder.tvIsAuthor.setLayoutParams(params);

            viewHolder.ivBg.setImageDrawable(null);
        }
        // The report popup starts hidden on every bind. The like and report states are then
        // recomputed for the current user and pushed to the icons and text.
        viewHolder.cl_report.setVisibility(View.INVISIBLE);
        viewHolder.checkLike();
        viewHolder.triggleLike();
        viewHolder.checkIsReporter();
        viewHolder.triggleIsReporter();
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    public void setIAdapter(IAdapter iAdapter) {
        this.iAdapter = iAdapter;
    }

    /**
     * Holds its row's position and comment, set by setPosition on each bind, plus the last
     * computed like and report states for the signed-in user. The click handler serves the
     * content, reply, more, report and like views.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView ivHead, ivVip, ivBg, iv_more, iv_report, iv_like;
        TextView tvName, tvDate, tvIsAuthor, tvReply, tv_report, tv_like;
        ExpandCollpaseTextView tvContent;
        int position;
        CommentInfo commentInfo;
        View cl_report;
        boolean isLike, isReport;

        public ViewHolder(View itemView) {
            super(itemView);
            ivHead = (ImageView) itemView.findViewById(R.id.iv_head);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvDate = (TextView) itemView.findViewById(R.id.tv_date);
            tvContent = (ExpandCollpaseTextView) itemView.findViewById(R.id.tv_content);
            tvIsAuthor = (TextView) itemView.findViewById(R.id.tv_is_author);
            tvReply = (TextView) itemView.findViewById(R.id.tv_reply);
            ivVip = (ImageView) itemView.findViewById(R.id.iv_vip);
            ivBg = (ImageView) itemView.findViewById(R.id.iv_bg);
            iv_more = (ImageView) itemView.findViewById(R.id.iv_more);
            cl_report = itemView.findViewById(R.id.cl_report);
            iv_report = (ImageView) itemView.findViewById(R.id.iv_report);
            tv_report = (TextView) itemView.findViewById(R.id.tv_report);
            iv_like = (ImageView) itemView.findViewById(R.id.iv_like);
            tv_like = (TextView) itemView.findViewById(R.id.tv_like);
            tvContent.setOnClickListener(this);
            tvReply.setOnClickListener(this);
            iv_more.setOnClickListener(this);
            cl_report.setOnClickListener(this);
            iv_like.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                // The reported state is re-read first, so a report recorded since binding
                // suppresses the dialog. The popup is hidden either way.
                case R.id.cl_report:
                    checkIsReporter();
                    if (!isReport) {
                        DialogManager.showReportDialog(commentInfo.getProductId(), commentInfo.getCommentId());
                        ReportMgr.inst().comment_report_show(commentInfo.getCommentId());
                    }
                    cl_report.setVisibility(View.INVISIBLE);
                    break;
                case R.id.iv_like:
                    if (iAdapter != null) {
                        int my = AccountManager.getInstance().getUserId();
                        // Storing a new empty list on the comment lets the add or remove below
                        // change the comment's own list, not a throwaway copy.
                        CommentInfo commentInfo = mDataList.get(position);
                        ArrayList<Integer> thumbsUpUserIds = commentInfo.getThumbsUpUserIds();
                        if (thumbsUpUserIds == null) {
                            thumbsUpUserIds = new ArrayList<>();
                            commentInfo.setThumbsUpUserIds(thumbsUpUserIds);
                        }
                        checkLike();
                        if (isLike) {
                            iAdapter.unLike(position);
                            ReportMgr.inst().comment_unlike(commentInfo.getCommentId());
                            // Removes by index because remove(int) treats its argument as a
                            // position, not as the user id.
                            int indexOf = thumbsUpUserIds.indexOf(my);
                            if (indexOf >= 0) {
                                thumbsUpUserIds.remove(indexOf);
                            }
                        } else {
                            iAdapter.like(position);
                            ReportMgr.inst().comment_like(commentInfo.getCommentId());
                            thumbsUpUserIds.add(my);
                        }
                        // Flipping the flag to match the list change lets triggleLike show the new
                        // count and icon without a rebind. For example, a count of 3 without the
                        // user becomes 4 with the filled icon.
                        isLike = !isLike;
                        triggleLike();
                    }
                    break;
                case R.id.iv_more:
                    // Opens only when hidden; the popup hides itself after 3000 ms, and a tap
                    // while it is open does nothing.
                    if (cl_report.getVisibility() == View.INVISIBLE) {
                        cl_report.setVisibility(View.VISIBLE);
                        cl_report.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                cl_report.setVisibility(View.INVISIBLE);
                            }
                        }, 3000);
                    }
                    break;
                // Tapping the content or the reply text both ask the host to reply to this row.
                case R.id.tv_content:
                case R.id.tv_reply:
                    if (iAdapter != null) {
                        iAdapter.reply(position);
                    }
                    break;
            }
        }

        public void setPosition(int position) {
            this.position = position;
            commentInfo = mDataList.get(position);
        }

        /**
         * A null id list counts as empty, so a comment with no likes reads as not liked.
         */
        public void checkLike() {
            ArrayList<Integer> thumbsUpUserIds = commentInfo.getThumbsUpUserIds();
            if (thumbsUpUserIds == null) {
                thumbsUpUserIds = new ArrayList<>();
            }
            int my = AccountManager.getInstance().getUserId();
            isLike = thumbsUpUserIds.contains(my);
        }

        public void triggleLike() {
            ArrayList<Integer> thumbsUpUserIds = commentInfo.getThumbsUpUserIds();
            if (thumbsUpUserIds == null) {
                thumbsUpUserIds = new ArrayList<>();
            }
            // The count shown is the length of the id list; for example, [3, 9] shows "2".
            tv_like.setText(thumbsUpUserIds.size() + "");
            iv_like.setImageDrawable(mContext.getDrawable(isLike ? R.drawable.detail_like1 : R.drawable.detail_like0));
        }

        /**
         * Reads the signed-in user id on each call, so the result follows account changes at the
         * next check.
         */
        public void checkIsReporter() {
            String commentId = commentInfo.getCommentId();
            int userId = AccountManager.getInstance().getUserId();
            isReport = isReporter(commentId, userId);
        }

        /**
         * Each of the four views switches between its reported (1) and unreported (0) resource.
         */
        public void triggleIsReporter() {
            iv_more.setImageDrawable(mContext.getDrawable(isReport ? R.drawable.detail_more1 : R.drawable.detail_more0));
            iv_report.setImageDrawable(mContext.getDrawable(isReport ? R.drawable.detail_toast1 : R.drawable.detail_toast0));
            tv_report.setText(mContext.getString(isReport ? R.string.detail_report1 : R.string.detail_report0));
            tv_report.setTextColor(mContext.getColor(isReport ? R.color.white : R.color.color_101010));
        }
    }

    /**
     * Callbacks to the host for the row at the given position. like and unLike are called before
     * the local list changes, and no callback is made while no IAdapter is set.
     */
    public interface IAdapter {
        void like(int position);

        void unLike(int position);

        void reply(int position);
    }
}
