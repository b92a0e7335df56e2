/*
 * Connects ProjectPickerPopup to its layout. The constructor finds the grid and the two size
 * fields by id and installs click listeners on the OK, close and rl_diy views, each routing to
 * onViewClicked. unbind reverses this by clearing those fields and listeners, and it may run only
 * once per instance.
 */
package com.sylelix.drawing.paint.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sylelix.drawing.R;

public class ProjectPickerPopup_ViewBinding implements Unbinder {
  private ProjectPickerPopup target;

  private View view2131362814;

  private View view2131362704;

  private View view2131363197;

  public ProjectPickerPopup_ViewBinding(ProjectPickerPopup target) {
    // The popup is itself the root view, so the lookups search its own hierarchy.
    this(target, target);
  }

  public ProjectPickerPopup_ViewBinding(final ProjectPickerPopup target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException if the id is missing from the layout or
    // the view is of another type; the string names the field in that message.
    target.colorGridView = Utils.findRequiredViewAsType(source, R.id.colorGridView, "field 'colorGridView'", GridView.class);
    target.edt_w = Utils.findRequiredViewAsType(source, R.id.edt_w, "field 'edt_w'", EditText.class);
    target.edt_h = Utils.findRequiredViewAsType(source, R.id.edt_h, "field 'edt_h'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_ok, "method 'onViewClicked'");
    view2131362814 = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a quick double tap on OK calls
    // onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onViewClicked'");
    view2131362704 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_diy, "method 'onViewClicked'");
    view2131363197 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ProjectPickerPopup target = this.target;
    // Clearing target first makes a second unbind throw IllegalStateException instead of clearing
    // the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.colorGridView = null;
    target.edt_w = null;
    target.edt_h = null;

    // Detaching the listeners drops the views' references to the popup.
    view2131362814.setOnClickListener(null);
    view2131362814 = null;
    view2131362704.setOnClickListener(null);
    view2131362704 = null;
    view2131363197.setOnClickListener(null);
    view2131363197 = null;
  }
}
