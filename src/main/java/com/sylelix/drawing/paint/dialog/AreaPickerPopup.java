/*
 * Side-panel picker that lets the user choose an area shape, an area set kind and a size
 * percentage, and reports the choice when the panel closes. The constructor builds both item lists
 * from string and drawable arrays and marks the first item of each as selected. onCreate binds the
 * views, and initData wires the two grids and the seek bar to those lists. The seek bar and the
 * plus and minus buttons write the size into the selected Area, and beforeDismiss passes the
 * selected indices, the seek bar value and the selected Area to AreaCallback.
 */
package com.sylelix.drawing.paint.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.sylelix.drawing.R;
import com.sylelix.drawing.paint.adapter.AreaGridAdapter;
import com.sylelix.drawing.paint.adapter.AreaSetGridAdapter;
import com.sylelix.drawing.paint.model.Area;
import com.sylelix.drawing.paint.model.AreaSet;
import com.sylelix.drawing.paint.tools.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class AreaPickerPopup extends PartRightPopupView {
    private Context context;
    private Unbinder unbinder;

    @BindView(R.id.gridViewArea)
    GridView gridViewArea;
    @BindView(R.id.gridViewType)
    GridView gridViewType;
    @BindView(R.id.tv_area_name)
    TextView tv_area_name;
    @BindView(R.id.tv_size)
    TextView tv_size;
    @BindView(R.id.ll_bottom)
    RelativeLayout ll_bottom;
    @BindView(R.id.tv_fw)
    TextView tv_fw;
    @BindView(R.id.seekBar)
    SeekBar seekBar;

    /**
     * Index into areaList of the chosen area. It starts at 0 to match the item marked selected in
     * the constructor.
     */
    private int selectArea = 0;
    private int selectAreaSet = 0;
    /**
     * Area type for each position in area_names: position 0 gets 7, position 1 gets 1, position 3
     * gets 0. The loop indexes this array by position, so area_names may hold at most six names.
     */
    private int[] types = {7, 1, 4, 0, 2, 3};
    private List<Area> areaList;
    private List<AreaSet> areaSetList;
    private AreaCallback areaCallback;
    private AreaGridAdapter areaGridAdapter;
    private AreaSetGridAdapter areaSetGridAdapter;

    public AreaPickerPopup(Context context) {
        super(context);
        this.context = context;
        areaList = new ArrayList<>();
        areaSetList = new ArrayList<>();

        Resources resources = this.getResources();
        String[] areaNames = resources.getStringArray(R.array.area_names);
        // Icons come from area_pics at the same position, and a missing entry gives resource id 0.
        TypedArray typedArray = resources.obtainTypedArray(R.array.area_pics);

        for (int i = 0; i < areaNames.length; i++) {
            Area area = new Area();
            area.setName(areaNames[i]);
            area.setType(types[i]);
            area.setIconResId(typedArray.getResourceId(i, 0));
            // Each area starts at size 1 and keeps its own size, which the seek bar restores when
            // that area is picked again.
            area.setSize(1);
            area.setSelected(i == 0);
            areaList.add(area);
        }
        // The typed array is recycled once the icon ids are copied out, as TypedArray requires.
        typedArray.recycle();

        String[] items = resources.getStringArray(R.array.area_set_names);
        TypedArray pics = resources.obtainTypedArray(R.array.area_set_pics);

        for (int i = 0; i < items.length; i++) {
            AreaSet areaSet = new AreaSet();
            areaSet.setName(items[i]);
            // Kind equals the list position, so the set index passed to the callback matches the
            // kind.
            areaSet.setKind(i);
            areaSet.setIconResId(pics.getResourceId(i, 0));
            areaSet.setSelected(i == 0);
            areaSetList.add(areaSet);
        }
        pics.recycle();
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
                // Every change is stored as the size of the area at selectArea, whether it comes
                // from the user, the plus and minus buttons or setProgress.
                tv_size.setText(seekBar.getProgress() + "%");
                areaList.get(selectArea).setSize(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // The adapters are created once per popup object. If initData runs again, only a refresh
        // is requested and the click listeners are not added a second time.
        if (areaGridAdapter == null) {
            areaGridAdapter = new AreaGridAdapter(context, areaList);
            gridViewArea.setAdapter(areaGridAdapter);

            tv_area_name.setText(areaList.get(0).getName());
            gridViewArea.setOnItemClickListener((adapterView, view, i, l) -> {
                // selectArea must change before setProgress below, because setProgress triggers
                // onProgressChanged, which writes into the area at selectArea. In the other order,
                // the previously chosen area would take the new area's size. Example: area 0 is at
                // 40 and area 2 at 1. Tapping area 2 sets the bar to 1 and stores 1 back into area
                // 2, so area 0 keeps 40.
                selectArea = i;
                for (int j = 0; j < areaList.size(); j++) {
                    areaList.get(j).setSelected(j == i);
                }
                seekBar.setProgress(areaList.get(i).getSize());
                tv_area_name.setText(areaList.get(i).getName());
                areaGridAdapter.notifyDataSetChanged();

                // Only the first area type shows the size controls
                if(selectArea == 0){
                    tv_fw.setText(R.string.paint_area);
                    ll_bottom.setVisibility(View.VISIBLE);
                    tv_size.setVisibility(View.VISIBLE);
                }else{
                    ll_bottom.setVisibility(View.GONE);
                    tv_fw.setText(R.string.paint_noarea);
                    tv_size.setVisibility(View.GONE);
                }
            });
        } else {
            areaGridAdapter.notifyDataSetChanged();
        }

        if (areaSetGridAdapter == null) {
            areaSetGridAdapter = new AreaSetGridAdapter(context, areaSetList);
            gridViewType.setAdapter(areaSetGridAdapter);
            gridViewType.setOnItemClickListener((adapterView, view, i, l) -> {
                selectAreaSet = i;
                for (int j = 0; j < areaSetList.size(); j++) {
                    areaSetList.get(j).setSelected(j == i);
                }
                areaSetGridAdapter.notifyDataSetChanged();
            });
        } else {
            areaSetGridAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_area_tool;
    }

    @Override
    protected void beforeDismiss() {
        LogUtil.e("AreaPickerPopup beforeDismiss..");
        // This runs while the views are still bound, so the seek bar value can still be read. With
        // no callback set, the choice is not reported.
        if (areaCallback != null) {
            areaCallback.select(selectArea, selectAreaSet, seekBar.getProgress(), areaList.get(selectArea));
        }
    }

    public void setAreaCallback(AreaCallback areaCallback) {
        this.areaCallback = areaCallback;
    }

    @OnClick({R.id.iv_add,R.id.iv_cut})
    public void onViewClicked(View view) {
        int progress;
        switch (view.getId()) {
            case R.id.iv_add:
                // Plus and minus step by one and clamp to 0..100: for example, 100 plus one gives
                // 101, which is cut back to 100. The resulting progress change updates the
                // selected area's size through the listener.
                progress = seekBar.getProgress() +1;
                if(progress>100) progress = 100;
                seekBar.setProgress(progress);
                break;
            case R.id.iv_cut:
                progress = seekBar.getProgress() -1;
                if(progress<0) progress = 0;
                seekBar.setProgress(progress);
                break;
        }
    }

    public interface AreaCallback {
        void select(int selectArea, int selectAreaSet, int areaSize, Area area);
    }

}
