/*
 * Builds a right-side popup for picking a drawing pen, its head, its size and its opacity. The
 * constructor assembles every pen and its heads from string arrays and from the parallel tables
 * below, where row i belongs to pen i. onCreate then binds the views and wires the grids, seek
 * bars and step buttons, which all read and write the shared pen list through selectPen. The head
 * grid's adapter holds huaPenHeadListSelect itself, so switching pens refills that list in place.
 * Size changes are reported live through PenCallback.seekBarSize, and the final choice goes out
 * through selectOK just before the popup closes.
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
import com.sylelix.drawing.paint.adapter.HuaPenGridAdapter;
import com.sylelix.drawing.paint.adapter.HuaPenHeadGridAdapter;
import com.sylelix.drawing.paint.model.HuaPen;
import com.sylelix.drawing.paint.model.HuaPenHead;
import com.sylelix.drawing.paint.tools.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class PenPickerPopup extends PartRightPopupView {

    @BindView(R.id.gridViewPen)
    GridView gridViewPen;
    @BindView(R.id.gridViewPenHead)
    GridView gridViewPenHead;
    @BindView(R.id.tv_pen_name)
    TextView tv_pen_name;
    @BindView(R.id.seekBarSize)
    SeekBar seekBarSize;

    @BindView(R.id.seekBarAlpha)
    SeekBar seekBarAlpha;
    @BindView(R.id.tv_pen_size)
    TextView tv_pen_size;
    @BindView(R.id.tv_head)
    TextView tv_head;
    @BindView(R.id.tv_alpha)
    TextView tv_alpha;

    /**
     * Every pen built in the constructor, in pen_names order. It is also the pen grid's data, and
     * it keeps each pen's last size and opacity so they come back when the pen is reselected.
     */
    private List<HuaPen> huaPenList;
    private Context context;

    private HuaPenGridAdapter huaPenGridAdapter;
    /**
     * Heads of the currently selected pen. The same list object is given to the head adapter, so
     * it is changed in place and never replaced.
     */
    private List<HuaPenHead> huaPenHeadListSelect;
    private HuaPenHeadGridAdapter huaPenHeadGridAdapter;

    private Unbinder unbinder;
    /**
     * Indexes of the chosen pen and head. selectPen indexes huaPenList and is read by every
     * listener and by beforeDismiss, so it must be set before any seek bar change it triggers.
     */
    private int selectPen = 0, selectPenHead = 0;

    /**
     * 每支笔对应的笔头名称
     */
    private int[][] penHeadNameRes = new int[][]{
            {R.string.paint_pen1_head1, R.string.paint_pen1_head2, R.string.paint_pen1_head3},
            {R.string.paint_pen2_head1, R.string.paint_pen2_head2},
            {R.string.paint_pen3_head1, R.string.paint_pen3_head2},
            {R.string.paint_pen4_head1, R.string.paint_pen4_head2},
            {R.string.paint_pen5_head1, R.string.paint_pen5_head2, R.string.paint_pen5_head3},
            {R.string.paint_pen6_head1, R.string.paint_pen6_head2},
            {R.string.paint_pen7_head1, R.string.paint_pen7_head2},
            {R.string.paint_pen8_head1, R.string.paint_pen8_head2, R.string.paint_pen8_head3, R.string.paint_pen8_head4},
            {R.string.paint_pen9_head1, R.string.paint_pen9_head2, R.string.paint_pen9_head3, R.string.paint_pen9_head4},
            {R.string.paint_pen10_head1, R.string.paint_pen10_head2, R.string.paint_pen10_head3, R.string.paint_pen10_head4, R.string.paint_pen10_head5, R.string.paint_pen10_head6}
    };

    /**
     * Head icons, laid out like penHeadNameRes: row i belongs to pen i and column j to head j.
     * Each row must be at least as long as the matching name row, or the constructor throws
     * ArrayIndexOutOfBoundsException.
     */
    private int[][] penHeadPics = new int[][]{
            {R.mipmap.pen_h1_1, R.mipmap.pen_h1_2, R.mipmap.pen_h1_3},
            {R.mipmap.pen_h2_1, R.mipmap.pen_h2_2},
            {R.mipmap.pen_h3_2, R.mipmap.pen_h3_3},
            {R.mipmap.pen_h4_1, R.mipmap.pen_h4_2},
            {R.mipmap.pen_h5_1, R.mipmap.pen_h5_2, R.mipmap.pen_h9_2},
            {R.mipmap.pen_h6_2, R.mipmap.pen_h6_4},
            {R.mipmap.pen_h7_1, R.mipmap.pen_h7_3},
            {R.mipmap.pen_h8_1, R.mipmap.pen_h8_2, R.mipmap.pen_h8_3, R.mipmap.pen_h8_4},
            {R.mipmap.pen_h9_1, R.mipmap.pen_h9_2, R.mipmap.pen_h9_3, R.mipmap.pen_h9_4},
            {R.mipmap.pen_h12_1, R.mipmap.pen_h12_2, R.mipmap.pen_h12_3, R.mipmap.pen_h12_4, R.mipmap.pen_h12_5, R.mipmap.pen_h12_6}
    };

    private int defType = 999;

    /**
     * Type value stored on each head, again by pen row and head column; the constructor copies
     * these numbers through unchanged.
     */
    private int penHeadTypes[][] = new int[][]{
            {41, 1, 40},
            {44, 0},
            {46, 2},
            {4, 48},
            {53, 52, 5},
            {63, 64},
            {56, 7},
            {58, 59, 6, 60},
            {102, 105, 108, 112},
            {0, 5, 2, 1, 3, 4}
    };

    /**
     * Cursor value given to pen i, read by position. Entries 5 to 7 are not in index order, so pen
     * 5 gets 7, pen 6 gets 5 and pen 7 gets 6.
     */
    private int penCursors[] = new int[]{0, 1, 2, 3, 4, 7, 5, 6, 8, 9};

    public PenPickerPopup(Context context) {
        super(context);
        this.context = context;

        huaPenList = new ArrayList<>();
        huaPenHeadListSelect = new ArrayList<>();

        // The pen count comes from the length of pen_names. It must not exceed the ten rows of the
        // tables above, and pen_pics must line up with it by index.
        Resources resources = getResources();
        // 对应名称
        String[] names = resources.getStringArray(R.array.pen_names);
        // 对应图片
        TypedArray ta = resources.obtainTypedArray(R.array.pen_pics);

        for (int i = 0; i < names.length; i++) {
            HuaPen huaPen = new HuaPen();
            huaPen.setName(names[i]);
            // getResourceId returns the fallback 0 when pen_pics has no resource at index i.
            huaPen.setIconResId(ta.getResourceId(i, 0));
            // Only the first pen starts selected, matching the initial selectPen of 0; every pen
            // starts at full opacity and size 10.
            huaPen.setSelected(i == 0);
            huaPen.setPenAlpha(100);
            huaPen.setCursor(penCursors[i]);
            huaPen.setPenSize(10);

            List<HuaPenHead> huaPenHeads = new ArrayList<>();

            int[] tmpNames = penHeadNameRes[i];
            int[] tmpPics = penHeadPics[i];
            int[] tmpTypes = penHeadTypes[i];

            // The loop runs over the name row, so the picture and type rows must have at least as
            // many entries.
            for (int j = 0; j < tmpNames.length; j++) {
                HuaPenHead huaPenHead = new HuaPenHead();
                huaPenHead.setName(context.getString(tmpNames[j]));
                huaPenHead.setIconResId(tmpPics[j]);
                // Each pen starts with its first head selected, so the scans for the selected head
                // in the listeners and in beforeDismiss find one unless a row is empty.
                huaPenHead.setSelected(j == 0);
                huaPenHead.setType(tmpTypes[j]);
                // Both deltas default to 0, and the branches below overwrite them for particular
                // pen and head positions. For example, pen 1 head 0 ends with min 0.1 and max 0.3,
                // while a pen with no branch, such as index 8 or 9, keeps 0 for every head.
                huaPenHead.setMinDelat(0);
                huaPenHead.setMaxDelat(0);

                if (i == 0) {
                    if (j == 0) {
                        huaPenHead.setMinDelat(0);
                        huaPenHead.setMaxDelat(0);
                    }
                    if (j == 1) {
                        huaPenHead.setMinDelat(0);
                        huaPenHead.setMaxDelat(0);
                    }
                    if (j == 2) {
                        huaPenHead.setMinDelat(0.1f);
                        huaPenHead.setMaxDelat(0.1f);
                    }
                }

                if (i == 1) {
                    if (j == 0) {
                        huaPenHead.setMinDelat(0.1f);
                        huaPenHead.setMaxDelat(0.3f);
                    }
                    if (j == 1) {
                        huaPenHead.setMinDelat(0.1f);
                        huaPenHead.setMaxDelat(0.35f);
                    }
                }

                if (i == 2) {
                    if (j == 1) {
                        huaPenHead.setMinDelat(0.1f);
                        huaPenHead.setMaxDelat(0.1f);
                    }
                }

                if (i == 3) {
                    if (j == 0) {
                        huaPenHead.setMinDelat(0.1f);
                        huaPenHead.setMaxDelat(0.1f);
                    }
                    if (j == 1) {
                        huaPenHead.setMinDelat(0);
                        huaPenHead.setMaxDelat(0);
                    }
                }

                if (i == 4) {
                    huaPenHead.setMinDelat(0);
                    huaPenHead.setMaxDelat(0);
                }

                if (i == 5) {
                    if (j == 0) {
                        huaPenHead.setMinDelat(0);
                        huaPenHead.setMaxDelat(0);
                    }
                    if (j == 1) {
                        huaPenHead.setMinDelat(0.1f);
                        huaPenHead.setMaxDelat(0.1f);
                    }
                }

                if (i == 6) {
                    if (j == 1) {
                        huaPenHead.setMinDelat(0.35f);
                        huaPenHead.setMaxDelat(0.35f);
                    }
                }

                if (i == 7) {
                    if (j == 0) {
                        huaPenHead.setMinDelat(0.1f);
                        huaPenHead.setMaxDelat(0.1f);
                    }
                    if (j == 1) {
                        huaPenHead.setMinDelat(0.1f);
                        huaPenHead.setMaxDelat(0.1f);
                    }
                    if (j == 2) {
                        huaPenHead.setMinDelat(0.1f);
                        huaPenHead.setMaxDelat(0.1f);
                    }
                    if (j == 3) {
                        huaPenHead.setMinDelat(0.1f);
                        huaPenHead.setMaxDelat(0.1f);
                    }
                }

                huaPenHeads.add(huaPenHead);
            }

            // Seed the head grid with the first pen's heads, since that pen is shown as selected
            // at start.
            if (i == 0) {
                huaPenHeadListSelect.addAll(huaPenHeads);
            }
            huaPen.setPenHeads(huaPenHeads);
            huaPenList.add(huaPen);
        }
        // Release the TypedArray once every icon id has been read.
        ta.recycle();

    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Views are bound here rather than in the constructor, so the bound fields are null until
        // onCreate runs; initData relies on them being set.
        unbinder = ButterKnife.bind(this);
        initData();
    }

    private void initData() {
        seekBarSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for user drags and also for programmatic setProgress calls from the step
                // buttons and pen switches. The value is saved on the current pen and reported
                // with status 1, between the 0 from onStartTrackingTouch and the 2 from
                // onStopTrackingTouch.
                tv_pen_size.setText(seekBar.getProgress() + "%");
                huaPenList.get(selectPen).setPenSize(progress);
                if (penCallback != null) {
                    // Find the current pen's selected head by scanning; it stays null if no head
                    // is marked selected.
                    HuaPenHead huaPenHead = null;
                    List<HuaPenHead> huaPenHeads = huaPenList.get(selectPen).getPenHeads();
                    for (HuaPenHead p : huaPenHeads) {
                        if (p.isSelected()) {
                            huaPenHead = p;
                            break;
                        }
                    }
                    penCallback.seekBarSize(huaPenList.get(selectPen), huaPenHead, seekBarSize.getProgress(), 1);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (penCallback != null) {
                    HuaPenHead huaPenHead = null;
                    List<HuaPenHead> huaPenHeads = huaPenList.get(selectPen).getPenHeads();
                    for (HuaPenHead p : huaPenHeads) {
                        if (p.isSelected()) {
                            huaPenHead = p;
                            break;
                        }
                    }
                    penCallback.seekBarSize(huaPenList.get(selectPen), huaPenHead, seekBarSize.getProgress(), 0);
                }

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (penCallback != null) {
                    HuaPenHead huaPenHead = null;
                    List<HuaPenHead> huaPenHeads = huaPenList.get(selectPen).getPenHeads();
                    for (HuaPenHead p : huaPenHeads) {
                        if (p.isSelected()) {
                            huaPenHead = p;
                            break;
                        }
                    }
                    penCallback.seekBarSize(huaPenList.get(selectPen), huaPenHead, seekBarSize.getProgress(), 2);
                }
            }
        });
        seekBarAlpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tv_alpha.setText(seekBar.getProgress() + "%");
                // Opacity is only stored on the pen here; the callback sees it only in selectOK.
                huaPenList.get(selectPen).setPenAlpha(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Adapters are created only on the first call; later calls just refresh the grids with the
        // existing lists.
        if (huaPenGridAdapter == null) {
            huaPenGridAdapter = new HuaPenGridAdapter(context, huaPenList);
            gridViewPen.setAdapter(huaPenGridAdapter);
            tv_pen_name.setText(huaPenList.get(0).getName());
            gridViewPen.setOnItemClickListener((adapterView, view, position, l) -> {
                // selectPen is updated first because the setProgress calls below can fire
                // onProgressChanged, which writes the size and alpha into
                // huaPenList.get(selectPen). With the old index, they would overwrite the previous
                // pen's values.
                selectPen = position;
                for (int j = 0; j < huaPenList.size(); j++) {
                    huaPenList.get(j).setSelected(j == position);
                }
                tv_pen_name.setText(huaPenList.get(position).getName());
                seekBarSize.setProgress(huaPenList.get(position).getPenSize());
                seekBarAlpha.setProgress(huaPenList.get(position).getPenAlpha());
                huaPenGridAdapter.notifyDataSetChanged();
                // Emptying and refilling the same list, instead of assigning a new one, keeps the
                // head adapter pointing at the data it shows.
                huaPenHeadListSelect.removeAll(huaPenHeadListSelect);
                huaPenHeadListSelect.addAll(huaPenList.get(position).getPenHeads());
                if (huaPenHeadGridAdapter != null) {
                    huaPenHeadGridAdapter.notifyDataSetChanged();
                }
                if (penCallback != null) {
                    penCallback.select(huaPenList.get(position));
                }
                // Reset the head label to the default prompt, then swap it for particular
                // positions.
                tv_head.setText(context.getString(R.string.paint_pen_head_select));
                if (position == 9) {
                    tv_head.setText(context.getString(R.string.paint_txt23));
                }
                if (position == 10) {
                    tv_head.setText(context.getString(R.string.paint_txt24));
                }
            });
        } else {
            huaPenGridAdapter.notifyDataSetChanged();
        }

        if (huaPenHeadGridAdapter == null) {
            huaPenHeadGridAdapter = new HuaPenHeadGridAdapter(context, huaPenHeadListSelect);
            gridViewPenHead.setAdapter(huaPenHeadGridAdapter);
            gridViewPenHead.setOnItemClickListener((adapterView, view, position, l) -> {
                // Head selection only updates flags in the shown list. Those are the current pen's
                // own head objects, so the choice persists per pen and is picked up later by the
                // size callbacks and beforeDismiss.
                selectPenHead = position;
                for (int j = 0; j < huaPenHeadListSelect.size(); j++) {
                    huaPenHeadListSelect.get(j).setSelected(j == position);
                }
                huaPenHeadGridAdapter.notifyDataSetChanged();
            });
        } else {
            huaPenHeadGridAdapter.notifyDataSetChanged();
        }
    }

    @OnClick({R.id.iv_pen_add, R.id.iv_pen_cut, R.id.iv_alpha_add, R.id.iv_alpha_cut})
    public void onViewClicked(View view) {
        // Each button steps its bar by one and clamps to 0..100, so size 100 plus one stays 100.
        // The resulting setProgress then runs the bar's listener just as a drag would.
        int progress = 0;
        switch (view.getId()) {
            case R.id.iv_pen_add:
                progress = seekBarSize.getProgress() + 1;
                progress = progress <= 100 ? progress : 100;
                seekBarSize.setProgress(progress);
                break;
            case R.id.iv_pen_cut:
                progress = seekBarSize.getProgress() - 1;
                progress = progress >= 0 ? progress : 0;
                seekBarSize.setProgress(progress);
                break;
            case R.id.iv_alpha_add:
                progress = seekBarAlpha.getProgress() + 1;
                progress = progress <= 100 ? progress : 100;
                seekBarAlpha.setProgress(progress);
                break;
            case R.id.iv_alpha_cut:
                progress = seekBarAlpha.getProgress() - 1;
                progress = progress >= 0 ? progress : 0;
                seekBarAlpha.setProgress(progress);
                break;
        }
    }

    /**
     * Optional receiver; every use checks for null, so the popup works without one.
     */
    private PenCallback penCallback;

    public void setPenCallback(PenCallback penCallback) {
        this.penCallback = penCallback;
    }

    @Override
    protected void beforeDismiss() {
        // Report the final pen, its selected head (or null if none is flagged) and both bar values
        // once, as the popup is about to close.
        LogUtil.e("beforeDismiss..");

        if (penCallback != null) {
            HuaPenHead huaPenHead = null;
            List<HuaPenHead> huaPenHeads = huaPenList.get(selectPen).getPenHeads();
            for (HuaPenHead p : huaPenHeads) {
                if (p.isSelected()) {
                    huaPenHead = p;
                    break;
                }
            }
            penCallback.selectOK(huaPenList.get(selectPen), huaPenHead, seekBarSize.getProgress(), seekBarAlpha.getProgress());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unbinder is set in onCreate, so this assumes onCreate ran; it clears the bound views and
        // the button listeners.
        unbinder.unbind();
    }

    @Override
    protected void onDismiss() {
    }

    /**
     * select fires on each pen tap. seekBarSize's status is 0 at touch start, 1 on each change and
     * 2 at touch end. selectOK carries the final choice.
     */
    public interface PenCallback {
        void select(HuaPen huaPen);

        void seekBarSize(HuaPen huaPen, HuaPenHead huaPenHead, int size, int status);

        void selectOK(HuaPen huaPen, HuaPenHead huaPenHead, int size, int alpha);
    }

    @Override
    protected int getImplLayoutId() {
        // Layout inflated for the popup; it must contain every id bound in onCreate.
        return R.layout.dialog_pen_tool;
    }
}
