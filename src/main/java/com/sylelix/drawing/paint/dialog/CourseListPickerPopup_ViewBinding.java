/*
 * Wires the @BindView fields of CourseListPickerPopup and its back-button click to views found
 * under a root view, and undoes this in unbind. The constructor fills the popup's fields and
 * attaches the listener; unbind clears both and may run only once per instance.
 */
package com.sylelix.drawing.paint.dialog;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sylelix.drawing.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class CourseListPickerPopup_ViewBinding implements Unbinder {
  private CourseListPickerPopup target;

  private View view2131362662;

  public CourseListPickerPopup_ViewBinding(CourseListPickerPopup target) {
    // Uses the popup itself as the root to search for views.
    this(target, target);
  }

  public CourseListPickerPopup_ViewBinding(final CourseListPickerPopup target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view is not of the requested type, so layout
    // mismatches surface at bind time.
    target.srRefresh = Utils.findRequiredViewAsType(source, R.id.sr_drawing_square, "field 'srRefresh'", SmartRefreshLayout.class);
    target.rvSquare = Utils.findRequiredViewAsType(source, R.id.rv_drawing_square, "field 'rvSquare'", RecyclerView.class);
    target.flEmpty = Utils.findRequiredViewAsType(source, R.id.fl_empty, "field 'flEmpty'", FrameLayout.class);
    target.tvSum = Utils.findRequiredViewAsType(source, R.id.tv_title_sum, "field 'tvSum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    view2131362662 = view;
    // The debounced listener drops repeat clicks that arrive before it re-enables, then forwards
    // the click to onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    CourseListPickerPopup target = this.target;
    // A second call throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.srRefresh = null;
    target.rvSquare = null;
    target.flEmpty = null;
    target.tvSum = null;

    view2131362662.setOnClickListener(null);
    view2131362662 = null;
  }
}
