/*
 * Finds the three ImageViews of a count item by id and writes them into the holder's
 * package-private fields, throwing with the field name if any is missing or of another type.
 * unbind nulls target first and then all three fields, so calling it twice throws.
 */
package com.sylelix.drawing.paint.dialog.adapter.viewholders;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sylelix.drawing.R;

public class CountItemViewHolder_ViewBinding implements Unbinder {
    private CountItemViewHolder target;

    public CountItemViewHolder_ViewBinding(CountItemViewHolder target, View source) {
        this.target = target;

        target.iv_pic = Utils.findRequiredViewAsType(source, R.id.iv_pic, "field 'iv_pic'", ImageView.class);
        target.check_view = Utils.findRequiredViewAsType(source, R.id.check_view, "field 'check_view'", ImageView.class);
        target.iv_vip = Utils.findRequiredViewAsType(source, R.id.iv_vip, "field 'iv_vip'", ImageView.class);
    }

    @Override
    public void unbind() {
        CountItemViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.iv_pic = null;
        target.check_view = null;
        target.iv_vip = null;
    }
}
