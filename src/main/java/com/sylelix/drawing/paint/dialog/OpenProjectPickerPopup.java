/*
 * Lists saved projects each time the popup is created. listProjects takes the "fly" folder from
 * FileUtil, keeps regular files ending in .fly in any letter case, and sorts them newest first.
 * The same list backs both the rows and the tap lookup. An empty message shows when nothing is
 * found.
 */
package com.sylelix.drawing.paint.dialog;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ListView;

import com.sylelix.drawing.R;
import com.sylelix.drawing.paint.adapter.base.CommonAdapter;
import com.sylelix.drawing.paint.adapter.base.ViewHolder;
import com.sylelix.drawing.paint.tools.FileUtil;
import com.lxj.xpopup.core.CenterPopupView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Centered list of the saved projects (the .fly files in the "fly" folder), newest first. A tap
 * closes it and passes the project's full path on.
 */
public class OpenProjectPickerPopup extends CenterPopupView {
    private Callback callback;

    public OpenProjectPickerPopup(Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        List<File> files = listProjects();
        ListView listView = findViewById(R.id.lv_project);
        listView.setAdapter(new CommonAdapter<File>(getContext(), files, R.layout.item_open_project) {
            @Override
            protected void convert(ViewHolder holder, File file) {
                String name = file.getName();
                // Cuts the last four characters for display, so "sketch.fly" shows as "sketch".
                // The filter ensures the suffix is there, in any case.
                holder.setText(R.id.tv_name, name.substring(0, name.length() - ".fly".length()));
                holder.setText(R.id.tv_time, DateFormat.format("yyyy-MM-dd HH:mm", file.lastModified()));
            }
        });
        listView.setOnItemClickListener((parent, view, position, id) -> {
            dismiss();
            // Closes before handing on the absolute path of the tapped row.
            if (callback != null) callback.open(files.get(position).getAbsolutePath());
        });
        findViewById(R.id.tv_empty).setVisibility(files.isEmpty() ? View.VISIBLE : View.GONE);
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
    }

    private List<File> listProjects() {
        File[] found = FileUtil.getFilePath(getContext(), "fly").listFiles(
                f -> f.isFile() && f.getName().toLowerCase().endsWith(".fly"));
        // listFiles gives null for a missing or unreadable folder. That becomes an empty list, so
        // the empty message shows.
        List<File> files = new ArrayList<>(found == null ? new ArrayList<>() : Arrays.asList(found));
        // b is compared before a, which sorts in descending time order: files modified at 200 and
        // 100 come out 200 first.
        files.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        return files;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_open_project;
    }

    public interface Callback {
        void open(String path);
    }
}
