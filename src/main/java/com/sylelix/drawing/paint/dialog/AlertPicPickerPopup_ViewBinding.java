/*
 * Generated ButterKnife binding that ButterKnife.bind creates for AlertPicPickerPopup. It looks up
 * the preview image and the title field inside the popup and routes clicks on the OK and cancel
 * views to onViewClicked. unbind reverses all of this, and the popup's onDestroy calls it.
 */
package com.sylelix.drawing.paint.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sylelix.drawing.R;

public class AlertPicPickerPopup_ViewBinding implements Unbinder {
  private AlertPicPickerPopup target;

  private View tvOkView;

  private View tvCancelView;

  public AlertPicPickerPopup_ViewBinding(AlertPicPickerPopup target) {
    // Uses the popup itself as the view tree to search.
    this(target, target);
  }

  public AlertPicPickerPopup_ViewBinding(final AlertPicPickerPopup target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, and the quoted text
    // names the member in that error.
    target.iv_upload = Utils.findRequiredViewAsType(source, R.id.iv_upload, "field 'iv_upload'", ImageView.class);
    target.etd_title = Utils.findRequiredViewAsType(source, R.id.etd_title, "field 'etd_title'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_ok, "method 'onViewClicked'");
    tvOkView = view;
    // The debouncing listener drops a click that arrives before the main thread has handled the
    // previous one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onViewClicked'");
    tvCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AlertPicPickerPopup target = this.target;
    // Clearing target first means a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_upload = null;
    target.etd_title = null;

    tvOkView.setOnClickListener(null);
    tvOkView = null;
    tvCancelView.setOnClickListener(null);
    tvCancelView = null;
  }
}
