/*
 * Generated ButterKnife binding for AreaPickerPopup. It fills the two grids, the labels, the
 * bottom bar and the seek bar from the popup's view tree, and sends clicks on the plus and minus
 * buttons to onViewClicked. AreaPickerPopup.onCreate creates it through ButterKnife.bind before
 * initData uses any of these fields, and onDestroy calls unbind.
 */
package com.sylelix.drawing.paint.dialog;

import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sylelix.drawing.R;

public class AreaPickerPopup_ViewBinding implements Unbinder {
  private AreaPickerPopup target;

  private View ivAddView;

  private View ivCutView;

  public AreaPickerPopup_ViewBinding(AreaPickerPopup target) {
    // The popup is both the target and the view tree searched for ids.
    this(target, target);
  }

  public AreaPickerPopup_ViewBinding(final AreaPickerPopup target, View source) {
    this.target = target;

    // Each required lookup throws if the id is absent from the inflated layout or the view is not
    // of the given class, so initData never sees a null field here.
    target.gridViewArea = Utils.findRequiredViewAsType(source, R.id.gridViewArea, "field 'gridViewArea'", GridView.class);
    target.gridViewType = Utils.findRequiredViewAsType(source, R.id.gridViewType, "field 'gridViewType'", GridView.class);
    target.tv_area_name = Utils.findRequiredViewAsType(source, R.id.tv_area_name, "field 'tv_area_name'", TextView.class);
    target.tv_size = Utils.findRequiredViewAsType(source, R.id.tv_size, "field 'tv_size'", TextView.class);
    target.ll_bottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'll_bottom'", RelativeLayout.class);
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.seekBar, "field 'seekBar'", SeekBar.class);
    target.tv_fw = Utils.findRequiredViewAsType(source, R.id.tv_fw, "field 'tv_fw'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.iv_add, "method 'onViewClicked'");
    // Only the clickable views are kept in fields, because unbind must detach their listeners.
    ivAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_cut, "method 'onViewClicked'");
    ivCutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AreaPickerPopup target = this.target;
    // The target reference is cleared first, so calling unbind twice throws instead of running
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gridViewArea = null;
    target.gridViewType = null;
    target.tv_area_name = null;
    target.tv_size = null;
    target.ll_bottom = null;
    target.seekBar = null;
    target.tv_fw = null;

    ivAddView.setOnClickListener(null);
    ivAddView = null;
    ivCutView.setOnClickListener(null);
    ivCutView = null;
  }
}
