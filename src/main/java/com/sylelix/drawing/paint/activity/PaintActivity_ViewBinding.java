/*
 * Connects a PaintActivity to the views of its layout and sends every tap on them to one handler.
 * The constructor finds each id under a root view and stores the view in the activity's field of
 * the same name, checked against the declared type. It also gives each clickable view a debounced
 * click listener that calls the activity's onViewClicked. Clickable views are kept in this
 * object's own fields as well, so that unbind can detach their listeners. The binding has to be
 * built after the activity's layout is in place, and unbind may run only once; after it, the
 * activity's view fields and this object's fields are all null.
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
import com.sylelix.drawing.paint.common.view.AttachBtnLinearLayout;
import com.sylelix.drawing.paint.common.view.AttachColorLinearLayout;
import com.sylelix.drawing.paint.common.view.AttachLinearLayout;
import com.sylelix.drawing.paint.common.view.DragListView;
import com.sylelix.drawing.paint.view.SquareLayout;
import com.kproduce.roundcorners.CircleImageView;
import com.kproduce.roundcorners.RoundTextView;
import com.kproduce.roundcorners.RoundView;

/**
 * Implements ButterKnife's Unbinder, so whoever creates this object can release all bindings
 * through unbind without knowing the view fields.
 */
public class PaintActivity_ViewBinding implements Unbinder {
    /**
     * Activity whose fields are written by the constructor. unbind sets it to null, and that null
     * is how a second unbind call is detected.
     */
    private PaintActivity target;

    /**
     * Each field from here down holds one view that got a click listener, so that unbind can
     * remove it; views with no listener are not kept in this object. Some of them, such as
     * iv_tool_close, btnDc11 or iv_add, have no activity field at all, so these fields are the
     * only place the binding can reach them from.
     */
    private View rlEditView;
    private View btnYcView;
    private View llMenuView;
    private View ivToolView;
    private View btnTop1View;
    private View btnTop2View;
    private View btnTool1View;
    private View btnTool11View;
    private View llTopScreenView;
    private View tvCloseDcView;
    private View ivToolCloseView;
    private View ivMenuCloseView;
    private View btnDc11View;
    private View btnDc12View;
    private View btnDc13View;
    private View btnDcCloseView;
    private View btnDcOkView;
    private View ivPenCutView;
    private View ivPenAddView;
    private View ivOkView;
    private View ivDelView;
    private View btnTop11View;
    private View btnTop12View;
    private View btnTop3View;
    private View btnTop4View;
    private View btnTool2View;
    private View btnTool3View;
    private View btnTool4View;
    private View btnTool5View;
    private View btnTool6View;
    private View btnTool7View;
    private View btnTool8View;
    private View btnTool9View;
    private View ivAddView;
    private View ivDeleteView;

