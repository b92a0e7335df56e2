/*
 * Assigns the four view fields of HuanzhuangPickerPopup by id, using the popup itself as the view
 * source when only the target is given. unbind nulls those fields again.
 */
package com.sylelix.drawing.paint.dialog;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sylelix.drawing.R;

public class HuanzhuangPickerPopup_ViewBinding implements Unbinder {
  private HuanzhuangPickerPopup target;

  public HuanzhuangPickerPopup_ViewBinding(HuanzhuangPickerPopup target) {
    this(target, target);
  }

  public HuanzhuangPickerPopup_ViewBinding(HuanzhuangPickerPopup target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the layout lacks the id or the view has another type, and
    // the quoted field name goes into the message.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radioGroup, "field 'radioGroup'", RadioGroup.class);
    target.tv_alpha = Utils.findRequiredViewAsType(source, R.id.tv_alpha, "field 'tv_alpha'", TextView.class);
    target.seekBarAlpha = Utils.findRequiredViewAsType(source, R.id.seekBarAlpha, "field 'seekBarAlpha'", SeekBar.class);
  }

  @Override
  public void unbind() {
    HuanzhuangPickerPopup target = this.target;
    // A second unbind throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.radioGroup = null;
    target.tv_alpha = null;
    target.seekBarAlpha = null;
  }
}
