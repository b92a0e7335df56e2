/*
 * Connects ToolPickerPopup's iv_close view to onViewClicked through a debounced click listener,
 * and removes that listener on unbind, which throws on a second call.
 */
package com.sylelix.drawing.paint.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sylelix.drawing.R;

public class ToolPickerPopup_ViewBinding implements Unbinder {
  private ToolPickerPopup target;

  private View view2131362704;

  public ToolPickerPopup_ViewBinding(ToolPickerPopup target) {
    // The popup is its own root view.
    this(target, target);
  }

  public ToolPickerPopup_ViewBinding(final ToolPickerPopup target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onViewClicked'");
    view2131362704 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ToolPickerPopup target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target marks the binding as released.
    this.target = null;

    // Detaching the listener drops the close view's reference to the popup.
    view2131362704.setOnClickListener(null);
    view2131362704 = null;
  }
}
