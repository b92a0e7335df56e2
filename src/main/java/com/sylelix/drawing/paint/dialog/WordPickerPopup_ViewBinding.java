package com.sylelix.drawing.paint.dialog;

import android.view.View;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sylelix.drawing.R;

/**
 * Connects a WordPickerPopup's grids, seek bar and labels to its fields, and sends iv_add, iv_cut
 * and tv_font taps to onViewClicked through debouncing listeners. unbind nulls those fields and
 * detaches the listeners, and may run only once.
 */
public class WordPickerPopup_ViewBinding implements Unbinder {
  private WordPickerPopup target;

  /**
   * The three views are kept so unbind can detach their click listeners.
   */
  private View view7f090458;

  private View view7f0904cb;

  private View view7f090460;

  public WordPickerPopup_ViewBinding(WordPickerPopup target) {
    this(target, target);
  }

  public WordPickerPopup_ViewBinding(final WordPickerPopup target, View source) {
    this.target = target;

    View view;
    // Throws if the view is missing or not a GridView, so the layout must contain every bound id.
    target.gridViewWordStyle = Utils.findRequiredViewAsType(source, R.id.gridViewWordStyle, "field 'gridViewWordStyle'", GridView.class);
    target.gridViewDirect = Utils.findRequiredViewAsType(source, R.id.gridViewDirect, "field 'gridViewDirect'", GridView.class);
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.seekBar, "field 'seekBar'", SeekBar.class);
    target.tv_word_size = Utils.findRequiredViewAsType(source, R.id.tv_word_size, "field 'tv_word_size'", TextView.class);
    // tv_font is both a field and a click target, so it is found once and then cast.
    view = Utils.findRequiredView(source, R.id.tv_font, "field 'tv_font' and method 'onViewClicked'");
    target.tv_font = Utils.castView(view, R.id.tv_font, "field 'tv_font'", TextView.class);
    view7f0904cb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_add, "method 'onViewClicked'");
    view7f090458 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_cut, "method 'onViewClicked'");
    view7f090460 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The local copy lets the target's fields be cleared after this.target is set to null.
    WordPickerPopup target = this.target;
    // A repeated unbind fails here before touching anything.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gridViewWordStyle = null;
    target.gridViewDirect = null;
    target.seekBar = null;
    target.tv_word_size = null;
    target.tv_font = null;

    view7f0904cb.setOnClickListener(null);
    view7f0904cb = null;
    view7f090458.setOnClickListener(null);
    view7f090458 = null;
    view7f090460.setOnClickListener(null);
    view7f090460 = null;
  }
}
