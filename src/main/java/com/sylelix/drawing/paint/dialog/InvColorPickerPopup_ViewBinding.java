/*
 * Connects an InvColorPickerPopup to the views of its layout. The constructor looks up eleven
 * views by id and stores them in the popup's fields. It also attaches click listeners to six
 * views, and each of them forwards the clicked view to target.onViewClicked. The six clickable
 * views are kept in this object, so unbind can detach their listeners after nulling the popup's
 * fields. The binding is single use: unbind clears the target, and a second call throws.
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
import com.kproduce.roundcorners.RoundView;

public class InvColorPickerPopup_ViewBinding implements Unbinder {
  private InvColorPickerPopup target;

  /**
   * Held so unbind can reach each clicked view, including the five that are never stored on the
   * popup.
   */
  private View rlColor2View;

  private View ivAlphaAddView;

  private View ivAlphaCutView;

  private View ivRangAddView;

  private View ivRangCutView;

  private View rlColor1View;

  public InvColorPickerPopup_ViewBinding(InvColorPickerPopup target) {
    // Uses the popup itself as the root searched for every id.
    this(target, target);
  }

  public InvColorPickerPopup_ViewBinding(final InvColorPickerPopup target, View source) {
    this.target = target;

    View view;
    // Each lookup throws IllegalStateException if the id is absent or the view has another type,
    // and the quoted text names the field in that message.
    target.gridViewInvType = Utils.findRequiredViewAsType(source, R.id.gridViewInvType, "field 'gridViewInvType'", GridView.class);
    target.tv_invtype_name = Utils.findRequiredViewAsType(source, R.id.tv_invtype_name, "field 'tv_invtype_name'", TextView.class);
    target.tv_alpha = Utils.findRequiredViewAsType(source, R.id.tv_alpha, "field 'tv_alpha'", TextView.class);
    target.tv_rang = Utils.findRequiredViewAsType(source, R.id.tv_rang, "field 'tv_rang'", TextView.class);
    target.seekBarAlpha = Utils.findRequiredViewAsType(source, R.id.seekBarAlpha, "field 'seekBarAlpha'", SeekBar.class);
    target.seekBarRang = Utils.findRequiredViewAsType(source, R.id.seekBarRang, "field 'seekBarRang'", SeekBar.class);
    // rl_color2 is both a field and a click target. It is found once as a plain View, cast for the
    // field, and the same instance gets the listener.
    view = Utils.findRequiredView(source, R.id.rl_color2, "field 'rl_color2' and method 'onViewClicked'");
    target.rl_color2 = Utils.castView(view, R.id.rl_color2, "field 'rl_color2'", RelativeLayout.class);
    rlColor2View = view;
    // The debouncing listener ignores further clicks until it re-enables itself on a later
    // main-thread pass, so rapid repeat taps are dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rl_rang_txt = Utils.findRequiredViewAsType(source, R.id.rl_rang_txt, "field 'rl_rang_txt'", RelativeLayout.class);
    target.rl_rang = Utils.findRequiredViewAsType(source, R.id.rl_rang, "field 'rl_rang'", RelativeLayout.class);
    target.v_color1 = Utils.findRequiredViewAsType(source, R.id.v_color1, "field 'v_color1'", RoundView.class);
    target.v_color2 = Utils.findRequiredViewAsType(source, R.id.v_color2, "field 'v_color2'", RoundView.class);
    // The alpha and range step buttons are looked up only for their clicks and are not stored on
    // the popup.
    view = Utils.findRequiredView(source, R.id.iv_alpha_add, "method 'onViewClicked'");
    ivAlphaAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_alpha_cut, "method 'onViewClicked'");
    ivAlphaCutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_rang_add, "method 'onViewClicked'");
    ivRangAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_rang_cut, "method 'onViewClicked'");
    ivRangCutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_color1, "method 'onViewClicked'");
    rlColor1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    InvColorPickerPopup target = this.target;
    // Clearing target before anything else makes a repeat call fail here, instead of touching
    // fields that are already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gridViewInvType = null;
    target.tv_invtype_name = null;
    target.tv_alpha = null;
    target.tv_rang = null;
    target.seekBarAlpha = null;
    target.seekBarRang = null;
    target.rl_color2 = null;
    target.rl_rang_txt = null;
    target.rl_rang = null;
    target.v_color1 = null;
    target.v_color2 = null;

    // Listeners are removed so the views stop holding the anonymous listeners, which capture the
    // popup.
    rlColor2View.setOnClickListener(null);
    rlColor2View = null;
    ivAlphaAddView.setOnClickListener(null);
    ivAlphaAddView = null;
    ivAlphaCutView.setOnClickListener(null);
    ivAlphaCutView = null;
    ivRangAddView.setOnClickListener(null);
    ivRangAddView = null;
    ivRangCutView.setOnClickListener(null);
    ivRangCutView = null;
    rlColor1View.setOnClickListener(null);
    rlColor1View = null;
  }
}
