/*
 * Shows the user's three badge slots, a level bar and an achievement task list, and offers a
 * manage mode for choosing which owned badges fill the slots. Data loads in a chain:
 * getUserItemList fills the owned-item maps and slot ids, its callback requests the item config
 * list, and onGetItemConfigList merges configs with ownership, sorts the grid and loads the task
 * list the first time. Slot edits change only badgeSlotIds; originalBadgeSlotIds keeps the loaded
 * snapshot, and saveAllPendingOperations sends one equip request per differing slot, counted by
 * curChangeCount so that the last response does the refresh. initData relies on the views that
 * initView looks up. A Handler swaps the top image every 500 ms until the dialog is dismissed.
 */
package com.sylelix.drawing.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylelix.drawing.MainActivity;
import com.sylelix.drawing.R;
import com.sylelix.drawing.activity.ShopActivity;
import com.sylelix.drawing.adapter.BadgeBoxAdapter;
import com.sylelix.drawing.adapter.BadgeTaskAdapter;
import com.sylelix.drawing.base_rebuild.RBBaseDialog;
import com.sylelix.drawing.bean.EventMessage;
import com.sylelix.drawing.bean.shop.EquipItemBean;
import com.sylelix.drawing.bean.shop.EquippedItem;
import com.sylelix.drawing.bean.shop.GetItemConfigListBean;
import com.sylelix.drawing.bean.shop.GetUserItemListBean;
import com.sylelix.drawing.bean.shop.UserItem;
import com.sylelix.drawing.bean.task.TaskClaimRewardBean;
import com.sylelix.drawing.bean.task.TaskInfo;
import com.sylelix.drawing.bean.task.TaskInfoProgress;
import com.sylelix.drawing.bean.task.TaskListBean;
import com.sylelix.drawing.conf_rebuild.RBConstants;
import com.sylelix.drawing.contract.NoticeContract;
import com.sylelix.drawing.contract.ShopContract;
import com.sylelix.drawing.contract.TaskContract;
import com.sylelix.drawing.manager.AccountManager;
import com.sylelix.drawing.manager.BadgeManager;
import com.sylelix.drawing.presenter.NoticePresenter;
import com.sylelix.drawing.presenter.ShopPresenter;
import com.sylelix.drawing.presenter.TaskPresenter;
import com.sylelix.drawing.utils.GlideUtil;
import com.sylelix.drawing.utils.LogUtil;
import com.sylelix.drawing.utils.Utils;
import com.sylelix.drawing.widget.CustomToast;
import com.sylelix.drawing.widget.StrokeTextView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * 勋章中心弹窗 - 包含勋章管理和任务列表功能
 */
