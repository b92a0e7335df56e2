/*
 * Shows a comment's replies as a single-column section of a vlayout DelegateAdapter list, filling
 * each row's name, text and like count from a CourseCommentBean.
 */
package com.sylelix.drawing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.StaggeredGridLayoutHelper;
import com.sylelix.drawing.R;
import com.sylelix.drawing.bean.comment.CourseCommentBean;
import com.sylelix.drawing.utils.LogUtil;
import com.vv.vv_commonlibrary.widget.expandTextView.DensityUtil;

import java.util.List;

public class ReplyCommentAdapter extends DelegateAdapter.Adapter {

    /**
     * Held by reference, so the caller changes it and then notifies the adapter.
     */
    private List<CourseCommentBean> replies;
    private Context context;


    public ReplyCommentAdapter(Context context, List<CourseCommentBean> replies) {
        this.context = context;
        this.replies = replies;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // One lane with a 0 dp gap lays the replies out as a plain vertical column.
        return new StaggeredGridLayoutHelper(1,
                DensityUtil.dp2px(context, 0f));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated without attaching to the parent, because RecyclerView attaches the row itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_reply_comment, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // Logs the position on every bind, at error level.
        LogUtil.e("hs ReplyComment onBindViewHolder "+ i);
        ViewHolder holder = (ViewHolder) viewHolder;
        CourseCommentBean reply = replies.get(i);
        holder.tv_name.setText(reply.getNickName());
        holder.tv_content.setText(reply.getContent());
        // The like count becomes text through string concatenation, because setText with a bare
        // int would be read as a string resource id.
        holder.tv_like.setText(reply.getLikeNum() + "");

    }

    @Override
    public int getItemCount() {
        return replies.size();
    }

    /**
     * Holds each reply row's views, looked up once when the row is created.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_head;
        TextView tv_name;
        TextView tv_content;
        TextView tv_like;


        ViewHolder(View itemView) {
            super(itemView);
            iv_head = itemView.findViewById(R.id.iv_head);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_content = itemView.findViewById(R.id.tv_content);
            tv_like = itemView.findViewById(R.id.tv_like);
        }


    }

}
