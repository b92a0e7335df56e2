/*
 * Shows comment beans as rows in one linear section of a vlayout DelegateAdapter. Each row has a
 * round avatar, author name, date, expandable content text and an author badge. The constructor
 * keeps the given list reference, and getItemCount and onBindViewHolder read that list on every
 * call, so a caller that changes it must notify the adapter. A row click goes to an optional
 * OnItemClick listener along with the row's index.
 */
package com.sylelix.drawing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.sylelix.drawing.R;
import com.sylelix.drawing.bean.comment.CommentListBean;
import com.sylelix.drawing.utils.GlideUtil;
import com.vv.vv_commonlibrary.widget.expandTextView.ExpandCollpaseTextView;

import java.util.List;

public class SquqreDetailAdapter extends DelegateAdapter.Adapter{

    private List<CommentListBean.CommentVosBean> commentVos;
    private Context context;

    public SquqreDetailAdapter(Context context,List<CommentListBean.CommentVosBean> commentVos) {
        this.context = context;
        this.commentVos=commentVos;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // A LinearLayoutHelper stacks the rows in a single column inside the VirtualLayoutManager
        // section that this adapter fills.
        return new LinearLayoutHelper();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is only one row layout, so viewType is ignored; attachToRoot is false because
        // RecyclerView attaches the view itself.
        return new ViewHolder(LayoutInflater
                .from(context)
                .inflate(R.layout.item_square_detail,parent,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder viewHolder= (ViewHolder) holder;

        final CommentListBean.CommentVosBean bean = commentVos.get(position);

        GlideUtil.loadCircleImage(context,bean.getHeadIconUrl(),viewHolder.ivHead,false);
        viewHolder.tvName.setText(bean.getCreateUserName());
        viewHolder.tvDate.setText(bean.getCreateDate());
        String commentContent = bean.getCommentContent();
        viewHolder.tvContent.setText(bean.getCommentContent());
        // Both branches are set on every bind because holders are recycled, and GONE also frees
        // the badge's space when the commenter is not the author.
        viewHolder.tvIsAuthor.setVisibility(bean.isIsAuther()?View.VISIBLE:View.GONE);

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after binding still takes effect;
                // position is the index captured when this row was bound.
                if (onItemClick!=null){
                    onItemClick.click(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no bind ever runs against it.
        return commentVos==null?0: commentVos.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        ImageView ivHead;
        TextView tvName;
        TextView tvIsAuthor;
        TextView tvDate;
        ExpandCollpaseTextView tvContent;

        public ViewHolder(View itemView) {
            super(itemView);
            ivHead=itemView.findViewById(R.id.iv_head);
            tvName=itemView.findViewById(R.id.tv_name);
            tvDate=itemView.findViewById(R.id.tv_date);
            tvContent=itemView.findViewById(R.id.tv_content);
            tvIsAuthor=itemView.findViewById(R.id.tv_is_author);
        }
    }

    private OnItemClick onItemClick;

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    public interface OnItemClick{
        public void click(int position);
    }

}
