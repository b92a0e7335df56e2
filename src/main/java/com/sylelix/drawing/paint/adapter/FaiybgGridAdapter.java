/*
 * Shows Faiybag items in the item_pen layout with an icon, a selection check mark and a VIP badge
 * that appears when the item is flagged VIP and the account is not.
 */
package com.sylelix.drawing.paint.adapter;

import android.content.Context;
import android.view.View;

import com.sylelix.drawing.R;
import com.sylelix.drawing.manager.AccountManager;
import com.sylelix.drawing.paint.adapter.base.CommonAdapter;
import com.sylelix.drawing.paint.adapter.base.ViewHolder;
import com.sylelix.drawing.paint.model.Faiybag;

import java.util.List;

public class FaiybgGridAdapter extends CommonAdapter<Faiybag> {
    public FaiybgGridAdapter(Context context, List datas) {
        super(context, datas, R.layout.item_pen);
    }

    @Override
    protected void convert(ViewHolder holder, Faiybag faiybag) {
        holder.setBackgroundResource(R.id.iv_pic, faiybag.getIconResId());

        if (faiybag.isSelected()) {
            holder.setBackgroundResource(R.id.check_view, R.mipmap.ic_tool_checked);
        } else {
            holder.setBackgroundResource(R.id.check_view, R.mipmap.ic_tool_check);
        }


        // Read on every bind, so a change in account status shows once the grid rebinds. Example:
        // a VIP item shows the badge for a non-VIP account and hides it once the account is VIP; a
        // non-VIP item never shows it.
        boolean pro = AccountManager.getInstance().isVip();

        if (faiybag.isVip() && !pro) {
            holder.setVisibility(R.id.iv_vip, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.iv_vip, View.GONE);
        }
    }
}
