/*
 * A popup that sets up a fill. The constructor builds one InvColorType per name in a string array,
 * taking a type code, a range flag and a background flag from parallel arrays. Picking a type in
 * the grid moves the selection, shows its name, and through hide shows or hides the range slider
 * and the second colour row. Both colour rows open one shared PSColorSelectPop, and selectBG
 * decides whether a picked colour goes to the fill colour and alpha slider or to the background
 * components. setColor and setRang may run before onCreate, so their values are stored and applied
 * once the views are bound. On dismiss, alpha, range, both colours and the chosen type go to the
 * callback.
 */
package com.sylelix.drawing.paint.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.sylelix.drawing.R;
import com.sylelix.drawing.paint.adapter.InvColorTypeGridAdapter;
import com.sylelix.drawing.paint.model.InvColorType;
import com.sylelix.drawing.paint.tools.LogUtil;
import com.kproduce.roundcorners.RoundView;
import com.lxj.xpopup.core.BasePopupView;

import java.util.ArrayList;
import java.util.List;

/**
 * 填色工具
 */

public class InvColorPickerPopup extends PartRightPopupView {


    @BindView(R.id.gridViewInvType)
    GridView gridViewInvType;
    @BindView(R.id.seekBarRang)
    SeekBar seekBarRang;
    @BindView(R.id.seekBarAlpha)
    SeekBar seekBarAlpha;
    @BindView(R.id.tv_invtype_name)
    TextView tv_invtype_name;
    @BindView(R.id.tv_alpha)
    TextView tv_alpha;
    @BindView(R.id.tv_rang)
    TextView tv_rang;

    @BindView(R.id.rl_rang)
    RelativeLayout rl_rang;
    @BindView(R.id.rl_rang_txt)
    RelativeLayout rl_rang_txt;
    @BindView(R.id.rl_color2)
    RelativeLayout rl_color2;
    @BindView(R.id.v_color1)
    RoundView v_color1;
    @BindView(R.id.v_color2)
    RoundView v_color2;

    private Unbinder unbinder;
    private InvColorTypeGridAdapter invColorTypeGridAdapter;
    private List<InvColorType> invColorTypeList;
    private Context context;
    private Callback callback;

    private int rang;//范围
    private int color;//填充色
    /**
     * Index into invColorTypeList, not a type code; it starts on the first entry, which the
     * constructor marks selected.
     */
    private int selectType = 0;
    /**
     * Parallel to the name array: the entry at i gets type code types[i], so i=4 gets 6. areas
     * value 1 shows the range slider (the last three entries). bgs value 1 shows the second colour
     * row (entries 1, 4 and 6).
     */
    private int[] types = new int[]{0, 4, 5, 7, 6, 1, 2, 3};
    private int[] areas = new int[]{0, 0, 0, 0, 0, 1, 1, 1};
    private int[] bgs = new int[]{0, 1, 0, 0, 1, 0, 1, 0};
    private PSColorSelectPop colorSelectPop;
    private PSColorSelectDialog psColorSelectDialog;
    private BasePopupView colorPopupView;


    /**
     * Fill components come from color; the bg components are set to 255 each (white) in onCreate.
     */
    private int m_r;
    private int m_g;
    private int m_b;
    private int m_bgr;
    private int m_bgg;
    private int m_bgb;
    /**
     * 0 before any colour row was tapped, 1 for the fill row, 2 for the background row. The shared
     * picker's listener reads it to decide which side a colour goes to.
     */
    private int selectBG = 0;

    public InvColorPickerPopup(Context context) {
        super(context);
        this.context = context;
        invColorTypeList = new ArrayList<>();
        color = 0x00000000;
        Resources res = getResources();
        String[] name = res.getStringArray(R.array.inv_color_names);
        TypedArray typedArray = res.obtainTypedArray(R.array.inv_color_pics);
        // The parallel arrays hold eight entries, so the name array must not be longer.
        for (int i = 0; i < name.length; i++) {
            InvColorType invColorType = new InvColorType();
            invColorType.setName(name[i]);
            invColorType.setAlpha(100);
            invColorType.setType(types[i]);
            invColorType.setArea(100);
            invColorType.setRange(areas[i] == 1);
            invColorType.setBg(bgs[i] == 1);
            invColorType.setIconResId(typedArray.getResourceId(i, 0));
            invColorType.setSelected(i == 0);
            invColorTypeList.add(invColorType);
        }
        typedArray.recycle();
    }


