/*
 * Connects RubberPickerPopup to its layout. The constructor looks up both sliders, both percentage
 * labels and the type radio group by id, then attaches click listeners to the four plus and minus
 * buttons, each forwarding to onViewClicked. unbind nulls those fields, detaches the listeners,
 * and throws if it is called a second time. The popup reaches this through ButterKnife.bind in
 * onCreate and releases it in onDestroy.
 */
package com.sylelix.drawing.paint.dialog;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sylelix.drawing.R;

public class RubberPickerPopup_ViewBinding implements Unbinder {
  private RubberPickerPopup target;

  private View view2131362820;

  private View view2131362821;

  private View view2131362654;

  private View view2131362655;

  public RubberPickerPopup_ViewBinding(RubberPickerPopup target) {
    // Uses the popup as both target and root view.
    this(target, target);
  }

  public RubberPickerPopup_ViewBinding(final RubberPickerPopup target, View source) {
    this.target = target;

    View view;
    // Each lookup throws IllegalStateException when the id is absent or the view is not the
    // requested class, so the layout must contain all five views.
    target.seekBarSize = Utils.findRequiredViewAsType(source, R.id.seekBarSize, "field 'seekBarSize'", SeekBar.class);
    target.seekBarAlpha = Utils.findRequiredViewAsType(source, R.id.seekBarAlpha, "field 'seekBarAlpha'", SeekBar.class);
    target.tv_pen_size = Utils.findRequiredViewAsType(source, R.id.tv_pen_size, "field 'tv_pen_size'", TextView.class);
    target.tv_alpha = Utils.findRequiredViewAsType(source, R.id.tv_alpha, "field 'tv_alpha'", TextView.class);
    target.rd_pen_type = Utils.findRequiredViewAsType(source, R.id.rd_pen_type, "field 'rd_pen_type'", RadioGroup.class);
    // All four buttons share one handler, and onViewClicked tells them apart by view id.
    view = Utils.findRequiredView(source, R.id.iv_pen_add, "method 'onViewClicked'");
    view2131362820 = view;
    // Debouncing suppresses rapid repeat clicks, so a quick burst of taps on a plus button moves
    // the slider by one step for each accepted click.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_pen_cut, "method 'onViewClicked'");
    view2131362821 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_alpha_add, "method 'onViewClicked'");
    view2131362654 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_alpha_cut, "method 'onViewClicked'");
    view2131362655 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RubberPickerPopup target = this.target;
    // A cleared target marks a finished unbind, so a second call fails at once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.seekBarSize = null;
    target.seekBarAlpha = null;
    target.tv_pen_size = null;
    target.tv_alpha = null;
    target.rd_pen_type = null;

    // Removing the listeners leaves the buttons holding no reference to the popup.
    view2131362820.setOnClickListener(null);
    view2131362820 = null;
    view2131362821.setOnClickListener(null);
    view2131362821 = null;
    view2131362654.setOnClickListener(null);
    view2131362654 = null;
    view2131362655.setOnClickListener(null);
    view2131362655 = null;
  }
}
