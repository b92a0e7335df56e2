/*
 * Links a TopPickerPopup's iv_close view to its onViewClicked method through a debouncing click
 * listener, and unbind removes that link.
 */
package com.sylelix.drawing.paint.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sylelix.drawing.R;

public class TopPickerPopup_ViewBinding implements Unbinder {
  private TopPickerPopup target;

  /**
   * Kept so unbind can clear the close view's listener.
   */
  private View view7f090190;

  public TopPickerPopup_ViewBinding(TopPickerPopup target) {
    this(target, target);
  }

  public TopPickerPopup_ViewBinding(final TopPickerPopup target, View source) {
    this.target = target;

    View view;
    // Throws if the layout lacks iv_close; the text names the method for the error message.
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onViewClicked'");
    view7f090190 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws, so bindings are cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view7f090190.setOnClickListener(null);
    view7f090190 = null;
  }
}