public class BadgeCenterDialog extends RBBaseDialog
        implements TaskContract.View, NoticeContract.View, ShopContract.View {

    // 顶部控件
    private ImageView ivClose;
    /**
     * Toggles between task and manage mode; its image and enabled state change with the mode and
     * while the manage panel slides.
     */
    private ImageView ivManageBtn;  // 管理按钮
    /**
     * tv_lv shows "LV. " plus the owned badge count, and tv_speed shows owned / total.
     */
    private TextView tv_lv, tv_speed;
    /**
     * Its width is set in onGetItemConfigList to a share of 250 pixels, in proportion to owned
     * over total badges.
     */
    private ConstraintLayout cl_lv_bar;
    /**
     * Image swapped by the background animation runnable.
     */
    private ImageView iv_top_bg;

    // 勋章槽位控件
    private ImageView iv_item_img1, iv_item_bg1, iv_item_lock1;
    /**
     * Each slot has an icon, a background that takes the clicks, a name and a lock icon; the
     * getSlot*View helpers map indexes 0 to 2 onto these fields.
     */
    private StrokeTextView tv_item1;
    private ImageView iv_item_img2, iv_item_bg2, iv_item_lock2;
    private StrokeTextView tv_item2;
    private ImageView iv_item_img3, iv_item_bg3, iv_item_lock3;
    private StrokeTextView tv_item3;

    // 勋章管理布局
    private ConstraintLayout ctl_badges_manage;

    // 获取进度
    private TextView tv_get_speed;

    // 勋章列表
    private SmartRefreshLayout sr_badges;
    /**
     * Six-column grid of every badge in the category, backed by mSortedBadgeList.
     */
    private RecyclerView rv_badges;

    // 任务列表控件
    private ScrollView scrollTasks;
    /**
     * Built in code and placed in ll_badges_container inside scrollTasks, so nested scrolling is
     * turned off and the outer ScrollView does the scrolling.
     */
    private RecyclerView rvTasksList;
    private BadgeTaskAdapter taskAdapter;

    /**
     * Passed to the item and equip requests and used to drop config entries of other categories;
     * onEquipItem passes the literal 8 instead.
     */
    private int item_category = 8; // 勋章类型

    /**
     * Optional outside callbacks; onCloseClick fires on the close button, on the manage button and
     * again in dismissDialog.
     */
    private OnTaskActionListener listener;

    // 模式常量
    private static final int MODE_TASK = 0;     // 任务模式
    private static final int MODE_MANAGE = 1;   // 勋章管理模式
    /**
     * Written only by switchToMode; decides what slot taps and event type 48 do.
     */
    private int currentMode = MODE_TASK;        // 当前模式

    /**
     * Created lazily in startBackgroundAnimation and bound to the Looper of the thread that calls
     * it.
     */
    private Handler animationHandler;
    private Runnable backgroundAnimationRunnable;
    /**
     * Milliseconds between two background image swaps.
     */
    private static final int ANIMATION_DELAY = 500; // 动画延迟时间
    /**
     * Alternates between badge_info_bg and badge_info_bg1 on each tick.
     */
    private int currentBgResId = R.drawable.badge_info_bg; // 当前显示的背景图片资源ID

    // 任务相关数据
    private TaskPresenter taskPresenter;
    private NoticePresenter noticePres;
    /**
     * Shared by reference with taskAdapter; onGetTaskList clears and refills it, and
     * onGetItemConfigList loads tasks only while it is empty.
     */
    private List<TaskInfo> achievementTasks = new ArrayList<>();
    /**
     * Minimum gap in ms between two reward claims; lastClickTime is reset to 0 when a claim
     * succeeds so the next tap goes through at once.
     */
    private static final long CLICK_INTERVAL = 2000;
    private long lastClickTime = 0;
    /**
     * Host activity, used for presenter requests, toasts, layouts and the validity checks in the
     * callbacks.
     */
    private RxAppCompatActivity context;

    // 勋章管理相关数据
    private BadgeBoxAdapter badgeBoxAdapter;

    // 勋章状态常量
    private static final int STATUS_WORN = 0;     // 佩戴中（最高优先级）
    /**
     * Lower values sort first, so worn badges lead the grid, then owned ones, then unowned ones.
     */
    private static final int STATUS_OWNED = 1;    // 拥有未穿戴
    private static final int STATUS_UNOWNED = 2;  // 未拥有

    private ShopPresenter shopPres;
    /**
     * Equip requests still awaiting a response from the last save; onEquipItem counts it down.
     */
    private int curChangeCount = 0;

    // 分页相关
    private int mainBgPage = 1;

    // 勋章列表数据
    private List<UserItem> mAllBadgeList = new ArrayList<>();      // 原始勋章列表
    /**
     * Same items as mAllBadgeList in status-then-id order; the adapter holds this list, so
     * sortBadgeList refills it in place.
     */
    private List<UserItem> mSortedBadgeList = new ArrayList<>();   // 排序后的勋章列表

    // 拥有的勋章列表[按实例ID和按勋章ID]
    private Map<Integer, UserItem> userItemMap = new HashMap<>();
    /**
     * userItemMap is keyed by instance id and userItemIdMap by item id; both hold only entries
     * with positive ids from the last non-empty user item list.
     */
    private Map<Integer, UserItem> userItemIdMap = new HashMap<>();

    // 佩戴的勋章数据
    private List<Integer> badgeSlotIds = new ArrayList<>();
    /**
     * Slot instance ids as last loaded from the server, 0 for an empty slot; any difference from
     * badgeSlotIds counts as an unsaved change.
     */
    private List<Integer> originalBadgeSlotIds = new ArrayList<>();

    /**
     * Set when save-and-close still has requests outstanding; onEquipItem closes the dialog after
     * the last response and clears it.
     */
    private boolean shouldCloseAfterSave = false;

    /**
     * 创建勋章中心弹窗实例
     */
    public static BadgeCenterDialog newInstance(RxAppCompatActivity context) {
        // Context and task presenter are set here; initView falls back to the hosting activity and
        // a new presenter if they are still null.
        BadgeCenterDialog dialog = new BadgeCenterDialog();
        dialog.context = context;
        dialog.taskPresenter = new TaskPresenter(dialog);
        dialog.isShowAni = false;
        return dialog;
    }

    /**
     * Looks up every view under root and replaces the contents of ll_badges_container with a task
     * RecyclerView created here.
     */
    @Override
    public void initView() {
        if (context == null) {
            // The cast needs the host activity to be an RxAppCompatActivity, or it throws
            // ClassCastException.
            context = (RxAppCompatActivity) requireActivity();
        }
        if (taskPresenter == null) {
            taskPresenter = new TaskPresenter(this);
        }

        // 顶部区域
        ivClose = root.findViewById(R.id.iv_close);
        ivManageBtn = root.findViewById(R.id.iv_manage_btn);
        tv_lv = root.findViewById(R.id.tv_lv);
        tv_speed = root.findViewById(R.id.tv_speed);
        cl_lv_bar = root.findViewById(R.id.cl_lv_bar);
        iv_top_bg = root.findViewById(R.id.iv_bg);

        // 勋章槽位控件
        iv_item_img1 = root.findViewById(R.id.iv_item_img1);
        iv_item_bg1 = root.findViewById(R.id.iv_item_bg1);
        tv_item1 = root.findViewById(R.id.tv_item1);
        iv_item_lock1 = root.findViewById(R.id.iv_item_lock1);

        iv_item_img2 = root.findViewById(R.id.iv_item_img2);
        iv_item_bg2 = root.findViewById(R.id.iv_item_bg2);
        tv_item2 = root.findViewById(R.id.tv_item2);
        iv_item_lock2 = root.findViewById(R.id.iv_item_lock2);

        iv_item_img3 = root.findViewById(R.id.iv_item_img3);
        iv_item_bg3 = root.findViewById(R.id.iv_item_bg3);
        tv_item3 = root.findViewById(R.id.tv_item3);
        iv_item_lock3 = root.findViewById(R.id.iv_item_lock3);

        // 勋章管理布局
        ctl_badges_manage = root.findViewById(R.id.ctl_badges_manage);

        // 获取进度
        tv_get_speed = root.findViewById(R.id.tv_get_speed);

        // 初始化刷新控件
        sr_badges = root.findViewById(R.id.sr_badges);
        rv_badges = root.findViewById(R.id.rv_badges);

        // 初始化任务列表
        scrollTasks = root.findViewById(R.id.scroll_badges);
        rvTasksList = new RecyclerView(context);
        rvTasksList.setLayoutManager(new LinearLayoutManager(context));
        rvTasksList.setNestedScrollingEnabled(false);

        RelativeLayout layout = root.findViewById(R.id.ll_badges_container);
        // Drops whatever the layout held so the code-built task list is its only child.
        layout.removeAllViews();
        layout.addView(rvTasksList);

        // The adapter receives achievementTasks and the static config list from ShopPresenter;
        // updateTaskList passes both again on each reload.
        taskAdapter = new BadgeTaskAdapter(context, achievementTasks, ShopPresenter.sItemConfigList);
        taskAdapter.setOnTaskActionListener(new BadgeTaskAdapter.OnTaskActionListener() {
            @Override
            public void onTaskAction(TaskInfo taskInfo, String actionText) {
                // The dialog acts first (claim or navigate), then the outside listener gets the
                // same task and action text.
                BadgeCenterDialog.this.itemBtnClick(taskInfo);
                if(listener != null) listener.onTaskAction(taskInfo, actionText);
            }
        });
        rvTasksList.setAdapter(taskAdapter);
    }

    /**
     * Reacts to two bus event types; other types only reach the base class.
     */
    @Override
    public void onEventMainThread(EventMessage event) {
        super.onEventMainThread(event);
        switch (event.getType()) {
            case 47:
                // 勋章列表变动
                if(shopPres != null && context != null && isVisible()) {
                    shopPres.getUserItemList(context, 0, item_category, 0);
                }
                break;
            case 48:
                // Type 48 is posted by dismissDialog; in manage mode the red dot stays hidden,
                // otherwise it follows BadgeManager's unhandled badge state.
                if(currentMode == MODE_MANAGE){
                    root.findViewById(R.id.rd_badge).setVisibility(View.INVISIBLE);
                }else{
                    BadgeManager badgeManager = BadgeManager.getInstance();
                    LogUtil.i("勋章显示", badgeManager.hasUnhandledBadges() + "");
                    root.findViewById(R.id.rd_badge).setVisibility(badgeManager.hasUnhandledBadges() ? View.VISIBLE : View.INVISIBLE);
                }
                break;
        }
    }

    /**
     * Creates the notice and shop presenters, sets up the badge grid, then starts the load chain
     * getUserItemList, onGetUserItemList, getItemConfigList, onGetItemConfigList and, once,
     * loadTaskList.
     */
    @Override
    public void initData() {
        noticePres = new NoticePresenter(this);
        shopPres = new ShopPresenter(this);

        // 初始化勋章相关
        initData_badges();

        // 获取主要勋章数据
        shopPres.getUserItemList(context, 0, item_category,  0);
        BadgeManager badgeManager = BadgeManager.getInstance();
        root.findViewById(R.id.rd_badge).setVisibility(badgeManager.hasUnhandledBadges() ? View.VISIBLE : View.INVISIBLE);

        // 启动背景动画
        startBackgroundAnimation();

        // 默认显示任务模式
        switchToMode(MODE_TASK);
    }

    /**
     * Wires the close, manage and slot taps; all other clicks go to the empty onClick.
     */
    @Override
    public void setListener() {
        // 关闭按钮
        ivClose.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCloseClick();
            }
            // Only indexes present in both lists are compared, so with empty lists before the
            // first load no change is found. Example: original [12,0,0] and current [0,0,0] differ
            // at slot 0, so the save prompt appears.
            boolean isChanged = false;

            for(int i = 0; i < 3; i++){

                boolean inBothLists = badgeSlotIds.size() > i && originalBadgeSlotIds.size() > i;
                if(!inBothLists) continue;
                int slotId = badgeSlotIds.get(i);
                int originalSlotId = originalBadgeSlotIds.get(i);
                boolean slotChanged = slotId != originalSlotId;
                if(slotChanged){
                    isChanged = true;
                }
            }

            if(isChanged){
                showExitConfirmDialog();
            } else {
                dismissDialog();
            }
        });

        // From task mode this opens the manage panel; from manage mode it sends the pending slot
        // changes and returns to the task list.
        ivManageBtn.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCloseClick();
            }
            if(currentMode == MODE_TASK){
                switchToMode(MODE_MANAGE);
            }else{
                saveAllPendingOperations();
                switchToMode(MODE_TASK);
            }
        });

        // 勋章槽位点击事件
        getSlotBgView(0).setOnClickListener(v -> handleSlotClick(0));
        getSlotBgView(1).setOnClickListener(v -> handleSlotClick(1));
        getSlotBgView(2).setOnClickListener(v -> handleSlotClick(2));
    }

    /**
     * 初始化勋章相关数据
     */
    public void initData_badges(){

        // 上拉加载和下拉刷新
        sr_badges.setDisableContentWhenRefresh(true);

        // 设置网格布局管理器
        GridLayoutManager mGridBadgeLayoutManager = new GridLayoutManager(context, 6);
        rv_badges.setLayoutManager(mGridBadgeLayoutManager);

        // 增加ViewCache
        rv_badges.setHasFixedSize(true);
        rv_badges.setItemViewCacheSize(20);

        // 设置回收池
        RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
        // Only view type 0 gets the larger pool of 20.
        recycledViewPool.setMaxRecycledViews(0, 20); // 增加ViewType 0的回收池大小
        rv_badges.setRecycledViewPool(recycledViewPool);

        // 初始化勋章列表
        mAllBadgeList = new ArrayList<>();
        // Built on mSortedBadgeList, which later fills are written into rather than replaced.
        badgeBoxAdapter = new BadgeBoxAdapter(context, mSortedBadgeList);
        rv_badges.setAdapter(badgeBoxAdapter);

        // 设置刷新监听器
        sr_badges.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // mainBgPage never changes in this class, so load-more fetches nothing and just
                // ends the spinner after 500 ms.
                sr_badges.finishLoadMore(500);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh restarts the whole chain from user items; the spinner closes
                // after 500 ms, and onGetItemConfigList also closes it when the data arrives.
                shopPres.getUserItemList(context, 0, item_category,  0);
                sr_badges.finishRefresh(500);
            }
        });

        // 设置点击事件
        badgeBoxAdapter.setOnBadgeClickListener(new BadgeBoxAdapter.OnBadgeClickListener() {
            @Override
            public boolean onBadgeClick(int status, UserItem badgeInfo, int position) {
                // The adapter's status value arrives as pos and is only logged; returning true
                // reports the click as handled.
                onBadgeSelect(status, badgeInfo);
                return true;
            }
        });
    }

    /**
     * Unowned badges are rejected with a toast, a badge already in a slot is removed from it, and
     * any other badge goes into the first free slot the user may use. Changes stay local until
     * saveAllPendingOperations runs.
     */
    public void onBadgeSelect(Integer pos, UserItem bean) {

        LogUtil.i("点击了某个勋章--->",pos + "badgeInfo-->" + (bean.getItem_id()));

        // Config items with no owned copy keep an instance id that is not a key in userItemMap, so
        // the lookup misses.
        if(userItemMap.get(bean.getItem_inst_id()) == null) {
            Toast.makeText(context, "还未获得该徽章", Toast.LENGTH_SHORT).show();
            return;
        }

        // Tapping a worn badge unequips it from its first matching slot. Example: slots [7,0,0],
        // tapping instance 7 gives [0,0,0].
        if(badgeSlotIds.contains(bean.getItem_inst_id())){
            for(int i = 0; i < 3; i++) {
                if(bean.getItem_inst_id() == badgeSlotIds.get(i)) {
                    badgeSlotIds.set(i, 0);
                    updateBadgeSlotView(i, 0);
                    updateListUsedView();
                    return;
                }
            }
            Toast.makeText(context, "该徽章已经装备在卡槽", Toast.LENGTH_SHORT).show();
            return;
        }

        // Slot 0 is open to everyone, slots 1 and 2 only to VIP users; -1 means no free slot.
        int index = getNullBadgeIdx();

        if(index < 0){
            Toast.makeText(context, "请先卸载任意一个徽章后尝试", Toast.LENGTH_SHORT).show();
            return;
        }

        badgeSlotIds.set(index, bean.getItem_inst_id());
        updateBadgeSlotView(index, bean.getItem_inst_id());
        updateListUsedView();
    }

    /**
     * 切换模式
     */
    private void switchToMode(int mode) {
        // Set first so event handlers that run during the animations see the new mode.
        currentMode = mode;
        if (mode == MODE_TASK) {
            // 切换到任务模式
            if (scrollTasks != null) {
                // In task mode the task list reappears at once while the manage panel slides down.
                scrollTasks.setVisibility(View.VISIBLE);
            }

            if (ctl_badges_manage != null) {
                slideOutManageView();
            }

            ivManageBtn.setImageResource(R.drawable.badge_center_manager);
            BadgeManager badgeManager = BadgeManager.getInstance();
            root.findViewById(R.id.rd_badge).setVisibility(badgeManager.hasUnhandledBadges() ? View.VISIBLE : View.INVISIBLE);
        } else if(mode == MODE_MANAGE) {
            // 切换到勋章管理模式
            if (scrollTasks != null) {
                // 暂时禁用按钮，防止快速点击
                ivManageBtn.setEnabled(false);

                // The task list stays visible for 300 ms, the length of the slide-in, then hides;
                // the manage button is disabled for that time.
                scrollTasks.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (ivManageBtn != null) {
                            ivManageBtn.setEnabled(true);
                        }
                        if (scrollTasks != null) {
                            scrollTasks.setVisibility(View.GONE);
                        }
                    }
                }, 300);
            }

            if (ctl_badges_manage != null) {
                slideInManageView();
            }

            ivManageBtn.setImageResource(R.drawable.badge_manage_btn1);
            // The red dot is hidden in manage mode regardless of BadgeManager's state.
            root.findViewById(R.id.rd_badge).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 显示勋章管理面板（从底部向上滑入）
     */
    private void slideInManageView() {
        if (ctl_badges_manage == null) return;

        // 从底部向上滑入
        ctl_badges_manage.setVisibility(View.VISIBLE);
        // Starts the panel one full height below its resting place; if the panel has not been laid
        // out yet, its height is 0 and no slide is visible.
        ctl_badges_manage.setTranslationY(ctl_badges_manage.getHeight());

        ObjectAnimator animator = ObjectAnimator.ofFloat(ctl_badges_manage,
                "translationY", 0);
        animator.setDuration(300);
        animator.start();
    }

    /**
     * 隐藏勋章管理面板（向下滑出）
     */
    private void slideOutManageView() {
        if (ctl_badges_manage == null) return;

        // 禁用管理按钮，防止动画期间重复点击
        ivManageBtn.setEnabled(false);

        ObjectAnimator animator = ObjectAnimator.ofFloat(ctl_badges_manage,
                "translationY", ctl_badges_manage.getHeight());
        animator.setDuration(300);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ctl_badges_manage.setVisibility(View.GONE);
                ctl_badges_manage.setTranslationY(0);

                // 动画结束后重新启用按钮
                if (ivManageBtn != null) {
                    ivManageBtn.setEnabled(true);
                }
            }
        });
        animator.start();
    }

    /**
     * 启动背景动画
     */
    private void startBackgroundAnimation() {
        if (animationHandler == null) {
            animationHandler = new Handler();
        }

        if (backgroundAnimationRunnable == null) {
            // Built once and reused so that removeCallbacks in stopBackgroundAnimation finds the
            // same instance.
            backgroundAnimationRunnable = new Runnable() {
                @Override
                public void run() {
                    // 切换背景图片
                    if (currentBgResId == R.drawable.badge_info_bg) {
                        currentBgResId = R.drawable.badge_info_bg1;
                    } else {
                        currentBgResId = R.drawable.badge_info_bg;
                    }

                    // 设置新的背景图片
                    if (iv_top_bg != null) {
                        iv_top_bg.setImageResource(currentBgResId);
                    }

                    // 继续下一轮动画
                    if (animationHandler != null) {
                        // Reposts itself every 500 ms; only removeCallbacks ends the loop.
                        animationHandler.postDelayed(this, ANIMATION_DELAY);
                    }
                }
            };
        }

        // 启动动画
        animationHandler.postDelayed(backgroundAnimationRunnable, ANIMATION_DELAY);
    }


    /**
     * 停止背景动画
     */
    private void stopBackgroundAnimation() {
        // Runs from both dismissDialog and dismiss, so it can run twice on one close without
        // effect.
        if (animationHandler != null && backgroundAnimationRunnable != null) {
            animationHandler.removeCallbacks(backgroundAnimationRunnable);
        }
    }

    /**
     * 处理勋章槽位点击事件
     *
     * @param slotIndex 槽位索引 (0, 1, 2)
     */
    private void handleSlotClick(int slotIndex) {
        try{
            // For non-VIP users, slots 1 and 2 open the VIP purchase dialog with argument 8 in
            // either mode, and nothing else happens.
            if(!AccountManager.getInstance().isVip() && slotIndex > 0){
                Toast.makeText(context, "VIP用户可解锁更多槽位", Toast.LENGTH_SHORT).show();
                DialogManager.showBuyVipDialog(8);
                return;
            }

            // In manage mode an empty slot shows a hint and a filled one is cleared locally; in
            // task mode any allowed slot tap opens manage mode.
            if(currentMode == MODE_MANAGE) {
                if( badgeSlotIds.get(slotIndex) <= 0) {
                    Toast.makeText(context, "点击列表中想佩戴的徽章", Toast.LENGTH_SHORT).show();
                }else{
                    badgeSlotIds.set(slotIndex, 0);
                    updateBadgeSlotView(slotIndex, 0);
                    updateListUsedView();
                }
            } else {
                switchToMode(MODE_MANAGE);
            }
        } catch(Exception e){
            // Any exception from the slot logic is logged and the tap is dropped.
            LogUtil.e("槽位点击事件异常: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 加载任务列表
     */
    private void loadTaskList() {
        if (taskPresenter != null && context != null) {
            // Reward type 1 and an empty string; onClaimTaskReward reloads with the same values.
            int rewardType = 1;
            taskPresenter.getTaskList(context, rewardType, "");
        }
    }

    /**
     * 更新任务列表显示
     */
    private void updateTaskList(List<TaskInfo> tasks) {
        if (taskAdapter != null) {
            // Sends the current static config list along with the tasks.
            taskAdapter.updateData(tasks, ShopPresenter.sItemConfigList);
        }
    }

    /**
     * 任务按钮点击处理
     */
    private void itemBtnClick(TaskInfo taskInfo) {
        // A claimable task is claimed, debounced by CLICK_INTERVAL. An unfinished task opens a
        // screen chosen by its first unfinished progress event, and a finished one only shows a
        // toast.
        if (taskInfo.getCan_claim_reward()) {
            long now = System.currentTimeMillis();
            // Example: a claim at 1000 ms and a tap at 2500 ms give a gap of 1500, below 2000, so
            // the tap is ignored.
            if (now - lastClickTime < CLICK_INTERVAL) {
                return;
            }
            lastClickTime = now;
            taskPresenter.claimTaskReward(context, taskInfo.getTask_id());
        } else {
            // 未完成的任务，根据任务类型进行跳转
            if (!taskInfo.getIs_completed()) {
                String event = null;
                // A null progress list counts as empty, which leaves event null.
                List<TaskInfoProgress> progressList = taskInfo.getProgress() != null ? taskInfo.getProgress() : new ArrayList<>();
                for(TaskInfoProgress progress : progressList){
                    // The first entry whose current count is below its finish count picks the
                    // destination.
                    boolean isFinish = progress.getCurrent_count() >= progress.getFinish_count();
                    if(!isFinish) {
                        event = progress.getEvent();
                        break;
                    }
                }
                // A null event becomes "", which falls to the default branch.
                switch (event == null ? "" : event) {
                    case "paint_duration":
                    case "create_using_oc":
                    case "create_using_templates":
                    case "success_released_work":
                    case "participate_official_challenge":
                    case "win_on_challenge":
                    case "using_different_brushes":
                        // These branches close this dialog before opening the next dialog.
                        dismiss();
                        DialogManager.showDrawingOptionDialog();
                        break;
                    case "transferred_out_opus":
                    case "max_transferred_out_opus":
                        dismiss();
                        DialogManager.showClaimGalleryDialog();
                        break;
                    case "get_transferred_out_opus":
                        dismiss();
                        DialogManager.showClaimZoneDialog();
                        break;
                    case "get_frame_times":
                    case "get_frame_and_use":
                    case "useing_frame": {
                        // The shop opens before this dialog is dismissed.
                        Intent intent = new Intent(context, ShopActivity.class);
                        startActivity(intent);
                        dismiss();
                        break;
                    }
                    case "join_vip_time":
                    case "join_vip": {
                        DialogManager.showBuyVipDialog(8);
                        dismiss();
                        break;
                    }
                    case "finish_task_times": {
                        dismiss();
                        DialogManager.showTaskCenterDialog();
                        break;
                    }
                    default:
                        // Unknown events open MainActivity and leave this dialog open.
                        Intent intent = new Intent(context, MainActivity.class);
                        startActivity(intent);
                        break;
                }
            } else {
                CustomToast.showToast("任务已完成");
            }
        }
    }

    @Override
    public void onGetItemConfigList(GetItemConfigListBean data) {
        // Responses that arrive after the activity is gone are dropped.
        if (!Utils.isActivityValid(context)) {
            return;
        }

        // Tasks are requested once, the first time configs arrive while no tasks are loaded.
        if(achievementTasks.size() == 0){
            loadTaskList();
        }

        // Both spinners close even when the response carries an error code.
        sr_badges.finishRefresh();
        sr_badges.finishLoadMore();

        // The return code is compared as text, so only "0" counts as success.
        String retCode = String.valueOf(data.getRet_code());
        if (!TextUtils.equals(retCode, "0")) {
            return;
        }

        List<UserItem> items = data.getItem_config_list();

        // An empty config list ends paging and leaves the current grid as it is.
        if(items == null || items.isEmpty()){
            sr_badges.finishLoadMoreWithNoMoreData();
            return;
        }

        // mainBgPage stays 1, so each response replaces the whole list.
        if(mainBgPage == 1){
            mAllBadgeList.clear();
        }

        // Seeded with the ids already listed, so repeated ids in the response are skipped and the
        // first copy wins.
        LinkedHashSet<Integer> setItems = new LinkedHashSet<>();

        for(UserItem item : mAllBadgeList){
            setItems.add(item.getItem_id());
        }

        List<UserItem> newList = new ArrayList<>();

        for(UserItem item : items){
            if(setItems.contains(item.getItem_id())) continue;
            if(item.getItem_category() != item_category) continue;
            setItems.add(item.getItem_id());

            // Ownership is merged by item id; the worn flag comes from the local slots, not the
            // server flag. Example: owned item 5 with instance 40 and slots [40,0,0] gives is_used
            // 1 and instance id 40.
            UserItem ownedItem = userItemIdMap.get(item.getItem_id());

            if(ownedItem != null) {
                item.setItem_count(ownedItem.getItem_count());
                item.setIs_used(getBadgeRealStatus(ownedItem) == STATUS_WORN ? 1 : 0);
                item.setItem_inst_id(ownedItem.getItem_inst_id());
            } else {
                item.setItem_count(0);
                item.setIs_used(0);
            }
            newList.add(item);
        }

        mAllBadgeList.addAll(newList);

        // Sorting runs on the merged list before the sorted copy goes to the adapter.
        sortBadgeList();

        badgeBoxAdapter.setBadgeListWithState(mSortedBadgeList, null);

        sr_badges.finishLoadMore();

        // Fewer than 20 new items marks the end of the data.
        if(newList.size() < 20){
            sr_badges.finishLoadMoreWithNoMoreData();
        }

        // Owned count is the number of instance ids held in userItemMap.
        int myBadgeNum = userItemMap.size();
        int totalBadgeNum = mAllBadgeList.size();
        if(tv_get_speed != null)tv_get_speed.setText(String.format("%d/%d", myBadgeNum, totalBadgeNum));
        tv_lv.setText("LV. " + myBadgeNum);
        tv_speed.setText(myBadgeNum + " / " + totalBadgeNum);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) cl_lv_bar.getLayoutParams();
        // Multiplies before the integer division so small ratios keep precision. Example: 3 owned
        // out of 12 gives 750 / 12 = 62.
        layoutParams.width = 250 * myBadgeNum /  totalBadgeNum;
        cl_lv_bar.setLayoutParams(layoutParams);
    }

    @Override
    public void onGetTaskList(TaskListBean taskListBean) {
        // A null response or task list is ignored; otherwise the list is refilled in server order
        // and handed to the adapter.
        if (taskListBean != null && taskListBean.getTask_list() != null) {
            List<TaskInfo> tasks = taskListBean.getTask_list();

            achievementTasks.clear();
            boolean hasSuperTaskNeedUpdate = false;

            for (TaskInfo task : tasks) {
                if (!hasSuperTaskNeedUpdate && task.getCan_claim_reward()) {
                    hasSuperTaskNeedUpdate = true;
                } else if (task.getIs_completed()) {
                }

                achievementTasks.add(task);
            }

            // 更新任务列表
            updateTaskList(achievementTasks);
        }
    }

    @Override
    public void onClaimTaskReward(TaskClaimRewardBean rewardData) {
        // Clears the debounce, marks the notice with type 18 and the task id, reloads tasks,
        // passes the rewards to BadgeManager and reloads user items so new badges appear.
        lastClickTime = 0;
        CustomToast.showToast("领取成功");
        noticePres.readMyNotice(context, 18, rewardData.getTask_id());
        taskPresenter.getTaskList(context, 1, "");
        BadgeManager.getInstance().addBadges(rewardData.getReward_list());
        shopPres.getUserItemList(context, 0, item_category,  0);
    }

    @Override
    public void onError(String error, Throwable e) {
        // Errors from any of the three presenters end here and are only logged.
        Log.e("TaskCenterDialog", "获取任务列表失败: " + error, e);
    }

    @Override
    public void onGetUserItemList(GetUserItemListBean data) {
        if (!Utils.isActivityValid(context)) {
            return;
        }

        List<UserItem> itemList = data.getItem_list();

        // The maps are rebuilt only from a non-empty list; a null or empty list keeps the previous
        // entries. Entries with non-positive ids are left out.
        if(itemList != null && !itemList.isEmpty()){
            userItemMap.clear();
            userItemIdMap.clear();
            for(UserItem userItem : itemList){
                if(userItem.getItem_inst_id() > 0){
                    userItemMap.put(userItem.getItem_inst_id(), userItem);
                }
                if(userItem.getItem_id() > 0){
                    // If several owned instances share one item id, the last one in the list wins.
                    userItemIdMap.put(userItem.getItem_id(), userItem);
                }
            }
        }

        EquippedItem equippedItems = data.getEquipped_items();

        // Slots are reset from the server on each load, three instance ids or three zeros, which
        // also drops any unsaved local edits.
        badgeSlotIds.clear();

        if(equippedItems != null){
            badgeSlotIds.add(equippedItems.getBadge_slot1_item_inst_id());
            badgeSlotIds.add(equippedItems.getBadge_slot2_item_inst_id());
            badgeSlotIds.add(equippedItems.getBadge_slot3_item_inst_id());
        } else {
            badgeSlotIds.add(0);
            badgeSlotIds.add(0);
            badgeSlotIds.add(0);
        }

        originalBadgeSlotIds.clear();
        // New snapshot for change detection on close and save.
        originalBadgeSlotIds.addAll(badgeSlotIds);

        for (int i = 0; i < 3; i++) {
            // Slots are painted from userItemMap before configs arrive.
            updateBadgeSlotView(i, badgeSlotIds.get(i));
        }

        // Continues the load chain; onGetItemConfigList is the next step.
        shopPres.getItemConfigList(context, -1);
    }

    @Override
    public void onEquipItem(EquipItemBean data) {
        if (!Utils.isActivityValid(context)) {
            return;
        }
        try {
            // Each response counts down, whether it succeeds or fails.
            curChangeCount--;
            if (data.getRet_code() != 0) {
                // Each failed request shows its own server message.
                Toast.makeText(context, data.getMsg(), Toast.LENGTH_SHORT).show();
            }

            // Only the response that brings curChangeCount down to 0 runs the refresh, toast,
            // events and optional close below. With three changed slots, the first two responses
            // return here. An error response also counts down.
            if(curChangeCount > 0){
                return;
            }

            // The success toast depends only on the response that brings the count to 0.
            if (data.getRet_code() == 0) {
                Toast.makeText(context, "操作成功", Toast.LENGTH_SHORT).show();
            }

            // 刷新勋章列表
            shopPres.getUserItemList(context, 0, 8, 0);

            // Clears the adapter's selection and turns selection off.
            badgeBoxAdapter.resetSelectedPos();
            badgeBoxAdapter.setEnableSelection(false);

            // 发送事件
            EventMessage eventBusUbanItemMessage = new EventMessage(47);
            EventBus.getDefault().post(eventBusUbanItemMessage);
            EventMessage eventBusTaskCenterMessage = new EventMessage(42);
            EventBus.getDefault().post(eventBusTaskCenterMessage);
            if(shouldCloseAfterSave){
                dismissDialog();
                shouldCloseAfterSave = false;
            }

        } catch (Exception e) {
            LogUtil.e("onEquipItem 异常: " + e.getMessage());
            e.printStackTrace();
        }
    }

    private void showExitConfirmDialog() {
        DialogManager.showWarmTipDialog("是否保存修改？", "您有未保存的勋章佩戴修改，是否保存？", "不保存", "保存", new RBConstants.ICallBack<Boolean>() {
            @Override
            public void success(Boolean data) {
                // "Save" sends the requests and waits for their responses if any were sent; "don't
                // save" or a failure closes the dialog and drops the edits.
                if(data) {
                    saveAllPendingOperations();
                    // The count stays 0 when no changed slot had an owned item in userItemMap, so
                    // the dialog closes at once.
                    if (curChangeCount > 0) {
                        shouldCloseAfterSave = true;
                    } else {
                        dismissDialog();
                    }
                } else {
                    dismissDialog();
                }
            }

            @Override
            public void fail(String error) {
                dismissDialog();
            }
        });
    }

    private void dismissDialog() {
        // Stops the animation, posts event 48 with int param -1, dismisses, then notifies the
        // listener.
        stopBackgroundAnimation();
        EventMessage message = new EventMessage(48);
        message.setmIntParam(-1);
        EventBus.getDefault().post(message);
        dismiss();
        if (listener != null) {
            listener.onCloseClick();
        }
    }

    /**
     * Indexes outside 0 to 2 give null; updateBadgeSlotView checks for that before using the
     * views.
     */
    private ImageView getSlotBgView(int index) {
        switch (index) {
            case 0:
                return iv_item_bg1;
            case 1:
                return iv_item_bg2;
            case 2:
                return iv_item_bg3;
            default:
                return null;
        }
    }

    private ImageView getSlotImgView(int index) {
        switch (index) {
            case 0:
                return iv_item_img1;
            case 1:
                return iv_item_img2;
            case 2:
                return iv_item_img3;
            default:
                return null;
        }
    }

    private TextView getSlotNameView(int index) {
        switch (index) {
            case 0:
                return tv_item1;
            case 1:
                return tv_item2;
            case 2:
                return tv_item3;
            default:
                return null;
        }
    }

    private ImageView getSlotLockView(int index) {
        switch (index) {
            case 0:
                return iv_item_lock1;
            case 1:
                return iv_item_lock2;
            case 2:
                return iv_item_lock3;
            default:
                return null;
        }
    }

    /**
     * Paints one slot from an instance id: an empty look for 0 or less, a cleared slot for an
     * unknown id, otherwise icon, name, style and lock.
     */
    private void updateBadgeSlotView(int slotIndex, int itemInstId) {
        if (!Utils.isActivityValid(context)) {
            return;
        }
        try {
            ImageView slotBg = getSlotBgView(slotIndex);
            ImageView slotImg = getSlotImgView(slotIndex);
            TextView slotName = getSlotNameView(slotIndex);
            ImageView slotLock = getSlotLockView(slotIndex);

            if (slotBg == null || slotImg == null || slotName == null) {
                LogUtil.e("槽位控件获取失败，索引：" + slotIndex);
                return;
            }

            // An empty slot shows the VIP background at indexes 1 and 2 for non-VIP users and the
            // add background elsewhere; the lock view is not changed here.
            if (itemInstId <= 0) {
                // 空槽位
                slotImg.setVisibility(View.INVISIBLE);
                slotName.setText("");
                if(!AccountManager.getInstance().isVip() && slotIndex > 0){
                    slotBg.setImageResource(R.drawable.badge_manage_vip);
                }else{
                    slotBg.setImageResource(R.drawable.badge_manage_add);
                }
                return;
            }

            // 查找勋章信息
            UserItem targetBadge = userItemMap.get(itemInstId);
            // An id missing from userItemMap, such as before the maps are filled, is shown as an
            // empty add slot.
            if (targetBadge == null) {
                LogUtil.e("未找到勋章实例信息，item_inst_id：" + itemInstId);
                // 清除显示
                slotImg.setVisibility(View.INVISIBLE);
                slotName.setText("");
                slotBg.setImageResource(R.drawable.badge_manage_add);
                return;
            }

            slotImg.setVisibility(View.VISIBLE);

            // 加载图标
            GlideUtil.loadImage(context, targetBadge.getItem_icon(), slotImg, true);

            // 设置名称
            slotName.setText(targetBadge.getItem_name());

            UserItem.ItemProperties properties = targetBadge.getItem_properties();
            // Without properties the style is 0, which takes the default branch.
            int showStyleIdx = properties != null ? properties.getShow_style() : 0;

            setStyleIdx(showStyleIdx, slotBg, slotName);

            // A filled slot 1 or 2 shows the lock for non-VIP users.
            if(!AccountManager.getInstance().isVip() && slotIndex > 0){
                if(slotLock != null)slotLock.setVisibility(View.VISIBLE);
            }else{
                if(slotLock != null)slotLock.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            LogUtil.e("updateBadgeSlotView 异常: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Styles 2 to 5 each set their own background and name colour; 1, 0 and any other value use
     * badge_bg1 and the default colour.
     */
    private void setStyleIdx(int styleIdx, ImageView bgImg, TextView nameTxt) {
        try {
            int color = Color.parseColor("#F3B600"); // 默认黄色
            switch(styleIdx) {
                case 2:
                    bgImg.setImageResource(R.drawable.badge_bg2);
                    color = Color.parseColor("#7289B6");
                    break;
                case 3:
                    bgImg.setImageResource(R.drawable.badge_bg3);
                    color = Color.parseColor("#E88112");
                    break;
                case 4:
                    bgImg.setImageResource(R.drawable.badge_bg4);
                    color = Color.parseColor("#68A1E7");
                    break;
                case 5:
                    bgImg.setImageResource(R.drawable.badge_bg5);
                    color = Color.parseColor("#FF612C");
                    break;
                case 1:
                default:
                    bgImg.setImageResource(R.drawable.badge_bg1);
                    break;
            }
            if(nameTxt != null) nameTxt.setTextColor(color);
        } catch (Exception e) {
            LogUtil.e("setStyleIdx 异常: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 按拥有状态排序勋章列表
     * 排序规则：优先级为"佩戴中"(0) > "拥有未佩戴"(1) > "未拥有"(2)
     * 相同状态的勋章按ID排序
     */
    private void sortBadgeList() {
        // Example: worn id 9, owned id 3, unowned id 1 sort as 9, 3, 1; equal statuses go by
        // ascending item id.
        try {
            mSortedBadgeList.clear();
            mSortedBadgeList.addAll(mAllBadgeList);

            Collections.sort(mSortedBadgeList, new Comparator<UserItem>() {
                @Override
                public int compare(UserItem o1, UserItem o2) {
                    int status1 = getBadgeStatus(o1);
                    int status2 = getBadgeStatus(o2);

                    int statusCompare = Integer.compare(status1, status2);
                    if (statusCompare != 0) {
                        return statusCompare;
                    }
                    // 状态相同，按ID排序
                    return Integer.compare(o1.getItem_id(), o2.getItem_id());
                }
            });
        } catch (Exception e) {
            LogUtil.e("排序勋章列表异常: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 获取勋章状态（按is_used字段）
     * @return 0=佩戴中, 1=拥有未佩戴, 2=未拥有
     */
    private int getBadgeStatus(UserItem badgeInfo) {
        if (badgeInfo == null) {
            return STATUS_UNOWNED;
        }

        // A positive is_used flag outranks the owned count.
        if(badgeInfo.getIs_used() > 0){
            return STATUS_WORN;
        }

        // 根据 item_count 判断是否拥有
        if (badgeInfo.getItem_count() > 0) {
            return STATUS_OWNED;
        }

        return STATUS_UNOWNED;
    }

    /**
     * 获取勋章状态（按当前佩戴槽位）
     * @param badgeInfo 勋章信息
     * @return 0=佩戴中, 1=拥有未佩戴, 2=未拥有
     */
    private int getBadgeRealStatus(UserItem badgeInfo) {
        if (badgeInfo == null) {
            return STATUS_UNOWNED;
        }

        boolean isUsed = false;

        // Worn here means the instance id is in one of the local slots, whatever the item's flag
        // says.
        if(badgeSlotIds != null && !badgeSlotIds.isEmpty()){
            isUsed = badgeSlotIds.contains(badgeInfo.getItem_inst_id());

        }

        // 实例ID在佩戴槽位中 = 最高优先级
        if (isUsed) {
            return STATUS_WORN;
        }

        // 拥有但未穿戴
        if (badgeInfo.getItem_count() > 0) {
            return STATUS_OWNED;
        }

        // 未拥有
        return STATUS_UNOWNED;
    }

    private int getNullBadgeIdx(){
        // Examples: non-VIP with [0,5,0] gives 0; non-VIP with [5,0,0] gives -1; VIP with [5,0,8]
        // gives 1.
        if(badgeSlotIds.get(0) <= 0) return 0;
        if(!AccountManager.getInstance().isVip()) return -1;
        for(int i = 1; i <= 2; i++){
            if(badgeSlotIds.get(i) <= 0) return i;
        }
        return -1;
    }

    /**
     * 更新勋章使用状态
     */
    public void updateListUsedView() {
        // Brings is_used in the sorted list and both maps in line with the local slots, then sends
        // copies of the changed items to the adapter; the grid is not re-sorted.
        try {
            if(badgeBoxAdapter == null || mSortedBadgeList == null || mSortedBadgeList.isEmpty()) {
                return;
            }

            Set<Integer> badgeSet = new HashSet<>();

            // Reads exactly three slot entries, matching what onGetUserItemList puts in.
            for(int i = 0; i < 3; i++) {
                int instId = badgeSlotIds.get(i);
                if(instId > 0) {
                    badgeSet.add(instId);
                }
            }

            List<UserItem> needUpdateItems = new ArrayList<>();

            for (UserItem item : mSortedBadgeList) {
                if (item == null) continue;

                int instanceId = item.getItem_inst_id();
                boolean shouldBeUsed = badgeSet.contains(instanceId);
                // Only the value 1 counts as used in this comparison.
                boolean currentlyUsed = item.getIs_used() == 1;

                if (shouldBeUsed != currentlyUsed) {
                    item.setIs_used(shouldBeUsed ? 1 : 0);

                    if(userItemMap.containsKey(instanceId)) {
                        userItemMap.get(instanceId).setIs_used(shouldBeUsed ? 1 : 0);
                    }
                    if(userItemIdMap.containsKey(item.getItem_id())) {
                        userItemIdMap.get(item.getItem_id()).setIs_used(shouldBeUsed ? 1 : 0);
                    }

                    // 创建新对象提交给适配器更新
                    UserItem updateItem = new UserItem();
                    updateItem.setItem_id(item.getItem_id());
                    updateItem.setItem_inst_id(item.getItem_inst_id());
                    updateItem.setItem_name(item.getItem_name());
                    updateItem.setItem_icon(item.getItem_icon());
                    updateItem.setItem_count(item.getItem_count());
                    updateItem.setIs_used(shouldBeUsed ? 1 : 0);
                    updateItem.setItem_properties(item.getItem_properties());

                    needUpdateItems.add(updateItem);
                }
            }

            // 批量更新
            if(!needUpdateItems.isEmpty()) {
                LogUtil.d("批量更新徽章状态，数量：" + needUpdateItems.size());
                badgeBoxAdapter.updateBadgeStatuses(needUpdateItems);
            }
        } catch (Exception e) {
            LogUtil.e("updateListUsedView异常: " + e.getMessage());
            e.printStackTrace();
        }
    }

    private void saveAllPendingOperations(){
        try {
            // Switches back to the task list first, then sends one request per differing slot.
            switchToMode(MODE_TASK);

            // Reset before counting; slots whose item is missing from userItemMap send nothing and
            // are not counted.
            curChangeCount = 0;

            for(int i = 0; i < 3; i++){
                int newBadgeInstId = badgeSlotIds.get(i);
                int originalBadgeInstId = originalBadgeSlotIds.get(i);

                if (newBadgeInstId != originalBadgeInstId) {

                    UserItem newBadge = userItemMap.get(newBadgeInstId);
                    UserItem originalBadge = userItemMap.get(originalBadgeInstId);

                    // An emptied slot unequips its original badge (flag 0); otherwise the new
                    // badge is equipped (flag 1), both with the slot index. Example: original
                    // [12,0,0] and current [0,15,0] send an unequip of 12 for slot 0 and an equip
                    // of 15 for slot 1, so the count is 2.
                    if(newBadgeInstId <= 0){
                        if(originalBadge != null){
                            curChangeCount++;
                            shopPres.equipItem(context, originalBadge.getItem_inst_id(), originalBadge.getItem_id(), item_category,  0, i);
                        }
                    } else {
                        if(newBadge != null){
                            curChangeCount++;
                            shopPres.equipItem(context, newBadge.getItem_inst_id(), newBadge.getItem_id(), item_category,  1, i);
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.e("saveAllPendingOperations 异常: " + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        // Dismissing by any path stops the background loop.
        super.dismiss();
        stopBackgroundAnimation();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_badge_center;
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * 任务操作监听器
     */
    public interface OnTaskActionListener {
        /**
         * Receives the task and the action text from the task adapter after this dialog has acted
         * on it.
         */
        void onTaskAction(TaskInfo taskInfo, String action);
        void onCloseClick();
        void onTabSwitch(boolean isAchievement);
    }
}
