/*
 * Presents a smoothing-mode panel with a grid of named, iconed modes, one of them selected. Below
 * it sit a 0–100 size slider with plus and minus buttons and a percentage label. The constructor
 * builds the mode list from two parallel resource arrays, onCreate binds the views, and initData
 * wires the slider and grid. The grid click handler keeps selectMode and the selected flags in
 * step. When the panel closes, beforeDismiss reports the chosen mode index and the slider value
 * through Callback.
 */
package com.sylelix.drawing.paint.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.sylelix.drawing.R;
import com.sylelix.drawing.paint.adapter.SoftModeGridAdapter;
import com.sylelix.drawing.paint.model.SoftMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：柔滑模式到设置
 */
public class SoftModePickerPopup extends PartRightPopupView {
    @BindView(R.id.gridViewSoftMode)
    GridView gridViewSoftMode;
    @BindView(R.id.seekBar)
    SeekBar seekBar;
    @BindView(R.id.tv_size)
    TextView tv_size;
    private Callback callback;
    private SoftModeGridAdapter softModeGridAdapter;
    private List<SoftMode> softModeList;
    /**
     * Index into softModeList of the chosen mode; 0 matches the item preselected in the
     * constructor.
     */
    private int selectMode = 0;
    private Unbinder unbinder;
    private Context context;

    public SoftModePickerPopup(Context context) {
        super(context);
        this.context = context;
        softModeList = new ArrayList<>();

        // Names and icons are matched by position, so both arrays must share an order. An icon
        // entry missing for index i yields resource id 0.
        Resources res = this.getResources();
        String[] names = res.getStringArray(R.array.softmode_names);
        TypedArray pics = res.obtainTypedArray(R.array.softmode_pics);
        for (int i = 0; i < names.length; i++) {
            SoftMode softMode = new SoftMode();
            softMode.setName(names[i]);
            softMode.setIconResId(pics.getResourceId(i, 0));
            softMode.setSelected(i == 0);
            softModeList.add(softMode);
        }
        // The TypedArray is recycled after use, once the icon ids have been copied into each
        // SoftMode.
        pics.recycle();
    }

    @OnClick({R.id.iv_cut, R.id.iv_add})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_cut:
                // Steps clamp to 0..100, so at 0 the minus button computes -1 and sets 0.
                int cutSize = seekBar.getProgress() - 1;
                if (cutSize < 0) cutSize = 0;
                seekBar.setProgress(cutSize);
                break;
            case R.id.iv_add:
                int addSize = seekBar.getProgress() + 1;
                if (addSize > 100) addSize = 100;
                seekBar.setProgress(addSize);
                break;
        }
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_softmode_tool;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        unbinder = ButterKnife.bind(this);
        initData();
    }

    private void initData() {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The label shows the progress as a percentage, so 25 becomes "25%".
                tv_size.setText(seekBar.getProgress() + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        if (softModeGridAdapter == null) {
            softModeGridAdapter = new SoftModeGridAdapter(context, softModeList);
            gridViewSoftMode.setAdapter(softModeGridAdapter);
            // Tapping position 3 sets selectMode to 3, flags only item 3 as selected, and redraws
            // the grid so the highlight moves.
            gridViewSoftMode.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {
                selectMode = position;
                for (int i = 0; i < softModeList.size(); i++) {
                    softModeList.get(i).setSelected((i == position));
                }
                softModeGridAdapter.notifyDataSetChanged();
            });
        } else {
            softModeGridAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void beforeDismiss() {
        // Reports only when a callback is set and the inherited backData flag is true; otherwise
        // the choice is not passed on.
        if (null != callback && backData) {
            callback.select(selectMode, seekBar.getProgress());
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    public interface Callback {
        void select(int selectMode, int size);
    }
}
