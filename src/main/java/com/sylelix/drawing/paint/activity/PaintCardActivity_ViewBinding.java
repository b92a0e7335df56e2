/*
 * The constructor first looks up every field view in source, casting each to the class of its
 * field, and only then attaches one listener per id in CLICK_IDS, all calling the same
 * onViewClicked. The binding holds the activity and the click views until unbind, which must come
 * once, after which the activity's bound fields are null. Ten click ids also have fields; the rest
 * are reached only through onViewClicked, which must tell the views apart by id.
 */
package com.sylelix.drawing.paint.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sylelix.drawing.R;
import com.kproduce.roundcorners.CircleImageView;
import com.kproduce.roundcorners.RoundTextView;
import com.kproduce.roundcorners.RoundView;
import com.sylelix.drawing.paint.common.view.AttachBtnLinearLayout;
import com.sylelix.drawing.paint.common.view.AttachColorLinearLayout;
import com.sylelix.drawing.paint.common.view.AttachLinearLayout;
import com.sylelix.drawing.paint.common.view.DragListView;
import com.sylelix.drawing.paint.view.SquareLayout;

/**
 * Binds the views of activity_paint_card to the fields of PaintCardActivity and sends the clicks of
 * its buttons to onViewClicked, as ButterKnife's generated bindings do. A missing id or a view of
 * another type fails the bind; unbind clears the fields and listeners once.
 */
public class PaintCardActivity_ViewBinding implements Unbinder {
    /** The views whose clicks go to onViewClicked. */
    private static final int[] CLICK_IDS = {
            R.id.btnTool1, R.id.btnTool2, R.id.btnTool3, R.id.btnTool4, R.id.btnTool5,
            R.id.btnTool6, R.id.btnTool7, R.id.btnTool11, R.id.btnTop1, R.id.btnTop2, R.id.btnTop3,
            R.id.ll_menu, R.id.btnTop11, R.id.btnTop12, R.id.btnYc, R.id.btnDc11, R.id.btnDc12,
            R.id.btnDc13, R.id.btnDcClose, R.id.btnDcOk, R.id.iv_tool, R.id.iv_tool_close,
            R.id.tv_close_dc, R.id.iv_pen_cut, R.id.iv_pen_add, R.id.iv_delete, R.id.iv_add,
            R.id.rl_edit, R.id.iv_menu_close, R.id.iv_ok, R.id.iv_del, R.id.btnTop4, R.id.btnTool8,
            R.id.btnTool9, R.id.ll_top_screen
    };

    /**
     * Set by the constructor and nulled by unbind; a null here is how a second unbind is detected.
     */
    private PaintCardActivity target;
    /**
     * Parallel to CLICK_IDS: slot i holds the view found for CLICK_IDS[i], so unbind removes
     * exactly the listeners that were added.
     */
    private final View[] clickViews = new View[CLICK_IDS.length];

