/*
 * Test screen that shows a VoronoiView with 20 cells and white 3-pixel dividers. It replaces the
 * layout that BaseActivity inflated in onCreate.
 */
package com.sylelix.drawing.paint.activity;

import android.graphics.Color;

import com.sylelix.drawing.R;
import com.sylelix.drawing.paint.view.VoronoiView;

public class VorTestActivity extends BaseActivity {
    @Override
    protected void initView() {
        VoronoiView voronoiView=new VoronoiView(VorTestActivity.this);
        voronoiView.setCellCount(20);
        voronoiView.setDividerColor(Color.WHITE);
        voronoiView.setDividerWidth(3);
        // This second setContentView swaps out activity_vor_test, which onCreate has already
        // inflated and bound, so that layout file must still exist.
        setContentView(voronoiView);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_vor_test;
    }

    @Override
    protected void setListener() {

    }
}
