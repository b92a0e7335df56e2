/*
 * Connects the popup's annotated fields and click handler to its views, in the form ButterKnife
 * generates. The constructor looks up each required view by id, stores it in the popup's
 * package-visible fields, and routes the four step buttons to onViewClicked through debouncing
 * listeners. unbind reverses this by clearing the fields and listeners, and may run only once per
 * binding.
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

public class PenPickerPopup_ViewBinding implements Unbinder {
  /**
   * Non-null until unbind, which uses it to detect a second call.
   */
  private PenPickerPopup target;

  /**
   * The four clickable views are kept so unbind can detach their listeners after the popup's
   * fields are cleared.
   */
  private View viewPenAdd;

  private View viewPenCut;

  private View viewAlphaAdd;

  private View viewAlphaCut;

  public PenPickerPopup_ViewBinding(PenPickerPopup target) {
    // The popup itself is used as the root in which views are searched.
    this(target, target);
  }

  public PenPickerPopup_ViewBinding(final PenPickerPopup target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view has another type, and the
    // quoted text names the field in that error.
    target.gridViewPen = Utils.findRequiredViewAsType(source, R.id.gridViewPen, "field 'gridViewPen'", GridView.class);
    target.gridViewPenHead = Utils.findRequiredViewAsType(source, R.id.gridViewPenHead, "field 'gridViewPenHead'", GridView.class);
    target.tv_pen_name = Utils.findRequiredViewAsType(source, R.id.tv_pen_name, "field 'tv_pen_name'", TextView.class);
    target.seekBarSize = Utils.findRequiredViewAsType(source, R.id.seekBarSize, "field 'seekBarSize'", SeekBar.class);
    target.seekBarAlpha = Utils.findRequiredViewAsType(source, R.id.seekBarAlpha, "field 'seekBarAlpha'", SeekBar.class);
    target.tv_pen_size = Utils.findRequiredViewAsType(source, R.id.tv_pen_size, "field 'tv_pen_size'", TextView.class);
    target.tv_head = Utils.findRequiredViewAsType(source, R.id.tv_head, "field 'tv_head'", TextView.class);
    target.tv_alpha = Utils.findRequiredViewAsType(source, R.id.tv_alpha, "field 'tv_alpha'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_pen_add, "method 'onViewClicked'");
    viewPenAdd = view;
    // DebouncingOnClickListener drops further clicks until the main thread has handled the current
    // one, then routes the click to the shared handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_pen_cut, "method 'onViewClicked'");
    viewPenCut = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_alpha_add, "method 'onViewClicked'");
    viewAlphaAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_alpha_cut, "method 'onViewClicked'");
    viewAlphaCut = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    PenPickerPopup target = this.target;
    // A second call finds target already null and fails here instead of touching released views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gridViewPen = null;
    target.gridViewPenHead = null;
    target.tv_pen_name = null;
    target.seekBarSize = null;
    target.seekBarAlpha = null;
    target.tv_pen_size = null;
    target.tv_head = null;
    target.tv_alpha = null;

    // Detach listeners so these views no longer reach the popup through them.
    viewPenAdd.setOnClickListener(null);
    viewPenAdd = null;
    viewPenCut.setOnClickListener(null);
    viewPenCut = null;
    viewAlphaAdd.setOnClickListener(null);
    viewAlphaAdd = null;
    viewAlphaCut.setOnClickListener(null);
    viewAlphaCut = null;
  }
}
