/*
 * Binds the views of a PaitEditPickerPopup. The constructor looks up eight clickable views and two
 * line views inside the source view. It stores tv1, tv8, v_line1 and v_line2 in the target's
 * fields, and routes clicks on all eight clickable views to target.onViewClicked. Each clickable
 * view is also kept in a private field so that unbind can later detach its listener. unbind works
 * once: it clears the target's fields and every listener, and a second call throws
 * IllegalStateException.
 */
package com.sylelix.drawing.paint.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sylelix.drawing.R;

public class PaitEditPickerPopup_ViewBinding implements Unbinder {
  private PaitEditPickerPopup target;

  private View view7f0a06a3;

  private View view7f0a06aa;

  private View view7f0a06a4;

  private View view7f0a06a5;

  private View view7f0a06a6;

  private View view7f0a06a7;

  private View view7f0a06a8;

  private View view7f0a06a9;

  /**
   * Uses the target as its own source, so every lookup searches the target's own view tree.
   */
  public PaitEditPickerPopup_ViewBinding(PaitEditPickerPopup target) {
    this(target, target);
  }

  public PaitEditPickerPopup_ViewBinding(final PaitEditPickerPopup target, View source) {
    this.target = target;

    View view;
    // A missing id makes findRequiredView fail, and the description string names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.tv1, "field 'tv1' and method 'onViewClicked'");
    target.tv1 = Utils.castView(view, R.id.tv1, "field 'tv1'", TextView.class);
    // Kept only so unbind can remove this view's click listener later.
    view7f0a06a3 = view;
    // The debouncing listener suppresses rapid repeated clicks, so one tap reaches onViewClicked
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.v_line1 = Utils.findRequiredView(source, R.id.v_line1, "field 'v_line1'");
    view = Utils.findRequiredView(source, R.id.tv8, "field 'tv8' and method 'onViewClicked'");
    target.tv8 = Utils.castView(view, R.id.tv8, "field 'tv8'", TextView.class);
    view7f0a06aa = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.v_line2 = Utils.findRequiredView(source, R.id.v_line2, "field 'v_line2'");
    // tv2 through tv7 are click targets only; no field is assigned, so the target holds no
    // reference to them.
    view = Utils.findRequiredView(source, R.id.tv2, "method 'onViewClicked'");
    view7f0a06a4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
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
    view = Utils.findRequiredView(source, R.id.tv6, "method 'onViewClicked'");
    view7f0a06a8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv7, "method 'onViewClicked'");
    view7f0a06a9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    PaitEditPickerPopup target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv1 = null;
    target.v_line1 = null;
    target.tv8 = null;
    target.v_line2 = null;

    // Removing each listener stops these views from calling into a target whose bindings are gone.
    view7f0a06a3.setOnClickListener(null);
    view7f0a06a3 = null;
    view7f0a06aa.setOnClickListener(null);
    view7f0a06aa = null;
    view7f0a06a4.setOnClickListener(null);
    view7f0a06a4 = null;
    view7f0a06a5.setOnClickListener(null);
    view7f0a06a5 = null;
    view7f0a06a6.setOnClickListener(null);
    view7f0a06a6 = null;
    view7f0a06a7.setOnClickListener(null);
    view7f0a06a7 = null;
    view7f0a06a8.setOnClickListener(null);
    view7f0a06a8 = null;
    view7f0a06a9.setOnClickListener(null);
    view7f0a06a9 = null;
  }
}
