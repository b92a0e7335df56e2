/*
 * Points each view field of ColorSelectPopup at the view with the matching id in the popup layout,
 * and nulls them all again on unbind. ButterKnife.bind runs the constructor and returns this
 * object as the Unbinder that the popup keeps. Each lookup is required, so a missing id or a view
 * of the wrong type fails at bind time instead of leaving a null field.
 */
package com.sylelix.drawing.paint.dialog;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sylelix.drawing.R;

public class ColorSelectPopup_ViewBinding implements Unbinder {
  private ColorSelectPopup target;

  /**
   * This form searches the popup's own view tree for the ids.
   */
  public ColorSelectPopup_ViewBinding(ColorSelectPopup target) {
    this(target, target);
  }

  public ColorSelectPopup_ViewBinding(ColorSelectPopup target, View source) {
    this.target = target;

    target.flColorPicker = Utils.findRequiredViewAsType(source, R.id.fl_colorpick, "field 'flColorPicker'", FrameLayout.class);
    // viewSelect needs only a plain View, so it is looked up without a type check.
    target.viewSelect = Utils.findRequiredView(source, R.id.view_color, "field 'viewSelect'");
    target.rvRecentColor = Utils.findRequiredViewAsType(source, R.id.rv_recent_color, "field 'rvRecentColor'", RecyclerView.class);
    target.ivRedReduce = Utils.findRequiredViewAsType(source, R.id.iv_red_reduce, "field 'ivRedReduce'", ImageView.class);
    target.redBar = Utils.findRequiredViewAsType(source, R.id.sb_red, "field 'redBar'", SeekBar.class);
    target.ivRedAdd = Utils.findRequiredViewAsType(source, R.id.iv_red_add, "field 'ivRedAdd'", ImageView.class);
    target.ivGreenReduce = Utils.findRequiredViewAsType(source, R.id.iv_green_reduce, "field 'ivGreenReduce'", ImageView.class);
    target.greenBar = Utils.findRequiredViewAsType(source, R.id.sb_green, "field 'greenBar'", SeekBar.class);
    target.ivGreenAdd = Utils.findRequiredViewAsType(source, R.id.iv_green_add, "field 'ivGreenAdd'", ImageView.class);
    target.tvRedValue = Utils.findRequiredViewAsType(source, R.id.tv_red_value, "field 'tvRedValue'", TextView.class);
    target.tvGreenValue = Utils.findRequiredViewAsType(source, R.id.tv_green_value, "field 'tvGreenValue'", TextView.class);
    target.ivBlueReduce = Utils.findRequiredViewAsType(source, R.id.iv_blue_reduce, "field 'ivBlueReduce'", ImageView.class);
    target.blueBar = Utils.findRequiredViewAsType(source, R.id.sb_blue, "field 'blueBar'", SeekBar.class);
    target.ivBlueAdd = Utils.findRequiredViewAsType(source, R.id.iv_blue_add, "field 'ivBlueAdd'", ImageView.class);
    target.tvBlueValue = Utils.findRequiredViewAsType(source, R.id.tv_blue_value, "field 'tvBlueValue'", TextView.class);
  }

  @Override
  public void unbind() {
    ColorSelectPopup target = this.target;
    // target doubles as a bound flag: the first unbind nulls it, so a second call throws instead
    // of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the popup's references to its views; any use of them after this
    // point throws NullPointerException.
    target.flColorPicker = null;
    target.viewSelect = null;
    target.rvRecentColor = null;
    target.ivRedReduce = null;
    target.redBar = null;
    target.ivRedAdd = null;
    target.ivGreenReduce = null;
    target.greenBar = null;
    target.ivGreenAdd = null;
    target.tvRedValue = null;
    target.tvGreenValue = null;
    target.ivBlueReduce = null;
    target.blueBar = null;
    target.ivBlueAdd = null;
    target.tvBlueValue = null;
  }
}