    /**
     * Before onCreate the seek bar is still null; the value kept in rang is applied in onCreate.
     */
    public void setRang(int rang) {
        this.rang = rang;
        if (seekBarRang != null) {
            seekBarRang.setProgress(rang);
        }
    }


    public void setColor(int color) {
        this.color = color;
        LogUtil.e("" + (color) + "---222--");
        // 0 (the constructor's transparent start) means no colour yet. Opaque colours such as
        // 0xFFFF0000 are negative ints and pass.
        if (color != 0) {
            m_r = Color.red(color);
            m_g = Color.green(color);
            m_b = Color.blue(color);
            if (v_color1 != null) {
                v_color1.setBackgroundColor(color);
                LogUtil.e("" + (color) + "---333--");
            }
        }
    }


    @OnClick({R.id.iv_rang_cut, R.id.iv_rang_add, R.id.iv_alpha_cut, R.id.iv_alpha_add, R.id.rl_color1, R.id.rl_color2})
    public void onViewClicked(View view) {
        int alpha;
        switch (view.getId()) {
            case R.id.rl_color1:
                openColorSelecetTool(1);
                break;
            case R.id.rl_color2:
                openColorSelecetTool(2);
                break;
            case R.id.iv_rang_cut:
                // Steps the range by one, clamped to 0..100. setProgress fires the listener, which
                // refreshes the percent text. The variable alpha is reused here for the range.
                alpha = seekBarRang.getProgress() - 1;
                if (alpha < 0) {
                    alpha = 0;
                }
                seekBarRang.setProgress(alpha);
                break;
            case R.id.iv_rang_add:
                alpha = seekBarRang.getProgress() + 1;
                if (alpha > 100) {
                    alpha = 100;
                }
                seekBarRang.setProgress(alpha);
                break;
            case R.id.iv_alpha_cut:
                alpha = seekBarAlpha.getProgress() - 1;
                if (alpha < 0) {
                    alpha = 0;
                }
                seekBarAlpha.setProgress(alpha);
                break;
            case R.id.iv_alpha_add:
                alpha = seekBarAlpha.getProgress() + 1;
                if (alpha > 100) {
                    alpha = 100;
                }
                seekBarAlpha.setProgress(alpha);
                break;
        }
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        unbinder = ButterKnife.bind(this);
        initData();
        // Shows the rows for the first type to match the initial selectType of 0.
        hide(0);

        //color
        m_bgr = 255;
        m_bgg = 255;
        m_bgb = 255;
        LogUtil.e("" + (this.color) + "-----");
        // Repeats setColor's work for a colour that was set before the views existed.
        if (this.color != 0) {
            this.m_r = Color.red(this.color);
            m_g = Color.green(this.color);
            m_b = Color.blue(this.color);
            if (v_color1 != null) {
                v_color1.setBackgroundColor(this.color);
                LogUtil.e("" + (this.color) + "---34433--");
            }
        }
        // Applies a range passed to setRang before binding.
        if (seekBarRang != null)
            seekBarRang.setProgress(rang);
    }