    /**
     * Searches the window's decor view, so the activity's content view must already be set or the
     * lookups fail.
     */
    public PaintCardActivity_ViewBinding(PaintCardActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Field lookups all run before any listener is attached, so a failing lookup stops the bind
     * before any click can reach the activity.
     */
    public PaintCardActivity_ViewBinding(final PaintCardActivity target, View source) {
        this.target = target;
        // The quoted string only names the field in the exception thrown when the id is missing or
        // the view is not of the given class.
        target.iv_bg = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'iv_bg'", ImageView.class);
        target.ll_content = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'll_content'", RelativeLayout.class);
        target.tv_size = Utils.findRequiredViewAsType(source, R.id.tv_size, "field 'tv_size'", TextView.class);
        target.seekBar = Utils.findRequiredViewAsType(source, R.id.seekBar, "field 'seekBar'", SeekBar.class);
        target.tv_pen_size = Utils.findRequiredViewAsType(source, R.id.tv_pen_size, "field 'tv_pen_size'", TextView.class);
        target.attachBtn = Utils.findRequiredViewAsType(source, R.id.attachBtn, "field 'attachBtn'", AttachBtnLinearLayout.class);
        target.v_color = Utils.findRequiredViewAsType(source, R.id.v_color, "field 'v_color'", RoundView.class);
        target.ll_color = Utils.findRequiredViewAsType(source, R.id.ll_color, "field 'll_color'", AttachColorLinearLayout.class);
        target.v_color_move = Utils.findRequiredViewAsType(source, R.id.v_color_move, "field 'v_color_move'", RoundView.class);
        target.rl_layer = Utils.findRequiredViewAsType(source, R.id.rl_layer, "field 'rl_layer'", RelativeLayout.class);
        target.ll_upload = Utils.findRequiredViewAsType(source, R.id.ll_upload, "field 'll_upload'", AttachLinearLayout.class);
        target.tv_upload = Utils.findRequiredViewAsType(source, R.id.tv_upload, "field 'tv_upload'", TextView.class);
        target.iv_upload = Utils.findRequiredViewAsType(source, R.id.iv_upload, "field 'iv_upload'", ImageView.class);
        target.tv_total = Utils.findRequiredViewAsType(source, R.id.tv_total, "field 'tv_total'", TextView.class);
        target.dragListView = Utils.findRequiredViewAsType(source, R.id.dragListView, "field 'dragListView'", DragListView.class);
        // btnTool1, btnTool11, btnTop1, btnTop2, ll_menu, btnYc, iv_tool, tv_close_dc, rl_edit and
        // ll_top_screen are found both here and in the click loop; the type is checked only here.
        target.btnTool1 = Utils.findRequiredViewAsType(source, R.id.btnTool1, "field 'btnTool1'", SquareLayout.class);
        target.btnTool11 = Utils.findRequiredViewAsType(source, R.id.btnTool11, "field 'btnTool11'", SquareLayout.class);
        target.iv_check1 = Utils.findRequiredViewAsType(source, R.id.iv_check1, "field 'iv_check1'", ImageView.class);
        target.iv_check11 = Utils.findRequiredViewAsType(source, R.id.iv_check11, "field 'iv_check11'", ImageView.class);
        target.iv_check2 = Utils.findRequiredViewAsType(source, R.id.iv_check2, "field 'iv_check2'", ImageView.class);
        target.iv_check3 = Utils.findRequiredViewAsType(source, R.id.iv_check3, "field 'iv_check3'", ImageView.class);
        target.iv_check4 = Utils.findRequiredViewAsType(source, R.id.iv_check4, "field 'iv_check4'", ImageView.class);
        target.iv_check5 = Utils.findRequiredViewAsType(source, R.id.iv_check5, "field 'iv_check5'", ImageView.class);
        target.iv_check6 = Utils.findRequiredViewAsType(source, R.id.iv_check6, "field 'iv_check6'", ImageView.class);
        target.iv_check7 = Utils.findRequiredViewAsType(source, R.id.iv_check7, "field 'iv_check7'", ImageView.class);
        target.btnTop1 = Utils.findRequiredViewAsType(source, R.id.btnTop1, "field 'btnTop1'", SquareLayout.class);
        target.iv_top1 = Utils.findRequiredViewAsType(source, R.id.iv_top1, "field 'iv_top1'", ImageView.class);
        target.btnTop2 = Utils.findRequiredViewAsType(source, R.id.btnTop2, "field 'btnTop2'", SquareLayout.class);
        target.iv_top2 = Utils.findRequiredViewAsType(source, R.id.iv_top2, "field 'iv_top2'", ImageView.class);
        target.iv_top3 = Utils.findRequiredViewAsType(source, R.id.iv_top3, "field 'iv_top3'", ImageView.class);
        target.iv_top12 = Utils.findRequiredViewAsType(source, R.id.iv_top12, "field 'iv_top12'", ImageView.class);
        // The class argument is the cast target, so changing a view's type in the layout means
        // changing this argument and the field together.
        target.tv_shoushi = Utils.findRequiredViewAsType(source, R.id.tv_shoushi, "field 'tv_shoushi'", RoundTextView.class);
        target.tv_shoushi2 = Utils.findRequiredViewAsType(source, R.id.tv_shoushi2, "field 'tv_shoushi2'", RoundTextView.class);
        // PaintCardActivityTextStyleThread makes this view visible again after a text style is
        // applied.
        target.ll_top_cmd = Utils.findRequiredViewAsType(source, R.id.ll_top_cmd, "field 'll_top_cmd'", LinearLayout.class);
        target.circleView = Utils.findRequiredViewAsType(source, R.id.circleView, "field 'circleView'", CircleImageView.class);
        target.ll_type = Utils.findRequiredViewAsType(source, R.id.ll_type, "field 'll_type'", RelativeLayout.class);
        target.iv_pen = Utils.findRequiredViewAsType(source, R.id.iv_pen, "field 'iv_pen'", ImageView.class);
        target.ll_left = Utils.findRequiredViewAsType(source, R.id.ll_left, "field 'll_left'", LinearLayout.class);
        target.iv_tool = Utils.findRequiredViewAsType(source, R.id.iv_tool, "field 'iv_tool'", ImageView.class);
        target.rl_left = Utils.findRequiredViewAsType(source, R.id.rl_left, "field 'rl_left'", RelativeLayout.class);
        target.rl_edit = Utils.findRequiredViewAsType(source, R.id.rl_edit, "field 'rl_edit'", RelativeLayout.class);
        target.ll_menu = Utils.findRequiredViewAsType(source, R.id.ll_menu, "field 'll_menu'", LinearLayout.class);
        target.iv_pre = Utils.findRequiredViewAsType(source, R.id.iv_pre, "field 'iv_pre'", ImageView.class);
        target.iv_next = Utils.findRequiredViewAsType(source, R.id.iv_next, "field 'iv_next'", ImageView.class);
        target.ll_top_screen = Utils.findRequiredViewAsType(source, R.id.ll_top_screen, "field 'll_top_screen'", LinearLayout.class);
        target.iv_screen = Utils.findRequiredViewAsType(source, R.id.iv_screen, "field 'iv_screen'", ImageView.class);
        target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
        target.iv_yc = Utils.findRequiredViewAsType(source, R.id.iv_yc, "field 'iv_yc'", ImageView.class);
        target.btnYc = Utils.findRequiredViewAsType(source, R.id.btnYc, "field 'btnYc'", SquareLayout.class);
        target.iv_ms = Utils.findRequiredViewAsType(source, R.id.iv_ms, "field 'iv_ms'", ImageView.class);
        target.iv_dc11 = Utils.findRequiredViewAsType(source, R.id.iv_dc11, "field 'iv_dc11'", ImageView.class);
        target.iv_dc12 = Utils.findRequiredViewAsType(source, R.id.iv_dc12, "field 'iv_dc12'", ImageView.class);
        target.iv_dc13 = Utils.findRequiredViewAsType(source, R.id.iv_dc13, "field 'iv_dc13'", ImageView.class);
        target.rl_content = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'rl_content'", RelativeLayout.class);
        target.ll_dc = Utils.findRequiredViewAsType(source, R.id.ll_dc, "field 'll_dc'", LinearLayout.class);
        target.tv_close_dc = Utils.findRequiredViewAsType(source, R.id.tv_close_dc, "field 'tv_close_dc'", TextView.class);
        target.iv_check9 = Utils.findRequiredViewAsType(source, R.id.iv_check9, "field 'iv_check9'", ImageView.class);
        // Field ivIcon4 is bound to id iv_icon4, unlike the other fields whose names match their
        // ids, so renaming one does not rename the other.
        target.ivIcon4 = Utils.findRequiredViewAsType(source, R.id.iv_icon4, "field 'ivIcon4'", ImageView.class);
        // Click lookups use findRequiredView without a type, since only setOnClickListener is
        // called on them.
        for (int i = 0; i < CLICK_IDS.length; i++) {
            // The message names the method, so a missing click id reports which binding failed.
            clickViews[i] = Utils.findRequiredView(source, CLICK_IDS[i], "method 'onViewClicked'");
            // DebouncingOnClickListener ignores a click that arrives right after one it has just
            // handled, so a quick double tap calls onViewClicked once.
            clickViews[i].setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    // This is the constructor's final parameter, not the field, so nulling
                    // this.target does not stop the call; only removing the listener in unbind
                    // does.
                    target.onViewClicked(v);
                }
            });
        }
    }

    @Override
    public void unbind() {
        // Local copy so the activity's fields can still be cleared after this.target is nulled.
        PaintCardActivity target = this.target;
        // A second unbind throws rather than repeating the work.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulled first so the binding no longer holds the activity.
        this.target = null;
        // Every field set by the constructor is cleared here; code that runs later on the activity
        // must not expect these views.
        target.iv_bg = null;
        target.ll_content = null;
        target.tv_size = null;
        target.seekBar = null;
        target.tv_pen_size = null;
        target.attachBtn = null;
        target.v_color = null;
        target.ll_color = null;
        target.v_color_move = null;
        target.rl_layer = null;
        target.ll_upload = null;
        target.tv_upload = null;
        target.iv_upload = null;
        target.tv_total = null;
        target.dragListView = null;
        target.btnTool1 = null;
        target.btnTool11 = null;
        target.iv_check1 = null;
        target.iv_check11 = null;
        target.iv_check2 = null;
        target.iv_check3 = null;
        target.iv_check4 = null;
        target.iv_check5 = null;
        target.iv_check6 = null;
        target.iv_check7 = null;
        target.btnTop1 = null;
        target.iv_top1 = null;
        target.btnTop2 = null;
        target.iv_top2 = null;
        target.iv_top3 = null;
        target.iv_top12 = null;
        target.tv_shoushi = null;
        target.tv_shoushi2 = null;
        target.ll_top_cmd = null;
        target.circleView = null;
        target.ll_type = null;
        target.iv_pen = null;
        target.ll_left = null;
        target.iv_tool = null;
        target.rl_left = null;
        target.rl_edit = null;
        target.ll_menu = null;
        target.iv_pre = null;
        target.iv_next = null;
        target.ll_top_screen = null;
        target.iv_screen = null;
        target.tv_time = null;
        target.iv_yc = null;
        target.btnYc = null;
        target.iv_ms = null;
        target.iv_dc11 = null;
        target.iv_dc12 = null;
        target.iv_dc13 = null;
        target.rl_content = null;
        target.ll_dc = null;
        target.tv_close_dc = null;
        target.iv_check9 = null;
        target.ivIcon4 = null;
        // Listeners come off before the views are dropped, so a view that outlives the binding no
        // longer calls onViewClicked.
        for (int i = 0; i < clickViews.length; i++) {
            clickViews[i].setOnClickListener(null);
            clickViews[i] = null;
        }
    }
}
