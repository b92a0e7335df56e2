/*
 * Wires an AgendaItemViewHolder to its layout: the constructor finds the R.id.title view in the
 * source view and stores it in the holder's textView field, and unbind clears that field again.
 */
package com.sylelix.drawing.paint.dialog.adapter.viewholders;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sylelix.drawing.R;

public class AgendaItemViewHolder_ViewBinding implements Unbinder {
    private AgendaItemViewHolder target;

    public AgendaItemViewHolder_ViewBinding(AgendaItemViewHolder target, View source) {
        this.target = target;

        target.textView = Utils.findRequiredViewAsType(source, R.id.title, "field 'textView'", TextView.class);
    }

    @Override
    public void unbind() {
        AgendaItemViewHolder target = this.target;
        // Nulling target before the field means a second unbind call throws here instead of
        // clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.textView = null;
    }
}
