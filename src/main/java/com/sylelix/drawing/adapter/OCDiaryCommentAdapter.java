/*
 * Shows a single-column list of diary comments, each row a nickname plus a colored comment body,
 * and keeps side tables that the caller fills in. user_info_map supplies nicknames by creator id,
 * vip_user_map and vip_bg_map hold per-user values, and comment_reporter_map records which users
 * reported which comment, for isReporter to check. Every user-keyed map uses the id as a decimal
 * string, so lookups must build keys the same way ("" + id). Binding stores the row's position and
 * comment in its holder first, and the holder's click handler later uses them to request a reply
 * through IAdapter or to open the author's profile.
 */
package com.sylelix.drawing.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.StaggeredGridLayoutHelper;
import com.sylelix.drawing.R;
import com.sylelix.drawing.activity.MyActivity2;
import com.sylelix.drawing.bean.comment.CommentInfo;
import com.sylelix.drawing.bean.comment.EvilInfo;
import com.sylelix.drawing.bean.user.RelatedUserInfo;
import com.sylelix.drawing.utils.EmojiUtil;
import com.sylelix.drawing.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OCDiaryCommentAdapter extends DelegateAdapter.Adapter{

    /**
     * Keyed by creator id as a string, for example "42", matching the keys built in the setters
     * and in onBindViewHolder.
     */
    public HashMap<String, Boolean> vip_user_map = new HashMap<>();
    public HashMap<String, RelatedUserInfo> user_info_map = new HashMap<>();
    public HashMap<String, String> vip_bg_map = new HashMap<>();
    /**
     * Maps a comment id to the distinct user ids that reported it; filled by setEvil and
     * setCommentReporter, emptied by clearCommentReporter.
     */
    public HashMap<String, ArrayList<Integer>> comment_reporter_map = new HashMap<>();

    private List<CommentInfo> mDataList;
    private Context mContext;

    public OCDiaryCommentAdapter(Context context, List<CommentInfo> dataList) {
        mContext = context;
        mDataList = dataList;
    }

    /**
     * Records the flag, then redraws the rows created by that user, but only when bVip is true;
     * setting false updates the map without refreshing any row.
     */
    public void setVipUser(int user_id, boolean bVip) {
        vip_user_map.put("" + user_id, bVip);

        for (int pos = 0; pos < mDataList.size(); pos++) {
            CommentInfo info_t = mDataList.get(pos);

            if (info_t.getCreateUserId() == user_id && bVip) {
                notifyItemChanged(pos);
            }
        }
    }

    /**
     * Merges the new entries into the existing table, so ids absent from userInfoMap keep their
     * old nickname; rows are not refreshed here, so the caller must notify for names to change on
     * screen.
     */
    public void setUserInfo(Map<String, RelatedUserInfo> userInfoMap) {
        if (userInfoMap != null) {
            user_info_map.putAll(userInfoMap);
        }
    }

    /**
     * Stores the URL, then redraws every row whose comment was created by this user.
     */
    public void setVipBg(int user_id, String url) {
        vip_bg_map.put("" + user_id, url);

        for (int pos = 0; pos < mDataList.size(); pos++) {
            CommentInfo info_t = mDataList.get(pos);

            if (info_t.getCreateUserId() == user_id) {
                notifyItemChanged(pos);
            }
        }
    }

    /**
     * A null list is ignored; otherwise each entry adds one reporter to its comment, with
     * duplicates dropped by setCommentReporter.
     */
    public void setEvil(List<EvilInfo> evilInfos) {
        if (evilInfos == null) {
            return;
        }

        for (EvilInfo evilInfo : evilInfos) {
            setCommentReporter(evilInfo.getComment_id(), evilInfo.getReporter_user_id());
        }
    }

    /**
     * Creates the list for a new comment id on first use; the int is boxed for indexOf, which
     * compares by value, so the same reporter is stored once.
     */
    public void setCommentReporter(String comment_id, int reporters) {
        ArrayList<Integer> reporters_t = comment_reporter_map.get(comment_id);

        if (reporters_t == null) {
            reporters_t = new ArrayList<Integer>();
            comment_reporter_map.put(comment_id, reporters_t);
        }

        if (reporters_t.indexOf(reporters) < 0) {
            reporters_t.add(reporters);
        }
    }

    public void clearCommentReporter() {
        comment_reporter_map.clear();
    }

    /**
     * Returns false both for an unknown comment id and for a user who is not in that comment's
     * list.
     */
    public boolean isReporter(String comment_id, int user_id) {
        ArrayList<Integer> reporters_t = comment_reporter_map.get(comment_id);

        if (reporters_t != null && reporters_t.indexOf(user_id) >= 0) {
            return true;
        }

        return false;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // One column with a qb_px_8 gap, so items stack as a vertical list.
        return new StaggeredGridLayoutHelper(1, (int)mContext.getResources().getDimension(R.dimen.qb_px_8));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.item_oc_diary_comment, viewGroup, false);
        return new ViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder baseHolder, int pos) {
        ViewHolder holder = (ViewHolder) baseHolder;
        // Must run first: it caches the position and CommentInfo that the click handler reads
        // later.
        holder.setPosition(pos);

        CommentInfo comment_info = mDataList.get(pos);
        int user_id_t = comment_info.getCreateUserId();
        // With no nickname loaded for this creator the name is blanked, so a recycled row does not
        // keep the previous user's name.
        RelatedUserInfo rluser_info_t = user_info_map.get("" + user_id_t);

        if (rluser_info_t != null) {
            holder.tv_name.setText(rluser_info_t.getUser_nick_name());
        } else {
            holder.tv_name.setText("");
        }

        // 使用处理过的评论内容
        String content_t = Utils.sanitizeNick(comment_info.getCommentContent());
        setCommentContentWithColor(holder.tv_content, content_t);
    }

    /**
     * 设置评论内容，高亮显示回复者昵称并添加"："和"回复"前缀
     */
    private void setCommentContentWithColor(TextView textView, String content) {
        // Null or empty content clears the view.
        if (content == null || content.isEmpty()) {
            textView.setText("");
            return;
        }

        // 定义变量
        String replyUserName = "";
        String actualContent = content;

        // 处理格式：@昵称 内容
        Pattern pattern = Pattern.compile("^@([^\\s]+)\\s+(.+)");
        Matcher matcher = pattern.matcher(content);

        if (matcher.find()) {
            replyUserName = matcher.group(1);
            actualContent = matcher.group(2);

            // 构建完整的内容字符串，包括前缀
            SpannableString displayContent = EmojiUtil.parseEmoji(mContext, actualContent, Utils.getPixelSize(14));
            SpannableStringBuilder builder = new SpannableStringBuilder();

            // 添加"回复"前缀，使用#878787颜色
            String replyPrefix = "回复";
            builder.append(replyPrefix);
            // SPAN_INCLUSIVE_EXCLUSIVE keeps text appended after the span's end outside it, so
            // each later append gets only its own color.
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#878787")), 0, replyPrefix.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            // 添加回复者昵称和"："
            String replyName = " " + replyUserName + "：";
            int replyStart = builder.length();
            builder.append(replyName);
            // For "@Tom hi", "回复" covers 0 to 2 and " Tom：" covers 2 to 7; a space follows at 7,
            // and the content starts at 8.
            int replyEnd = builder.length();
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FD9552")), replyStart, replyEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            // 添加一个空格
            builder.append(" ");

            // 添加内容
            int contentStart = builder.length();
            // Appending the SpannableString keeps the emoji spans from parseEmoji, and the text
            // color is laid over the same range.
            builder.append(displayContent);
            int contentEnd = builder.length();
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#101010")), contentStart, contentEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            textView.setText(builder);
        } else {
            // 普通评论，添加"："分隔符，使用表情解析
            SpannableString displayContent = EmojiUtil.parseEmoji(mContext, content, Utils.getPixelSize(14));
            SpannableStringBuilder builder = new SpannableStringBuilder();

            // 添加"："
            String colon = "：";
            builder.append(colon);
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FD9552")), 0, colon.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            // 添加内容
            int contentStart = builder.length();
            builder.append(displayContent);
            int contentEnd = builder.length();
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#101010")), contentStart, contentEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            textView.setText(builder);
        }
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    /**
     * The listener is read on each click, so it can be set or replaced after rows are bound; while
     * it is null, tapping the content does nothing.
     */
    public void setIAdapter(IAdapter iAdapter) {
        this.iAdapter = iAdapter;
    }

    private IAdapter iAdapter;
    public interface IAdapter {
        /**
         * Receives the adapter position cached when the row was last bound.
         */
        void reply(int index);
    }


    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView tv_content;
        TextView tv_name;
        CommentInfo commentInfo;
        int position;
        String mDiaryId;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            tv_name = itemView.findViewById(R.id.tv_name);
            tv_content = itemView.findViewById(R.id.tv_content);

            tv_name.setOnClickListener(this);
            tv_content.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.tv_content:
                    if (iAdapter != null) {
                        // Passes the position saved by setPosition at bind time.
                        iAdapter.reply(position);
                    }
                    break;

                case R.id.tv_name:
                    // Only positive creator ids open the profile, passed to MyActivity2 as
                    // "dst_userid".
                    if (commentInfo != null && commentInfo.getCreateUserId() > 0) {
                        mContext.startActivity(new Intent(mContext, MyActivity2.class)
                                .putExtra("dst_userid", commentInfo.getCreateUserId()));
                    }
                    break;

            }
        }

        public void setPosition(int position) {
            this.position = position;
            commentInfo = mDataList.get(position);
        }
    }

}
