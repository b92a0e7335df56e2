// Stand-in for the PickerView library: a bottom dialog picking one option on up to three linked levels.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;

import java.util.Collections;
import java.util.List;

/**
 * Shows one column per level given to setPicker: the second level lists the entries under the
 * first level's pick, the third those under the second's. Items are shown by toString(); the
 * picked row of each column is drawn in the centre colour. Confirm closes the dialog and reports
 * the picked indexes; cancel just closes it.
 */
public class OptionsPickerView<T> {
    private final OptionsPickerBuilder builder;
    private List<T> options1 = Collections.emptyList();
    private List<List<T>> options2;
    private List<List<List<T>>> options3;
    private final int[] selected = new int[3];
    private final BaseAdapter[] columns = new BaseAdapter[3];
    private Dialog dialog;

    public OptionsPickerView(OptionsPickerBuilder builder) {
        this.builder = builder;
    }

    /** Sets the options; options2 and options3 may be null for fewer levels. */
    public void setPicker(List<T> options1, List<List<T>> options2, List<List<List<T>>> options3) {
        this.options1 = options1 != null ? options1 : Collections.<T>emptyList();
        this.options2 = options2;
        this.options3 = options3;
        selected[0] = selected[1] = selected[2] = 0;
        dialog = null;
    }

    public void show() {
        if (dialog == null) dialog = buildDialog();
        dialog.show();
    }

    private List<?> itemsOf(int level) {
        if (level == 0) return options1;
        if (level == 1) return options2 == null ? null : pick(options2, selected[0]);
        if (options3 == null) return null;
        List<List<T>> group = pick(options3, selected[0]);
        return group == null ? null : pick(group, selected[1]);
    }

    private static <E> E pick(List<E> list, int index) {
        return list != null && index < list.size() ? list.get(index) : null;
    }

    private Dialog buildDialog() {
        final android.content.Context context = builder.context;
        float dp = context.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = barText(context.getString(android.R.string.cancel), builder.cancelColor, 16);
        TextView title = barText(builder.titleText, builder.titleColor, builder.titleSize);
        title.setGravity(Gravity.CENTER);
        TextView submit = barText(context.getString(android.R.string.ok), builder.submitColor, 16);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(submit);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * dp)));
        View line = new View(context);
        line.setBackgroundColor(builder.dividerColor);
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.max(1, (int) dp)));

        LinearLayout wheels = new LinearLayout(context);
        int levels = options3 != null ? 3 : options2 != null ? 2 : 1;
        for (int level = 0; level < levels; level++) {
            final int column = level;
            // Each level is a ListView whose row is picked by a tap, where PickerView uses wheels
            // picked by scrolling a row to the centre. After a tap every later level goes back to
            // row 0, and all columns redraw so their lists and centre colours follow the new
            // picks.
            ListView list = new ListView(context);
            list.setDivider(new ColorDrawable(builder.dividerColor));
            list.setDividerHeight(Math.max(1, (int) dp));
            columns[level] = new ColumnAdapter(level);
            list.setAdapter(columns[level]);
            list.setOnItemClickListener((parent, view, position, id) -> {
                selected[column] = position;
                for (int next = column + 1; next < 3; next++) selected[next] = 0;
                for (BaseAdapter adapter : columns) {
                    if (adapter != null) adapter.notifyDataSetChanged();
                }
            });
            wheels.addView(list, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }
        root.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (240 * dp)));

        // A Dialog pinned to the bottom of the window, where PickerView by default adds its view
        // to the activity's decor view with a slide-in animation and uses a dialog only when
        // asked.
        final Dialog result = new Dialog(context);
        result.requestWindowFeature(Window.FEATURE_NO_TITLE);
        result.setContentView(root);
        result.setCanceledOnTouchOutside(builder.outSideCancelable);
        Window window = result.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        cancel.setOnClickListener(v -> result.dismiss());
        submit.setOnClickListener(v -> {
            result.dismiss();
            if (builder.listener != null) builder.listener.onOptionsSelect(selected[0], selected[1], selected[2], v);
        });
        return result;
    }

    private TextView barText(String text, int color, int sizeSp) {
        TextView view = new TextView(builder.context);
        int pad = (int) (16 * builder.context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, 0, pad, 0);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        return view;
    }

    /** Rows of one level, following the picks on the levels before it. */
    private class ColumnAdapter extends BaseAdapter {
        private final int level;

        ColumnAdapter(int level) {
            this.level = level;
        }

        @Override
        public int getCount() {
            List<?> items = itemsOf(level);
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return itemsOf(level).get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
            view.setGravity(Gravity.CENTER);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.contentTextSize);
            view.setMinHeight((int) (view.getTextSize() * builder.lineSpacingMultiplier));
            view.setText(String.valueOf(getItem(position)));
            view.setTextColor(position == selected[level] ? builder.textColorCenter : builder.textColorOut);
            return view;
        }
    }
}
