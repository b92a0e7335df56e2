/*
 * Loads a JSON array of Huanzhuang groups from an asset whose name depends on the stored language,
 * and shows the parts of one group in a sectioned grid with six columns. The radio group picks
 * which group is shown. Switching groups clears and refills the huanzhuangParts list that the
 * adapter reads, then notifies the adapter. Tapping an icon marks only that icon as selected,
 * remembers its path, and passes it with the alpha seek bar progress to the callback. Dismissing
 * calls close on the callback only after a path was picked.
 */
package com.sylelix.drawing.paint.dialog;

import android.content.Context;
import android.content.res.AssetManager;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSONObject;
import com.sylelix.drawing.MyApp;
import com.sylelix.drawing.R;
import com.sylelix.drawing.paint.dialog.adapter.CountSectionAdapter;
import com.sylelix.drawing.paint.model.Huanzhuang;
import com.sylelix.drawing.paint.model.HuanzhuangPart;
import com.sylelix.drawing.paint.model.HuanzhuangPartArea;
import com.sylelix.drawing.paint.view.sectionedrecyclerview.SectionedSpanSizeLookup;
import com.vv.vv_commonlibrary.utils.SPUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 换装工具
 */

public class HuanzhuangPickerPopup extends PartRightPopupView {


    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.radioGroup)
    RadioGroup radioGroup;
    @BindView(R.id.tv_alpha)
    TextView tv_alpha;
    @BindView(R.id.seekBarAlpha)
    SeekBar seekBarAlpha;
    private Unbinder unbinder;
    CountSectionAdapter adapter;
    private Context context;
    int index = 0;
    /**
     * Stays null when loadJSONFromAsset returned null; in that case huanzhuangParts stays empty.
     */
    List<Huanzhuang> huanzhuangList;
    private Callback callback;
    /**
     * Path of the last tapped icon. Switching groups does not reset it, so beforeDismiss still
     * sees an earlier pick.
     */
    String path = null;
    /**
     * The adapter is given this exact list instance, so it is refilled in place and never
     * replaced; a new list would not reach the adapter.
     */
    List<HuanzhuangPart> huanzhuangParts = new ArrayList<>();

    public HuanzhuangPickerPopup(Context context) {
        super(context);
        this.context = context;
        String str = loadJSONFromAsset();
        if (str != null) {
            // index is 0 here, so the first group's parts fill the grid at first.
            huanzhuangList = JSONObject.parseArray(str, Huanzhuang.class);
            List<HuanzhuangPart> parts = huanzhuangList.get(index).getData();
            huanzhuangParts.clear();
            huanzhuangParts.addAll(parts);
        }
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        unbinder = ButterKnife.bind(this);

        adapter = new CountSectionAdapter(context, huanzhuangParts);
        // sectionIndex picks a part in huanzhuangParts and itemIndex picks an icon inside that
        // part.
        adapter.setOnItemClickListener((view, sectionIndex, itemIndex) -> {
            HuanzhuangPartArea area = huanzhuangParts.get(sectionIndex).getIcons().get(itemIndex);
            path = area.getPath();
            // Flags on every shown icon are cleared first, so exactly one icon carries the
            // selection.
            for (HuanzhuangPart huanzhuangPart : huanzhuangParts) {
                for (HuanzhuangPartArea huanzhuangPartArea : huanzhuangPart.getIcons()) {
                    huanzhuangPartArea.setSelected(false);
                }
            }
            area.setSelected(true);
            // An icon whose path is null is still marked, but the callback is not told.
            if (callback != null && path != null) {
                callback.select(area, seekBarAlpha.getProgress());
            }
            adapter.notifyDataSetChanged();
        });
        recyclerView.setAdapter(adapter);
        // Six spans per row; span sizing goes to SectionedSpanSizeLookup, which receives both the
        // adapter and the manager.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 6);
        layoutManager.setSpanSizeLookup(new SectionedSpanSizeLookup(adapter, layoutManager));
        recyclerView.setLayoutManager(layoutManager);

        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            // The position of the checked button among the group's children is used directly as
            // the index into huanzhuangList, so button order must match JSON order. For example,
            // the third button gives index 2, which shows huanzhuangList.get(2).
            int checkIndex = group.indexOfChild(findViewById(checkedId));
            if (checkIndex != index) {
                // Flags are cleared before the swap so that the group being left shows no stale
                // mark when it is picked again.
                for (HuanzhuangPart huanzhuangPart : huanzhuangParts) {
                    for (HuanzhuangPartArea huanzhuangPartArea : huanzhuangPart.getIcons()) {
                        huanzhuangPartArea.setSelected(false);
                    }
                }
                index = checkIndex;
                List<HuanzhuangPart> parts = huanzhuangList.get(index).getData();
                huanzhuangParts.clear();
                huanzhuangParts.addAll(parts);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void beforeDismiss() {
        // close is sent only when an icon with a path was picked during this popup's life.
        if (callback != null && path != null) {
            callback.close();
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
        void select(HuanzhuangPartArea huanzhuangPartArea, int alpha);

        void close();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_huanzhuang_tool;
    }

    public String loadJSONFromAsset() {
        String json = null;
        try {
            AssetManager assetManager = context.getAssets();
            // With no stored "current_language" the file read is "icon_ch.json".
            String fileName = "icon_" + SPUtil.getString(MyApp.getContext(), "current_language", "ch") + ".json";
            try (InputStream is = assetManager.open(fileName);
                 BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {
                StringBuilder stringBuilder = new StringBuilder();
                String line;
                // readLine drops line breaks and the lines are joined with nothing between them,
                // which JSON does not need between tokens.
                while ((line = reader.readLine()) != null) {
                    stringBuilder.append(line);
                }
                json = stringBuilder.toString();
            }
        } catch (IOException ex) {
            // json is still null when opening or reading failed.
            return json;
        }
        return json;
    }

}
