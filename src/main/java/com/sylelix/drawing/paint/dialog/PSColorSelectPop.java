/*
 * Builds a non-focusable popup for picking a paint color from a PsColorPickerView, three RGB
 * sliders with step buttons, a hex label, a preview swatch and a list of recently used colors.
 * Whichever control changes, its handler rewrites the red, green and blue fields and selectColor,
 * brings the other controls in line, and reports the color through OnColorSelect. When the popup
 * is dismissed with a pending selectColor, that color is pushed to the front of the recent list.
 * The list is saved under RECENT_COLOR with SPUtil and read back with Gson on construction and in
 * recolor.
 */
package com.sylelix.drawing.paint.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sylelix.drawing.R;
import com.sylelix.drawing.adapter.RecentColorAdapter;
import com.sylelix.drawing.paint.tools.ColorUtils;
import com.sylelix.drawing.paint.view.PsColorPickerView;
import com.vv.vv_commonlibrary.utils.SPUtil;

import java.util.LinkedList;
import java.util.Locale;

/**
 * Constructing an instance inflates the whole view and wires every listener at once, so no later
 * setup call is needed before the popup is shown.
 */
public class PSColorSelectPop {

    //最近使用的颜色
    private LinkedList<String> list;
    /**
     * Preference key for the recent-color list, whose entries are color ints written in decimal;
     * an opaque color such as 0xFF000000 is stored as "-16777216".
     */
    public static final String RECENT_COLOR = "recent_color";
    /**
     * Current channel values, each kept in 0..255 and mirrored into the matching SeekBar and value
     * label, so the step buttons can work from them.
     */
    private int red;
    private int green;
    private int blue;
    private TextView tv_hex;

    private Context context;

    //当前选择颜色
    private int selectColor;
    private int qjColor;
    private String title;
    private PopupWindow mPopupWindow;
    private boolean offx;
    private OnColorSelect onColorSelect;
    private RecentColorAdapter recentColorAdapter;
    private View viewSelect;
    private TextView tv_txt1;
    private Gson gson;

    /**
     * tv_txt1 is assigned during construction, so after the constructor a new title shows on the
     * label at once.
     */
    public void setTitle(String s) {
        title = s;
        if (tv_txt1 != null) {
            tv_txt1.setText(title);
        }
    }

    public String getTitle() {
        return title;
    }

    public void setQjColor(int qjColor) {
        this.qjColor = qjColor;
    }

    /**
     * The class never shows the popup itself; callers display and position it through this
     * accessor.
     */
    public PopupWindow getmPopupWindow() {
        return mPopupWindow;
    }

    //取色结果反馈
    public interface OnColorSelect {
        void scanResult(int result);
    }

    public PSColorSelectPop(Context context, OnColorSelect onColorSelect) {
        this.onColorSelect = onColorSelect;
        this.context = context;
        initPop();
    }

