/*
 * Offers three picture resolutions in a popup list, with the third one, original quality, reserved
 * for VIP accounts. The rows are built once at construction, and the starting selection comes from
 * the account's VIP status. A tap updates the highlight, reports the index through IClick and
 * closes the popup. Each show method also re-applies full-screen immersive bars and tells the
 * optional state listener, and dismissal restores the immersive bars before notifying it.
 */
package com.sylelix.drawing.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.sylelix.drawing.R;
import com.sylelix.drawing.manager.AccountManager;

import java.util.ArrayList;
import java.util.List;

public class PopResolution {
    private Activity activity;
    private PopupWindow popupWindow;
    private View contentView;
    private IPopupStateListener popupStateListener;
    private List<View> iv_items = new ArrayList<>();
    private List<View> iv_vips = new ArrayList<>();
    private List<TextView> tv_items = new ArrayList<>();
    /**
     * The position of each label is the index passed to IClick and used in the VIP check, so index
     * 2 must stay the VIP-only option.
     */
    private String[] str_items = {"高清(HD) - 加载快，效果好", "超清(UHD) - 细节更丰富", "原画 - 最佳画质"};
    private IClick iClick;
    /**
     * Index of the highlighted row, kept in step by updateClick.
     */
    private int _clickIdx = 0;

    /**
     * The popup and its rows are built right away, so the VIP check for the default selection runs
     * here and not when the popup is shown.
     */
    public PopResolution(Activity activity, IClick iClick) {
        this.activity = activity;
        this.iClick = iClick;
        initPopupWindow();
    }

    public void setPopupStateListener(IPopupStateListener listener) {
        this.popupStateListener = listener;
    }

    private void initPopupWindow() {
        popupWindow = new PopupWindow(activity);
        contentView = View.inflate(activity, R.layout.pop_resolution, null);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(contentView);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setFocusable(true);
        // 添加dismiss监听
        popupWindow.setOnDismissListener(() -> {
            initStatusBar();
            // 通知监听器PopupWindow已关闭
            if (popupStateListener != null) {
                popupStateListener.onDismiss();
            }
        });

        LinearLayout ll_items = contentView.findViewById(R.id.ll_items);
        // 会员默认选中原画
        _clickIdx = AccountManager.getInstance().isVip() ? 2 : 0;
        for (int i = 0; i < str_items.length; i++) {
            View rl_root = View.inflate(activity, R.layout.item_resolution, null);
            TextView tv_item = rl_root.findViewById(R.id.tv_item);
            tv_item.setText(str_items[i]);
            tv_items.add(tv_item);
            View iv_item = rl_root.findViewById(R.id.iv_item);
            iv_items.add(iv_item);
            View iv_vip = rl_root.findViewById(R.id.iv_vip);
            iv_vips.add(iv_vip);
            // Only the third row shows the VIP badge; the other rows keep whatever visibility the
            // layout gives it.
            if (i == 2) {
                iv_vip.setVisibility(View.VISIBLE);
            }
            // Copy of the loop index so each click lambda keeps its own row number.
            int idx = i;
            rl_root.setOnClickListener(v -> {
                // A non-VIP tap on index 2 closes the popup and opens the purchase dialog without
                // changing the selection or calling IClick.
                if (idx == 2 && !AccountManager.getInstance().isVip()) {
                    dismiss();
                    DialogManager.showBuyVipDialog(1);
                } else {
                    // The highlight changes before the callback, so getCurrentSelection already
                    // returns the new index inside onClick.
                    updateClick(idx);
                    if (iClick != null) {
                        iClick.onClick(idx);
                    }
                    dismiss();
                }
            });
            ll_items.addView(rl_root);
        }
        updateClick(_clickIdx);
    }

    /**
     * ImmersionBar runs first, then the popup's own content view gets the sticky immersive flags,
     * because the popup is a window separate from the activity.
     */
    private void hideSystemUI(View root) {
        initStatusBar();
        // 设置全屏标志
        int flags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN;

        root.setSystemUiVisibility(flags);
    }
    public void showAsDropDown(View anchor) {
        // The drop-down forms take the anchor's width in place of the MATCH_PARENT width set at
        // build time; showAtLocation keeps MATCH_PARENT.
        popupWindow.setWidth(anchor.getWidth());
        popupWindow.showAsDropDown(anchor);
        View root = popupWindow.getContentView();
        hideSystemUI(root);
        // 通知监听器PopupWindow已显示
        if (popupStateListener != null) {
            popupStateListener.onShow();
        }
    }

    public void showAsDropDown(View anchor, int xoff, int yoff) {
        popupWindow.setWidth(anchor.getWidth());
        popupWindow.showAsDropDown(anchor, xoff, yoff);
        View root = popupWindow.getContentView();
        hideSystemUI(root);
        // 通知监听器PopupWindow已显示
        if (popupStateListener != null) {
            popupStateListener.onShow();
        }
    }

    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        popupWindow.setWidth(anchor.getWidth());
        popupWindow.showAsDropDown(anchor, xoff, yoff, gravity);
        View root = popupWindow.getContentView();
        hideSystemUI(root);
        // 通知监听器PopupWindow已显示
        if (popupStateListener != null) {
            popupStateListener.onShow();
        }
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        popupWindow.showAtLocation(parent, gravity, x, y);
        View root = popupWindow.getContentView();
        hideSystemUI(root);
        // 通知监听器PopupWindow已显示
        if (popupStateListener != null) {
            popupStateListener.onShow();
        }
    }

    /**
     * Transparent, hidden bars in full-screen mode; this runs on every show and again on dismiss.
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

    /**
     * Does nothing unless the popup is currently showing.
     */
    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * 更新选中项
     * @param click 选中项索引
     */
    public void updateClick(int click) {
        // Stores the index even when it is outside 0 to 2; for example, 5 matches no row in the
        // loop, so every highlight is cleared.
        _clickIdx = click;
        for (int i=0; i < tv_items.size(); i++){
            setClick(i, i == click);
        }
    }

    /**
     * Indexes outside the row list are ignored. INVISIBLE keeps the check mark's space, so the row
     * layout does not shift, and the label switches between the selected and unselected colours.
     */
    public void setClick(int i, boolean b) {
        if (i >= 0 && i < tv_items.size()) {
            iv_items.get(i).setVisibility(b ? View.VISIBLE : View.INVISIBLE);
            tv_items.get(i).setTextColor(Color.parseColor(b ? "#2589FF" : "#878787"));
        }
    }

    public View getContentView() {
        return contentView;
    }

    /**
     * 点击事件接口
     */
    public interface IClick {
        /**
         * 点击事件
         * @param select 选中项索引
         */
        void onClick(int select);
    }

    /**
     * PopupWindow状态监听接口
     */
    public interface IPopupStateListener {
        /**
         * PopupWindow显示时回调
         */
        void onShow();

        /**
         * PopupWindow关闭时回调
         */
        void onDismiss();
    }

    /**
     * 获取当前选中的清晰度
     */
    public int getCurrentSelection() {
        return _clickIdx;
    }

}
