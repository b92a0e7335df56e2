/*
 * Shows one folder at a time. open() replaces dir and refills entries, which the adapter displays,
 * so the rows, the ".." row and the path label all follow dir. Only folders and files with a
 * picture extension are listed, and hidden entries are skipped. Ticked files are stored in picked
 * as absolute paths. That set is a LinkedHashSet, so it keeps tap order, holds no repeats and
 * keeps its ticks when the folder changes.
 */
package com.sylelix.drawing.paint.dialog;

import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sylelix.drawing.R;
import com.sylelix.drawing.paint.adapter.base.CommonAdapter;
import com.sylelix.drawing.paint.adapter.base.ViewHolder;
import com.lxj.xpopup.core.CenterPopupView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Centered browser of the shared storage that picks picture files. Folders open on a tap (".."
 * goes back up, never above the storage root). With single, a tapped picture closes the popup at
 * once; otherwise taps tick pictures (in any folders) and OK returns them in tap order. The
 * callback gets the absolute paths; Cancel returns nothing.
 */
public class FilePickerPopup extends CenterPopupView {
    /**
     * Matched against the lowercased text after the last dot, so "A.JPG" matches, while ".png" and
     * "jpg" do not, because the dot must come after the first character.
     */
    private static final List<String> IMAGE_EXT = Arrays.asList("png", "jpg", "jpeg", "bmp", "webp", "gif");
    private final boolean single;
    private final Callback callback;
    private final File root;
    private File dir;
    private final List<File> entries = new ArrayList<>();
    private final Set<String> picked = new LinkedHashSet<>();
    private CommonAdapter<File> adapter;
    private TextView tv_path;

    public FilePickerPopup(Context context, boolean single, Callback callback) {
        super(context);
        this.single = single;
        this.callback = callback;
        // Fixed at construction. Browsing starts here, and no ".." row is added while dir equals
        // it.
        this.root = Environment.getExternalStorageDirectory();
        this.dir = root;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        tv_path = findViewById(R.id.tv_path);
        ListView listView = findViewById(R.id.lv_file);
        adapter = new CommonAdapter<File>(getContext(), entries, R.layout.item_file_picker) {
            @Override
            protected void convert(ViewHolder holder, File f) {
                // A row is labelled ".." when it equals dir's parent. At root no parent row is
                // added, and the root check keeps the label off there.
                boolean up = f.equals(dir.getParentFile()) && !dir.equals(root);
                holder.setText(R.id.tv_name, up ? ".." : f.isDirectory() ? f.getName() + "/" : f.getName());
                // Only files in multi-select mode get a check box, since only those can be ticked.
                holder.setVisibility(R.id.check_view, f.isDirectory() || single ? View.GONE : View.VISIBLE);
                holder.setBackgroundResource(R.id.check_view,
                        picked.contains(f.getAbsolutePath()) ? R.mipmap.ic_tool_checked : R.mipmap.ic_tool_check);
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            File f = entries.get(position);
            if (f.isDirectory()) {
                open(f);
            } else if (single) {
                finish(new String[]{f.getAbsolutePath()});
            } else {
                // remove returns false when the path was not ticked, so the first tap ticks and a
                // second tap unticks. A file that is unticked and ticked again moves to the end of
                // the order.
                if (!picked.remove(f.getAbsolutePath())) picked.add(f.getAbsolutePath());
                adapter.notifyDataSetChanged();
            }
        });
        findViewById(R.id.tv_ok).setVisibility(single ? View.GONE : View.VISIBLE);
        // With nothing ticked this passes an empty array, which finish() turns into a plain close.
        findViewById(R.id.tv_ok).setOnClickListener(v -> finish(picked.toArray(new String[0])));
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        // The first listing is loaded last because open() notifies the adapter and writes tv_path,
        // both of which are set just above.
        open(dir);
    }

    private void open(File folder) {
        dir = folder;
        entries.clear();
        // The parent row goes first, and only below root when a parent exists.
        if (!dir.equals(root) && dir.getParentFile() != null) entries.add(dir.getParentFile());
        // listFiles returns null for a folder it cannot read, which leaves only the ".." row.
        File[] files = dir.listFiles(f -> !f.isHidden() && (f.isDirectory() || isImage(f)));
        if (files != null) {
            // Folders come before files, then names are compared ignoring case. For example,
            // folders "b" and "Zoo" come in that order, followed by "a.png".
            Arrays.sort(files, (a, b) -> a.isDirectory() != b.isDirectory() ? (a.isDirectory() ? -1 : 1)
                    : a.getName().compareToIgnoreCase(b.getName()));
            entries.addAll(Arrays.asList(files));
        }
        tv_path.setText(dir.getAbsolutePath());
        adapter.notifyDataSetChanged();
    }

    private static boolean isImage(File f) {
        String name = f.getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 && IMAGE_EXT.contains(name.substring(dot + 1).toLowerCase(Locale.ROOT));
    }

    private void finish(String[] paths) {
        dismiss();
        // Closes first. The callback is skipped when no path was chosen.
        if (callback != null && paths.length > 0) callback.onResult(paths);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_file_picker;
    }

    public interface Callback {
        void onResult(String[] paths);
    }
}
