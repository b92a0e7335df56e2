/*
 * Shows a popup for picking an RGB color in three ways: with per-channel seek bars and one-step
 * plus/minus buttons, with a color picker view, or from a list of recent colors. The red, green
 * and blue fields hold the current channels. Bars, buttons and picker recompute selectColor from
 * them, sync the other controls, the preview swatch and the hex text, and pass the color to the
 * OnColorSelect listener. onCreate binds the views with ButterKnife and then calls initPop, which
 * loads the recent list from SPUtil and wires every listener. On dismiss, a nonzero selectColor is
 * pushed onto that list and saved.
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

import java.util.LinkedList;
import java.util.Locale;

public class PSColorSelectDialog extends PartCenterPopupView {

    /**
     * Preferences key under which the recent-color list is stored and read back.
     */
    public static final String RECENT_COLOR = "recent_color";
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
    @BindView(R.id.iv_blue_reduce)
    ImageView ivBlueReduce;
    @BindView(R.id.sb_blue)
    SeekBar blueBar;
    @BindView(R.id.iv_blue_add)
    ImageView ivBlueAdd;
    @BindView(R.id.tv_txt1)
    TextView tv_txt1;
    /**
     * Current channel values in 0..255, mirrored by the matching seek bar progress and value text.
     */
    private int red = 0;
    private int green = 0;
    @BindView(R.id.tv_red_value)
    TextView tvRedValue;
    @BindView(R.id.tv_green_value)
    TextView tvGreenValue;
    @BindView(R.id.tv_blue_value)
    TextView tvBlueValue;
    private int blue = 0;
    /**
     * Color chosen since the last dismiss; zero means nothing is added to the recent list on
     * dismiss. Opaque black from Color.rgb(0,0,0) is 0xFF000000, which is nonzero, so it is still
     * recorded.
     */
    private int selectColor;
    @BindView(R.id.tv_hex)
    TextView tv_hex;

    @BindView(R.id.colorPicker)
    PsColorPickerView colorPickerView;
    @BindView(R.id.view_color)
    View viewSelect;
    @BindView(R.id.rv_recent_color)
    RecyclerView rvRecentColor;
    /**
     * Recent colors as decimal strings of ARGB ints, newest first; shared with the adapter, which
     * reads the same instance.
     */
    private LinkedList<String> list;
    private Gson gson;
    private RecentColorAdapter recentColorAdapter;
    private Unbinder unbinder;
    private int qjColor;
    private OnColorSelect onColorSelect;
    private Context context;
    private boolean offx;

    public String getTitle() {
        return title;
    }

    /**
     * This can be called before onCreate. The view is null until bound, so the text is kept in title
     * and applied there.
     */
    public void setTitle(String title) {
        this.title = title;
        if (tv_txt1!=null) {
            tv_txt1.setText(title);
        }
    }

    private String title;

    /**
     * Only stores arguments; the views are not bound yet, so nothing touches them here.
     */
    public PSColorSelectDialog(Context context, boolean offx) {
        super(context);
        this.offx = offx;
        this.context=context;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Must run before initPop, which dereferences every bound view field.
        unbinder = ButterKnife.bind(this);
        // Applies a title given through setTitle before the views existed.
        if (title!=null){
            tv_txt1.setText(title);
        }
        initPop();
    }

    /**
     * Stores the value so that initPop can pass it to initColor again once the views are bound.
     */
    public void setQjColor(int qjColor) {
        this.qjColor = qjColor;
        initColor(qjColor);
    }

    private void initPop() {
        // The picker starts at black, matching the zero channel fields.
        colorPickerView.setColor(Color.BLACK, true);
        gson = new Gson();
        // The empty default means no saved history, so list stays null and the fallback below
        // seeds it.
        String s = SPUtil.getString(context, RECENT_COLOR, "");
        if (!TextUtils.isEmpty(s)) {
            list = gson.fromJson(s, new TypeToken<LinkedList<String>>() {
            }.getType());
        }
        // Covers both no stored string and a parse that yields null, seeding one entry: the black
        // color resource as a decimal string.
        if (list == null) {
            list = new LinkedList<String>();
            list.add(ContextCompat.getColor(context, R.color.black) + "");
        }


        // The adapter holds the same list object, so entries added in recentColorFresh appear
        // after notifyDataSetChanged.
        recentColorAdapter = new RecentColorAdapter(context, list);
        // The vlayout DelegateAdapter wraps the single recent-color adapter and drives the
        // RecyclerView through VirtualLayoutManager.
        VirtualLayoutManager virtualLayoutManager = new VirtualLayoutManager(context);
        rvRecentColor.setLayoutManager(virtualLayoutManager);
        DelegateAdapter delegateAdapter = new DelegateAdapter(virtualLayoutManager);
        delegateAdapter.addAdapter(recentColorAdapter);
        rvRecentColor.setAdapter(delegateAdapter);
        // The plus and minus buttons update the channel, bar, text and selectColor, and the
        // preview, picker, hex text and listener.
        ivRedReduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lowering stops at 0.
                if (red > 0) {
                    red -= 1;
                    tvRedValue.setText(red + "");
                    redBar.setProgress(red);
                    // Color.rgb sets alpha to 0xFF, e.g. (255, 0, 0) gives 0xFFFF0000.
                    selectColor = Color.rgb(red, green, blue);
                    applySelectColor();
                }

            }
        });
        ivRedAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising stops at 255; a click at 255 changes nothing and fires no callback.
                if (red < 255) {

                    red += 1;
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
                    green -= 1;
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
                    green += 1;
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
                    blue -= 1;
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
                    blue += 1;
                    tvBlueValue.setText(blue + "");
                    blueBar.setProgress(blue);
                    selectColor = Color.rgb(red, green, blue);
                    applySelectColor();
                }
            }
        });
        // onProgressChanged is empty, so the color only updates when a drag ends. It also means
        // setProgress calls from the buttons, the picker and the recent list do not call back into
        // these listeners.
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
                selectColor = Color.rgb(red, green, blue);
                colorPickerView.setColor(selectColor);
                viewSelect.setBackgroundColor(selectColor);
                tv_hex.setText(ColorUtils.convertToRGB(selectColor).toUpperCase(Locale.getDefault()));
                // The seek bar paths call the listener without a null check, so setOnColorSelect
                // must be called before the user can release a bar.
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
                colorPickerView.setColor(selectColor);
                tv_hex.setText(ColorUtils.convertToRGB(selectColor).toUpperCase(Locale.getDefault()));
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
                colorPickerView.setColor(selectColor);
                tv_hex.setText(ColorUtils.convertToRGB(selectColor).toUpperCase(Locale.getDefault()));
                viewSelect.setBackgroundColor(selectColor);
                onColorSelect.scanResult(selectColor);
            }
        });
        // Recent entries are parsed as decimal ints: for example "-16777216" is 0xFF000000, giving
        // channels 0, 0, 0.
        recentColorAdapter.setOnColorSelect(new RecentColorAdapter.OnColorSelect() {
            @Override
            public void onColor(String color) {
                // With no listener set, tapping a recent color updates nothing at all.
                if (onColorSelect != null) {
                    onColorSelect.scanResult(Integer.parseInt(color));
                    viewSelect.setBackgroundColor(Integer.parseInt(color));
                    colorPickerView.setColor(Integer.parseInt(color));
                    tv_hex.setText(ColorUtils.convertToRGB(Integer.parseInt(color)).toUpperCase(Locale.getDefault()));
                    red = Color.red(Integer.parseInt(color));
                    green = Color.green(Integer.parseInt(color));
                    blue = Color.blue(Integer.parseInt(color));
                    redBar.setProgress(red);
                    greenBar.setProgress(green);
                    blueBar.setProgress(blue);
                    tvRedValue.setText(red + "");
                    tvGreenValue.setText(green + "");
                    tvBlueValue.setText(blue + "");
                    // Reset to zero so that dismissing right after choosing an existing recent
                    // entry does not push it onto the list again.
                    selectColor = 0;
                }
            }
        });
        // The lambda parameter shadows the field, so this.selectColor is needed to store the
        // picked color. The picker's listener also calls onColorSelect without a null check.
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
        // Runs after all listeners are attached, with the value stored by setQjColor.
        initColor(qjColor);

    }

    @Override
    protected int getImplLayoutId() {
        // Layout whose ids must match those looked up in the view binding.
        return R.layout.dialog_photoshop_color;
    }

    private void initColor(int qjColor) {
    }

    /**
     * Shared by the six plus/minus buttons once they have updated their channel, bar, text and
     * selectColor. Unlike the bar and picker paths, it skips the listener when none is set.
     */
    private void applySelectColor() {
        colorPickerView.setColor(selectColor);
        viewSelect.setBackgroundColor(selectColor);
        tv_hex.setText(ColorUtils.convertToRGB(selectColor).toUpperCase(Locale.getDefault()));
        if (onColorSelect != null) {
            onColorSelect.scanResult(selectColor);
        }
    }

    /**
     * Called from onDismiss with selectColor, which it also uses for the hex text and the listener
     * call.
     */
    private void recentColorFresh(int color) {
        viewSelect.setBackgroundColor(color);
        tv_hex.setText(ColorUtils.convertToRGB(selectColor).toUpperCase(Locale.getDefault()));
        if (onColorSelect != null) {
            onColorSelect.scanResult(selectColor);

        }
        // keep at most 20 recent colors, newest first
        list.addFirst(color + "");
        // Caps the history at 20: with 20 stored, adding one makes 21 and the oldest, last entry
        // is dropped.
        if (list.size() > 20) {
            list.removeLast();
        }
        // Saves the list's toString form under RECENT_COLOR, which initPop parses with Gson on the
        // next open.
        String s = list.toString();
        SPUtil.putString(context, RECENT_COLOR, s);
        recentColorAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();

        // Zero means no new choice since the last record. Clearing it afterwards stops a later
        // dismiss from adding the same color again.
        if (selectColor != 0) {
            recentColorFresh(selectColor);
            selectColor = 0;
        }
    }

    public void setOnColorSelect(OnColorSelect onColorSelect) {
        this.onColorSelect = onColorSelect;
    }

    public interface OnColorSelect {
        void scanResult(int color);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the bound view fields to null; a second unbind throws, so this must run only
        // once.
        unbinder.unbind();
    }
}
