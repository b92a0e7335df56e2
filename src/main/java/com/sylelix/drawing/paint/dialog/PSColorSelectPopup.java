/*
 * Keeps one RGB color in sync across a touch picker, three channel seek bars with step buttons, a
 * hex label, a preview swatch and a list of recently used colors. Every input path rebuilds red,
 * green, blue and selectColor, repaints the other controls and reports the color through
 * OnColorSelect. onCreate binds the views before initPop wires the listeners. The picker and seek
 * bar listeners call OnColorSelect directly, so setOnColorSelect should be called before the user
 * touches those controls. On dismiss, a color that changed since the last history pick goes to the
 * front of the history list, which is saved as text through SPUtil.
 */
package com.sylelix.drawing.paint.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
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
import com.sylelix.drawing.paint.tools.ColorUtils;
import com.sylelix.drawing.paint.view.PsColorPickerView;
import com.vv.vv_commonlibrary.utils.SPUtil;

import java.lang.reflect.Type;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * 描述 ${PS调色板}
 */
public class PSColorSelectPopup extends PartRightPopupView {


    /**
     * Key under which the recent-color history text is saved and read through SPUtil.
     */
    public static final String RECENT_COLOR = "recent_color";
    @BindView(R.id.colorPicker)
    PsColorPickerView colorPickerView;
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
    @BindView(R.id.tv_hex)
    TextView tv_hex;
    @BindView(R.id.view_color)
    View viewSelect;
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
    /**
     * Returned by ButterKnife.bind in onCreate and released in onDestroy; a second unbind throws.
     */
    private Unbinder unbinder;

    //当前新颜色
    private int selectColor;
    //最近使用的颜色列表
    private LinkedList<String> list;

    private Gson gson;
    private RecentColorAdapter recentColorAdapter;
    /**
     * Channel mirrors of the current color, each kept in 0..255; the step buttons and bars rebuild
     * selectColor from them with Color.rgb.
     */
    private int red;
    private int green;
    private int blue;
    /**
     * Receives each color change as an ARGB int; the bar and picker listeners call it without
     * checking, so it needs to be set before they fire.
     */
    private OnColorSelect onColorSelect;
    private boolean offx;
    private Context context;


    /**
     * offx is only stored here; context is kept for resource lookup, SPUtil and the adapter.
     */
    public PSColorSelectPopup(Context context, boolean offx) {
        super(context);
        this.offx = offx;
        this.context = context;
    }


    @Override
    protected void onCreate() {
        super.onCreate();
        // Binding has to come before initPop, which uses every bound view.
        unbinder = ButterKnife.bind(this);
        initPop();
    }

