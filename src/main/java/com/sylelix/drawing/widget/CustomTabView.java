/*
 * Builds a horizontal row of tabs from a list of CustomTabEntity titles and colors the selected
 * tab. setTabData copies the entries and calls notifyDataSetChanged, which removes the old
 * children, inflates item_custom_tab once per entry and passes each view to addTab with its index.
 * A click reads that index back from the view tag and goes through setCurrentTab, which records
 * the previous tab and hands the index to updateTabSelection, which restyles each child in turn.
 * Call setCurrentTab after setTabData, because a rebuild alone leaves the new tabs without
 * selection colors or text sizes.
 */
package com.sylelix.drawing.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.sylelix.drawing.R;

import java.util.ArrayList;

public class CustomTabView extends LinearLayout {
    private OnTabSelectListener mListener;
    private ArrayList<CustomTabEntity> mTabEntitys = new ArrayList<>();
    private int mTabCount;
    /** 当前显示的tab位置 */
    private int mCurrentTab;
    /** 抵达当前显示tab位置之前的tab位置 */
    private int mLastTab;
    /** 没有tab时的temp变量 */
    private int mLastInvalidTab = 0;
    private Context mContext;

    /**
     * Fields ending in 0 style unselected tabs and fields ending in 1 style the selected tab;
     * updateTabSelection picks between them with its isSelect flag.
     */
    private int bgColor0;
    private int bgColor1;
    private float cornerRadius;
    private float strokeWidth;
    private int strokeColor0;
    private int strokeColor1;

    private int textColor0;
    private int textColor1;

    private float textSize0;
    private float textSize1;

    private float textMarginH;
    private float textMarginV;

    private float tabMargin;


    public CustomTabView(@NonNull Context context) {
        this(context, null);
    }

    public CustomTabView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomTabView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        this.bgColor0 = ContextCompat.getColor(context, android.R.color.transparent);
        this.cornerRadius = 0;
        this.strokeWidth = 0;
        this.strokeColor0 = ContextCompat.getColor(context, android.R.color.black);

        this.textColor0 = ContextCompat.getColor(context, android.R.color.black);
        // Text sizes are applied with COMPLEX_UNIT_PX, so this default means 20 pixels, not 20 sp.
        this.textSize0 = 20;

        this.bgColor1 = ContextCompat.getColor(context, android.R.color.transparent);
        this.strokeColor1 = ContextCompat.getColor(context, android.R.color.black);

        this.textColor1 = ContextCompat.getColor(context, android.R.color.black);
        this.textSize1 = 20;

        this.tabMargin = 0;
        this.textMarginH = 0;
        this.textMarginV = 0;

