/*
 * Builds a sectioned adapter with headers only: subclasses give each section's title, and headers
 * are inflated from an overridable layout and bound by passing that title to
 * HeaderViewHolder.render. Footers are turned off, since no section reports one, the footer
 * factory returns null and footer binding does nothing.
 */
package com.sylelix.drawing.paint.view.sectionedrecyclerview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sylelix.drawing.R;

public abstract class SimpleSectionedAdapter<VH extends RecyclerView.ViewHolder>
        extends SectionedRecyclerViewAdapter<HeaderViewHolder, VH, RecyclerView.ViewHolder> {

    protected abstract String getSectionHeaderTitle(int section);

    @Override
    protected HeaderViewHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
        // Passing false keeps the inflated row unattached and uses parent only for layout params.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(getLayoutResource(), parent, false);

        return new HeaderViewHolder(itemView, getTitleTextID());
    }

    @Override
    protected RecyclerView.ViewHolder onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected boolean hasFooterInSection(int section) {
        return false;
    }

    @Override
    protected void onBindSectionHeaderViewHolder(HeaderViewHolder holder, int sectionIndex) {
        holder.render(getSectionHeaderTitle(sectionIndex));
    }

    @Override
    protected void onBindSectionFooterViewHolder(RecyclerView.ViewHolder holder, int sectionIndex) {

    }

    /**
     * An overriding layout must contain the view named by getTitleTextID, or render fails.
     */
    protected int getLayoutResource() {
        return R.layout.view_header;
    }

    protected int getTitleTextID() {
        return R.id.title_text;
    }


}
