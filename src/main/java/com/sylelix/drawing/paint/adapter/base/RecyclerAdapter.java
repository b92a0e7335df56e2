/*
 * onCreateViewHolder inflates mLayoutId into a new RecyclerViewHolder, and onBindViewHolder passes
 * that holder, the item and its position to onBindData. Every item shares one view type. mDatas is
 * the caller's list itself.
 */
package com.sylelix.drawing.paint.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * RecyclerView adapter over mDatas with one item layout; subclasses fill an item in onBindData.
 */
public abstract class RecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {
    protected Context mContext;
    protected List<T> mDatas;
    protected final int mLayoutId;

    public RecyclerAdapter(Context context, List<T> datas, int layoutId) {
        this.mContext = context;
        this.mDatas = datas;
        this.mLayoutId = layoutId;
    }

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false: the RecyclerView adds the view itself, while parent still
        // supplies layout params.
        View view = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
        return new RecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolder holder, int position) {
        // position comes from the RecyclerView and must lie below getItemCount.
        onBindData(holder, mDatas.get(position), position);
    }

    @Override
    public int getItemCount() {
        // A null list shows no items, so mDatas is not read when it is null.
        return mDatas == null ? 0 : mDatas.size();
    }

    protected abstract void onBindData(RecyclerViewHolder holder, T t, int position);
}
