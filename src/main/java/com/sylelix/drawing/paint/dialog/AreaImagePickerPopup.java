package com.sylelix.drawing.paint.dialog;

import android.content.Context;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.sylelix.drawing.R;
import com.sylelix.drawing.paint.adapter.base.CommonAdapter;
import com.sylelix.drawing.paint.adapter.base.ViewHolder;
import com.sylelix.drawing.paint.model.Area;
import com.lxj.xpopup.core.CenterPopupView;

import java.io.File;
import java.util.ArrayList;

/**
 * Collage helper: shows the picked pictures (setArea) and passes each one tapped to the callback,
 * which places it on the canvas; the popup stays open (taps reach the canvas through it) and
 * marks the pictures already placed until Done closes it.
 */
public class AreaImagePickerPopup extends CenterPopupView {
    private ArrayList<Area> areas = new ArrayList<>();
    private Callback callback;

    public AreaImagePickerPopup(Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        GridView gridView = findViewById(R.id.gv_area);
        CommonAdapter<Area> adapter = new CommonAdapter<Area>(getContext(), areas, R.layout.item_area_image) {
            @Override
            protected void convert(ViewHolder holder, Area area) {
                ImageView iv = holder.getView(R.id.iv_pic);
                Glide.with(getContext()).load(new File(area.getPath())).into(iv);
                holder.setText(R.id.tv_name, area.getName());
                holder.setBackgroundResource(R.id.check_view, area.isSelected() ? R.mipmap.ic_tool_checked : R.mipmap.ic_tool_check);
            }
        };
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener((parent, view, position, id) -> {
            Area area = areas.get(position);
            area.setSelected(true);
            adapter.notifyDataSetChanged();
            if (callback != null) callback.select(area);
        });
        findViewById(R.id.tv_ok).setOnClickListener(v -> dismiss());
    }

    /**
     * The pictures to offer (name and path set); read when the popup is created.
     */
    public void setArea(ArrayList<Area> areas) {
        this.areas = areas == null ? new ArrayList<>() : areas;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_area_image;
    }

    public interface Callback {
        void select(Area area);
    }
}
