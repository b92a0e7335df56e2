/*
 * Shows a popup of selectable text items laid out in a FlexboxLayout, each inflated from a
 * caller-supplied item layout. The constructor builds the window and all items at once. Tapping an
 * item restyles every item through updateClick and then reports its index to IClick, while
 * dismissing the popup reports -1 and reapplies the immersive bar settings. Each show method
 * displays the window and then hides the system UI on the popup's own view. The style setters only
 * store values: they take effect on the next setClick or updateClick call and do not redraw items
 * already styled.
 */
package com.sylelix.drawing.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.sylelix.drawing.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 排序搜素
 */
public class PopOCSort {
    private View contentView;
    private PopupWindow popupWindow;
    private Activity activity;
    /**
     * Three parallel lists indexed by item position (root view, icon, label); they are filled in
     * the same loop, so their sizes always match.
     */
    private List<View> itemViews = new ArrayList<>();
    private List<View> iv_items = new ArrayList<>();
    private List<TextView> tv_items = new ArrayList<>();
    private IClick iClick;
    private String[] str_items = new String[]{"全部","关注","我的"};

    private int _clickIdx = 0;

    /**
     * 点击回调接口
     */
    public interface IClick {
        /**
         * idx is the tapped item's position, or -1 when the popup was dismissed.
         */
        void onClick(int idx);
    }

    /**
     * The item layout must contain tv_item and iv_item, because both lookups are used without a
     * null check.
     */
    private int item_layout = 0;

    /**
     * 选中状态的背景色（可为null）
     */
    private String selectedBgColor = null;
    
    /**
     * 未选中状态的背景色
     */
    private String unselectedBgColor = null;
    
    /**
     * 选中状态的图标资源ID
     */
    private int selectedIconRes = R.drawable.main_select1;
    
    /**
     * 未选中状态的图标资源ID
     */
    private int unselectedIconRes = 0;
    
    /**
     * 选中状态的文字颜色
     */
    private String selectedTextColor = "#FD9552";
    
    /**
     * 未选中状态的文字颜色
     */
    private String unselectedTextColor = "#8B8B8B";

    /**
     * Fields are assigned before initPopupWindow because the item loop reads str_items and
     * item_layout; the array must be non-null.
     */
    public PopOCSort(Activity activity,String[] str_items, int item_layout, IClick iClick) {
        this.activity = activity;
        this.iClick = iClick;
        this.str_items = str_items;
        this.item_layout = item_layout;
        initPopupWindow();
    }

    private void initPopupWindow() {
        // 创建 PopupWindow 对象
        popupWindow = new PopupWindow(activity);

        // The inflated layout must contain flex_items, which receives one view per label.
        contentView = View.inflate(activity, R.layout.pop_oc_sort, null);

        // 设置 PopupWindow 的宽度和高度
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // 设置 PopupWindow 的内容视图
        popupWindow.setContentView(contentView);

        popupWindow.setOutsideTouchable(true); // 允许点击外部关闭
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // 必须设置背景
        popupWindow.setFocusable(true); // 获取焦点

        // Runs on outside touch, back, or dismiss(); passing -1 lets the caller tell a close apart
        // from a selection.
        popupWindow.setOnDismissListener(() -> {
            // 在这里执行特定于该PopOCSort对象的代码
            initStatusBar();
            if(iClick != null){
                iClick.onClick(-1);
            }
        });

        FlexboxLayout flexLayout = contentView.findViewById(R.id.flex_items);
        for (int i = 0; i < str_items.length; i++) {
            View v_item = View.inflate(activity, item_layout, null);
            itemViews.add(v_item);
            TextView tv_item = v_item.findViewById(R.id.tv_item);
            tv_item.setText(str_items[i]);
            tv_items.add(tv_item);
            View iv_item = v_item.findViewById(R.id.iv_item);
            iv_items.add(iv_item);
            // A per-iteration copy, so each listener captures its own index rather than the loop
            // variable.
            int idx = i;
            // The styles update before the callback runs, and the popup stays open after a tap.
            v_item.setOnClickListener(v -> {
                updateClick(idx);
                if(iClick != null){
                    iClick.onClick(idx);
                }
            });
            flexLayout.addView(v_item);
        }
    }
    
