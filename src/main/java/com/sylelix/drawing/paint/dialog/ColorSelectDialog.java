/*
 * Shows a popup for choosing a color three ways: a ColorPickerView, red, green and blue seek bars
 * with one-step minus and plus buttons, and a list of recently used colors. The red, green and
 * blue fields and selectColor are shared state, and each input path rewrites them along with the
 * bars and value labels so they agree. onCreate has to run before any input works, because initPop
 * builds the picker and wires the listeners only after the views are bound. Changes from the
 * picker, bars and recent list go straight to the OnColorSelect callback. On dismiss, a nonzero
 * selectColor goes to the front of the recent list and is saved in shared preferences.
 */
package com.sylelix.drawing.paint.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sylelix.drawing.R;
import com.sylelix.drawing.paint.adapter.RecentColorAdapter;
import com.sylelix.drawing.widget.ColorPickerView;
import com.vv.vv_commonlibrary.utils.SPUtil;
import com.vv.vv_commonlibrary.widget.expandTextView.DensityUtil;

import java.util.LinkedList;

/**
 * Holds its bound views through the unbinder created in onCreate, which onDestroy releases.
 */
public class ColorSelectDialog extends PartCenterPopupView {

    @BindView(R.id.fl_colorpick)
    FrameLayout flColorPicker;
    @BindView(R.id.view_color)
    View viewSelect;
    @BindView(R.id.rv_recent_color)
    RecyclerView rvRecentColor;
    @BindView(R.id.iv_red_reduce)
    ImageView ivRedReduce;
    @BindView(R.id.sb_red)
    SeekBar redBar;
    @BindView(R.id.iv_red_add)
    ImageView ivRedAdd;
    @BindView(R.id.iv_green_reduce)
    ImageView ivGreenReduce;
    @BindView(R.id.sb_green)
    SeekBar greenBar;
    @BindView(R.id.iv_green_add)
    ImageView ivGreenAdd;
    @BindView(R.id.tv_red_value)
    TextView tvRedValue;
    @BindView(R.id.tv_green_value)
    TextView tvGreenValue;
    @BindView(R.id.iv_blue_reduce)
    ImageView ivBlueReduce;
    @BindView(R.id.sb_blue)
    SeekBar blueBar;
    @BindView(R.id.iv_blue_add)
    ImageView ivBlueAdd;
    @BindView(R.id.tv_blue_value)
    TextView tvBlueValue;

    @BindView(R.id.tv_txt1)
    TextView tv_txt1;
    /**
     * Held separately because setTitle may run before onCreate has bound tv_txt1; onCreate applies it
     * then.
     */
    private String title;
    public void setTitle(String title) {
        this.title = title;
        if (tv_txt1 != null) {
            tv_txt1.setText(title);
        }
    }

    public String getTitle() {
        return title;
    }

    /**
     * Shared-preferences key for the recent-color list, read in initPop and written in
     * recentColorFresh.
     */
    public static final String RECENT_COLOR = "recent_color";

    private ColorPickerView colorPickerView;

    /**
     * Latest color set by the buttons, bars or picker. A value of 0 means there is nothing to
     * record on dismiss, and onDismiss resets it to 0 after recording.
     */
    private int selectColor;

    private OnColorSelect onColorSelect;

    private Gson gson;
    /**
     * Recent colors as decimal strings of ARGB ints, newest first, at most 20 long after
     * recentColorFresh trims it.
     */
    private LinkedList<String> list;

    private RecentColorAdapter recentColorAdapter;

    /**
     * Current channel values, each kept in 0..255 and mirrored in the bars and value labels.
     */
    private int red;
    private int green;
    private int blue;
    private Unbinder unbinder;
    /**
     * Color given to setQjColor. initPop passes it to initColor again once the views exist,
     * because setQjColor may be called before onCreate.
     */
    private int qjColor;
    private boolean offx;
    private Context context;

    public ColorSelectDialog(Context context,boolean offx) {
        super(context);
        this.offx=offx;
        this.context=context;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Binding must come before the title and initPop lines, since both use the bound view
        // fields.
        unbinder = ButterKnife.bind(this);
        if (title!=null) {
            tv_txt1.setText(title);
        }
        initPop();
    }

    public void setQjColor(int color) {
        qjColor=color;
        initColor(color);
    }

    private void initPop() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Builds the picker as a 300dp square, converted to pixels by DensityUtil.
        colorPickerView = new ColorPickerView(context, DensityUtil.dp2px(context, 300), DensityUtil.dp2px(context, 300));
        flColorPicker.addView(colorPickerView, params);
        gson = new Gson();
        // Reads the saved text, which is empty when nothing has been stored yet.
        String s = SPUtil.getString(context, RECENT_COLOR, "");
        if (!TextUtils.isEmpty(s)) {
            list = gson.fromJson(s, new TypeToken<LinkedList<String>>() {
            }.getType());
        }
        // When nothing was saved or parsing gave null, the list starts with black alone, stored as
        // its color int in decimal.
        if (list == null) {
            list = new LinkedList<>();
            list.add(ContextCompat.getColor(context, R.color.black) + "");
        }
        recentColorAdapter = new RecentColorAdapter(context, list);


        VirtualLayoutManager layoutManager = new VirtualLayoutManager(context);
        rvRecentColor.setLayoutManager(layoutManager);
        // DelegateAdapter wraps the single recent-color adapter so it can run under
        // VirtualLayoutManager.
        DelegateAdapter adapter = new DelegateAdapter(layoutManager);
        adapter.addAdapter(recentColorAdapter);
        rvRecentColor.setAdapter(adapter);

        ivRedReduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops at 0 to keep the channel in range. Only the channel, label, bar and
                // selectColor change here; the preview and callback are updated later, on dismiss,
                // through recentColorFresh.
                if (red > 0) {
                    red--;
                    tvRedValue.setText(red + "");
                    redBar.setProgress(red);
                    selectColor = Color.rgb(red, green, blue);
                }
            }
        });

        ivRedAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: red 254, green 0, blue 0 becomes red 255, giving selectColor
                // Color.rgb(255, 0, 0) = 0xFFFF0000. A further click at 255 does nothing.
                if (red < 255) {
                    red++;
                    tvRedValue.setText(red + "");
                    redBar.setProgress(red);
                    selectColor = Color.rgb(red, green, blue);
                }
            }
        });

        ivGreenReduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (green > 0) {
                    green--;
                    tvGreenValue.setText(green + "");
                    greenBar.setProgress(green);
                    selectColor = Color.rgb(red, green, blue);
                }
            }
        });

        ivGreenAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (green < 255) {
                    green++;
                    tvGreenValue.setText(green + "");
                    greenBar.setProgress(green);
                    selectColor = Color.rgb(red, green, blue);
                }
            }
        });


        ivBlueReduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (blue > 0) {
                    blue--;
                    tvBlueValue.setText(blue + "");
                    blueBar.setProgress(blue);
                    selectColor = Color.rgb(red, green, blue);
                }
            }
        });

        ivBlueAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (blue < 255) {
                    blue++;
                    tvBlueValue.setText(blue + "");
                    blueBar.setProgress(blue);
                    selectColor = Color.rgb(red, green, blue);
                }
            }
        });

        redBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            boolean isOver = false;

            // Progress is read only when the user lifts the touch, so setProgress calls from the
            // buttons, picker or recent list never reach the code in onStopTrackingTouch.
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
                tvRedValue.setText(red + "");
                selectColor = Color.rgb(red, green, blue);
                // Keeps the picker's initial color in step with the bars.
                colorPickerView.setmInitialColor(selectColor);
                viewSelect.setBackgroundColor(selectColor);
                onColorSelect.scanResult(selectColor);
            }
        });

        greenBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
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
                tvGreenValue.setText(green + "");
                selectColor = Color.rgb(red, green, blue);
                colorPickerView.setmInitialColor(selectColor);
                viewSelect.setBackgroundColor(selectColor);
                onColorSelect.scanResult(selectColor);
            }
        });

        blueBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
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
                tvBlueValue.setText(blue + "");
                selectColor = Color.rgb(red, green, blue);
                colorPickerView.setmInitialColor(selectColor);
                viewSelect.setBackgroundColor(selectColor);
                onColorSelect.scanResult(selectColor);
            }
        });

        recentColorAdapter.setOnColorSelect(new RecentColorAdapter.OnColorSelect() {
            @Override
            public void onColor(String color) {
                // Does nothing when no callback is registered. Each entry is parsed back to an
                // int; for example, "-16777216" is opaque black with channels 0, 0, 0. selectColor
                // is not set here.
                if (onColorSelect!=null) {
                    onColorSelect.scanResult(Integer.parseInt(color));
                    viewSelect.setBackgroundColor(Integer.parseInt(color));
                    colorPickerView.setmInitialColor(Integer.parseInt(color));
                    red = Color.red(Integer.parseInt(color));
                    green = Color.green(Integer.parseInt(color));
                    blue = Color.blue(Integer.parseInt(color));
                    redBar.setProgress(red);
                    greenBar.setProgress(green);
                    blueBar.setProgress(blue);
                    tvRedValue.setText(red + "");
                    tvGreenValue.setText(green + "");
                    tvBlueValue.setText(blue + "");
                }
            }
        });

        // A picker change rewrites all three channels, bars and labels, the preview and
        // selectColor, then reports the color.
        colorPickerView.setmListener(new ColorPickerView.OnColorChangedListener() {
            @Override
            public void colorChanged(int color) {
                red = Color.red(color);
                green = Color.green(color);
                blue = Color.blue(color);
                redBar.setProgress(red);
                greenBar.setProgress(green);
                blueBar.setProgress(blue);
                tvRedValue.setText(red + "");
                tvGreenValue.setText(green + "");
                tvBlueValue.setText(blue + "");
                selectColor = color;
                viewSelect.setBackgroundColor(color);
                onColorSelect.scanResult(selectColor);
            }
        });
        // Applies qjColor now that the picker and bars exist.
        initColor(qjColor);
    }

    // Puts the color at the head of the recent list (at most 20) and persists it
    private void recentColorFresh(int selectColor) {
        // The callback receives the field selectColor. In the only call, from onDismiss, it equals
        // the argument.
        viewSelect.setBackgroundColor(selectColor);
        if (onColorSelect != null) {
            onColorSelect.scanResult(this.selectColor);
        }
        // Example: with 20 entries, adding a 21st drops the oldest one from the tail.
        list.addFirst(selectColor + "");
        if (list.size() > 20) {
            list.removeLast();
        }
        // Stores the list's toString text, which initPop reads back through Gson on the next
        // creation.
        String json = list.toString();
        SPUtil.putString(context, RECENT_COLOR, json);
        recentColorAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
        // Colors built by Color.rgb always carry alpha 0xFF, so they are never 0. Resetting to 0
        // afterward stops a later dismiss from recording the same color again.
        if (selectColor != 0) {
            recentColorFresh(selectColor);
            selectColor = 0;
        }
    }

    public void setOnColorSelect(OnColorSelect onColorSelect) {
        this.onColorSelect = onColorSelect;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_color_select;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the bound view fields; calling unbind a second time throws.
        unbinder.unbind();
    }

    /**
     * Receives the chosen color as an ARGB int.
     */
    public interface OnColorSelect {
        void scanResult(int selectColor);
    }

    private void initColor(int qjColor) {
    }

}
