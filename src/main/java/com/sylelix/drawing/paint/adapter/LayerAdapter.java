/*
 * Lists MyLayer items in the item_layer layout with a bitmap preview, a visibility icon, a
 * highlight for the current layer and the layer's name. Tapping ll_check reports the layer's own
 * position to the listener; exchange reorders the backing list and refreshes the whole view.
 */
package com.sylelix.drawing.paint.adapter;

import android.content.Context;

import com.sylelix.drawing.R;
import com.sylelix.drawing.paint.adapter.base.CommonAdapter;
import com.sylelix.drawing.paint.adapter.base.ViewHolder;
import com.sylelix.drawing.paint.model.MyLayer;

import java.util.Collections;
import java.util.List;

public class LayerAdapter extends CommonAdapter<MyLayer> {


    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    private OnClickListener onClickListener;

    public LayerAdapter(Context context, List<MyLayer> datas) {
        super(context, datas, R.layout.item_layer);
    }

    @Override
    protected void convert(ViewHolder holder, MyLayer layer) {

        holder.setImageBitmap(R.id.iv_pic, layer.getBitmap());

        if (layer.isVisible()) {
            holder.setBackgroundResource(R.id.iv_check, R.mipmap.layer_v1);
        } else {
            holder.setBackgroundResource(R.id.iv_check, R.mipmap.layer_v2);
        }

        if (layer.isCurrent()) {
            holder.setBackgroundResource(R.id.ll_content, R.color.mainGray88);
        } else {
            holder.setBackgroundResource(R.id.ll_content, R.color.transparent);
        }

        holder.setText(R.id.tv_name, layer.getName());

       // The position comes from the layer object, not from where the item sits in the list.
       final int position=layer.getPosition();

        holder.setOnClickListener(R.id.ll_check, view -> {

            if (onClickListener!=null){
                onClickListener.check(position);
            }
        });




    }

    /**
     * An index of -1 means no swap and returns false; other indexes go to Collections.swap, which
     * throws for out-of-range values. Example: exchange(0, 2) on [A, B, C] gives [C, B, A] and
     * returns true.
     */
    public boolean exchange(int from, int to) {
        boolean exchanged = true;

        if (from == -1 || to == -1) {
            exchanged = false;
        } else {

            Collections.swap(mDatas, from, to);
        }
        if (exchanged) {
            notifyDataSetChanged();
        }
        return exchanged;
    }

    public  interface  OnClickListener {

        void check(int position);
    }
}
