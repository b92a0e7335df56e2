/*
 * Assigns the footer holder's textView from the R.id.title view inside the given item view,
 * throwing with the field name if it is missing or not a TextView; unbind nulls the field so the
 * holder lets go of the view.
 */
package com.sylelix.drawing.paint.dialog.adapter.viewholders;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sylelix.drawing.R;

public class CountFooterViewHolder_ViewBinding implements Unbinder {
  private CountFooterViewHolder target;

  public CountFooterViewHolder_ViewBinding(CountFooterViewHolder target, View source) {
    this.target = target;

    target.textView = Utils.findRequiredViewAsType(source, R.id.title, "field 'textView'", TextView.class);
  }

  @Override
  public void unbind() {
    CountFooterViewHolder target = this.target;
    // A repeat unbind throws here, since target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;
  }
}
