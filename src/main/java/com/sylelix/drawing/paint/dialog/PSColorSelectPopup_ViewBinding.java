/*
 * Connects each annotated view field of PSColorSelectPopup to its view in the inflated layout, and
 * clears those fields again on unbind. The constructors look up each view by id inside the source
 * view. After unbind the popup's view fields are null, so it must not touch them.
 */
package com.sylelix.drawing.paint.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sylelix.drawing.R;
import com.sylelix.drawing.paint.view.PsColorPickerView;

public class PSColorSelectPopup_ViewBinding implements Unbinder {
  private PSColorSelectPopup target;

  public PSColorSelectPopup_ViewBinding(PSColorSelectPopup target) {
    // The popup is itself a View, so it serves as the root that is searched for its child ids.
    this(target, target);
  }

  public PSColorSelectPopup_ViewBinding(PSColorSelectPopup target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, and the quoted field
    // name goes into that error message.
    target.colorPickerView = Utils.findRequiredViewAsType(source, R.id.colorPicker, "field 'colorPickerView'", PsColorPickerView.class);
    target.rvRecentColor = Utils.findRequiredViewAsType(source, R.id.rv_recent_color, "field 'rvRecentColor'", RecyclerView.class);
    target.ivRedReduce = Utils.findRequiredViewAsType(source, R.id.iv_red_reduce, "field 'ivRedReduce'", ImageView.class);
    target.redBar = Utils.findRequiredViewAsType(source, R.id.sb_red, "field 'redBar'", SeekBar.class);
    target.ivRedAdd = Utils.findRequiredViewAsType(source, R.id.iv_red_add, "field 'ivRedAdd'", ImageView.class);
    target.ivGreenReduce = Utils.findRequiredViewAsType(source, R.id.iv_green_reduce, "field 'ivGreenReduce'", ImageView.class);
    target.greenBar = Utils.findRequiredViewAsType(source, R.id.sb_green, "field 'greenBar'", SeekBar.class);
    target.ivGreenAdd = Utils.findRequiredViewAsType(source, R.id.iv_green_add, "field 'ivGreenAdd'", ImageView.class);
    target.tv_hex = Utils.findRequiredViewAsType(source, R.id.tv_hex, "field 'tv_hex'", TextView.class);
    // viewSelect is declared as a plain View, so this lookup does no type check.
    target.viewSelect = Utils.findRequiredView(source, R.id.view_color, "field 'viewSelect'");
    target.tvRedValue = Utils.findRequiredViewAsType(source, R.id.tv_red_value, "field 'tvRedValue'", TextView.class);
    target.tvGreenValue = Utils.findRequiredViewAsType(source, R.id.tv_green_value, "field 'tvGreenValue'", TextView.class);
    target.ivBlueReduce = Utils.findRequiredViewAsType(source, R.id.iv_blue_reduce, "field 'ivBlueReduce'", ImageView.class);
    target.blueBar = Utils.findRequiredViewAsType(source, R.id.sb_blue, "field 'blueBar'", SeekBar.class);
    target.ivBlueAdd = Utils.findRequiredViewAsType(source, R.id.iv_blue_add, "field 'ivBlueAdd'", ImageView.class);
    target.tvBlueValue = Utils.findRequiredViewAsType(source, R.id.tv_blue_value, "field 'tvBlueValue'", TextView.class);
  }

  @Override
  public void unbind() {
    PSColorSelectPopup target = this.target;
    // Clearing target first makes a second unbind throw instead of quietly clearing the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.colorPickerView = null;
    target.rvRecentColor = null;
    target.ivRedReduce = null;
    target.redBar = null;
    target.ivRedAdd = null;
    target.ivGreenReduce = null;
    target.greenBar = null;
    target.ivGreenAdd = null;
    target.tv_hex = null;
    target.viewSelect = null;
    target.tvRedValue = null;
    target.tvGreenValue = null;
    target.ivBlueReduce = null;
    target.blueBar = null;
    target.ivBlueAdd = null;
    target.tvBlueValue = null;
  }
}