    /**
     * 隐藏系统UI，实现沉浸式全屏
     */
    private void hideSystemUI(View view) {
        // The popup is a separate window, so the activity's bar settings are reapplied and the
        // hide flags are set on the popup's own view.
        initStatusBar();
        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION            // 隐藏导航栏
                | View.SYSTEM_UI_FLAG_FULLSCREEN                   // 全屏模式
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    public void showAsDropDown(View anchor) {
        popupWindow.showAsDropDown(anchor);
        hideSystemUI(popupWindow.getContentView());
    }

    public void showAsDropDown(View anchor, int xoff, int yoff) {
        popupWindow.showAsDropDown(anchor, xoff, yoff);
        hideSystemUI(popupWindow.getContentView());
    }

    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        popupWindow.showAsDropDown(anchor, xoff, yoff, gravity);
        hideSystemUI(popupWindow.getContentView());
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        popupWindow.showAtLocation(parent, gravity, x, y);
        hideSystemUI(popupWindow.getContentView());
    }


    /**
     * The same settings are used on show and on dismiss, which keeps the activity full-screen with
     * transparent bars after the popup closes.
     */
    public void initStatusBar() {
        ImmersionBar.with(activity)
                .statusBarColor(R.color.transparent)
                .navigationBarColor(R.color.transparent)
                .barAlpha(0.1f)
                .hideBar(BarHide.FLAG_HIDE_BAR)
                .fullScreen(true)
                .navigationBarDarkIcon(false)
                .init();
    }
    public void dismiss() {
        // Repeated calls do nothing, and the dismiss listener fires only when the popup was
        // actually showing.
        if (popupWindow!=null&&popupWindow.isShowing()){
            popupWindow.dismiss();
        }
    }
    
    /**
     * 更新点击状态
     * @param idx 选中项的索引
     */
    public void updateClick(int idx) {
        // Every item is restyled. Example: idx 1 of 3 selects item 1 and deselects 0 and 2; an
        // out-of-range idx such as -1 deselects all.
        _clickIdx = idx;
        // 遍历所有项，更新选中状态
        for (int i = 0; i < tv_items.size(); i++) {
            boolean isSelected = (i == idx);
            setClick(i, isSelected);
        }
    }
    
    /**
     * 设置单个项目的选中状态
     * @param idx 项目索引
     * @param isSelected 是否选中
     */
    public void setClick(int idx, boolean isSelected) {
        // 防止数组越界
        if (idx < 0 || idx >= tv_items.size()) {
            return;
        }

        // 设置背景色（如果配置了背景色）
        View itemView = itemViews.get(idx);
        // A null or empty color leaves the background as it is, so with the defaults the layout's
        // own background is never changed.
        String bgColor = isSelected ? selectedBgColor : unselectedBgColor;
        if (bgColor != null && !bgColor.isEmpty()) {
            itemView.setBackgroundColor(Color.parseColor(bgColor));
        }

        // 设置图标（根据选中状态设置不同的图标）
        View iconView = iv_items.get(idx);
        
        // 根据选中状态设置图标
        if (isSelected) {
            // 选中状态
            if (selectedIconRes != 0) {
                // With the defaults (selected main_select1, unselected 0), only the selected item
                // shows an icon; INVISIBLE keeps its space so labels do not shift.
                iconView.setVisibility(View.VISIBLE);
                // If iv_item is not an ImageView, it is only shown or hidden.
                if (iconView instanceof ImageView) {
                    ((ImageView) iconView).setImageResource(selectedIconRes);
                }
            } else {
                // 选中状态没有配置图标，隐藏图标
                iconView.setVisibility(View.INVISIBLE);
            }
        } else {
            // 未选中状态
            if (unselectedIconRes != 0) {
                iconView.setVisibility(View.VISIBLE);
                if (iconView instanceof ImageView) {
                    ((ImageView) iconView).setImageResource(unselectedIconRes);
                }
            } else {
                // 未选中状态没有配置图标，隐藏图标
                iconView.setVisibility(View.INVISIBLE);
            }
        }

        // 设置文字颜色
        TextView textView = tv_items.get(idx);
        String textColor = isSelected ? selectedTextColor : unselectedTextColor;
        // Text colors are not null-checked, and Color.parseColor throws on a malformed or null
        // string.
        textView.setTextColor(Color.parseColor(textColor));
    }

