/*
 * Gives NewProjectPickerPopup click handling for five views, tv1 to tv5, and each forwards the
 * clicked view to target.onViewClicked. None of these views is stored on the popup, so the binding
 * holds the five views itself. unbind only detaches their listeners and drops the references. A
 * binding can be unbound once, and a second call throws.
 */
package com.sylelix.drawing.paint.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sylelix.drawing.R;

public class NewProjectPickerPopup_ViewBinding implements Unbinder {
  private NewProjectPickerPopup target;

  private View tv1View;

  private View tv2View;

  private View tv3View;

  private View tv4View;

  private View tv5View;

  public NewProjectPickerPopup_ViewBinding(NewProjectPickerPopup target) {
    // Searches the popup's own view tree for the five ids.
    this(target, target);
  }

  public NewProjectPickerPopup_ViewBinding(final NewProjectPickerPopup target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException when the id is missing, so the layout must
    // contain all five views.
    view = Utils.findRequiredView(source, R.id.tv1, "method 'onViewClicked'");
    tv1View = view;
    // All five listeners call the same method with the clicked view, and debouncing drops repeat
    // taps until the listener re-enables itself.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv2, "method 'onViewClicked'");
    tv2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv3, "method 'onViewClicked'");
    tv3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv4, "method 'onViewClicked'");
    tv4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv5, "method 'onViewClicked'");
    tv5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // There are no popup fields to null here, so only the listeners and the held references are
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    tv1View.setOnClickListener(null);
    tv1View = null;
    tv2View.setOnClickListener(null);
    tv2View = null;
    tv3View.setOnClickListener(null);
    tv3View = null;
    tv4View.setOnClickListener(null);
    tv4View = null;
    tv5View.setOnClickListener(null);
    tv5View = null;
  }
}
