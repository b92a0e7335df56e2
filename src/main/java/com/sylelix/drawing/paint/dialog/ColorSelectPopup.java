/*
 * Lets the user choose a drawing colour in a side popup through a colour wheel view, three RGB
 * seek bars with step buttons, and a row of recently used colours, and reports choices through
 * OnColorSelect. onCreate binds the layout views, then initPop builds the wheel, loads the recent
 * list from shared preferences and wires each control to update the shared red, green, blue and
 * selectColor fields along with the bars and labels. On dismiss a non-zero selectColor is pushed
 * to the front of the recent list, saved back under RECENT_COLOR and reset to 0. onDestroy
 * releases the view bindings.
 */
package com.sylelix.drawing.paint.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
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

public class ColorSelectPopup extends PartRightPopupView {
    /**
     * Preferences key under which the recent colours are saved as decimal ARGB ints, newest first.
     */
    public final static String RECENT_COLOR = "recent_color";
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

    /**
     * Colour to record on dismiss, where 0 means nothing to record; Color.rgb always sets alpha to
     * 255, so even black from the bars (0xFF000000) is non-zero and gets recorded.
     */
    private int selectColor;
    private Gson gson;
    private ColorPickerView colorPickerView;
    /**
     * The same list object is handed to RecentColorAdapter, so changing it here and calling
     * notifyDataSetChanged refreshes the row.
     */
    private LinkedList<String> list;
    private RecentColorAdapter recentColorAdapter;
    /**
     * Channel values 0..255 that the step buttons, seek bars, recent row and wheel all write, so
     * the controls stay consistent whichever one was used last.
     */
    private int red;
    private int green;
    private int blue;
    private Context context;
    private Unbinder unbinder;
    private boolean offx;
    /**
     * May stay null; every call site checks before calling it.
     */
    private OnColorSelect onColorSelect;

    public ColorSelectPopup(Context context, boolean offx) {
        super(context);
        this.offx = offx;
        this.context = context;
    }

    /**
     * Views must be bound before initPop, which dereferences the bound fields straight away.
     */
    @Override
    protected void onCreate() {
        super.onCreate();
        unbinder = ButterKnife.bind(this);
        initPop();
    }


    private void initPop() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The wheel is sized to 300 dp in both dimensions, converted to pixels, and starts on
        // black, matching the default recent entry.
        colorPickerView = new ColorPickerView(context, DensityUtil.dp2px(context, 300.0F), DensityUtil.dp2px(context, 300.0F));
        colorPickerView.setmInitialColor(Color.BLACK);
        flColorPicker.addView(colorPickerView, params);

        gson = new Gson();

        // An empty default means nothing was saved yet; list then stays null and the fallback
        // below seeds it.
        String json = SPUtil.getString(context, RECENT_COLOR, "");

        if (!TextUtils.isEmpty(json)) {
            list = gson.fromJson(json, new TypeToken<LinkedList<String>>() {
            }.getType());
        }

        // Covers both a missing preference and a parse that yields null, so the recent row always
        // starts with at least one colour.
        if (list == null) {
            list = new LinkedList<>();
            // The int colour is turned into its decimal string, the same form that
            // recentColorFresh stores.
            list.add(ContextCompat.getColor(context, R.color.black) + "");
        }

        recentColorAdapter = new RecentColorAdapter(context, list);

        // The recent row is shown through vlayout: a VirtualLayoutManager with a DelegateAdapter
        // wrapping the single RecentColorAdapter.
        VirtualLayoutManager virtualLayoutManager = new VirtualLayoutManager(context);
        rvRecentColor.setLayoutManager(virtualLayoutManager);

        DelegateAdapter delegateAdapter = new DelegateAdapter(virtualLayoutManager);

        delegateAdapter.addAdapter(recentColorAdapter);

        rvRecentColor.setAdapter(delegateAdapter);

        ivRedReduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Decrement stops at 0 and increment at 255. A step changes only the label, the
                // bar and selectColor, and the colour is recorded on dismiss.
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
                // For example, red 254 becomes 255 on one tap, and further taps then do nothing.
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

        // Bars act only when a drag ends; onProgressChanged is empty, so setProgress calls from
        // the buttons, recent row or wheel never loop back here. On release, the channel, label,
        // wheel, preview and listener all take the new colour.
        redBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            boolean isOver = false;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isOver = false;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isOver = true;
                // For example, releasing at 128 with green 0 and blue 255 gives Color.rgb(128, 0,
                // 255) = 0xFF8000FF.
                red = seekBar.getProgress();
                tvRedValue.setText(red + "");
                selectColor = Color.rgb(red, green, blue);
                colorPickerView.setmInitialColor(selectColor);
                viewSelect.setBackgroundColor(selectColor);
                if (onColorSelect != null) {
                    onColorSelect.scanResult(selectColor);
                }
            }
        });

        greenBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            boolean isOver = false;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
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
                if (onColorSelect != null) {
                    onColorSelect.scanResult(selectColor);
                }
            }
        });


        blueBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            boolean isOver = false;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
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
                if (onColorSelect != null) {
                    onColorSelect.scanResult(selectColor);
                }
            }
        });

        // Acts only if a listener is set; the string is parsed back to the ARGB int and split into
        // channels for the bars and labels. selectColor is left unchanged, so this choice alone
        // adds nothing to the list on dismiss.
        recentColorAdapter.setOnColorSelect(new RecentColorAdapter.OnColorSelect() {
            @Override
            public void onColor(String color) {
                if (onColorSelect != null) {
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


        // A wheel change overwrites all three channels and sets selectColor to the colour as
        // given, including its alpha, then updates the bars, labels, preview and listener.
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
                if (onColorSelect != null) {
                    onColorSelect.scanResult(selectColor);
                }
            }
        });
    }


    /**
     * Shows the colour, notifies the listener with selectColor, prepends the colour to the shared
     * list, trims it to the cap below, saves it under RECENT_COLOR and refreshes the adapter.
     * Duplicates are not removed, so recording the same colour again adds another entry.
     */
    private void recentColorFresh(int color) {

        viewSelect.setBackgroundColor(color);

        if (onColorSelect != null) {
            onColorSelect.scanResult(selectColor);
        }

        list.addFirst(color + "");

        // keep at most 20 recent colours
        if (list.size() > 20) {
            // The list is newest first, so the last element is the oldest; adding a 21st entry
            // drops it.
            list.removeLast();
        }

        // This gives a bracketed, comma-separated form such as [-65536, -16777216], which initPop
        // parses with Gson on the next open.
        String json = list.toString();

        SPUtil.putString(context, RECENT_COLOR, json);

        recentColorAdapter.notifyDataSetChanged();

    }


    /**
     * Records only when selectColor is non-zero, then resets it, so reopening and dismissing
     * without a new choice records nothing.
     */
    @Override
    protected void onDismiss() {
        super.onDismiss();
        if (selectColor != 0) {
            recentColorFresh(selectColor);

            selectColor = 0;
        }
    }

    public void setOnColorSelect(OnColorSelect onColorSelect) {
        this.onColorSelect = onColorSelect;
    }
    /**
     * Callback that receives the chosen colour as an ARGB int.
     */
    public interface OnColorSelect {
        void scanResult(int value);
    }

    /**
     * The unbinder nulls the bound view fields; calling unbind a second time throws.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    /**
     * The ids in this layout must match the ones looked up in the binding class.
     */
    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_color_select;
    }
}