    /**
     * Reloads the saved colors into the existing list object rather than replacing it, so the
     * object handed to RecentColorAdapter in initPop is the one that changes before
     * notifyDataSetChanged. With nothing saved, the list keeps whatever it already holds.
     */
    public void recolor() {
        if (gson == null) {
            gson = new Gson();
        }
        String fromSP = SPUtil.getString(context, RECENT_COLOR, "");
        if (!TextUtils.isEmpty(fromSP)) {
            list.removeAll(list);
            list.addAll(gson.fromJson(fromSP, new TypeToken<LinkedList<String>>() {
            }.getType()));
        }
        if (list == null) {
            list = new LinkedList<>();
            list.add("" + ContextCompat.getColor(context, R.color.black));
        }

        if (recentColorAdapter != null) {

            recentColorAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The picker starts at black, but red, green, blue and selectColor all start at 0, so nothing
     * is pending for the recent list until the user changes a control.
     */
    private void initPop() {
        mPopupWindow = new PopupWindow();
        gson = new Gson();
        String fromSP = SPUtil.getString(context, RECENT_COLOR, "");
        if (!TextUtils.isEmpty(fromSP)) {
            list = gson.fromJson(fromSP, new TypeToken<LinkedList<String>>() {
            }.getType());
        }
        // Without a stored value the list gets one R.color.black entry, written as a decimal
        // string like every other entry.
        if (list == null) {
            list = new LinkedList<>();
            list.add("" + ContextCompat.getColor(context, R.color.black));
        }

        final View view = LayoutInflater.from(context).inflate(R.layout.dialog_photoshop_color, null);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0xDADBDA));
        mPopupWindow.setContentView(view);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(false);
        final PsColorPickerView colorPickerView = view.findViewById(R.id.colorPicker);
        colorPickerView.setColor(Color.BLACK, true);
        viewSelect = view.findViewById(R.id.view_color);
        tv_txt1 = view.findViewById(R.id.tv_txt1);
        // When called from the constructor, title has not been set yet. setTitle updates the label
        // later.
        if (title != null) {
            tv_txt1.setText(title);
        }
        tv_hex = view.findViewById(R.id.tv_hex);
        RecyclerView rv_recent_color = view.findViewById(R.id.rv_recent_color);
        final ImageView iv_red_reduce = view.findViewById(R.id.iv_red_reduce);
        final SeekBar sb_red = view.findViewById(R.id.sb_red);
        final ImageView iv_red_add = view.findViewById(R.id.iv_red_add);
        final TextView tv_red_value = view.findViewById(R.id.tv_red_value);
        final ImageView iv_green_reduce = view.findViewById(R.id.iv_green_reduce);
        final SeekBar sb_green = view.findViewById(R.id.sb_green);
        final ImageView iv_green_add = view.findViewById(R.id.iv_green_add);
        final TextView tv_green_value = view.findViewById(R.id.tv_green_value);
        final ImageView iv_blue_reduce = view.findViewById(R.id.iv_blue_reduce);
        final SeekBar sb_blue = view.findViewById(R.id.sb_blue);
        final ImageView iv_blue_add = view.findViewById(R.id.iv_blue_add);
        final TextView tv_blue_value = view.findViewById(R.id.tv_blue_value);

        // The adapter receives the same list object that recolor and recentColorFresh later change
        // in place.
        recentColorAdapter = new RecentColorAdapter(context, list);

        VirtualLayoutManager virtualLayoutManager = new VirtualLayoutManager(context);
        rv_recent_color.setLayoutManager(virtualLayoutManager);
        DelegateAdapter delegateAdapter = new DelegateAdapter(virtualLayoutManager);
        delegateAdapter.addAdapter(recentColorAdapter);

        rv_recent_color.setAdapter(delegateAdapter);
        // A non-zero selectColor means a control set a new color since the last commit; it is
        // added to the recent list once and then reset, so a second dismiss adds nothing. Colors
        // from Color.rgb always carry alpha 255 and are never 0, so black counts: Color.rgb(0, 0,
        // 0) is 0xFF000000.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (selectColor != 0) {
                    recentColorFresh(selectColor);
                    selectColor = 0;
                }
            }
        });

        // Each step button moves one channel by 1 inside 0..255; for example, the add button
        // leaves red at 255 unchanged. The setProgress call causes no feedback, because
        // onProgressChanged is empty.
        iv_red_reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The step buttons update the preview, the picker, the hex text and the callback at
                // once.
                if (red > 0) {
                    red--;
                    tv_red_value.setText(red + "");
                    sb_red.setProgress(red);
                    selectColor = Color.rgb(red, green, blue);
                    applySelectColor(colorPickerView);
                }
            }
        });
        iv_red_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (red < 255) {
                    red++;
                    tv_red_value.setText(red + "");
                    sb_red.setProgress(red);
                    selectColor = Color.rgb(red, green, blue);
                    applySelectColor(colorPickerView);
                }
            }
        });
        iv_green_reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (green > 0) {
                    green--;
                    tv_green_value.setText(green + "");
                    sb_green.setProgress(green);
                    selectColor = Color.rgb(red, green, blue);
                    applySelectColor(colorPickerView);
                }
            }
        });
        iv_green_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (green < 255) {
                    green++;
                    tv_green_value.setText(green + "");
                    sb_green.setProgress(green);
                    selectColor = Color.rgb(red, green, blue);
                    applySelectColor(colorPickerView);
                }
            }
        });
        iv_blue_reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (blue > 0) {
                    blue--;
                    tv_blue_value.setText(blue + "");
                    sb_blue.setProgress(blue);
                    selectColor = Color.rgb(red, green, blue);
                    applySelectColor(colorPickerView);
                }
            }
        });
        iv_blue_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (blue < 255) {
                    blue++;
                    tv_blue_value.setText(blue + "");
                    sb_blue.setProgress(blue);
                    selectColor = Color.rgb(red, green, blue);
                    applySelectColor(colorPickerView);
                }
            }
        });

        // The sliders commit only when a drag ends, because onProgressChanged is empty. The
        // preview, picker and callback therefore update once on release rather than while the
        // thumb moves.
        sb_red.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            boolean isOver = false;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isOver = false;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isOver = true;
                red = seekBar.getProgress();
                tv_red_value.setText(red + "");
                selectColor = Color.rgb(red, green, blue);
                colorPickerView.setColor(selectColor);
                viewSelect.setBackgroundColor(selectColor);
                tv_hex.setText(ColorUtils.convertToRGB(selectColor).toUpperCase(Locale.getDefault()));
                onColorSelect.scanResult(selectColor);
            }
        });
        // Same release-only commit as red, for the green channel; red and blue keep their current
        // field values inside Color.rgb.
        sb_green.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            boolean isOver = false;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isOver = false;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                green = seekBar.getProgress();
                tv_green_value.setText(green + "");
                selectColor = Color.rgb(red, green, blue);
                colorPickerView.setColor(selectColor);
                tv_hex.setText(ColorUtils.convertToRGB(selectColor).toUpperCase(Locale.getDefault()));
                viewSelect.setBackgroundColor(selectColor);
                onColorSelect.scanResult(selectColor);
            }
        });
        // Same release-only commit for the blue channel, built from the stored red and green
        // values.
        sb_blue.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            boolean isOver = false;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                blue = seekBar.getProgress();
                tv_blue_value.setText(blue + "");
                selectColor = Color.rgb(red, green, blue);
                colorPickerView.setColor(selectColor);
                tv_hex.setText(ColorUtils.convertToRGB(selectColor).toUpperCase(Locale.getDefault()));
                viewSelect.setBackgroundColor(selectColor);
                onColorSelect.scanResult(selectColor);
            }
        });

        final RecentColorAdapter.OnColorSelect colorSelect;
        // Recent entries are decimal strings, so each use parses them with Integer.parseInt;
        // "-16777216" gives 0xFF000000 and channels 0, 0, 0. selectColor is then set to 0, so
        // dismissing afterwards does not push an already listed color to the front again. With no
        // OnColorSelect the click leaves every control unchanged.
        recentColorAdapter.setOnColorSelect(colorSelect = new RecentColorAdapter.OnColorSelect() {
            @Override
            public void onColor(String color) {
                if (onColorSelect == null) {
                    return;
                }
                onColorSelect.scanResult(Integer.parseInt(color));
                viewSelect.setBackgroundColor(Integer.parseInt(color));
                colorPickerView.setColor(Integer.parseInt(color));
                tv_hex.setText(ColorUtils.convertToRGB(Integer.parseInt(color)).toUpperCase(Locale.getDefault()));
                //设置rgb值  颜色值
                red = Color.red(Integer.parseInt(color));
                green = Color.green(Integer.parseInt(color));
                blue = Color.blue(Integer.parseInt(color));
                sb_red.setProgress(red);
                sb_green.setProgress(green);
                sb_blue.setProgress(blue);
                //修改值显示
                tv_red_value.setText(red + "");
                tv_green_value.setText(green + "");
                tv_blue_value.setText(blue + "");
                selectColor = 0;
            }
        });
        // Color.red, green and blue extract the channels and drop alpha, but selectColor keeps the
        // picker's full value, alpha included, for the swatch, hex label and callback.
        colorPickerView.setOnColorChangedListener(color -> {
            red = Color.red(color);
            green = Color.green(color);
            blue = Color.blue(color);
            sb_red.setProgress(red);
            sb_green.setProgress(green);
            sb_blue.setProgress(blue);
            //修改值显示
            tv_red_value.setText(red + "");
            tv_green_value.setText(green + "");
            tv_blue_value.setText(blue + "");
            selectColor = color;
            viewSelect.setBackgroundColor(color);
            tv_hex.setText(ColorUtils.convertToRGB(selectColor).toUpperCase(Locale.getDefault()));
            onColorSelect.scanResult(selectColor);
        });
    }

    /**
     * Shared tail of the step-button handlers; each caller must update selectColor first, since
     * the picker, swatch, hex label and listener all read it from the field.
     */
    private void applySelectColor(PsColorPickerView colorPickerView) {
        colorPickerView.setColor(selectColor);
        viewSelect.setBackgroundColor(selectColor);
        tv_hex.setText(ColorUtils.convertToRGB(selectColor).toUpperCase(Locale.getDefault()));
        if (onColorSelect != null) {
            onColorSelect.scanResult(selectColor);
        }
    }

    //刷新最近使用颜色
    private void recentColorFresh(int selectColor) {
        // The parameter shadows the field: the swatch and the stored entry use the parameter,
        // while the hex label and callback read this.selectColor. They match because the dismiss
        // listener passes the field and resets it only after this call returns.
        viewSelect.setBackgroundColor(selectColor);
        tv_hex.setText(ColorUtils.convertToRGB(this.selectColor).toUpperCase(Locale.getDefault()));
        if (onColorSelect != null) {
            onColorSelect.scanResult(this.selectColor);
        }
        // New entries go to the front and duplicates are kept, so picking the same color twice
        // lists it twice. The cap drops the oldest entry: adding a 21st color removes the last
        // one.
        list.addFirst("" + selectColor);
        //最大存储20个最近使用颜色
        if (list.size() > 20) {
            list.removeLast();
        }
        // The list is saved in its toString form, for example "[-16777216, -1]", which initPop and
        // recolor read back through Gson.
        String s = list.toString();
        SPUtil.putString(context, RECENT_COLOR, s);
        recentColorAdapter.notifyDataSetChanged();
    }
}
