/*
 * Attaches the views of the size dialog to NewAutoProjectPickerPopup. Six views are looked up by
 * id and stored in the popup's fields. The OK and Cancel views get click listeners that forward
 * the clicked view to target.onViewClicked. These two click views are kept here so unbind can
 * remove their listeners. unbind also nulls the six popup fields and may be called only once.
 */
package com.sylelix.drawing.paint.dialog;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sylelix.drawing.R;

public class NewAutoProjectPickerPopup_ViewBinding implements Unbinder {
  private NewAutoProjectPickerPopup target;

  private View tvOkView;

  private View tvCancelView;

  public NewAutoProjectPickerPopup_ViewBinding(NewAutoProjectPickerPopup target) {
    // The popup itself is the root searched for each id.
    this(target, target);
  }

  public NewAutoProjectPickerPopup_ViewBinding(final NewAutoProjectPickerPopup target, View source) {
    this.target = target;

    View view;
    // A missing id, or a view of another type, makes the lookup throw an IllegalStateException
    // that names the quoted field.
    target.edt_h = Utils.findRequiredViewAsType(source, R.id.edt_h, "field 'edt_h'", EditText.class);
    target.edt_w = Utils.findRequiredViewAsType(source, R.id.edt_w, "field 'edt_w'", EditText.class);
    target.tv1 = Utils.findRequiredViewAsType(source, R.id.tv1, "field 'tv1'", TextView.class);
    target.tv_fw = Utils.findRequiredViewAsType(source, R.id.tv_fw, "field 'tv_fw'", TextView.class);
    target.ll_bl = Utils.findRequiredViewAsType(source, R.id.ll_bl, "field 'll_bl'", LinearLayout.class);
    target.check_bl = Utils.findRequiredViewAsType(source, R.id.check_bl, "field 'check_bl'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.tv_ok, "method 'onViewClicked'");
    tvOkView = view;
    // The listener is debounced, so repeat taps that arrive before it re-enables itself are
    // dropped and do not reach onViewClicked again.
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
    NewAutoProjectPickerPopup target = this.target;
    // A second call throws because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edt_h = null;
    target.edt_w = null;
    target.tv1 = null;
    target.tv_fw = null;
    target.ll_bl = null;
    target.check_bl = null;

    tvOkView.setOnClickListener(null);
    tvOkView = null;
    tvCancelView.setOnClickListener(null);
    tvCancelView = null;
  }
}
