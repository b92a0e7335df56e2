/*
 * Binds a PaitFilePickerPopup by putting tv1, tv2, v_line1 and v_line2 into its fields. It also
 * gives tv1 to tv5 debounced click listeners that call onViewClicked, which are the same five ids
 * listed in its @OnClick. The clickable views are held in private fields so unbind can detach
 * their listeners and drop the references. unbind may run once per binding.
 */
package com.sylelix.drawing.paint.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sylelix.drawing.R;

public class PaitFilePickerPopup_ViewBinding implements Unbinder {
  private PaitFilePickerPopup target;

  private View view7f0a06a4;

  private View view7f0a06a3;

  private View view7f0a06a5;

  private View view7f0a06a6;

  private View view7f0a06a7;

  /**
   * Passes the target as the source, so views are searched for inside the popup's own view tree.
   */
  public PaitFilePickerPopup_ViewBinding(PaitFilePickerPopup target) {
    this(target, target);
  }

  public PaitFilePickerPopup_ViewBinding(final PaitFilePickerPopup target, View source) {
    this.target = target;

    View view;
    // Fails with an error that names this description if the layout has no tv2.
    view = Utils.findRequiredView(source, R.id.tv2, "field 'tv2' and method 'onViewClicked'");
    target.tv2 = Utils.castView(view, R.id.tv2, "field 'tv2'", TextView.class);
    // Kept so unbind can later clear this listener.
    view7f0a06a4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // v_line2 is bound as a field only; it gets no click listener.
    target.v_line2 = Utils.findRequiredView(source, R.id.v_line2, "field 'v_line2'");
    view = Utils.findRequiredView(source, R.id.tv1, "field 'tv1' and method 'onViewClicked'");
    target.tv1 = Utils.castView(view, R.id.tv1, "field 'tv1'", TextView.class);
    view7f0a06a3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.v_line1 = Utils.findRequiredView(source, R.id.v_line1, "field 'v_line1'");
    // tv3 gets a listener but no field, which is why the popup reaches tv3 through findViewById.
    view = Utils.findRequiredView(source, R.id.tv3, "method 'onViewClicked'");
    view7f0a06a5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv4, "method 'onViewClicked'");
    view7f0a06a6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv5, "method 'onViewClicked'");
    view7f0a06a7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    PaitFilePickerPopup target = this.target;
    // PaitFilePickerPopup.onDestroy calls unbind, so a second onDestroy would throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv2 = null;
    target.v_line2 = null;
    target.tv1 = null;
    target.v_line1 = null;

    // Clears each listener so the views no longer call onViewClicked on the released target.
    view7f0a06a4.setOnClickListener(null);
    view7f0a06a4 = null;
    view7f0a06a3.setOnClickListener(null);
    view7f0a06a3 = null;
    view7f0a06a5.setOnClickListener(null);
    view7f0a06a5 = null;
    view7f0a06a6.setOnClickListener(null);
    view7f0a06a6 = null;
    view7f0a06a7.setOnClickListener(null);
    view7f0a06a7 = null;
  }
}
