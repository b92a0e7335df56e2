/*
 * Shows a popup colour chooser made of a ColorPickerView, three RGB rows (minus button, seek bar,
 * plus button and value label) and a list of recent colours. Every control writes the shared red,
 * green, blue and selectColor fields, repaints the preview view and moves the other controls to
 * match. A tapped recent colour is reported to the callback at once. A colour set through the
 * picker or the RGB rows is reported only when the popup is dismissed. At that point it is also
 * put at the front of the recent list, which keeps at most 20 entries and is saved through SPUtil.
 */
package com.sylelix.drawing.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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
import com.sylelix.drawing.utils.LogUtil;
import com.sylelix.drawing.widget.ColorPickerView;
import com.vv.vv_commonlibrary.utils.SPUtil;
import com.vv.vv_commonlibrary.widget.expandTextView.DensityUtil;

import java.util.LinkedList;

public class ColorSelectPop {
    /**
     * Preference key for the saved recent-colour text, read in initPop and written in
     * recentColorFresh.
     */
    public static final String RECENT_COLOR = "recent_color";
    private PopupWindow mPopupWindow;
    private Gson gson;
    /**
     * Recent colours as decimal strings of ARGB ints, newest first; this same list object is
     * handed to RecentColorAdapter, and recentColorFresh edits it and then calls
     * notifyDataSetChanged.
     */
    private LinkedList<String> list;
    private Context context;
    public static interface OnColorSelect{
        /**
         * Receives an ARGB int, either from a tap on a recent colour or from recentColorFresh when
         * the popup closes.
         */
        void scanResult(int colorCode);
    }
    private OnColorSelect onColorSelect;
    private RecentColorAdapter recentColorAdapter;
    /**
     * Colour set by the picker or RGB controls that has not been committed yet; 0 means nothing is
     * pending, and the dismiss listener resets it to 0 after committing.
     */
    private int selectColor;
    private View viewSelect;
    /**
     * Current channel values in the range 0–255, starting at 0; the buttons, seek bars and picker
     * all read and write them.
     */
    private int red, green, blue;

    public PopupWindow getmPopupWindow() {
        return mPopupWindow;
    }

    /**
     * The whole view is built here, so the popup is ready to show through getmPopupWindow; a null
     * listener still lets colours reach the recent list, they just go unreported.
     */
    public ColorSelectPop(Context context, OnColorSelect onColorSelect) {
        this.onColorSelect = onColorSelect;
        this.context = context;
        initPop();
    }