    private void initData() {
        //初始化透明度
        seekBarAlpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            //拖动条开始拖动的时候调用
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            //拖动条停止拖动的时候调用
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            //拖动条进度改变的时候调用
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 37 shows as "37%".
                tv_alpha.setText(seekBar.getProgress() + "%");
            }
        });

        //初始化范围
        seekBarRang.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            //拖动条开始拖动的时候调用
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            //拖动条停止拖动的时候调用
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            //拖动条进度改变的时候调用
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tv_rang.setText(seekBar.getProgress() + "%");
            }
        });

        //初始化填充方式
        if (invColorTypeGridAdapter == null) {
            invColorTypeGridAdapter = new InvColorTypeGridAdapter(context, invColorTypeList);
            gridViewInvType.setAdapter(invColorTypeGridAdapter);
            tv_invtype_name.setText(invColorTypeList.get(0).getName());
            gridViewInvType.setOnItemClickListener((parent, view, position, id) -> {
                // The grid position indexes invColorTypeList directly.
                selectType = position;
                for (int i = 0; i < invColorTypeList.size(); i++) {
                    invColorTypeList.get(i).setSelected(i == position);
                }
                tv_invtype_name.setText(invColorTypeList.get(position).getName());
                hide(position);
                invColorTypeGridAdapter.notifyDataSetChanged();
            });
        } else {
            invColorTypeGridAdapter.notifyDataSetChanged();
        }
    }

    private void hide(int position) {
        // Rows are toggled from the type's flags, so types without range hide both range layouts.
        if (invColorTypeList.get(position).isRange()) {
            rl_rang_txt.setVisibility(View.VISIBLE);
            rl_rang.setVisibility(View.VISIBLE);
        } else {
            rl_rang_txt.setVisibility(View.GONE);
            rl_rang.setVisibility(View.GONE);
        }
        if (invColorTypeList.get(position).isBg()) {
            rl_color2.setVisibility(View.VISIBLE);
        } else {
            rl_color2.setVisibility(View.GONE);
        }
    }

    @Override
    protected void beforeShow() {
        // Repaints the swatch on each show, so a setColor call made between shows is visible.
        super.beforeShow();
        LogUtil.e(color + "-----");
        if (v_color1 != null) {
            v_color1.setBackgroundColor(color);
            LogUtil.e(color + "---341114433--");
        }
    }

    @Override
    protected void beforeDismiss() {
        // Components are taken again from color, whichever of setColor or the picker set it last.
        m_r = Color.red(color);
        m_g = Color.green(color);
        m_b = Color.blue(color);
        // Reports only when a callback is set and backData, which is not declared in this class,
        // is true.
        if (callback != null && backData) {
            callback.select(seekBarAlpha.getProgress(), seekBarRang.getProgress(), m_r, m_g, m_b,
                    m_bgr, m_bgg, m_bgb, invColorTypeList.get(selectType));
        }
    }


    public void setCallback(Callback callback) {
        this.callback = callback;
    }


    private void openColorSelecetTool(int selectBGTag) {
        //判断显示状态
        if (selectBG == selectBGTag) {
            if (colorSelectPop != null) {
                if (colorSelectPop.getmPopupWindow().isShowing()) {
                    colorSelectPop.getmPopupWindow().dismiss();
                    return;
                }
            }
        }
        selectBG = selectBGTag;
        if (colorSelectPop == null) {
            // The picker is created once. Its listener reads selectBG at call time, so this one
            // instance serves both rows.
            colorSelectPop = new PSColorSelectPop(context, color -> {
                if (selectBG == 1) {
                    v_color1.setBackgroundColor(color);
                    InvColorPickerPopup.this.color = color;
                    // For 0xFF3366CC the masks give r 0x33 (51), g 0x66 (102) and b 0xCC (204).
                    m_r = (color & 0x00ff0000) >> 16;//得到r
                    m_g = (color & 0x0000ff00) >> 8;//得到g
                    m_b = (color & 0x000000ff);//得到b
                    // Maps 0..255 to 0..100 and truncates, so alpha 128 gives 128/255*100 = 50.19,
                    // which becomes 50.
                    int alpha = (int) ((float) (Color.alpha(color)) / 255.0f * 100);
                    seekBarAlpha.setProgress(alpha);
                }
                if (selectBG == 2) {
                    v_color2.setBackgroundColor(color);
                    // Only the background RGB is kept; its alpha is dropped.
                    m_bgr = (color & 0x00ff0000) >> 16;//得到r
                    m_bgg = (color & 0x0000ff00) >> 8;//得到g
                    m_bgb = (color & 0x000000ff);//得到b
                }
            });
        }

        // The picker sits at x from the dp_300 dimension and y 48 px, measured from this view's
        // window.
        int x = (int) context.getResources().getDimension(R.dimen.dp_300);

        if (selectBG == 1) {
            // Color.rgb makes the preset opaque whatever alpha color holds.
            colorSelectPop.setQjColor(Color.rgb(m_r, m_g, m_b));
            colorSelectPop.setTitle(context.getString(R.string.paint_invcolor_color1));
        } else {
            colorSelectPop.setQjColor(Color.rgb(m_bgr, m_bgg, m_bgb));
            colorSelectPop.setTitle(context.getString(R.string.paint_invcolor_color2));
        }
        // When switching rows while the picker is open, only its colour and title are updated and
        // it is not shown again.
        if (colorSelectPop.getmPopupWindow().isShowing())
            return;
        colorSelectPop.recolor();
        colorSelectPop.getmPopupWindow().showAtLocation(this, Gravity.NO_GRAVITY, x, 48);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    public interface Callback {
        /**
         * r, g and b are the fill colour; bgR, bgG and bgB are the background colour, white unless
         * picked; alpha and rang are slider progress from 0 to 100.
         */
        void select(int alpha, int rang, int r, int g, int b, int bgR, int bgG, int bgB, InvColorType invColorType);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_invcolor_tool;
    }

}