    /**
     * Uses the activity's window decor view as the search root, so every id anywhere in the
     * window's view tree can be found. The lookups only succeed once the activity's layout has
     * been set.
     */
    public PaintActivity_ViewBinding(PaintActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Runs every lookup under source. If an id is missing or its view has the wrong type, the
     * ButterKnife helpers throw IllegalStateException. So a layout edit that removes or retypes
     * one of these ids fails here, when the binding is built, and no half-bound activity is
     * returned.
     */
    public PaintActivity_ViewBinding(final PaintActivity target, View source) {
        this.target = target;

        // Reused for each view that needs both an activity field and a listener: the view is found
        // untyped, cast into the field, kept for unbind, then given its listener.
        View view;
        // The description string is only used in the exception message; it names the field and
        // method that needed this id, to help find a broken layout.
        view = Utils.findRequiredView(source, R.id.rl_edit, "field 'rl_edit' and method 'onViewClicked'");
        // castView checks the view found above against RelativeLayout. The same instance goes into
        // the activity field and into rlEditView, so unbind clears the listener on the very view
        // the activity holds.
        target.rl_edit = Utils.castView(view, R.id.rl_edit, "field 'rl_edit'", RelativeLayout.class);
        rlEditView = view;
        // DebouncingOnClickListener ignores a tap that arrives while another debounced click is
        // being handled. The guard is shared by all such listeners and is turned back on by a task
        // posted to the clicked view. So two buttons tapped in the same moment run onViewClicked
        // only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Every listener in this constructor calls this one method, so onViewClicked must
                // tell the source apart by v's id. The anonymous listener captures the final
                // target parameter, and that is why unbind removes the listeners as well as
                // nulling fields.
                target.onViewClicked(v);
            }
        });
        // Views with no click handler are found and cast in one call and get no field here,
        // because unbind only has to null them on the activity.
        target.rl_left = Utils.findRequiredViewAsType(source, R.id.rl_left, "field 'rl_left'", RelativeLayout.class);
        target.rl_content = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'rl_content'", RelativeLayout.class);
        target.rl_layer = Utils.findRequiredViewAsType(source, R.id.rl_layer, "field 'rl_layer'", RelativeLayout.class);
        // The listener is set on the SquareLayout container itself; the activity gets the same
        // container in btnYc.
        view = Utils.findRequiredView(source, R.id.btnYc, "field 'btnYc' and method 'onViewClicked'");
        target.btnYc = Utils.castView(view, R.id.btnYc, "field 'btnYc'", SquareLayout.class);
        btnYcView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Bound without a listener, so a tap on iv_yc is not sent to onViewClicked unless a parent
        // that has a listener receives it.
        target.iv_yc = Utils.findRequiredViewAsType(source, R.id.iv_yc, "field 'iv_yc'", ImageView.class);
        // ll_menu gets a listener as well, so a tap on any part of this LinearLayout that no child
        // consumes reaches onViewClicked with the ll_menu id.
        view = Utils.findRequiredView(source, R.id.ll_menu, "field 'll_menu' and method 'onViewClicked'");
        target.ll_menu = Utils.castView(view, R.id.ll_menu, "field 'll_menu'", LinearLayout.class);
        llMenuView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // ll_upload and ll_dc use a project layout type and a plain LinearLayout. If the layout
        // declares another class at one of these ids, castView throws here.
        target.ll_upload = Utils.findRequiredViewAsType(source, R.id.ll_upload, "field 'll_upload'", AttachLinearLayout.class);
        target.ll_dc = Utils.findRequiredViewAsType(source, R.id.ll_dc, "field 'll_dc'", LinearLayout.class);
        // iv_tool is both an activity field and a click source; the activity can change it, and
        // its taps arrive through onViewClicked.
        view = Utils.findRequiredView(source, R.id.iv_tool, "field 'iv_tool' and method 'onViewClicked'");
        target.iv_tool = Utils.castView(view, R.id.iv_tool, "field 'iv_tool'", ImageView.class);
        ivToolView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // These image views are only bound for the activity to read or change; taps on them are
        // not sent anywhere by this class.
        target.iv_top12 = Utils.findRequiredViewAsType(source, R.id.iv_top12, "field 'iv_top12'", ImageView.class);
        target.iv_top1 = Utils.findRequiredViewAsType(source, R.id.iv_top1, "field 'iv_top1'", ImageView.class);
        target.iv_top2 = Utils.findRequiredViewAsType(source, R.id.iv_top2, "field 'iv_top2'", ImageView.class);
        target.iv_top3 = Utils.findRequiredViewAsType(source, R.id.iv_top3, "field 'iv_top3'", ImageView.class);
        target.iv_dc11 = Utils.findRequiredViewAsType(source, R.id.iv_dc11, "field 'iv_dc11'", ImageView.class);
        target.iv_dc12 = Utils.findRequiredViewAsType(source, R.id.iv_dc12, "field 'iv_dc12'", ImageView.class);
        target.iv_dc13 = Utils.findRequiredViewAsType(source, R.id.iv_dc13, "field 'iv_dc13'", ImageView.class);
        // btnTop1 and btnTop2 are stored in activity fields and are clickable. btnTop11, btnTop12,
        // btnTop3 and btnTop4 further down are clickable only.
        view = Utils.findRequiredView(source, R.id.btnTop1, "field 'btnTop1' and method 'onViewClicked'");
        target.btnTop1 = Utils.castView(view, R.id.btnTop1, "field 'btnTop1'", SquareLayout.class);
        btnTop1View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnTop2, "field 'btnTop2' and method 'onViewClicked'");
        target.btnTop2 = Utils.castView(view, R.id.btnTop2, "field 'btnTop2'", SquareLayout.class);
        btnTop2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Of the tool containers, only btnTool1 and btnTool11 reach activity fields; btnTool2 to
        // btnTool9 below are bound for clicks alone.
        view = Utils.findRequiredView(source, R.id.btnTool1, "field 'btnTool1' and method 'onViewClicked'");
        target.btnTool1 = Utils.castView(view, R.id.btnTool1, "field 'btnTool1'", SquareLayout.class);
        btnTool1View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnTool11, "field 'btnTool11' and method 'onViewClicked'");
        target.btnTool11 = Utils.castView(view, R.id.btnTool11, "field 'btnTool11'", SquareLayout.class);
        btnTool11View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Check images are bound without listeners. The activity can show or hide them, while the
        // taps come from the btnTool containers.
        target.iv_check1 = Utils.findRequiredViewAsType(source, R.id.iv_check1, "field 'iv_check1'", ImageView.class);
        target.iv_check11 = Utils.findRequiredViewAsType(source, R.id.iv_check11, "field 'iv_check11'", ImageView.class);
        target.iv_check2 = Utils.findRequiredViewAsType(source, R.id.iv_check2, "field 'iv_check2'", ImageView.class);
        target.iv_check3 = Utils.findRequiredViewAsType(source, R.id.iv_check3, "field 'iv_check3'", ImageView.class);
        target.iv_check4 = Utils.findRequiredViewAsType(source, R.id.iv_check4, "field 'iv_check4'", ImageView.class);
        target.iv_check5 = Utils.findRequiredViewAsType(source, R.id.iv_check5, "field 'iv_check5'", ImageView.class);
        target.iv_check6 = Utils.findRequiredViewAsType(source, R.id.iv_check6, "field 'iv_check6'", ImageView.class);
        target.iv_check7 = Utils.findRequiredViewAsType(source, R.id.iv_check7, "field 'iv_check7'", ImageView.class);
        target.iv_check9 = Utils.findRequiredViewAsType(source, R.id.iv_check9, "field 'iv_check9'", ImageView.class);
        target.iv_pen = Utils.findRequiredViewAsType(source, R.id.iv_pen, "field 'iv_pen'", ImageView.class);
        target.iv_ms = Utils.findRequiredViewAsType(source, R.id.iv_ms, "field 'iv_ms'", ImageView.class);
        // seekBar is only found and cast here; any change listener for it is not set by this
        // class.
        target.seekBar = Utils.findRequiredViewAsType(source, R.id.seekBar, "field 'seekBar'", SeekBar.class);
        target.tv_pen_size = Utils.findRequiredViewAsType(source, R.id.tv_pen_size, "field 'tv_pen_size'", TextView.class);
        target.tv_total = Utils.findRequiredViewAsType(source, R.id.tv_total, "field 'tv_total'", TextView.class);
        // These use project view types (DragListView, AttachBtnLinearLayout); if the layout
        // declares a different class at these ids, the cast fails when the binding is built.
        target.dragListView = Utils.findRequiredViewAsType(source, R.id.dragListView, "field 'dragListView'", DragListView.class);
        target.attachBtn = Utils.findRequiredViewAsType(source, R.id.attachBtn, "field 'attachBtn'", AttachBtnLinearLayout.class);
        target.iv_pre = Utils.findRequiredViewAsType(source, R.id.iv_pre, "field 'iv_pre'", ImageView.class);
        target.iv_next = Utils.findRequiredViewAsType(source, R.id.iv_next, "field 'iv_next'", ImageView.class);
        target.ll_content = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'll_content'", RelativeLayout.class);
        target.ll_top_cmd = Utils.findRequiredViewAsType(source, R.id.ll_top_cmd, "field 'll_top_cmd'", LinearLayout.class);
        // v_color and v_color_move are RoundView and circleView is CircleImageView from the
        // roundcorners library; the layout must use exactly those classes or a subclass.
        target.v_color = Utils.findRequiredViewAsType(source, R.id.v_color, "field 'v_color'", RoundView.class);
        target.iv_bg = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'iv_bg'", ImageView.class);
        target.iv_screen = Utils.findRequiredViewAsType(source, R.id.iv_screen, "field 'iv_screen'", ImageView.class);
        target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
        // ll_top_screen is the last container here that gets both an activity field and a listener
        // before tv_close_dc.
        view = Utils.findRequiredView(source, R.id.ll_top_screen, "field 'll_top_screen' and method 'onViewClicked'");
        target.ll_top_screen = Utils.castView(view, R.id.ll_top_screen, "field 'll_top_screen'", LinearLayout.class);
        llTopScreenView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.ll_left = Utils.findRequiredViewAsType(source, R.id.ll_left, "field 'll_left'", LinearLayout.class);
        // ll_color is an AttachColorLinearLayout, another project type checked by the cast like
        // the ones above.
        target.ll_color = Utils.findRequiredViewAsType(source, R.id.ll_color, "field 'll_color'", AttachColorLinearLayout.class);
        target.v_color_move = Utils.findRequiredViewAsType(source, R.id.v_color_move, "field 'v_color_move'", RoundView.class);
        target.tv_shoushi = Utils.findRequiredViewAsType(source, R.id.tv_shoushi, "field 'tv_shoushi'", RoundTextView.class);
        target.tv_shoushi2 = Utils.findRequiredViewAsType(source, R.id.tv_shoushi2, "field 'tv_shoushi2'", RoundTextView.class);
        target.ll_type = Utils.findRequiredViewAsType(source, R.id.ll_type, "field 'll_type'", RelativeLayout.class);
        target.tv_size = Utils.findRequiredViewAsType(source, R.id.tv_size, "field 'tv_size'", TextView.class);
        target.circleView = Utils.findRequiredViewAsType(source, R.id.circleView, "field 'circleView'", CircleImageView.class);
        // tv_close_dc is a TextView that is also clickable, so the activity holds it and its taps
        // go to onViewClicked.
        view = Utils.findRequiredView(source, R.id.tv_close_dc, "field 'tv_close_dc' and method 'onViewClicked'");
        target.tv_close_dc = Utils.castView(view, R.id.tv_close_dc, "field 'tv_close_dc'", TextView.class);
        tvCloseDcView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // tv_upload and iv_upload have no listener; a tap on them reaches onViewClicked only
        // through a parent with a listener.
        target.tv_upload = Utils.findRequiredViewAsType(source, R.id.tv_upload, "field 'tv_upload'", TextView.class);
        target.iv_upload = Utils.findRequiredViewAsType(source, R.id.iv_upload, "field 'iv_upload'", ImageView.class);
        // From here to the end of the constructor, ids are click sources only. findRequiredView
        // still throws if one is missing, but no cast is done and the activity gets no field, so
        // onViewClicked sees these views only as its v argument.
        view = Utils.findRequiredView(source, R.id.iv_tool_close, "method 'onViewClicked'");
        ivToolCloseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // iv_menu_close follows the same pattern as iv_tool_close: a listener and a field here for
        // unbind, and nothing on the activity.
        view = Utils.findRequiredView(source, R.id.iv_menu_close, "method 'onViewClicked'");
        ivMenuCloseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // btnDc11, btnDc12 and btnDc13 are distinct click sources, while their images iv_dc11 to
        // iv_dc13 were bound above without listeners.
        view = Utils.findRequiredView(source, R.id.btnDc11, "method 'onViewClicked'");
        btnDc11View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnDc12, "method 'onViewClicked'");
        btnDc12View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnDc13, "method 'onViewClicked'");
        btnDc13View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // btnDcClose and btnDcOk are separate ids, so onViewClicked can handle cancel and confirm
        // as different cases.
        view = Utils.findRequiredView(source, R.id.btnDcClose, "method 'onViewClicked'");
        btnDcCloseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnDcOk, "method 'onViewClicked'");
        btnDcOkView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // iv_pen_cut and iv_pen_add are bound only for clicks; tv_pen_size and seekBar were bound
        // above as fields the activity can update.
        view = Utils.findRequiredView(source, R.id.iv_pen_cut, "method 'onViewClicked'");
        ivPenCutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_pen_add, "method 'onViewClicked'");
        ivPenAddView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // iv_ok and iv_del are click sources with no activity field, like the other click-only
        // views in this block.
        view = Utils.findRequiredView(source, R.id.iv_ok, "method 'onViewClicked'");
        ivOkView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_del, "method 'onViewClicked'");
        ivDelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // btnTop11 and btnTop12 sit beside btnTop1 and btnTop2, but unlike them they are not
        // handed to the activity.
        view = Utils.findRequiredView(source, R.id.btnTop11, "method 'onViewClicked'");
        btnTop11View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnTop12, "method 'onViewClicked'");
        btnTop12View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // btnTop3 and btnTop4 are clickable only; their images, such as iv_top3, were bound
        // earlier without listeners.
        view = Utils.findRequiredView(source, R.id.btnTop3, "method 'onViewClicked'");
        btnTop3View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnTop4, "method 'onViewClicked'");
        btnTop4View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // btnTool2 to btnTool9 are each bound only for clicks, so the activity tells them apart by
        // id in onViewClicked.
        view = Utils.findRequiredView(source, R.id.btnTool2, "method 'onViewClicked'");
        btnTool2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnTool3, "method 'onViewClicked'");
        btnTool3View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnTool4, "method 'onViewClicked'");
        btnTool4View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnTool5, "method 'onViewClicked'");
        btnTool5View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnTool6, "method 'onViewClicked'");
        btnTool6View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnTool7, "method 'onViewClicked'");
        btnTool7View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnTool8, "method 'onViewClicked'");
        btnTool8View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnTool9, "method 'onViewClicked'");
        btnTool9View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // iv_add and iv_delete close the list of click sources; like every listener above, they
        // call onViewClicked.
        view = Utils.findRequiredView(source, R.id.iv_add, "method 'onViewClicked'");
        ivAddView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_delete, "method 'onViewClicked'");
        ivDeleteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    /**
     * Releases everything the constructor set up. A second call throws IllegalStateException,
     * because target is already null by then.
     */
    @Override
    public void unbind() {
        // Copied into a local so that this.target can be cleared first and the activity's fields
        // can still be reached below.
        PaintActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before any other work, so a repeated call fails on the check above instead of
        // running the clearing a second time.
        this.target = null;

        // Nulls each activity field that the constructor set, so the activity holds no views after
        // unbind; code that reads them later gets null.
        target.rl_edit = null;
        target.rl_left = null;
        target.rl_content = null;
        target.rl_layer = null;
        target.btnYc = null;
        target.iv_yc = null;
        target.ll_menu = null;
        target.ll_upload = null;
        target.ll_dc = null;
        target.iv_tool = null;
        target.iv_top12 = null;
        target.iv_top1 = null;
        target.iv_top2 = null;
        target.iv_top3 = null;
        target.iv_dc11 = null;
        target.iv_dc12 = null;
        target.iv_dc13 = null;
        target.btnTop1 = null;
        target.btnTop2 = null;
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
        target.iv_check9 = null;
        target.iv_pen = null;
        target.iv_ms = null;
        target.seekBar = null;
        target.tv_pen_size = null;
        target.tv_total = null;
        target.dragListView = null;
        target.attachBtn = null;
        target.iv_pre = null;
        target.iv_next = null;
        target.ll_content = null;
        target.ll_top_cmd = null;
        target.v_color = null;
        target.iv_bg = null;
        target.iv_screen = null;
        target.tv_time = null;
        target.ll_top_screen = null;
        target.ll_left = null;
        target.ll_color = null;
        target.v_color_move = null;
        target.tv_shoushi = null;
        target.tv_shoushi2 = null;
        target.ll_type = null;
        target.tv_size = null;
        target.circleView = null;
        target.tv_close_dc = null;
        target.tv_upload = null;
        target.iv_upload = null;

        // Removing each listener drops the view's reference to the listener and, through its
        // captured target, to the activity; then the stored view is released. These fields are
        // never null here, because the constructor sets every one of them or throws, in which case
        // no binding exists to unbind.
        rlEditView.setOnClickListener(null);
        rlEditView = null;
        btnYcView.setOnClickListener(null);
        btnYcView = null;
        llMenuView.setOnClickListener(null);
        llMenuView = null;
        ivToolView.setOnClickListener(null);
        ivToolView = null;
        btnTop1View.setOnClickListener(null);
        btnTop1View = null;
        btnTop2View.setOnClickListener(null);
        btnTop2View = null;
        btnTool1View.setOnClickListener(null);
        btnTool1View = null;
        btnTool11View.setOnClickListener(null);
        btnTool11View = null;
        llTopScreenView.setOnClickListener(null);
        llTopScreenView = null;
        tvCloseDcView.setOnClickListener(null);
        tvCloseDcView = null;
        ivToolCloseView.setOnClickListener(null);
        ivToolCloseView = null;
        ivMenuCloseView.setOnClickListener(null);
        ivMenuCloseView = null;
        btnDc11View.setOnClickListener(null);
        btnDc11View = null;
        btnDc12View.setOnClickListener(null);
        btnDc12View = null;
        btnDc13View.setOnClickListener(null);
        btnDc13View = null;
        btnDcCloseView.setOnClickListener(null);
        btnDcCloseView = null;
        btnDcOkView.setOnClickListener(null);
        btnDcOkView = null;
        ivPenCutView.setOnClickListener(null);
        ivPenCutView = null;
        ivPenAddView.setOnClickListener(null);
        ivPenAddView = null;
        ivOkView.setOnClickListener(null);
        ivOkView = null;
        ivDelView.setOnClickListener(null);
        ivDelView = null;
        btnTop11View.setOnClickListener(null);
        btnTop11View = null;
        btnTop12View.setOnClickListener(null);
        btnTop12View = null;
        btnTop3View.setOnClickListener(null);
        btnTop3View = null;
        btnTop4View.setOnClickListener(null);
        btnTop4View = null;
        btnTool2View.setOnClickListener(null);
        btnTool2View = null;
        btnTool3View.setOnClickListener(null);
        btnTool3View = null;
        btnTool4View.setOnClickListener(null);
        btnTool4View = null;
        btnTool5View.setOnClickListener(null);
        btnTool5View = null;
        btnTool6View.setOnClickListener(null);
        btnTool6View = null;
        btnTool7View.setOnClickListener(null);
        btnTool7View = null;
        btnTool8View.setOnClickListener(null);
        btnTool8View = null;
        btnTool9View.setOnClickListener(null);
        btnTool9View = null;
        // The last two listeners are removed like all the others, after which no field of this
        // object points at a view or at the activity.
        ivAddView.setOnClickListener(null);
        ivAddView = null;
        ivDeleteView.setOnClickListener(null);
        ivDeleteView = null;
    }
}
