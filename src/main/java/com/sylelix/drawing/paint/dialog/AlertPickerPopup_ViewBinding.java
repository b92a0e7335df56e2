/*
 * Generated ButterKnife binding for AlertPickerPopup. It fills the two text fields and both
 * buttons from the popup's view tree and routes clicks on either button to onViewClicked. The
 * popup's onDestroy calls unbind, which clears the fields and listeners.
 */
package com.sylelix.drawing.paint.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sylelix.drawing.R;

public class AlertPickerPopup_ViewBinding implements Unbinder {
  private AlertPickerPopup target;

  private View tvCancelView;

  private View tvOkView;

  public AlertPickerPopup_ViewBinding(AlertPickerPopup target) {
    this(target, target);
  }

  public AlertPickerPopup_ViewBinding(final AlertPickerPopup target, View source) {
    this.target = target;

    target.tv1 = Utils.findRequiredViewAsType(source, R.id.tv1, "field 'tv1'", TextView.class);
    target.tv2 = Utils.findRequiredViewAsType(source, R.id.tv2, "field 'tv2'", TextView.class);
    View view;
    // The button is looked up once as a plain View for the listener and cast to TextView for the
    // field. The cast throws if the view with this id is not a TextView.
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tv_cancel' and method 'onViewClicked'");
    target.tv_cancel = Utils.castView(view, R.id.tv_cancel, "field 'tv_cancel'", TextView.class);
    tvCancelView = view;
    // DebouncingOnClickListener drops clicks that arrive before the main thread has processed the
    // previous one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_ok, "field 'tv_ok' and method 'onViewClicked'");
    target.tv_ok = Utils.castView(view, R.id.tv_ok, "field 'tv_ok'", TextView.class);
    tvOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AlertPickerPopup target = this.target;
    // Target is cleared first, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv1 = null;
    target.tv2 = null;
    target.tv_cancel = null;
    target.tv_ok = null;

    // Removing the listeners stops the buttons from holding this binding and the popup after
    // unbind.
    tvCancelView.setOnClickListener(null);
    tvCancelView = null;
    tvOkView.setOnClickListener(null);
    tvOkView = null;
  }
}