    private void initPop() {
        mPopupWindow = new PopupWindow();
        gson = new Gson();
        // "" is the default when nothing is saved, and the text is parsed only when it is
        // non-empty.
        String colorRecent = SPUtil.getString(context, RECENT_COLOR, "");
        if (!TextUtils.isEmpty(colorRecent)) {
            list = gson.fromJson(colorRecent, new TypeToken<LinkedList<String>>() {
            }.getType());
        }
        // Covers both no saved text and a parse that yields null; seeding with the black resource
        // colour means the list is never empty, since later code only adds to the front and trims
        // past 20.
        if (list == null) {
            list = new LinkedList();
            list.add(ContextCompat.getColor(context, R.color.black) + "");
        }
        View view = LayoutInflater.from(context).inflate(R.layout.pop_color_select, null);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The alpha byte is 00, so this background draws nothing.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00DADBDA));
        mPopupWindow.setContentView(view);
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setFocusable(true);

        FrameLayout flColorPick = view.findViewById(R.id.fl_colorpick);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The picker's size is 300dp in each direction, converted to pixels for this device.
        ColorPickerView colorPickerView = new ColorPickerView(context, DensityUtil.dp2px(context, 300), DensityUtil.dp2px(context, 300));
        colorPickerView.setmInitialColor(Color.WHITE);
        flColorPick.addView(colorPickerView, layoutParams);
        viewSelect = view.findViewById(R.id.view_color);
        RecyclerView rvRecentColor = view.findViewById(R.id.rv_recent_color);
        ImageView ivRedReduce = view.findViewById(R.id.iv_red_reduce);
        SeekBar sbRed = view.findViewById(R.id.sb_red);
        ImageView ivRedAdd = view.findViewById(R.id.iv_red_add);
        TextView tvRedValue = view.findViewById(R.id.tv_red_value);

        ImageView ivGreenReduce = view.findViewById(R.id.iv_green_reduce);
        SeekBar sbGreen = view.findViewById(R.id.sb_green);
        ImageView ivGreenAdd = view.findViewById(R.id.iv_green_add);
        TextView tvGreenValue = view.findViewById(R.id.tv_green_value);

        ImageView ivBlueReduce = view.findViewById(R.id.iv_blue_reduce);
        SeekBar sbBlue = view.findViewById(R.id.sb_blue);
        ImageView ivBlueAdd = view.findViewById(R.id.iv_blue_add);
        TextView tvBlueValue = view.findViewById(R.id.tv_blue_value);

        // vlayout needs the VirtualLayoutManager and a DelegateAdapter that wraps the real
        // RecentColorAdapter.
        recentColorAdapter = new RecentColorAdapter(context, list);
        VirtualLayoutManager virtualLayoutManager = new VirtualLayoutManager(context);
        rvRecentColor.setLayoutManager(virtualLayoutManager);
        DelegateAdapter delegateAdapter = new DelegateAdapter(virtualLayoutManager);
        delegateAdapter.addAdapter(recentColorAdapter);
        rvRecentColor.setAdapter(delegateAdapter);

        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Commits the pending colour on close. For example, after one red-plus tap from 0,
                // selectColor is Color.rgb(1,0,0) = 0xFF010000, which is nonzero, so it is added
                // and reported. It is then cleared so that reopening and closing without a change
                // adds nothing.
                if (selectColor != 0) {
                    recentColorFresh(selectColor);
                    selectColor=0;
                }
            }
        });

        // Each minus/plus handler moves one channel by 1 and stays within 0–255. It rebuilds
        // selectColor with Color.rgb, which always sets alpha to 255; for example red 255, green
        // 128, blue 0 gives 0xFFFF8000.
        ivRedReduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (red > 0) {
                    red--;
                    tvRedValue.setText(red + "");
                    // setProgress from code does reach onProgressChanged, but that method is
                    // empty, so the seek bar does not feed back into the colour.
                    sbRed.setProgress(red);
                    selectColor = Color.rgb(red, green, blue);
                    viewSelect.setBackgroundColor(selectColor);
                    colorPickerView.setColor(selectColor);
                }
            }
        });
        ivRedAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (red < 255) {
                    red++;
                    tvRedValue.setText(red + "");
                    sbRed.setProgress(red);
                    selectColor = Color.rgb(red, green, blue);
                    viewSelect.setBackgroundColor(selectColor);
                    colorPickerView.setColor(selectColor);
                }
            }
        });

        ivGreenReduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (green > 0) {
                    green--;
                    tvGreenValue.setText(green + "");
                    sbGreen.setProgress(green);
                    selectColor = Color.rgb(red, green, blue);
                    viewSelect.setBackgroundColor(selectColor);
                    colorPickerView.setColor(selectColor);
                }
            }
        });
        ivGreenAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (green < 255) {
                    green++;
                    tvGreenValue.setText(green + "");
                    sbGreen.setProgress(green);
                    selectColor = Color.rgb(red, green, blue);
                    viewSelect.setBackgroundColor(selectColor);
                    colorPickerView.setColor(selectColor);
                }
            }
        });

        ivBlueReduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (blue > 0) {
                    blue--;
                    tvBlueValue.setText(blue + "");
                    sbBlue.setProgress(blue);
                    selectColor = Color.rgb(red, green, blue);
                    viewSelect.setBackgroundColor(selectColor);
                    colorPickerView.setColor(selectColor);
                }
            }
        });
        ivBlueAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (blue < 255) {
                    blue++;
                    tvBlueValue.setText(blue + "");
                    sbBlue.setProgress(blue);
                    selectColor = Color.rgb(red, green, blue);
                    viewSelect.setBackgroundColor(selectColor);
                    colorPickerView.setColor(selectColor);
                }
            }
        });

        // The seek bars apply a value only on release, in onStopTrackingTouch; while dragging,
        // nothing but the thumb moves.
        sbRed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            //触碰滑动条
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isOver = false;
            }

            //拖动滑动条，进度一直在变化
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            //停止拖动滑动条
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isOver = true;
                // Takes the released position as the new channel value, then rebuilds the colour
                // from all three channels.
                red = seekBar.getProgress();
                tvRedValue.setText(red + "");
                selectColor = Color.rgb(red, green, blue);
                viewSelect.setBackgroundColor(selectColor);
                colorPickerView.setColor(selectColor);
            }

            boolean isOver = false;
        });
        sbGreen.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            //触碰滑动条
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isOver = false;
            }

            //拖动滑动条，进度一直在变化
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            //停止拖动滑动条
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                green = seekBar.getProgress();
                tvGreenValue.setText(green + "");
                selectColor = Color.rgb(red, green, blue);
                viewSelect.setBackgroundColor(selectColor);
                colorPickerView.setColor(selectColor);
            }

            boolean isOver = false;
        });

        sbBlue.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            //触碰滑动条
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            //拖动滑动条，进度一直在变化
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            //停止拖动滑动条
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                blue = seekBar.getProgress();
                tvBlueValue.setText(blue + "");
                selectColor = Color.rgb(red, green, blue);
                viewSelect.setBackgroundColor(selectColor);
                colorPickerView.setColor(selectColor);
            }

            boolean isOver = false;
        });

        // A recent colour is reported at once by turning its string back into an int. It does not
        // change selectColor, the RGB fields or the list order, and the preview is repainted only
        // when a callback exists.
        recentColorAdapter.setOnColorSelect(new RecentColorAdapter.OnColorSelect() {
            @Override
            public void onColor(String color) {
                if (onColorSelect != null) {
                    onColorSelect.scanResult(Integer.parseInt(color));
                    viewSelect.setBackgroundColor(Integer.parseInt(color));
                }
            }
        });

        // The picker is the one source that splits a colour back into channels. Its alpha is kept
        // in selectColor, unlike the Color.rgb paths. The setProgress calls do not trigger
        // onStopTrackingTouch, so the picker is not set again.
        colorPickerView.setmListener(new ColorPickerView.OnColorChangedListener() {
            @Override
            public void colorChanged(int color) {
                red = Color.red(color);
                green = Color.green(color);
                blue = Color.blue(color);
                sbRed.setProgress(red);
                sbGreen.setProgress(green);
                sbBlue.setProgress(blue);
                tvRedValue.setText(red + "");
                tvGreenValue.setText(green + "");
                tvBlueValue.setText(blue + "");
                selectColor = color;
                viewSelect.setBackgroundColor(color);
                LogUtil.e("颜色透明度值：" + Color.alpha(selectColor));
            }
        });
    }

    /**
     * Repaints the preview, reports the colour, puts it first in the list and saves the list. The
     * same colour picked twice gives two entries, because nothing removes duplicates.
     */
    private void recentColorFresh(int selectColor) {
        viewSelect.setBackgroundColor(selectColor);
        if (onColorSelect != null) {
            onColorSelect.scanResult(selectColor);
        }
        list.addFirst(selectColor + "");
        // Drops the oldest entry once a 21st is added, so at most 20 remain.
        if (list.size() > 20) {
            list.removeLast();
        }
        // The text is the LinkedList's toString form, for example "[-65536, -16777216]" with the
        // newest colour first.
        String colorString = list.toString();
        SPUtil.putString(context, RECENT_COLOR, colorString);
        recentColorAdapter.notifyDataSetChanged();
    }

}
