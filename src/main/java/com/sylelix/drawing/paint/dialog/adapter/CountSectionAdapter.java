/*
 * Adapts a list of HuanzhuangPart to the sectioned RecyclerView base: one section per part, a
 * header showing the part's name, and one item per icon. Footers are turned off for every section.
 * Item taps go to an optional listener with the section and the position inside it. The list is
 * stored by reference, so the caller's list is the data the adapter reads.
 */
package com.sylelix.drawing.paint.dialog.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sylelix.drawing.R;
import com.sylelix.drawing.paint.dialog.adapter.viewholders.CountFooterViewHolder;
import com.sylelix.drawing.paint.dialog.adapter.viewholders.CountHeaderViewHolder;
import com.sylelix.drawing.paint.dialog.adapter.viewholders.CountItemViewHolder;
import com.sylelix.drawing.paint.model.HuanzhuangPart;
import com.sylelix.drawing.paint.view.sectionedrecyclerview.SectionedRecyclerViewAdapter;

import java.util.List;

public class CountSectionAdapter extends SectionedRecyclerViewAdapter<CountHeaderViewHolder, CountItemViewHolder, CountFooterViewHolder> {

    private List<HuanzhuangPart> huanzhuangParts;
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(android.view.View view, int section, int position);
    }

    protected Context context = null;

    public CountSectionAdapter(Context mContext, List<HuanzhuangPart> huanzhuangParts) {
        this.context = mContext;
        this.huanzhuangParts = huanzhuangParts;
    }

    @Override
    protected int getSectionCount() {
        // With parts holding 3 and 5 icons there are two sections and eight items.
        return huanzhuangParts.size();
    }

    @Override
    protected int getItemCountForSection(int section) {
        // Every part must return a non-null icon list, or counting throws.
        return huanzhuangParts.get(section).getIcons().size();
    }

    @Override
    protected boolean hasFooterInSection(int section) {
        // Returns false for every section, so the base adapter is told no section has a footer.
        return false;
    }

    protected LayoutInflater getLayoutInflater() {
        return LayoutInflater.from(context);
    }

    @Override
    protected CountHeaderViewHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
        View view = getLayoutInflater().inflate(R.layout.view_count_header, parent, false);
        return new CountHeaderViewHolder(view);
    }

    @Override
    protected CountFooterViewHolder onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
        // Builds the footer holder the base adapter requires, even though footers are off.
        View view = getLayoutInflater().inflate(R.layout.view_count_footer, parent, false);
        return new CountFooterViewHolder(view);
    }

    @Override
    protected CountItemViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = getLayoutInflater().inflate(R.layout.item_icon, parent, false);
        // The holder also gets the context.
        return new CountItemViewHolder(view, context);
    }

    @Override
    protected void onBindSectionHeaderViewHolder(CountHeaderViewHolder holder, int section) {
        holder.render(huanzhuangParts.get(section).getName());
    }

    @Override
    protected void onBindSectionFooterViewHolder(CountFooterViewHolder holder, int section) {
        // Labels are 1-based: section 0 shows "Footer 1".
        holder.render("Footer " + (section + 1));
    }

    @Override
    protected void onBindItemViewHolder(CountItemViewHolder holder, int section, int position) {
        holder.render(huanzhuangParts.get(section).getIcons().get(position));
        // The listener is checked at bind time, so rows bound before setOnItemClickListener get no
        // click handler until they are bound again.
        if (mOnItemClickListener != null) {
            // Section and position are captured when the row is bound and are passed unchanged on
            // every tap.
            holder.itemView.setOnClickListener(v -> mOnItemClickListener.onItemClick(v, section, position));
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

}