    private void initPop() {
        // Starts the picker at opaque black, which matches the channel fields' initial 0, 0, 0.
        colorPickerView.setColor(Color.BLACK, true);
        gson = new Gson();
        // An empty string means no saved history, so the parse is skipped.
        String historyColors = SPUtil.getString(context, RECENT_COLOR, "");
        if (!TextUtils.isEmpty(historyColors)) {
            Type tp = new TypeToken<LinkedList<String>>() {
            }.getType();
            List<String> tempList = gson.fromJson(historyColors, tp);
            // The TypeToken asks Gson for a LinkedList, so the cast holds and the later addFirst
            // and removeLast calls work.
            list = (LinkedList<String>) tempList;
        }
        // Covers both missing saved text and a parse that yields null, seeding the history with
        // one black entry stored as its decimal int string.
        if (null == list) {
            list = new LinkedList<>();
            //初始化颜色
            list.add(ContextCompat.getColor(context, R.color.black) + "");
        }

        // The adapter is given this same list, so entries added or removed later appear after
        // notifyDataSetChanged.
        recentColorAdapter = new RecentColorAdapter(context, list);

        VirtualLayoutManager layoutManager = new VirtualLayoutManager(context);
        rvRecentColor.setLayoutManager(layoutManager);

        // DelegateAdapter wraps the single recent-color adapter so it can run under the
        // VirtualLayoutManager.
        DelegateAdapter adapter = new DelegateAdapter(layoutManager);
        adapter.addAdapter(recentColorAdapter);
        rvRecentColor.setAdapter(adapter);

        // The step buttons clamp each channel to 0..255. They update the value text, the bar,
        // selectColor, the picker, preview, hex text and listener. setProgress does not
        // fire onStopTrackingTouch, so the bar listener stays silent.
        ivRedReduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (red > 0) {
                    red--;
                    tvRedValue.setText(red + "");
                    redBar.setProgress(red);
                    selectColor = Color.rgb(red, green, blue);
                    applySelectColor();
                }
            }
        });

        ivRedAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (red < 255) {
                    red++;
                    tvRedValue.setText(red + "");
                    redBar.setProgress(red);
                    selectColor = Color.rgb(red, green, blue);
                    applySelectColor();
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
                    applySelectColor();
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
                    applySelectColor();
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
                    applySelectColor();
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
                    applySelectColor();
                }
            }
        });


        // Bars act only on release: onProgressChanged is empty, so dragging changes nothing until
        // onStopTrackingTouch reads the final progress and repaints the other controls.
        redBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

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
                tvRedValue.setText(red + "");
                // Color.rgb always sets alpha to 255, so even pure black (0, 0, 0) gives
                // -16777216, never 0, and is still recorded on dismiss.
                selectColor = Color.rgb(red, green, blue);
                colorPickerView.setColor(selectColor);
                viewSelect.setBackgroundColor(selectColor);
                tv_hex.setText(ColorUtils.convertToRGB(selectColor).toUpperCase(Locale.getDefault()));
                onColorSelect.scanResult(selectColor);
            }
        });

        // Same release-only handling as the red bar, for the green channel.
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
                colorPickerView.setColor(selectColor);
                viewSelect.setBackgroundColor(selectColor);
                tv_hex.setText(ColorUtils.convertToRGB(selectColor).toUpperCase(Locale.getDefault()));
                onColorSelect.scanResult(selectColor);
            }
        });

        // Same release-only handling as the red bar, for the blue channel.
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
                colorPickerView.setColor(selectColor);
                viewSelect.setBackgroundColor(selectColor);
                tv_hex.setText(ColorUtils.convertToRGB(selectColor).toUpperCase(Locale.getDefault()));
                onColorSelect.scanResult(selectColor);
            }
        });


        // A history pick is parsed from its decimal string and pushed to every control, but only
        // when a listener is set. It clears selectColor, so choosing an existing entry by
        // itself does not re-add it on dismiss.
        recentColorAdapter.setOnColorSelect(new RecentColorAdapter.OnColorSelect() {
            @Override
            public void onColor(String color) {
                if (onColorSelect != null) {
                    onColorSelect.scanResult(Integer.parseInt(color));
                    viewSelect.setBackgroundColor(Integer.parseInt(color));
                    tv_hex.setText(ColorUtils.convertToRGB(Integer.parseInt(color)).toUpperCase(Locale.getDefault()));
                    colorPickerView.setColor(Integer.parseInt(color));
                    // Channels are split from the ARGB int so the bars and labels match the picked
                    // entry. For example, -65536 gives red 255, green 0 and blue 0, and the alpha
                    // is dropped.
                    red = Color.red(Integer.parseInt(color));
                    green = Color.green(Integer.parseInt(color));
                    blue = Color.blue(Integer.parseInt(color));
                    redBar.setProgress(red);
                    greenBar.setProgress(green);
                    blueBar.setProgress(blue);
                    tvRedValue.setText(red + "");
                    tvGreenValue.setText(green + "");
                    tvBlueValue.setText(blue + "");
                    selectColor = 0;
                }
            }
        });

        // The lambda parameter hides the field, hence this.selectColor below; splitting the color
        // into channels keeps the bars and labels in step with the picker.
        colorPickerView.setOnColorChangedListener(selectColor -> {
            red = Color.red(selectColor);
            green = Color.green(selectColor);
            blue = Color.blue(selectColor);
            redBar.setProgress(red);
            greenBar.setProgress(green);
            blueBar.setProgress(blue);
            tvRedValue.setText(red + "");
            tvGreenValue.setText(green + "");
            tvBlueValue.setText(blue + "");
            this.selectColor = selectColor;
            viewSelect.setBackgroundColor(selectColor);
            tv_hex.setText(ColorUtils.convertToRGB(selectColor).toUpperCase(Locale.getDefault()));
            onColorSelect.scanResult(this.selectColor);
        });

    }

    /**
     * Puts a color at the front of the history, trims the list, saves it and refreshes the list
     * view. Duplicates are not removed, so a color chosen again is listed twice. The listener
     * receives the field, which onDismiss has set to the same value before calling.
     */
    private void recentColorFresh(int selectColor) {
        viewSelect.setBackgroundColor(selectColor);
        tv_hex.setText(ColorUtils.convertToRGB(selectColor).toUpperCase(Locale.getDefault()));
        if (onColorSelect != null) {
            onColorSelect.scanResult(this.selectColor);
        }
        list.addFirst(selectColor + "");

        // Example: with 20 entries, addFirst makes 21 and the last, oldest entry is removed, which
        // brings the list back to 20.
        if (list.size() > 20) {
            list.removeLast();
        }
        // The saved text is the LinkedList toString form, such as [-16777216, -1], and initPop
        // passes it back to Gson on the next open.
        String json = list.toString();
        SPUtil.putString(context, RECENT_COLOR, json);
        recentColorAdapter.notifyDataSetChanged();
    }

    /**
     * Shared repaint for the step buttons: picker, preview, hex label, then the listener if one is
     * set. The caller must set selectColor first.
     */
    private void applySelectColor() {
        colorPickerView.setColor(selectColor);
        viewSelect.setBackgroundColor(selectColor);
        tv_hex.setText(ColorUtils.convertToRGB(selectColor).toUpperCase(Locale.getDefault()));
        if (onColorSelect != null) {
            onColorSelect.scanResult(selectColor);
        }
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
        // 0 means nothing new to record: it is the initial value and the value a history pick
        // leaves, so closing without a change adds no entry.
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
        return R.layout.dialog_photoshop_color;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the ButterKnife bindings, leaving the bound view fields null.
        unbinder.unbind();
    }

    /**
     * Callback that receives the chosen color as an ARGB int.
     */
    public interface OnColorSelect {
        void scanResult(int color);
    }
}
