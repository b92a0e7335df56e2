/*
 * Shows course comments in a single-column vlayout list, each with the nickname, text, like count
 * and state, a five-step rating, and an optional nested list of replies. Likes change only the
 * local comment bean through addLikeNum and minusLikeNum, and the row then redraws from the bean.
 * Every bind of a comment that has replies builds a new VirtualLayoutManager, DelegateAdapter and
 * ReplyCommentAdapter for the nested RecyclerView. It also sets that view's height from the number
 * of replies.
 */
package com.sylelix.drawing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.StaggeredGridLayoutHelper;
import com.sylelix.drawing.MyApp;
import com.sylelix.drawing.R;
import com.sylelix.drawing.bean.comment.CourseCommentBean;
import com.sylelix.drawing.utils.LogUtil;
import com.vv.vv_commonlibrary.widget.expandTextView.DensityUtil;

import java.util.List;

public class CourseCommentAdapter extends DelegateAdapter.Adapter {
    private Context context;
    private List<CourseCommentBean> comments;

    public CourseCommentAdapter(Context context, List<CourseCommentBean> comments) {
        this.context = context;
        this.comments = comments;
    }


    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // One column with a 12dp gap, converted to pixels for the current screen density.
        return new StaggeredGridLayoutHelper(1, DensityUtil.dp2px(context, 12));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_intro_comment, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        LogUtil.e("hs courseCommentAdapter onBindViewHolder " + (position));
        ViewHolder viewHolder = (ViewHolder) holder;
        CourseCommentBean courseComment = comments.get(position);
        viewHolder.tv_name.setText(courseComment.getNickName());
        viewHolder.tv_content.setText(courseComment.getContent());
        viewHolder.tv_like.setText(courseComment.getLikeNum() + "");
        viewHolder.cb_like.setChecked(courseComment.isLiked());

        updateRate(viewHolder, courseComment.getRateNum());
        viewHolder.layout_like.setOnClickListener(null);
        // The lambda captures this bind's holder and comment, and each bind replaces it, so a
        // recycled row always toggles the comment it currently shows.
        viewHolder.layout_like.setOnClickListener(v -> {
            // 点赞状态
            toggleLike(viewHolder, courseComment);
        });

        viewHolder.tv_reply.setOnClickListener(v -> {
            //没有实现新增回复数据
        });

        // GONE hides the reply list and frees the space it takes up in the layout, unlike
        // INVISIBLE.
        if (courseComment.getReplies() == null || courseComment.getReplies().isEmpty()) {
            viewHolder.rvReply.setVisibility(View.GONE);

        } else {
            // A fresh manager and adapter pair is created on each bind, so the nested list is
            // rebuilt whenever this row is bound.
            VirtualLayoutManager layoutManager = new VirtualLayoutManager(context);
            viewHolder.rvReply.setLayoutManager(layoutManager);

            viewHolder.rvReply.setVisibility(View.VISIBLE);
            ReplyCommentAdapter mAdapter = new ReplyCommentAdapter(context, courseComment.getReplies());
            DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager);
            delegateAdapter.addAdapter(mAdapter);
            viewHolder.rvReply.setAdapter(delegateAdapter);
            mAdapter.notifyDataSetChanged();

            //reset rv Reply height
            int replySize = courseComment.getReplies().size();
            ViewGroup.LayoutParams param = viewHolder.rvReply.getLayoutParams();
            // The row height is cast to int before multiplying, so any fraction is dropped once
            // per reply: with a 50.6px dimension and three replies, the height is 3 × 50 = 150
            // pixels.
            param.height = replySize * (int) context.getResources().getDimension(R.dimen.qb_px_66);
            viewHolder.rvReply.setLayoutParams(param);
        }
    }


    /**
     * Finds the checkboxes rate1 to rate5 by resource name inside the rates container and checks
     * each one whose index is at most rate. A rate of 3 checks rate1 to rate3 and clears rate4 and
     * rate5; a rate of 0 or less clears all five, and anything above 5 checks all. Boxes that are
     * not found are skipped.
     */
    public void updateRate(ViewHolder holder, int rate) {
        for (int idx = 1; idx <= 5; idx++) {
            CheckBox tv = holder.rates.findViewById(context.getResources().getIdentifier("rate" + idx, "id", MyApp.getContext().getPackageName()));
            if (tv != null) {
                // 只有userrate 大于等于当前id的时候 才会是true
                tv.setChecked(rate >= idx);
            }
        }
    }

    /**
     * 切换点赞状态
     */
    private void toggleLike(ViewHolder holder, CourseCommentBean courseComment) {
        // The new state is the opposite of what the checkbox currently shows, not of the bean.
        // After the count changes, the checkbox is set from isLiked(), so the display follows
        // whatever the bean reports.
        boolean isChecked = !holder.cb_like.isChecked();
        if (isChecked) {
            // User liked the comment
            LogUtil.e("User liked the comment");
            // 点赞逻辑没有接口，只是前端修改显示的，所以点赞数并不会有保存
            courseComment.addLikeNum();
        } else {
            // User unliked the comment
            LogUtil.e("User unliked the comment");
            // 同上
            courseComment.minusLikeNum();
        }

        // 更新 UI
        holder.cb_like.setChecked(courseComment.isLiked());
        holder.tv_like.setText(String.valueOf(courseComment.getLikeNum()));
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Container whose child checkboxes updateRate looks up by name.
         */
        View rates;
        TextView tv_name;
        TextView tv_content;
        TextView tv_like;
        CheckBox cb_like;
        TextView tv_reply;

        RecyclerView rvReply;
        View layout_like;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            rates = itemView.findViewById(R.id.rates);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_content = itemView.findViewById(R.id.tv_content);
            tv_like = itemView.findViewById(R.id.tv_like);
            cb_like = itemView.findViewById(R.id.cb_like);
            tv_reply = itemView.findViewById(R.id.tv_reply);
            rvReply = itemView.findViewById(R.id.rvReply);
            layout_like = itemView.findViewById(R.id.layout_like);

        }
    }
}
