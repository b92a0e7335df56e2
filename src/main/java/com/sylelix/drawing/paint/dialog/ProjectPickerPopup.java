/*
 * Shows a centered popup where the user picks a project background colour from a grid and can type
 * a height and width, then hands both back through OnSelectColorListener. onCreate binds the views
 * and then runs loadData, which builds the colour list from the color_project string array and
 * wires the grid. The grid click handler and the OK button share selectProjectColor. OK reports
 * the colour and size and then dismisses, while close only dismisses.
 */
package com.sylelix.drawing.paint.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.sylelix.drawing.R;
import com.sylelix.drawing.paint.adapter.ColorGridAdapter;
import com.sylelix.drawing.paint.model.ProjectColor;
import com.sylelix.drawing.paint.tools.ScreenUtils;
import com.lxj.xpopup.core.CenterPopupView;

import java.util.ArrayList;
import java.util.List;

public class ProjectPickerPopup extends CenterPopupView {

    private Context context;

    @BindView(R.id.colorGridView)
    GridView colorGridView;
    @BindView(R.id.edt_h)
    EditText edt_h;
    @BindView(R.id.edt_w)
    EditText edt_w;

    private OnSelectColorListener onSelectColorListener;
    private List<ProjectColor> projectColorList;
    /**
     * Colour passed to the listener on OK; it starts as the first list entry and follows the last
     * grid tap.
     */
    private ProjectColor selectProjectColor;
    private ColorGridAdapter colorGridAdapter;
    private Unbinder unbinder;

    public ProjectPickerPopup(Context context) {
        super(context);
        this.context = context;
        projectColorList = new ArrayList<>();
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        unbinder = ButterKnife.bind(this);
        loadData();
    }

    private void loadData() {
        // The list is filled only while it is empty, so repeated calls do not duplicate entries;
        // Color.parseColor throws IllegalArgumentException on a string it cannot parse.
        if (projectColorList == null||projectColorList.size()==0) {
            String[] colorStrs= getResources().getStringArray(R.array.color_project);
            for (int i = 0; i < colorStrs.length; i++) {
                ProjectColor projectColor = new ProjectColor();
                projectColor.setColor(Color.parseColor(colorStrs[i]));
                projectColor.setColorStr(colorStrs[i]);
                // Only index 0 starts selected, which matches selectProjectColor being set to
                // entry 0 below.
                projectColor.setSelected(i == 0);
                projectColorList.add(projectColor);
            }
        }
        selectProjectColor = projectColorList.get(0);
        if (colorGridAdapter == null) {
            colorGridAdapter = new ColorGridAdapter(context, projectColorList);
            colorGridView.setAdapter(colorGridAdapter);
            // Tapping position 2 marks only item 2 selected, redraws the grid so the highlight
            // moves, and makes item 2 the colour reported on OK.
            colorGridView.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {
                for (int i = 0; i < projectColorList.size(); i++) {
                    projectColorList.get(i).setSelected((i == position));
                }
                colorGridAdapter.notifyDataSetChanged();
                selectProjectColor = projectColorList.get(position);
            });
        } else {
            colorGridAdapter.notifyDataSetChanged();
        }
    }

    @OnClick({R.id.iv_ok, R.id.iv_close, R.id.rl_diy})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.iv_ok:
                if (onSelectColorListener != null) {
                    String hs = edt_h.getText().toString();
                    String ws = edt_w.getText().toString();
                    int h, w;
                    // Fall back to the screen size when either dimension is left empty
                    if (TextUtils.isEmpty(hs) || TextUtils.isEmpty(ws)) {
                        h = ScreenUtils.getScreenHeight(context);
                        w = ScreenUtils.getScreenWidth(context);
                    } else {
                        // Both fields must hold decimal integers here; text such as "12a" makes
                        // Integer.valueOf throw NumberFormatException before the listener is
                        // reached.
                        h = Integer.valueOf(hs);
                        w = Integer.valueOf(ws);
                    }
                    // The listener receives width before height, the reverse of the order in which
                    // they were read above.
                    onSelectColorListener.selected(selectProjectColor, w, h);
                }
                // Dismisses whether or not a listener is set.
                dismiss();
                break;
        }
    }

    public void setOnSelectColorListener(OnSelectColorListener onSelectColorListener) {
        this.onSelectColorListener = onSelectColorListener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_project_color;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the view references and click listeners bound in onCreate.
        unbinder.unbind();
    }

    public interface OnSelectColorListener {
        void selected(ProjectColor projectColor, int w, int h);
    }
}
