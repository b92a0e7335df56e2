/*
 * Shows a side popup for picking a fairybag icon from four groups together with a transparency
 * value, and reports both through Callback. The constructor builds the four item lists from
 * resource arrays. onCreate binds the views and gives each list its own RecyclerView and adapter.
 * Each adapter click reaches handleItemClick with a type code. It either blocks a VIP item for a
 * non-VIP user, or marks that one item selected across all groups and reports it. The selection
 * lives in selectIndex and selectCur, and beforeDismiss reports it again with the current alpha.
 */
package com.sylelix.drawing.paint.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.sylelix.drawing.R;
import com.sylelix.drawing.dialog.DialogManager;
import com.sylelix.drawing.manager.AccountManager;
import com.sylelix.drawing.paint.adapter.FaiybgRecyAdapter;
import com.sylelix.drawing.paint.model.Faiybag;
import com.sylelix.drawing.paint.tools.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class FairybagPickerPopup extends PartRightPopupView {
    private Unbinder unbinder;
    private final Context context;
    /**
     * Holds the type code of the selected group, not a list position; -1 means nothing has been
     * picked yet, and that is what beforeDismiss reports in that case.
     */
    private int selectIndex = -1;
    /**
     * Position inside the selected group's list; it means something only once selectIndex has been
     * set.
     */
    private int selectCur = 0;

    @BindView(R.id.recyclerViewG0)
    RecyclerView recyclerViewG0;
    @BindView(R.id.recyclerViewG1)
    RecyclerView recyclerViewG1;
    @BindView(R.id.recyclerViewG2)
    RecyclerView recyclerViewG2;
    @BindView(R.id.recyclerViewG3)
    RecyclerView recyclerViewG3;

    @BindView(R.id.tv_alpha)
    TextView tv_alpha;
    @BindView(R.id.seekBarAlpha)
    SeekBar seekBarAlpha;

    private List<Faiybag> faiybagList0;
    private List<Faiybag> faiybagList1;
    private List<Faiybag> faiybagList2;
    private List<Faiybag> faiybagList3;

    private FaiybgRecyAdapter faiybgGridAdapter0;
    private FaiybgRecyAdapter faiybgGridAdapter1;
    private FaiybgRecyAdapter faiybgGridAdapter2;
    private FaiybgRecyAdapter faiybgGridAdapter3;

    private Callback callback;

    public FairybagPickerPopup(Context context) {
        super(context);
        this.context = context;
        faiybagList0 = new ArrayList<>();
        faiybagList1 = new ArrayList<>();
        faiybagList2 = new ArrayList<>();
        faiybagList3 = new ArrayList<>();
        Resources resources = getResources();
        // Each array lists the icon resources for one group; the TypedArrays are recycled below
        // once they have been read.
        TypedArray g0_pics = resources.obtainTypedArray(R.array.g0_pics);
        TypedArray g1_pics = resources.obtainTypedArray(R.array.g1_pics);
        TypedArray g2_pics = resources.obtainTypedArray(R.array.g2_pics);
        TypedArray g3_pics = resources.obtainTypedArray(R.array.g3_pics);
        for (int i = 0; i < g0_pics.length(); i++) {
            Faiybag info = new Faiybag();
            // Falls back to 0 when an entry is not a resource reference.
            info.setIconResId(g0_pics.getResourceId(i, 0));
            info.setSelected(false);
            // Group 0 is free. Every item in groups 1 to 3 is marked VIP, which handleItemClick
            // checks.
            info.setVip(false);
            faiybagList0.add(info);
        }
        for (int i = 0; i < g1_pics.length(); i++) {
            Faiybag info = new Faiybag();
            info.setIconResId(g1_pics.getResourceId(i, 0));
            info.setSelected(false);
            info.setVip(true);
            faiybagList1.add(info);
        }
        for (int i = 0; i < g2_pics.length(); i++) {
            Faiybag info = new Faiybag();
            info.setIconResId(g2_pics.getResourceId(i, 0));
            info.setSelected(false);
            info.setVip(true);
            faiybagList2.add(info);
        }
        for (int i = 0; i < g3_pics.length(); i++) {
            Faiybag info = new Faiybag();
            info.setIconResId(g3_pics.getResourceId(i, 0));
            info.setSelected(false);
            info.setVip(true);
            faiybagList3.add(info);
        }
        g0_pics.recycle();
        g1_pics.recycle();
        g2_pics.recycle();
        g3_pics.recycle();
    }

    /**
     * Fired on every allowed item click and again from beforeDismiss, so a receiver may get the
     * same selection twice.
     */
    public interface Callback {
        //type：分组类型，index：选中项，alpha：透明度
        void select(int type, int index, int alpha);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        unbinder = ButterKnife.bind(this);
        initData();
    }

    private void initData() {
        seekBarAlpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // 当进度发生改变时会调用此方法。
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only the label follows the bar. A new alpha reaches the callback only on the
                // next item click or from beforeDismiss.
                tv_alpha.setText(progress + "%");
            }

            // 当滚动条开始滑动时会调用此方法。
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // 当滚动条停止滑动时会调用此方法。
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Type codes do not follow group order: group 0 uses 3, group 1 uses 0, group 2 uses 1 and
        // group 3 uses 2. getDataListByType relies on the same mapping.
        initHorizontalRecyclerView(recyclerViewG0, faiybagList0, 3);
        initHorizontalRecyclerView(recyclerViewG1, faiybagList1, 0);
        initGridRecyclerView(recyclerViewG2, faiybagList2, 1);
        initGridRecyclerView(recyclerViewG3, faiybagList3, 2);
    }

    /**
     * 初始化单例RecyclerView
     * type=3:第0组 type=0:第1组
     */
    private void initHorizontalRecyclerView(RecyclerView recyclerView, List<Faiybag> dataList, int type) {
        // 每行6列
        GridLayoutManager layoutManager = new GridLayoutManager(context, 6);
        // Items go into a six-column vertical grid, the same layout that initGridRecyclerView
        // builds; the two methods differ only in the type codes they route.
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(6, 10, true));
        recyclerView.setNestedScrollingEnabled(true);

        FaiybgRecyAdapter adapter = new FaiybgRecyAdapter(context, dataList);
        // The lambda captures type, so the adapter reports only the position and the group is
        // added here.
        adapter.setOnItemClickListener(index ->
                FairybagPickerPopup.this.handleItemClick(type, index));

        // The adapter is stored and attached by type code, not through the recyclerView argument;
        // a code other than 3 or 0 leaves it unattached.
        if (type == 3) {
            faiybgGridAdapter0 = adapter;
            recyclerViewG0.setAdapter(adapter);
        } else if (type == 0) {
            faiybgGridAdapter1 = adapter;
            recyclerViewG1.setAdapter(adapter);
        }
    }

    /**
     * 初始化网格RecyclerView
     * type=1:第2组 type=2:第3组
     */
    private void initGridRecyclerView(RecyclerView recyclerView, List<Faiybag> dataList, int type) {
        // 每行6列
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 6);
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(6, 10, true));
        recyclerView.setNestedScrollingEnabled(true);

        FaiybgRecyAdapter adapter = new FaiybgRecyAdapter(context, dataList);
        adapter.setOnItemClickListener(index -> FairybagPickerPopup.this.handleItemClick(type, index));

        // Only codes 1 and 2 store and attach the adapter. Any other code leaves its field null,
        // which notifyDataChanged tolerates.
        if (type == 1) {
            faiybgGridAdapter2 = adapter;
            recyclerViewG2.setAdapter(adapter);
        } else if (type == 2) {
            faiybgGridAdapter3 = adapter;
            recyclerViewG3.setAdapter(adapter);
        }
    }

    /**
     * 处理Item点击事件
     * selectIndex:分组类型
     * selectCur:当前选择项
     */
    private void handleItemClick(int selectIndex, int selectCur) {
        // The parameters shadow the fields of the same name, hence the explicit
        // FairybagPickerPopup.this assignments. A VIP item clicked by a non-VIP user opens the
        // purchase dialog and closes the popup without changing the stored selection.
        boolean vip = AccountManager.getInstance().isVip();
        if (getDataListByType(selectIndex).get(selectCur).isVip() && !vip) {
            DialogManager.showBuyBrushDialog();
            FairybagPickerPopup.this.dismiss();
        } else {
            FairybagPickerPopup.this.selectCur = selectCur;
            FairybagPickerPopup.this.selectIndex = selectIndex;
            //清空所有
            clearAllSelections();
            // Selection is single across all four groups. For example, clicking position 4 in
            // group 2 stores selectIndex 1 and selectCur 4, and after every group is cleared only
            // that item is marked.
            getDataListByType(selectIndex).get(selectCur).setSelected(true);
            notifyDataChanged();
        }
    }

    /**
     * 根据type获取对应的数据列表
     */
    private List<Faiybag> getDataListByType(int type) {
        // Maps a type code back to its list. Unknown codes, including the initial -1, fall back to
        // group 0, so this never returns null.
        switch (type) {
            case 3:
                return faiybagList0;
            case 0:
                return faiybagList1;
            case 1:
                return faiybagList2;
            case 2:
                return faiybagList3;
            default:
                return faiybagList0;
        }
    }

    /**
     * Resets all four groups, because the previous selection may sit in any of them.
     */
    private void clearAllSelections() {
        for (Faiybag info : faiybagList0) {
            info.setSelected(false);
        }
        for (Faiybag info : faiybagList1) {
            info.setSelected(false);
        }
        for (Faiybag info : faiybagList2) {
            info.setSelected(false);
        }
        for (Faiybag info : faiybagList3) {
            info.setSelected(false);
        }
    }

    /**
     * Refreshes all four grids because the old and new selections may be in different groups, then
     * reports the new selection with the current alpha.
     */
    private void notifyDataChanged() {
        if (faiybgGridAdapter0 != null) {
            faiybgGridAdapter0.notifyDataSetChanged();
        }
        if (faiybgGridAdapter1 != null) {
            faiybgGridAdapter1.notifyDataSetChanged();
        }
        if (faiybgGridAdapter2 != null) {
            faiybgGridAdapter2.notifyDataSetChanged();
        }
        if (faiybgGridAdapter3 != null) {
            faiybgGridAdapter3.notifyDataSetChanged();
        }
        if (callback != null) {
            callback.select(selectIndex,
                    selectCur,
                    seekBarAlpha.getProgress());
        }
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_fairybag_tool;
    }

    @OnClick({R.id.iv_alpha_add, R.id.iv_alpha_cut})
    public void onViewClicked(View view) {
        // Each tap moves alpha by one step, kept within 0 to 100, so a tap on add at 100 stays at
        // 100; setProgress also fires onProgressChanged, so the label follows.
        int alpha = seekBarAlpha.getProgress();
        if (view.getId() == R.id.iv_alpha_add) {
            alpha++;
            alpha = Math.min(alpha, 100);//最大不可以大于100
            seekBarAlpha.setProgress(alpha);
        } else if (view.getId() == R.id.iv_alpha_cut) {
            alpha--;
            alpha = Math.max(alpha, 0);//最小不可以小于0
            seekBarAlpha.setProgress(alpha);
        }
    }


    @Override
    protected void beforeDismiss() {
        // Reports the stored selection with the current alpha; if nothing was picked, this is type
        // -1 with index 0.
        if (null != callback) {
            callback.select(selectIndex, selectCur, seekBarAlpha.getProgress());
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that happens without onCreate having bound the views.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}
