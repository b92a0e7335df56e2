/*
 * Shows a right-side panel for text settings: a style grid loaded from resource arrays, a two-item
 * direction grid, and a size seek bar shown as a percent. The constructor builds both lists with
 * the first item selected. onCreate binds the views, then initData attaches adapters and
 * listeners. Grid taps update the selected index and the per-item flags. On dismiss the popup
 * reports the style index, direction index and seek bar progress to the callback, but only when
 * the inherited backData flag is set.
 */
package com.sylelix.drawing.paint.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.view.View;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.sylelix.drawing.R;
import com.sylelix.drawing.paint.adapter.WordDirectGridAdapter;
import com.sylelix.drawing.paint.adapter.WordStyleGridAdapter;
import com.sylelix.drawing.paint.model.WordDirect;
import com.sylelix.drawing.paint.model.WordStyle;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;

import java.util.ArrayList;
import java.util.List;

public class WordPickerPopup extends PartRightPopupView {

    @BindView(R.id.gridViewWordStyle)
    GridView gridViewWordStyle;
    @BindView(R.id.gridViewDirect)
    GridView gridViewDirect;
    @BindView(R.id.seekBar)
    SeekBar seekBar;

    @BindView(R.id.tv_word_size)
    TextView tv_word_size;
    @BindView(R.id.tv_font)
    TextView tv_font;

    private WordStyleGridAdapter wordStyleGridAdapter;
    private WordDirectGridAdapter wordDirectGridAdapter;

    private Context context;
    private Unbinder unbinder;
    private Callback callback;



    /**
     * In each list, at most one entry has its selected flag set, and it matches the index field
     * below.
     */
    private List<WordStyle> wordStyleList;
    private List<WordDirect> wordDirectList;

    /**
     * Both indexes start at 0 to match the item preselected in the constructor.
     */
    private int selectWordStyle = 0;//选中的样式
    private int selectWordDirect = 0;//选中的方向



    public WordPickerPopup(Context context) {
        super(context);
        this.context = context;
        wordStyleList = new ArrayList<>();
        wordDirectList = new ArrayList<>();
        //初始化数据
        Resources res = getResources();
        String[] names = res.getStringArray(R.array.word_style_names);
        // Read in parallel with names by index; getResourceId returns 0 where the icon array has
        // no resource at that index.
        TypedArray icons = res.obtainTypedArray(R.array.word_style_pics);
        for (int i = 0; i < names.length; i++) {
            WordStyle wordStyle = new WordStyle();
            wordStyle.setName(names[i]);
            wordStyle.setIconResId(icons.getResourceId(i, 0));
            // The first item is preselected so the grid agrees with selectWordStyle's default of
            // 0.
            if (i == 0) {
                wordStyle.setSelected(true);
            } else {
                wordStyle.setSelected(false);
            }
            wordStyleList.add(wordStyle);
        }
        // The TypedArray must be recycled once read; it is not used after this.
        icons.recycle();

        TypedArray directIcons = res.obtainTypedArray(R.array.word_direction_pics);
        // Exactly two direction entries are built, so the icon array needs at least two items;
        // names stay empty.
        for (int i = 0; i < 2; i++) {
            WordDirect wordDirect = new WordDirect();
            wordDirect.setName("");
            wordDirect.setIconResId(directIcons.getResourceId(i, 0));
            if (i == 0) {
                wordDirect.setSelected(true);
            } else {
                wordDirect.setSelected(false);
            }
            wordDirectList.add(wordDirect);
        }
        directIcons.recycle();


    }

    @OnClick({R.id.iv_cut, R.id.iv_add, R.id.tv_font})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_cut:
                // Lower by one, floored at 0: from 0, 0-1 is below 0, so progress is set to 0
                // again.
                if (seekBar.getProgress() - 1 >= 0) {
                    seekBar.setProgress(seekBar.getProgress() - 1);
                } else if (seekBar.getProgress() - 1 < 0) {
                    seekBar.setProgress(0);
                }
                break;
            case R.id.iv_add:
                // Raise by one, capped at 100: from 100, 101 exceeds 100, so progress stays 100.
                if (seekBar.getProgress() + 1 <= 100) {
                    seekBar.setProgress(seekBar.getProgress() + 1);
                } else if (seekBar.getProgress() + 1 > 100) {
                    seekBar.setProgress(100);
                }
                break;
            case R.id.tv_font:
                //显示字体选择器
                new XPopup.Builder(getContext())
                        .maxWidth(500)
                        .maxHeight(800)
                        .hasStatusBar(false)
                        .asCenterList(context.getString(R.string.paint_select_one), new String[]{context.getString(R.string.paint_word_st)},
                                new OnSelectListener() {
                                    @Override
                                    public void onSelect(int position, String text) {
                                    }
                                })
                        .show();
                break;
        }
        // Refreshes the label after every handled click, even when setProgress changed nothing and
        // so fired no progress callback.
        tv_word_size.setText(seekBar.getProgress() + "%");
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Binding must come before initData, which uses the bound seek bar and grids.
        unbinder = ButterKnife.bind(this);
        initData();
    }


    private void initData() {

        // Keeps the percent label in step with dragging and programmatic changes.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tv_word_size.setText(seekBar.getProgress() + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        //绑定数据
        if (wordStyleGridAdapter == null) {
            wordStyleGridAdapter = new WordStyleGridAdapter(context, wordStyleList);
            gridViewWordStyle.setAdapter(wordStyleGridAdapter);
            // Stores the tapped index and sets only that entry's flag; e.g. tapping 2 of 4 leaves
            // only item 2 selected, and notifyDataSetChanged redraws all cells.
            gridViewWordStyle.setOnItemClickListener((parent, view, position, id) -> {
                selectWordStyle = position;
                for (int i = 0; i < wordStyleList.size(); i++) {
                    if (position == i) {
                        wordStyleList.get(i).setSelected(true);
                    } else {
                        wordStyleList.get(i).setSelected(false);
                    }
                }
                wordStyleGridAdapter.notifyDataSetChanged();
            });
        } else {
            wordStyleGridAdapter.notifyDataSetChanged();
        }

        if (wordDirectGridAdapter == null) {
            wordDirectGridAdapter = new WordDirectGridAdapter(context, wordDirectList);
            gridViewDirect.setAdapter(wordDirectGridAdapter);
            // Same single-selection logic as the style grid, for the two directions.
            gridViewDirect.setOnItemClickListener((parent, view, position, id) -> {
                selectWordDirect = position;
                for (int i = 0; i < wordDirectList.size(); i++) {
                    if (position == i) {
                        wordDirectList.get(i).setSelected(true);
                    } else {
                        wordDirectList.get(i).setSelected(false);
                    }
                }
                wordDirectGridAdapter.notifyDataSetChanged();
            });
        } else {
            wordDirectGridAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDismiss() {
        // Size is the raw progress, 0 to 100, not a pixel value.
        if (callback != null && backData) {
            callback.select(selectWordStyle, selectWordDirect, seekBar.getProgress());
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

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_word_tool;
    }

    public interface Callback {
        void select(int selectWordStyle, int selectWordDirect, int size);
    }

}
