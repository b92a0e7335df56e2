/*
 * Connects the four group RecyclerViews, alpha label and seek bar of FairybagPickerPopup to views
 * under a root view. It routes both alpha buttons to the same onViewClicked, which tells them
 * apart by id. unbind reverses this once: it nulls the popup's fields, detaches both click
 * listeners, and throws on a second call.
 */
package com.sylelix.drawing.paint.dialog;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sylelix.drawing.R;

public class FairybagPickerPopup_ViewBinding implements Unbinder {
  private FairybagPickerPopup target;

  private View view2131362654;

  private View view2131362655;

  public FairybagPickerPopup_ViewBinding(FairybagPickerPopup target) {
    // The popup acts as its own root, so lookups search its own view tree.
    this(target, target);
  }

  public FairybagPickerPopup_ViewBinding(final FairybagPickerPopup target, View source) {
    this.target = target;

    View view;
    // Any missing id or wrong view type throws here, so every field is non-null once construction
    // finishes.
    target.recyclerViewG0 = Utils.findRequiredViewAsType(source, R.id.recyclerViewG0, "field 'recyclerViewG0'", RecyclerView.class);
    target.recyclerViewG1 = Utils.findRequiredViewAsType(source, R.id.recyclerViewG1, "field 'recyclerViewG1'", RecyclerView.class);
    target.recyclerViewG2 = Utils.findRequiredViewAsType(source, R.id.recyclerViewG2, "field 'recyclerViewG2'", RecyclerView.class);
    target.recyclerViewG3 = Utils.findRequiredViewAsType(source, R.id.recyclerViewG3, "field 'recyclerViewG3'", RecyclerView.class);
    target.tv_alpha = Utils.findRequiredViewAsType(source, R.id.tv_alpha, "field 'tv_alpha'", TextView.class);
    target.seekBarAlpha = Utils.findRequiredViewAsType(source, R.id.seekBarAlpha, "field 'seekBarAlpha'", SeekBar.class);
    view = Utils.findRequiredView(source, R.id.iv_alpha_add, "method 'onViewClicked'");
    // The button views are kept only so that unbind can remove their listeners.
    view2131362654 = view;
    // Both buttons share one target method. Debouncing drops a rapid repeat tap, so fast tapping
    // can step alpha fewer times than pressed.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_alpha_cut, "method 'onViewClicked'");
    view2131362655 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    FairybagPickerPopup target = this.target;
    // target doubles as the already-unbound flag: it is null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerViewG0 = null;
    target.recyclerViewG1 = null;
    target.recyclerViewG2 = null;
    target.recyclerViewG3 = null;
    target.tv_alpha = null;
    target.seekBarAlpha = null;

    // Clearing the listeners drops the references they hold to the popup.
    view2131362654.setOnClickListener(null);
    view2131362654 = null;
    view2131362655.setOnClickListener(null);
    view2131362655 = null;
  }
}