    /**
     * Available right after construction, before the popup is shown.
     */
    public View getContentView() {
        return contentView;
    }
    
    // ==================== 属性配置方法 ====================
    
    /**
     * 设置选中状态的背景色
     * @param color 背景色，如 "#F7AC05" 或 "#00000000" 表示透明
     * @return PopOCSort实例（支持链式调用）
     */
    public PopOCSort setSelectedBgColor(String color) {
        // Stored only; call updateClick afterwards to apply it to items already drawn.
        this.selectedBgColor = color;
        return this;
    }
    
    /**
     * 设置未选中状态的背景色
     * @param color 背景色，如 "#00000000" 表示透明
     * @return PopOCSort实例（支持链式调用）
     */
    public PopOCSort setUnselectedBgColor(String color) {
        this.unselectedBgColor = color;
        return this;
    }
    
    /**
     * 设置选中状态的图标资源ID
     * @param iconRes 图标资源ID，如 R.drawable.main_select1，0表示无图标
     * @return PopOCSort实例（支持链式调用）
     */
    public PopOCSort setSelectedIconRes(int iconRes) {
        this.selectedIconRes = iconRes;
        return this;
    }
    
    /**
     * 设置未选中状态的图标资源ID
     * @param iconRes 图标资源ID，0表示无图标
     * @return PopOCSort实例（支持链式调用）
     */
    public PopOCSort setUnselectedIconRes(int iconRes) {
        this.unselectedIconRes = iconRes;
        return this;
    }
    
    /**
     * 设置选中状态的文字颜色
     * @param color 文字颜色，如 "#FD9552"
     * @return PopOCSort实例（支持链式调用）
     */
    public PopOCSort setSelectedTextColor(String color) {
        this.selectedTextColor = color;
        return this;
    }
    
    /**
     * 设置未选中状态的文字颜色
     * @param color 文字颜色，如 "#8B8B8B"
     * @return PopOCSort实例（支持链式调用）
     */
    public PopOCSort setUnselectedTextColor(String color) {
        this.unselectedTextColor = color;
        return this;
    }
    
    /**
     * 批量设置颜色样式
     * @param selectedBgColor 选中状态背景色
     * @param unselectedBgColor 未选中状态背景色
     * @param selectedTextColor 选中状态文字颜色
     * @param unselectedTextColor 未选中状态文字颜色
     * @return PopOCSort实例（支持链式调用）
     */
    public PopOCSort setColors(String selectedBgColor, String unselectedBgColor, 
                               String selectedTextColor, String unselectedTextColor) {
        // Icons are left unchanged; a null or empty background entry leaves that state's
        // background untouched.
        this.selectedBgColor = selectedBgColor;
        this.unselectedBgColor = unselectedBgColor;
        this.selectedTextColor = selectedTextColor;
        this.unselectedTextColor = unselectedTextColor;
        return this;
    }
    
    /**
     * 批量设置图标样式
     * @param selectedIconRes 选中状态图标资源ID
     * @param unselectedIconRes 未选中状态图标资源ID
     * @return PopOCSort实例（支持链式调用）
     */
    public PopOCSort setIconRes(int selectedIconRes, int unselectedIconRes) {
        // 0 for either state hides the icon in that state.
        this.selectedIconRes = selectedIconRes;
        this.unselectedIconRes = unselectedIconRes;
        return this;
    }
}
