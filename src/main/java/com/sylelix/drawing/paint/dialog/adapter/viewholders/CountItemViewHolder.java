/*
 * Draws one selectable cell for a HuanzhuangPartArea: an icon read from the app's assets, a
 * checked or unchecked mark, and a VIP badge. Selection and VIP status are read only when render
 * runs, so the cell shows them as of the last render call.
 */
package com.sylelix.drawing.paint.dialog.adapter.viewholders;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.sylelix.drawing.R;
import com.sylelix.drawing.manager.AccountManager;
import com.sylelix.drawing.paint.model.HuanzhuangPartArea;

public class CountItemViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.iv_pic)
    ImageView iv_pic;

    @BindView(R.id.check_view)
    ImageView check_view;

    @BindView(R.id.iv_vip)
    ImageView iv_vip;

    Context context;

    public CountItemViewHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        ButterKnife.bind(this, itemView);
    }

    public void render(HuanzhuangPartArea area) {
        String url = "file:///android_asset/fly/glib/icon/" + area.getPath();
        Glide.with(context)
                .load(url)
                .into(iv_pic);

        if(area.isSelected()) {
            check_view.setBackgroundResource(R.mipmap.ic_tool_checked);
        } else {
            check_view.setBackgroundResource(R.mipmap.ic_tool_check);
        }
        boolean isVip = AccountManager.getInstance().isVip();
        // The badge shows only for a VIP area seen by a non-VIP account; GONE in the other cases
        // also frees its layout space.
        if(area.isVip() && !isVip) {
            iv_vip.setVisibility(View.VISIBLE);
        } else {
            iv_vip.setVisibility(View.GONE);
        }
    }
}
