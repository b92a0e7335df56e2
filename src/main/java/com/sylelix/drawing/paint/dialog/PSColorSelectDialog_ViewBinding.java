/*
 * Binds each view of the color dialog by resource id into the dialog's fields, and unbinds by
 * setting them back to null. The constructor does all lookups, and unbind clears the target first
 * and then every field. Each binding can be undone once; a second unbind throws.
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

public class PSColorSelectDialog_ViewBinding implements Unbinder {
  /**
   * Dialog whose fields are filled; set to null on unbind and used as the guard against a second
   * unbind.
   */
  private PSColorSelectDialog target;

  /**
   * The dialog is itself the View searched for ids, so it is passed as both target and source.
   */
  public PSColorSelectDialog_ViewBinding(PSColorSelectDialog target) {
    this(target, target);
  }

  public PSColorSelectDialog_ViewBinding(PSColorSelectDialog target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an error naming the field when the id is absent from the
    // source or the view has the wrong type.
    target.tv_hex = Utils.findRequiredViewAsType(source, R.id.tv_hex, "field 'tv_hex'", TextView.class);
    target.colorPickerView = Utils.findRequiredViewAsType(source, R.id.colorPicker, "field 'colorPickerView'", PsColorPickerView.class);
    // No type is passed because viewSelect is a plain View and needs no cast.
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
    PSColorSelectDialog target = this.target;
    // A second unbind, or one after the target was cleared, fails here instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so the binding holds no view once
    // unbind returns.
    this.target = null;

    // Setting each field to null releases the views; any dialog code that touches these fields
    // after unbind would hit null.
    target.tv_hex = null;
    target.colorPickerView = null;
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
    target.tv_txt1 = null;
  }
}