        if (attrs != null) {
            // Only attributes present in XML replace the defaults above, and getDimension returns
            // pixels, e.g. 14dp on a density 2.0 screen reads as 28.0.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomTabView, defStyleAttr, 0);
            try {
                // A missing bgColor attribute falls back to 0, the fully transparent ARGB value,
                // which matches the transparent default.
                bgColor0 = typedArray.getColor(R.styleable.CustomTabView_bgColor0, 0);
                bgColor1 = typedArray.getColor(R.styleable.CustomTabView_bgColor1, 0);
                cornerRadius = typedArray.getDimension(R.styleable.CustomTabView_tabCornerRadius, this.cornerRadius);
                strokeWidth = typedArray.getDimension(R.styleable.CustomTabView_tabStrokeWidth, this.strokeWidth);
                strokeColor0 = typedArray.getColor(R.styleable.CustomTabView_strokeColor0, this.strokeColor0);
                strokeColor1 = typedArray.getColor(R.styleable.CustomTabView_strokeColor1, this.strokeColor1);

                textColor0 = typedArray.getColor(R.styleable.CustomTabView_textColor0, this.textColor0);
                textColor1 = typedArray.getColor(R.styleable.CustomTabView_textColor1, this.textColor1);

                textSize0 = typedArray.getDimension(R.styleable.CustomTabView_textSize0, this.textSize0);
                textSize1 = typedArray.getDimension(R.styleable.CustomTabView_textSize1, this.textSize1);

                textMarginH = typedArray.getDimension(R.styleable.CustomTabView_textMarginH, this.textMarginH);
                textMarginV = typedArray.getDimension(R.styleable.CustomTabView_textMarginV, this.textMarginV);

                tabMargin = typedArray.getDimension(R.styleable.CustomTabView_tabMargin, this.tabMargin);
            } finally {
                typedArray.recycle();
            }

            updateTabStyles();
        }
    }

    /**
     * 设置tab数据
     */
    public void setTabData(ArrayList<CustomTabEntity> tabEntitys) {
        // The list is checked before the old entries are cleared, so a rejected call keeps the
        // current tabs.
        if (tabEntitys == null || tabEntitys.size() == 0) {
            throw new IllegalStateException("TabEntitys can not be NULL or EMPTY !");
        }
        this.mTabEntitys.clear();
        // The entries are copied into this view's own list, so adding to or removing from the
        // caller's list afterwards does not change the tabs until setTabData is called again.
        this.mTabEntitys.addAll(tabEntitys);
        notifyDataSetChanged();
    }

    /**
     * 更新数据
     */
    public void notifyDataSetChanged() {
        // Old tabs are dropped first so child index i always matches entry i, which
        // updateTabSelection relies on when it walks the children by index.
        removeAllViews();
        mTabCount = mTabEntitys.size();
        View tabView = null;
        for (int i = 0; i < mTabCount; i++) {
            // Inflating with a null parent drops the item's root layout params, and addTab
            // supplies new ones. The index tag is what the click listener reads back.
            tabView = View.inflate(mContext, R.layout.item_custom_tab, null);
            tabView.setTag(i);
            addTab(i, tabView);
        }
        updateTabStyles();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.mListener = listener;
    }

    private void updateTabStyles() {

    }

    private void addTab(int position, View tabView) {
        TextView mTitleBodyText = tabView.findViewById(R.id.tv_tab_title);
        ConstraintLayout.LayoutParams textBodyLP = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        // Float margins are truncated to whole pixels, e.g. 12.7 becomes 12.
        textBodyLP.setMargins((int) textMarginH, (int) textMarginV, (int) textMarginH, (int) textMarginV);
        // Pinning the title to all four parent edges centers it inside the tab item.
        textBodyLP.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        textBodyLP.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        textBodyLP.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        textBodyLP.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        mTitleBodyText.setLayoutParams(textBodyLP);
        mTitleBodyText.setText(mTabEntitys.get(position).getTabTitle());

        tabView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // mCurrentTab starts at 0, so before any setCurrentTab call a click on the first
                // tab is reported as a reselect and no styles change.
                int position = (int) v.getTag();
                if (mCurrentTab != position) {
                    setCurrentTab(position);
                    if (mListener != null) {
                        mListener.onTabSelect(position);
                    }
                } else {
                    if (mListener != null) {
                        mListener.onTabReselect(position);
                    }
                }
            }
        });

        CustomView cvBg = tabView.findViewById(R.id.cv_tab_bg);
        // Only the corner radius is set here; the fill color comes later from updateTabSelection.
        cvBg.setCornerRadius(this.cornerRadius);

        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        // The first tab gets no left margin, so tabMargin only appears as the gap between
        // neighbouring tabs.
        if (position != 0) {
            layoutParams.leftMargin = (int) tabMargin;
        }
        addView(tabView, position, layoutParams);
    }

    /**
     * 设置当前显示的tab
     */
    public void setCurrentTab(int currentTab) {
        // -1 clears the selection: the current index is parked in mLastInvalidTab and every tab is
        // drawn unselected.
        if (currentTab == -1) {
            mLastInvalidTab = mCurrentTab;
            mCurrentTab = -1;
            mLastTab = -1;
            updateTabSelection(-1);
            return;
        } else if (mCurrentTab == -1) {
            // Coming back from -1 restores the parked index so mLastTab gets a real tab. E.g. tab
            // 2 selected, setCurrentTab(-1), then setCurrentTab(1): mCurrentTab is restored to 2,
            // then mLastTab becomes 2 and mCurrentTab becomes 1.
            mLastTab = mCurrentTab = mLastInvalidTab;
        }

        mLastTab = mCurrentTab;
        mCurrentTab = currentTab;
        updateTabSelection(currentTab);
    }

    private void updateTabSelection(int currentTab) {
        // Walks mTabCount children by index, so it must run only after notifyDataSetChanged has
        // built that many tabs; an index that matches no tab, such as -1, leaves all tabs
        // unselected.
        for (int i = 0; i < mTabCount; ++i) {
            View tabView = getChildAt(i);
            final boolean isSelect = i == currentTab;
            TextView tvTubTitle = tabView.findViewById(R.id.tv_tab_title);
            tvTubTitle.setTextColor(isSelect ? this.textColor1 : this.textColor0);
            float textSize = isSelect ? this.textSize1 : this.textSize0;
            // The size is taken as raw pixels, matching the pixel values getDimension returned.
            tvTubTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            CustomView tabBg = tabView.findViewById(R.id.cv_tab_bg);
            // CustomView overrides setBackgroundColor to rebuild its rounded drawable, so the
            // corner radius set in addTab is kept.
            tabBg.setBackgroundColor(isSelect ? this.bgColor1 : this.bgColor0);
        }
    }
}
