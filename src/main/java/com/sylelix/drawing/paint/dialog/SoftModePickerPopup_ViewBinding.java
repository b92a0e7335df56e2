/*
 * Connects SoftModePickerPopup to its layout. The constructor finds the mode grid, the size label
 * and the slider by id, and routes clicks on the add and cut buttons to onViewClicked. unbind
 * clears those fields and listeners and throws if the bindings were already cleared.
 */
package com.sylelix.drawing.paint.dialog;

import android.view.View;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sylelix.drawing.R;

public class SoftModePickerPopup_ViewBinding implements Unbinder {
  private SoftModePickerPopup target;

  private View view2131362652;

  private View view2131362719;

  public SoftModePickerPopup_ViewBinding(SoftModePickerPopup target) {
    // The popup serves as its own root view for the lookups.
    this(target, target);
  }

  public SoftModePickerPopup_ViewBinding(final SoftModePickerPopup target, View source) {
    this.target = target;

    View view;
    // Throws IllegalStateException if any required view is missing or is of another type.
    target.gridViewSoftMode = Utils.findRequiredViewAsType(source, R.id.gridViewSoftMode, "field 'gridViewSoftMode'", GridView.class);
    target.tv_size = Utils.findRequiredViewAsType(source, R.id.tv_size, "field 'tv_size'", TextView.class);
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.seekBar, "field 'seekBar'", SeekBar.class);
    view = Utils.findRequiredView(source, R.id.iv_add, "method 'onViewClicked'");
    view2131362652 = view;
    // Debounced, so rapid repeat taps are handled once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_cut, "method 'onViewClicked'");
    view2131362719 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SoftModePickerPopup target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gridViewSoftMode = null;
    target.tv_size = null;
    target.seekBar = null;

    view2131362652.setOnClickListener(null);
    view2131362652 = null;
    view2131362719.setOnClickListener(null);
    view2131362719 = null;
  }
}
