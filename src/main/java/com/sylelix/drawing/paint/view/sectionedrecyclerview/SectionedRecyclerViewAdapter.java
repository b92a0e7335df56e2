/*
 * Flattens sections into adapter positions using four parallel arrays with one entry per position.
 * setupIndices fills them in section order: header, items, then the optional footer. getItemCount
 * always rebuilds them, while the other lookups rebuild only when asked for a position at or past
 * the cached count. For example, sections of 2 and 0 items with a footer only in the first give
 * header, item 0, item 1, footer, header: five positions.
 */
package com.sylelix.drawing.paint.view.sectionedrecyclerview;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView adapter laid out in sections: each section is a header, its items and, where
 * hasFooterInSection says so, a footer. Subclasses give the counts and the three kinds of holder;
 * adapter positions are mapped to (section, position in section) here.
 */
public abstract class SectionedRecyclerViewAdapter<H extends RecyclerView.ViewHolder,
        VH extends RecyclerView.ViewHolder, F extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected static final int TYPE_SECTION_HEADER = -1;
    protected static final int TYPE_SECTION_FOOTER = -2;
    protected static final int TYPE_ITEM = -3;

    private int[] sectionForPosition = new int[0];
    /**
     * Holds the position within the section for items, and -1 for headers and footers.
     */
    private int[] positionWithinSection = new int[0];
    private boolean[] isHeader = new boolean[0];
    private boolean[] isFooter = new boolean[0];
    private int count;

    /**
     * Rebuilds the position tables from the current counts. Done on every getItemCount, so a
     * notify after changing the data is enough.
     */
    private void setupIndices() {
        int sections = getSectionCount();
        int total = 0;
        for (int s = 0; s < sections; s++) {
            total += 1 + getItemCountForSection(s) + (hasFooterInSection(s) ? 1 : 0);
        }
        // The arrays are reallocated only when the total changes; otherwise every slot is
        // overwritten in place.
        if (sectionForPosition.length != total) {
            sectionForPosition = new int[total];
            positionWithinSection = new int[total];
            isHeader = new boolean[total];
            isFooter = new boolean[total];
        }
        int index = 0;
        for (int s = 0; s < sections; s++) {
            index = setPosition(index, s, -1, true, false);
            // The item count and footer flag are asked for again here, so they must match the
            // first pass or the index runs past the arrays.
            int items = getItemCountForSection(s);
            for (int i = 0; i < items; i++) {
                index = setPosition(index, s, i, false, false);
            }
            if (hasFooterInSection(s)) {
                index = setPosition(index, s, -1, false, true);
            }
        }
        count = total;
    }

    private int setPosition(int index, int section, int position, boolean header, boolean footer) {
        sectionForPosition[index] = section;
        positionWithinSection[index] = position;
        isHeader[index] = header;
        isFooter[index] = footer;
        return index + 1;
    }

    @Override
    public int getItemCount() {
        setupIndices();
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // A position at or past the cached count triggers a rebuild before the tables are read.
        if (position >= count) setupIndices();
        if (isHeader[position]) return TYPE_SECTION_HEADER;
        if (isFooter[position]) return TYPE_SECTION_FOOTER;
        return TYPE_ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any view type other than the header or footer constant goes to onCreateItemViewHolder.
        switch (viewType) {
            case TYPE_SECTION_HEADER:
                return onCreateSectionHeaderViewHolder(parent, viewType);
            case TYPE_SECTION_FOOTER:
                return onCreateSectionFooterViewHolder(parent, viewType);
            default:
                return onCreateItemViewHolder(parent, viewType);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (position >= count) setupIndices();
        int section = sectionForPosition[position];
        // The casts are unchecked, so each onCreate method must return the holder type its
        // matching bind method expects, or a ClassCastException is thrown here.
        if (isHeader[position]) {
            onBindSectionHeaderViewHolder((H) holder, section);
        } else if (isFooter[position]) {
            onBindSectionFooterViewHolder((F) holder, section);
        } else {
            // Items get their index inside the section, counted from 0.
            onBindItemViewHolder((VH) holder, section, positionWithinSection[position]);
        }
    }

    public boolean isSectionHeaderPosition(int position) {
        if (position >= count) setupIndices();
        return isHeader[position];
    }

    public boolean isSectionFooterPosition(int position) {
        if (position >= count) setupIndices();
        return isFooter[position];
    }

    protected abstract int getSectionCount();

    protected abstract int getItemCountForSection(int section);

    protected abstract boolean hasFooterInSection(int section);

    protected abstract H onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType);

    protected abstract F onCreateSectionFooterViewHolder(ViewGroup parent, int viewType);

    protected abstract VH onCreateItemViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindSectionHeaderViewHolder(H holder, int section);

    protected abstract void onBindSectionFooterViewHolder(F holder, int section);

    protected abstract void onBindItemViewHolder(VH holder, int section, int position);
}
