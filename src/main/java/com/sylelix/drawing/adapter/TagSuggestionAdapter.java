/*
 * Shows suggested tags as "#tag" rows, each with a view count shortened by formatViewCount, and
 * passes a tapped tag to OnTagClickListener. setData replaces the rows and refreshes the whole
 * list.
 */
package com.sylelix.drawing.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sylelix.drawing.R;
import com.sylelix.drawing.bean.common.TagIntro;

import java.util.ArrayList;
import java.util.List;

public class TagSuggestionAdapter extends RecyclerView.Adapter<TagSuggestionAdapter.ViewHolder> {
    private List<TagIntro> tagList = new ArrayList<>();
    private OnTagClickListener onTagClickListener;

    public interface OnTagClickListener {
        void onTagClick(TagIntro tagIntro);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.onTagClickListener = listener;
    }

    /**
     * The entries are copied into this adapter's own list, so later changes to the caller's list
     * have no effect. null just empties the list.
     */
    public void setData(List<TagIntro> data) {
        tagList.clear();
        if (data != null) {
            tagList.addAll(data);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_tag_suggest, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        TagIntro tag = tagList.get(position);

        // 设置标签文本，添加#号
        holder.tvTagText.setText("#" + tag.getTag());

        // 设置浏览次数格式化
        String formattedViews = formatViewCount(tag.getPageview());
        holder.tvPageviewTimes.setText(formattedViews);

        // 设置点击事件
        holder.itemView.setOnClickListener(v -> {
            if (onTagClickListener != null) {
                onTagClickListener.onTagClick(tag);
            }
        });
    }

    @Override
    public int getItemCount() {
        return tagList.size();
    }

    /**
     * 格式化浏览次数显示
     */
    private String formatViewCount(int count) {
        if (count >= 100000000) {
            return String.format("%.1f亿浏览", count / 100000000.0);
        } else if (count >= 10000) {
            return String.format("%.1f万浏览", count / 10000.0);
        } else {
            return count + "浏览";
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTagText;
        TextView tvPageviewTimes;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTagText = itemView.findViewById(R.id.tv_tag_text);
            tvPageviewTimes = itemView.findViewById(R.id.tv_pageview_times);
        }
    }
}
