/*
 * Assigns each view field of a ColorSelectDialog from the view with the matching id found in a
 * source view, and sets the fields back to null on unbind. The one-argument constructor uses the
 * dialog itself as the source. If the layout lacks an id, or the view found has the wrong type,
 * the lookup throws with a message that names the field. unbind works once: it nulls target first,
 * so a second call throws IllegalStateException.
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

public class ColorSelectDialog_ViewBinding implements Unbinder {
  private ColorSelectDialog target;

  public ColorSelectDialog_ViewBinding(ColorSelectDialog target) {
    // Passing the dialog as the View source means lookups search the dialog's own view tree.
    this(target, target);
  }

  public ColorSelectDialog_ViewBinding(ColorSelectDialog target, View source) {
    this.target = target;

    // Each class argument makes the lookup check the found view's type before it is assigned.
    target.flColorPicker = Utils.findRequiredViewAsType(source, R.id.fl_colorpick, "field 'flColorPicker'", FrameLayout.class);
    // Bound as a plain View, so no type check applies to it.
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
    target.tv_txt1 = Utils.findRequiredViewAsType(source, R.id.tv_txt1, "field 'tv_txt1'", TextView.class);
  }

  @Override
  public void unbind() {
    ColorSelectDialog target = this.target;
    // The target field doubles as the flag for whether bindings are still live.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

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
    target.tv_txt1=null;
  }
}
