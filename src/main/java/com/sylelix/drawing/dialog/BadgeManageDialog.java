/*
 * Lets the user choose which owned badges fill three wear slots, staging changes locally and
 * sending them to the server only on save. initData asks the presenter for the user's inventory.
 * onGetUserItemList records the three equipped instance ids and then requests the badge catalogue,
 * which onGetItemConfigList merges with ownership into mAllBadgeList and the sorted
 * mSortedBadgeList shown by the adapter. Slot taps select a slot, list taps stage an equip and the
 * delete icon stages a take-off, each as an OperationRecord in pendingOperations keyed by slot
 * index. getCurrentItemInstIdInSlot lays those records over badgeSlotIds, so slot views, guards
 * and counters all read staged state. Cancel rolls staged state back; save sends one request per
 * record and onEquipItem reloads the inventory.
 */
package com.sylelix.drawing.dialog;

import android.graphics.Color;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.sylelix.drawing.R;
import com.sylelix.drawing.adapter.BadgeBoxAdapter;
import com.sylelix.drawing.base_rebuild.RBBaseDialog;
import com.sylelix.drawing.bean.EventMessage;
import com.sylelix.drawing.bean.shop.EquipItemBean;
import com.sylelix.drawing.bean.shop.EquippedItem;
import com.sylelix.drawing.bean.shop.GetItemConfigListBean;
import com.sylelix.drawing.bean.shop.GetUserItemListBean;
import com.sylelix.drawing.bean.shop.UserItem;
import com.sylelix.drawing.conf_rebuild.RBConstants;
import com.sylelix.drawing.contract.ShopContract;
import com.sylelix.drawing.manager.AccountManager;
import com.sylelix.drawing.presenter.ShopPresenter;
import com.sylelix.drawing.utils.GlideUtil;
import com.sylelix.drawing.utils.LogUtil;
import com.sylelix.drawing.widget.StrokeTextView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.Arrays;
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
 * 勋章管理对话框
 */
public class BadgeManageDialog extends RBBaseDialog implements 
        ShopContract.View {

    /**
     * Activity passed to newInstance and used as the context for toasts, image loading and every
     * presenter call; initView and initData read it directly, so the dialog has to be created
     * through newInstance.
     */
    private RxAppCompatActivity context;

    private ImageView ivClose;

    private TextView tv_wear_speed;

    private TextView tv_vip_tip;

    private TextView tv_get_speed;

    /**
     * Widgets for the three slots, suffixes 1 to 3 matching slot indexes 0 to 2; the getSlot*View
     * switches map an index to them and return null outside 0..2.
     */
    private ImageView iv_item_status1;
    private ImageView iv_item_img1;
    private StrokeTextView tv_item_name1;
    private ImageView iv_item_lock1;
    private ImageView iv_item_status2;
    private ImageView iv_item_img2;
    private StrokeTextView tv_item_name2;
    private ImageView iv_item_lock2;
    private ImageView iv_item_status3;
    private ImageView iv_item_img3;
    private StrokeTextView tv_item_name3;
    private ImageView iv_item_lock3;
    private ImageView iv_item_del1;
    private ImageView iv_item_del2;
    private ImageView iv_item_del3;

    private SmartRefreshLayout sr_badges;
    private RecyclerView rv_badges;
    private LinearLayout ll_button_container;
    private ImageView iv_cancel_btn;
    private ImageView iv_save_btn;

    private BadgeBoxAdapter badgeBoxAdapter;
    private DelegateAdapter delegateAdapter;
    
    /**
     * Catalogue items from onGetItemConfigList, each carrying the user's count, instance id and
     * worn flag; mSortedBadgeList holds the same objects reordered by sortBadgeList, so a flag
     * written on one is seen through the other.
     */
    private List<UserItem> mAllBadgeList = new ArrayList<>();
    private List<UserItem> mSortedBadgeList = new ArrayList<>();
    private Map<Integer, UserItem> userItemMap; // key=item_inst_id
    private Map<Integer, UserItem> userItemIdMap; // key=item_id
    /**
     * Server-side instance id per slot, 0 when empty. onGetUserItemList fills exactly three
     * entries; before that reply it is empty and getCurrentItemInstIdInSlot reads every slot as 0.
     */
    private List<Integer> badgeSlotIds; 
    private List<Integer> originalBadgeSlotIds;

    /**
     * The status values double as sort keys: worn (0) sorts before owned (1), which sorts before
     * unowned (2).
     */
    private static final int STATUS_WORN = 0;

    private static final int STATUS_OWNED = 1;

    private static final int STATUS_UNOWNED = 2;

    private ShopPresenter shopPres;

    /**
     * Nothing in this class moves it off 1, so every catalogue reply clears mAllBadgeList and
     * rebuilds it from scratch.
     */
    private int mainBgPage = 1;

    /**
     * A catalogue reply that adds fewer new items than this marks the list as having no more data
     * to load.
     */
    private int page_count = 20;

    private int item_category = 8;
    
    private TaskCenterDialog.OnTaskActionListener listener;
    
    /**
     * Turned on by the first staged change and off by cancel or a successful save; while on,
     * closing prompts to save and catalogue replies are shown unsorted.
     */
    private boolean isInOperationMode = false; // 操作模式标志
    private Map<Integer, Integer> backupBadgeStatus = new HashMap<>(); // 备份勋章状态
    private Parcelable recyclerViewState = null; // RecyclerView滚动状态
    /**
     * Keyed by slot index, so each slot holds at most one staged change and a newer equip or
     * take-off on that slot replaces the older one.
     */
    private Map<Integer, OperationRecord> pendingOperations = new HashMap<>(); // 待执行操作
    /**
     * -1 means no slot is chosen, and badge taps in the list are refused until a slot is tapped or
     * long-pressed.
     */
    private int selectedSlotIndex = -1; // 当前选中的槽位
    private int showingDelButtonSlotIndex = -1; // 当前显示删除按钮的槽位
    /**
     * Instance ids currently equipped on the server, rebuilt from badgeSlotIds on each inventory
     * reply and on cancel; a staged take-off removes its id.
     */
    private Set<Integer> alreadyEquippedBadges = new HashSet<>(); // 已装备的勋章
    /**
     * Set when the exit prompt chooses to save; onEquipItem reads it to close the dialog after a
     * successful reply and then resets it.
     */
    private boolean shouldCloseAfterSave = false; // 保存后是否应该退出对话框

    /**
     * One staged change for one slot: type 0 takes a badge off, type 1 puts one on. The
     * badge-based constructor copies both ids from the badge and leaves them 0 for a null badge;
     * the id-based constructor, used for take-offs, keeps badge null, and readers test badge only
     * for equip records.
     */
    private static class OperationRecord {
        int type; // 0=卸下, 1=装备
        int slotIndex;
        UserItem badge;
        int itemInstId;
        int itemId;

        OperationRecord(int type, int slotIndex, UserItem badge) {
            this.type = type;
            this.slotIndex = slotIndex;
            this.badge = badge;
            if (badge != null) {
                this.itemInstId = badge.getItem_inst_id();
                this.itemId = badge.getItem_id();
            }
        }

        OperationRecord(int type, int slotIndex, int itemInstId, int itemId) {
            this.type = type;
            this.slotIndex = slotIndex;
            this.badge = null;
            this.itemInstId = itemInstId;
            this.itemId = itemId;
        }
    }

    /**
     * Builds the dialog and stores the activity on it; every later step uses that field, so this
     * factory is the way to create the dialog.
     */
    public static BadgeManageDialog newInstance(RxAppCompatActivity context) {
        BadgeManageDialog dialog = new BadgeManageDialog();
        dialog.context = context;
        return dialog;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_badge_manage;
    }

    @Override
    public void initView() {
        try {
            // All lookups and setup share one try block, so an exception here is logged and every
            // later step of initView is skipped.
            ivClose = (ImageView) root.findViewById(R.id.iv_close);

            tv_wear_speed = (TextView) root.findViewById(R.id.tv_wear_speed);
            tv_vip_tip = (TextView) root.findViewById(R.id.tv_vip_tip);
            tv_get_speed = (TextView) root.findViewById(R.id.tv_get_speed);

            iv_item_status1 = (ImageView) root.findViewById(R.id.iv_item_status1);
            iv_item_img1 = (ImageView) root.findViewById(R.id.iv_item_img1);
            tv_item_name1 = (StrokeTextView) root.findViewById(R.id.tv_item_name1);
            iv_item_del1 = (ImageView) root.findViewById(R.id.iv_item_del1);
            iv_item_lock1 = (ImageView) root.findViewById(R.id.iv_item_lock1);

            iv_item_status2 = (ImageView) root.findViewById(R.id.iv_item_status2);
            iv_item_img2 = (ImageView) root.findViewById(R.id.iv_item_img2);
            tv_item_name2 = (StrokeTextView) root.findViewById(R.id.tv_item_name2);
            iv_item_del2 = (ImageView) root.findViewById(R.id.iv_item_del2);
            iv_item_lock2 = (ImageView) root.findViewById(R.id.iv_item_lock2);

            iv_item_status3 = (ImageView) root.findViewById(R.id.iv_item_status3);
            iv_item_img3 = (ImageView) root.findViewById(R.id.iv_item_img3);
            tv_item_name3 = (StrokeTextView) root.findViewById(R.id.tv_item_name3);
            iv_item_del3 = (ImageView) root.findViewById(R.id.iv_item_del3);
            iv_item_lock3 = (ImageView) root.findViewById(R.id.iv_item_lock3);

            sr_badges = (SmartRefreshLayout) root.findViewById(R.id.sr_badges);
            rv_badges = (RecyclerView) root.findViewById(R.id.rv_badges);

            ll_button_container = (LinearLayout) root.findViewById(R.id.ll_button_container);
            iv_cancel_btn = (ImageView) root.findViewById(R.id.iv_cancel_btn);
            iv_save_btn = (ImageView) root.findViewById(R.id.iv_save_btn);

            // The list uses a VirtualLayoutManager with BadgeBoxAdapter wrapped in a
            // DelegateAdapter; the adapter starts empty and is filled once the catalogue reply
            // arrives.
            VirtualLayoutManager virtualLayoutManager = new VirtualLayoutManager(context);
            rv_badges.setLayoutManager(virtualLayoutManager);

            badgeBoxAdapter = new BadgeBoxAdapter(context, new ArrayList<>());
            delegateAdapter = new DelegateAdapter(virtualLayoutManager);
            delegateAdapter.addAdapter(badgeBoxAdapter);
            rv_badges.setAdapter(delegateAdapter);

            // Pull-to-refresh is off; the layout is still used for its load-more state in
            // onGetItemConfigList and onError.
            sr_badges.setEnableRefresh(false);

            // Save and cancel stay hidden until something is staged; updateButtonVisibility
            // toggles them from pendingOperations.
            ll_button_container.setVisibility(View.GONE);

            hideAllDeleteButtons();

        } catch (Exception e) {
            LogUtil.e("BadgeManageDialog initView 异常: " + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void initData() {
        try {
            // The maps and slot lists are created before the request, since the inventory reply
            // writes into them.
            userItemMap = new HashMap<>();
            userItemIdMap = new HashMap<>();
            badgeSlotIds = new ArrayList<>();
            originalBadgeSlotIds = new ArrayList<>();
            
            // Staged state is reset, so loading starts with no pending records, no backup and
            // outside operation mode.
            pendingOperations.clear();
            alreadyEquippedBadges.clear();
            backupBadgeStatus.clear();
            isInOperationMode = false;
            recyclerViewState = null;

            // Starts the load chain: onGetUserItemList, which handles the inventory reply,
            // requests the catalogue in turn.
            shopPres = new ShopPresenter(this);
            shopPres.getUserItemList(context, 0, item_category, 0);
        } catch (Exception e) {
            LogUtil.e("BadgeManageDialog initData 异常: " + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void setListener() {
        try {
            // While changes are staged, close asks whether to save; otherwise it closes straight
            // away.
            ivClose.setOnClickListener(v -> {
                if (isInOperationMode) {
                    showExitConfirmDialog();
                } else {
                    dismissDialog();
                }
            });

            // Each slot's background image takes taps; long-press reveals that slot's delete icon,
            // and the delete icon stages a take-off.
            getSlotBgView(0).setOnClickListener(v -> handleSlotClick(0));
            getSlotBgView(1).setOnClickListener(v -> handleSlotClick(1));
            getSlotBgView(2).setOnClickListener(v -> handleSlotClick(2));

            getSlotBgView(0).setOnLongClickListener(v -> handleSlotLongClick(0));
            getSlotBgView(1).setOnLongClickListener(v -> handleSlotLongClick(1));
            getSlotBgView(2).setOnLongClickListener(v -> handleSlotLongClick(2));

            getSlotDelView(0).setOnClickListener(v -> handleDelButtonClick(0));
            getSlotDelView(1).setOnClickListener(v -> handleDelButtonClick(1));
            getSlotDelView(2).setOnClickListener(v -> handleDelButtonClick(2));

            // Stages the tapped badge for the selected slot after four guards in this order: a
            // slot must be selected, the badge must be owned, it must not sit in another slot, and
            // it must differ from the slot's current badge. Example: slot 2 is selected and shows
            // instance 40; tapping instance 55 stages an equip of 55 in slot 2 and builds copies
            // of 55 marked worn and 40 marked not worn.
            badgeBoxAdapter.setOnBadgeClickListener(new BadgeBoxAdapter.OnBadgeClickListener() {
                @Override
                public boolean onBadgeClick(int status, UserItem badge, int position) {
                    try {
                        // Scroll position is captured first and restored near the end, so the
                        // redraws in between leave the list where the user had it.
                        saveRecyclerViewState();

                        if (selectedSlotIndex == -1) {
                            Toast.makeText(context, "请先选择要佩戴的卡槽", Toast.LENGTH_SHORT).show();
                            return false;
                        }

                        boolean isCurrentlyUnowned = (status == STATUS_UNOWNED);
                        if (isCurrentlyUnowned) {
                            Toast.makeText(context, "该勋章未获得，无法佩戴", Toast.LENGTH_SHORT).show();
                            return true;
                        }

                        // Staged take-offs read as empty slots, because getCurrentItemInstIdInSlot
                        // returns 0 for them, so a badge being taken off one slot can be put into
                        // another.
                        int equippedSlot = findBadgeEquippedSlot(badge.getItem_inst_id());
                        if (equippedSlot != -1 && equippedSlot != selectedSlotIndex) {
                            Toast.makeText(context, "该勋章已经装备在卡槽" + (equippedSlot + 1), Toast.LENGTH_SHORT).show();
                            return true;
                        }

                        // An empty slot reads as 0 and is never matched; the check fires only when
                        // the slot already shows this exact instance.
                        int currentSlotInstId = getCurrentItemInstIdInSlot(selectedSlotIndex);
                        if (currentSlotInstId > 0 && currentSlotInstId == badge.getItem_inst_id()) {
                            Toast.makeText(context, "已成功勋章佩戴", Toast.LENGTH_SHORT).show();
                            return true;
                        }

                        // Backs up every badge's worn flag only on the first staged change; later
                        // changes keep that first backup, which cancel restores.
                        enterOperationMode();

                        // Replaces any earlier staged change for this slot, including a take-off.
                        OperationRecord record = new OperationRecord(1, selectedSlotIndex, badge);
                        pendingOperations.put(selectedSlotIndex, record);

                        updateSlotPreview(selectedSlotIndex, record);

                        updateButtonVisibility();

                        UserItem equippedBadge = createBadgeCopy(badge, 1);
                        UserItem previousBadge = null;
                        
                        if (currentSlotInstId > 0) {
                            previousBadge = findBadgeCopyInAllLists(currentSlotInstId, 0);
                        }

                        if (equippedBadge != null) {
                            updateBadgeStatusInAdapter(equippedBadge);
                        }
                        
                        if (previousBadge != null) {
                            updateBadgeStatusInAdapter(previousBadge);
                        }

                        // Highlights the staged badge in the list by its instance id.
                        badgeBoxAdapter.setSelectedByInstId(badge.getItem_inst_id());

                        hideAllDeleteButtons();

                        restoreRecyclerViewState();

                        updateSpeedTexts();

                        return true;
                    } catch (Exception e) {
                        LogUtil.e("勋章点击事件异常: " + e.getMessage());
                        e.printStackTrace();
                        return false;
                    }
                }
            });

            iv_cancel_btn.setOnClickListener(v -> {
                try {
                    saveRecyclerViewState();

                    // Cancel rolls back every staged change, not just the selected slot's.
                    cancelAllPendingOperations();
                    restoreRecyclerViewState();
                } catch (Exception e) {
                    LogUtil.e("取消按钮点击异常: " + e.getMessage());
                    e.printStackTrace();
                }
            });

            iv_save_btn.setOnClickListener(v -> {
                try {
                    // With nothing staged, save only shows a toast and sends no request.
                    if (pendingOperations.isEmpty()) {
                        Toast.makeText(context, "没有需要保存的修改", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    saveRecyclerViewState();

                    saveAllPendingOperations();
                } catch (Exception e) {
                    LogUtil.e("保存按钮点击异常: " + e.getMessage());
                    e.printStackTrace();
                }
            });

        } catch (Exception e) {
            LogUtil.e("BadgeManageDialog setListener 异常: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Builds a new UserItem with the original's item id, instance id, name, icon, count and
     * properties plus the given worn flag. A null original gives null, and if copying throws, the
     * original object itself is returned unchanged.
     */
    private UserItem createBadgeCopy(UserItem original, int newStatus) {
        if (original == null) {
            return null;
        }
        
        try {
            UserItem copy = new UserItem();
            copy.setItem_id(original.getItem_id());
            copy.setItem_inst_id(original.getItem_inst_id());
            copy.setItem_name(original.getItem_name());
            copy.setItem_icon(original.getItem_icon());
            copy.setItem_count(original.getItem_count());
            copy.setIs_used(newStatus);
            copy.setItem_properties(original.getItem_properties());
            
            return copy;
        } catch (Exception e) {
            LogUtil.e("创建勋章副本异常: " + e.getMessage());
            return original;
        }
    }

    /**
     * Looks up an instance id in the adapter's list, then mAllBadgeList, then mSortedBadgeList,
     * then userItemMap, and returns a copy of the first match with the given worn flag. Ids of 0
     * or below return null, which covers empty slots.
     */
    private UserItem findBadgeCopyInAllLists(int itemInstId, int newStatus) {
        if (itemInstId <= 0) {
            return null;
        }
        
        List<List<UserItem>> allLists = Arrays.asList(
            badgeBoxAdapter.getBadgeList(),
            mAllBadgeList,
            mSortedBadgeList
        );
        
        for (List<UserItem> list : allLists) {
            for (UserItem badge : list) {
                if (badge != null && badge.getItem_inst_id() == itemInstId) {
                    return createBadgeCopy(badge, newStatus);
                }
            }
        }
        
        UserItem fromMap = userItemMap.get(itemInstId);
        if (fromMap != null) {
            return createBadgeCopy(fromMap, newStatus);
        }
        
        return null;
    }

    private void updateBadgeStatusInAdapter(UserItem updatedBadge) {
        if (updatedBadge == null) {
            return;
        }
        
        LogUtil.d("updateBadgeStatusInAdapter: 更新勋章状态 - item_inst_id=" + updatedBadge.getItem_inst_id() + 
                 ", 新状态=" + updatedBadge.getIs_used());
    }

    /**
     * Stores the layout manager's scroll state; the same state is handed to the adapter on list
     * updates and restored afterwards.
     */
    private void saveRecyclerViewState() {
        if (rv_badges.getLayoutManager() != null) {
            recyclerViewState = rv_badges.getLayoutManager().onSaveInstanceState();
        }
    }

    private void restoreRecyclerViewState() {
        if (recyclerViewState != null && rv_badges.getLayoutManager() != null) {
            rv_badges.getLayoutManager().onRestoreInstanceState(recyclerViewState);
        }
    }

    /**
     * The snapshot is taken only on the change from off to on, so staging a second change never
     * overwrites the values cancel will bring back.
     */
    private void enterOperationMode() {
        if (!isInOperationMode) {
            isInOperationMode = true;
            backupBadgeStatus.clear();
            for (UserItem badge : mAllBadgeList) {
                if (badge != null) {
                    backupBadgeStatus.put(badge.getItem_inst_id(), badge.getIs_used());
                }
            }
        }
    }

    /**
     * Drops the backup, so it has to run only after cancel has restored from it or after a save
     * has made it obsolete.
     */
    private void exitOperationMode() {
        if (isInOperationMode) {
            isInOperationMode = false;
            backupBadgeStatus.clear();
        }
    }

    /**
     * Returns the first slot, 0 to 2, whose effective content, staged or saved, is the given
     * instance, or -1 when no slot holds it or the id is 0 or below.
     */
    private int findBadgeEquippedSlot(int itemInstId) {
        if (itemInstId <= 0) {
            return -1;
        }

        for (int i = 0; i < 3; i++) {
            int currentSlotInstId = getCurrentItemInstIdInSlot(i);
            if (currentSlotInstId == itemInstId) {
                OperationRecord record = pendingOperations.get(i);
                if (record != null && record.type == 0 && record.itemInstId == itemInstId) {
                    continue;
                }
                return i;
            }
        }
        return -1;
    }

    private void handleSlotClick(int slotIndex) {
        try {
            // Non-VIP users may use only slot 0; tapping slot 1 or 2 shows the VIP offer and
            // changes nothing else.
            if (!AccountManager.getInstance().isVip() && slotIndex > 0) {
                Toast.makeText(context, "VIP用户可解锁更多槽位", Toast.LENGTH_SHORT).show();
                DialogManager.showBuyVipDialog(8);
                return;
            }

            // Only one delete icon is visible at a time, so another slot's icon is hidden when
            // this slot is tapped.
            if (showingDelButtonSlotIndex != -1 && showingDelButtonSlotIndex != slotIndex) {
                hideDeleteButton(showingDelButtonSlotIndex);
            }

            // Switching slots clears the list highlight, which belonged to the previously selected
            // slot.
            if (selectedSlotIndex != -1 && selectedSlotIndex != slotIndex) {
                badgeBoxAdapter.resetSelectedPos();
            }

            // updateSelectedSlotUI works from its parameter, so it can run before
            // selectedSlotIndex is updated.
            updateSelectedSlotUI(slotIndex);
            
            selectedSlotIndex = slotIndex;
            badgeBoxAdapter.setEnableSelection(true);

            // A staged equip on this slot is highlighted in the list again; otherwise the
            // highlight is cleared.
            OperationRecord record = pendingOperations.get(slotIndex);
            if (record != null && record.type == 1 && record.badge != null) {
                badgeBoxAdapter.setSelectedByInstId(record.badge.getItem_inst_id());
            } else {
                badgeBoxAdapter.resetSelectedPos();
            }
        } catch (Exception e) {
            LogUtil.e("槽位点击事件异常: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Acts only on a slot that currently shows a badge, staged or saved. Returning true consumes
     * the press so the click listener does not also fire; an empty slot returns false. The delete
     * icon appears on any filled slot, but the slot is selected only for VIP users or slot 0.
     */
    private boolean handleSlotLongClick(int slotIndex) {
        try {
            int currentItemInstId = getCurrentItemInstIdInSlot(slotIndex);

            if (currentItemInstId > 0) {
                showDeleteButton(slotIndex);
                
                if (AccountManager.getInstance().isVip() || slotIndex == 0) {
                    updateSelectedSlotUI(slotIndex);
                    selectedSlotIndex = slotIndex;
                    badgeBoxAdapter.setEnableSelection(true);
                }

                OperationRecord record = pendingOperations.get(slotIndex);
                if (record != null && record.type == 1 && record.badge != null) {
                    badgeBoxAdapter.setSelectedByInstId(record.badge.getItem_inst_id());
                } else {
                    badgeBoxAdapter.resetSelectedPos();
                }

                return true;
            }
            return false;
        } catch (Exception e) {
            LogUtil.e("槽位长按事件异常: " + e.getMessage());
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Stages a take-off of whatever the slot currently shows. The record is keyed by slot, so it
     * replaces a staged equip there and carries that badge's ids. Unlike badge taps, it also
     * writes worn flag 0 into the userItemMap and userItemIdMap entries and into the shared
     * catalogue object, whose flag cancel restores from the backup.
     */
    private void handleDelButtonClick(int slotIndex) {
        try {
            int currentItemInstId = getCurrentItemInstIdInSlot(slotIndex);

            if (currentItemInstId > 0) {
                UserItem targetBadge = findBadgeInAllLists(currentItemInstId);
                
                // A slot id with no matching badge object stages nothing; the miss is only logged.
                if (targetBadge == null) {
                    LogUtil.e("handleDelButtonClick: 未找到勋章对象，itemInstId=" + currentItemInstId);
                    return;
                }

                saveRecyclerViewState();
                
                enterOperationMode();

                OperationRecord record = new OperationRecord(
                    0,
                    slotIndex,
                    targetBadge.getItem_inst_id(),
                    targetBadge.getItem_id()
                );
                pendingOperations.put(slotIndex, record);

                alreadyEquippedBadges.remove(currentItemInstId);

                updateSlotPreview(slotIndex, record);

                updateButtonVisibility();

                UserItem updatedBadge = createBadgeCopy(targetBadge, 0);
                
                if (updatedBadge != null) {
                    if (userItemMap.containsKey(currentItemInstId)) {
                        userItemMap.get(currentItemInstId).setIs_used(0);
                    }
                    if (userItemIdMap.containsKey(targetBadge.getItem_id())) {
                        userItemIdMap.get(targetBadge.getItem_id()).setIs_used(0);
                    }
                    updateBadgeInList(mAllBadgeList, updatedBadge, "mAllBadgeList");
                    updateBadgeInList(mSortedBadgeList, updatedBadge, "mSortedBadgeList");
                }

                hideDeleteButton(slotIndex);

                // The list highlight is cleared only when the emptied slot is the selected one.
                if (selectedSlotIndex == slotIndex) {
                    badgeBoxAdapter.resetSelectedPos();
                }

                restoreRecyclerViewState();

                updateSpeedTexts();

                Toast.makeText(context, "已卸下勋章", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            LogUtil.e("删除按钮点击事件异常: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Unlike findBadgeCopyInAllLists, returns the stored object itself, checking userItemMap first
     * and then mAllBadgeList, mSortedBadgeList and the adapter's list, so a caller that changes it
     * changes shared state.
     */
    private UserItem findBadgeInAllLists(int itemInstId) {
        if (itemInstId <= 0) {
            return null;
        }
        
        UserItem badge = userItemMap.get(itemInstId);
        if (badge != null) {
            return badge;
        }
        
        for (UserItem item : mAllBadgeList) {
            if (item.getItem_inst_id() == itemInstId) {
                return item;
            }
        }
        
        for (UserItem item : mSortedBadgeList) {
            if (item.getItem_inst_id() == itemInstId) {
                return item;
            }
        }
        
        if (badgeBoxAdapter != null) {
            for (UserItem item : badgeBoxAdapter.getBadgeList()) {
                if (item.getItem_inst_id() == itemInstId) {
                    return item;
                }
            }
        }
        
        return null;
    }

    /**
     * Copies the worn flag onto the first item with the same instance id and stops; a list with no
     * match is left as it is.
     */
    private void updateBadgeInList(List<UserItem> list, UserItem badge, String listName) {
        if (list == null || badge == null) {
            return;
        }
        
        for (int i = 0; i < list.size(); i++) {
            UserItem item = list.get(i);
            if (item != null && item.getItem_inst_id() == badge.getItem_inst_id()) {
                item.setIs_used(badge.getIs_used());
                return;
            }
        }
    }

    /**
     * Keeps showingDelButtonSlotIndex pointing at the one visible delete icon, hiding the previous
     * slot's icon first.
     */
    private void showDeleteButton(int slotIndex) {
        try {
            ImageView delView = getSlotDelView(slotIndex);
            if (delView != null) {
                if (showingDelButtonSlotIndex != -1 && showingDelButtonSlotIndex != slotIndex) {
                    hideDeleteButton(showingDelButtonSlotIndex);
                }
                
                delView.setVisibility(View.VISIBLE);
                showingDelButtonSlotIndex = slotIndex;
            }
        } catch (Exception e) {
            LogUtil.e("显示删除按钮异常: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * The tracked index is cleared only when it names this slot, so hiding some other slot's icon
     * leaves the tracking alone.
     */
    private void hideDeleteButton(int slotIndex) {
        try {
            ImageView delView = getSlotDelView(slotIndex);
            if (delView != null) {
                delView.setVisibility(View.GONE);
                if (showingDelButtonSlotIndex == slotIndex) {
                    showingDelButtonSlotIndex = -1;
                }
            }
        } catch (Exception e) {
            LogUtil.e("隐藏删除按钮异常: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Hides every delete icon and always clears the tracked index, whatever it was.
     */
    private void hideAllDeleteButtons() {
        try {
            for (int i = 0; i < 3; i++) {
                ImageView delView = getSlotDelView(i);
                if (delView != null) {
                    delView.setVisibility(View.GONE);
                }
            }
            showingDelButtonSlotIndex = -1;
        } catch (Exception e) {
            LogUtil.e("隐藏所有删除按钮异常: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Effective content of a slot: a staged take-off gives 0, a staged equip gives its badge's
     * instance id, otherwise the server value applies. Example: server slots 12, 0 and 30, with an
     * equip of 55 staged in slot 1 and a take-off in slot 2, read as 12, 55 and 0. Indexes past
     * badgeSlotIds read as 0.
     */
    private int getCurrentItemInstIdInSlot(int slotIndex) {
        try {
            OperationRecord record = pendingOperations.get(slotIndex);
            if (record != null) {
                if (record.type == 0) {
                    return 0;
                } else if (record.type == 1 && record.badge != null) {
                    return record.badge.getItem_inst_id();
                }
            }
            return badgeSlotIds.size() > slotIndex ? badgeSlotIds.get(slotIndex) : 0;
        } catch (Exception e) {
            LogUtil.e("获取当前槽位勋章实例ID异常: " + e.getMessage());
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * The parameter hides the field of the same name. The chosen slot gets only the selection
     * background, keeping its icon and name, while every other slot is redrawn from its effective
     * content; -1 matches no slot, so all three are redrawn.
     */
    private void updateSelectedSlotUI(int selectedSlotIndex) {
        try {
            for (int i = 0; i < 3; i++) {
                ImageView bgView = getSlotBgView(i);
                if (bgView != null) {
                    if (i == selectedSlotIndex) {
                        bgView.setImageResource(R.drawable.badge_manage_select);
                    } else {
                        int itemInstId = getCurrentItemInstIdInSlot(i);
                        updateBadgeSlotView(i, itemInstId);
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.e("更新选中槽位UI异常: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds mSortedBadgeList from mAllBadgeList: worn first, then owned, then unowned, and by
     * item id within each group. Example: worn id 9, owned ids 5 and 3, unowned id 1 sort as 9, 3,
     * 5, 1.
     */
    private void sortBadgeList() {
        try {
            mSortedBadgeList.clear();
            mSortedBadgeList.addAll(mAllBadgeList);

            Collections.sort(mSortedBadgeList, new Comparator<UserItem>() {
                @Override
                public int compare(UserItem o1, UserItem o2) {
                    int status1 = getBadgeStatus(o1);
                    int status2 = getBadgeStatus(o2);

                    if (status1 != status2) {
                        return Integer.compare(status1, status2);
                    }
                    return Integer.compare(o1.getItem_id(), o2.getItem_id());
                }
            });
        } catch (Exception e) {
            LogUtil.e("排序勋章列表异常: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Reads only the stored flags: any positive is_used means worn, otherwise a positive count
     * means owned, and null or neither means unowned.
     */
    private int getBadgeStatus(UserItem badge) {
        if (badge == null) {
            return STATUS_UNOWNED;
        }
        if (badge.getIs_used() > 0) {
            return STATUS_WORN;
        }
        if (badge.getItem_count() > 0) {
            return STATUS_OWNED;
        }
        return STATUS_UNOWNED;
    }

    /**
     * Same ranking as getBadgeStatus, but worn comes from isBadgeEquipped, so staged changes and
     * server slots decide it rather than the stored flag.
     */
    private int getBadgeRealStatus(UserItem userItem) {
        if (userItem == null) {
            return STATUS_UNOWNED;
        }

        int itemInstId = userItem.getItem_inst_id();
        if (isBadgeEquipped(itemInstId)) {
            return STATUS_WORN;
        }

        if (userItem.getItem_count() > 0) {
            return STATUS_OWNED;
        }

        return STATUS_UNOWNED;
    }

    /**
     * Staged records come first: the first record naming this instance decides, an equip giving
     * true and a take-off false, in the map's own iteration order. Failing that, a server slot
     * holding the instance gives true unless that slot has a staged take-off of it.
     */
    private boolean isBadgeEquipped(int itemInstId) {
        if (itemInstId <= 0) {
            return false;
        }

        for (Map.Entry<Integer, OperationRecord> entry : pendingOperations.entrySet()) {
            OperationRecord record = entry.getValue();
            if (record.type == 1 && record.badge != null && record.badge.getItem_inst_id() == itemInstId) {
                return true;
            }
            if (record.type == 0 && record.itemInstId == itemInstId) {
                return false;
            }
        }

        for (int i = 0; i < badgeSlotIds.size(); i++) {
            if (badgeSlotIds.get(i) == itemInstId) {
                OperationRecord record = pendingOperations.get(i);
                if (record != null && record.type == 0 && record.itemInstId == itemInstId) {
                    return false;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void onGetItemConfigList(GetItemConfigListBean bean) {
        try {
            saveRecyclerViewState();

            // ret_code is compared as text, so only a code printing as 0 is accepted; any other
            // code leaves the current list untouched.
            if (!TextUtils.equals(String.valueOf(bean.getRet_code()), "0")) {
                return;
            }

            List<UserItem> configItemList = bean.getItem_config_list();

            // A missing or empty catalogue ends loading with no more data and keeps the current
            // list.
            if (configItemList == null || configItemList.isEmpty()) {
                sr_badges.finishLoadMoreWithNoMoreData();
                return;
            }

            if (mainBgPage == 1) {
                mAllBadgeList.clear();
            }

            // Holds the item ids already listed plus each one taken from this reply, so an item id
            // repeated in the reply is added once.
            Set<Integer> existingIds = new LinkedHashSet<>();
            for (UserItem item : mAllBadgeList) {
                existingIds.add(item.getItem_id());
            }

            List<UserItem> newList = new ArrayList<>();
            for (UserItem configItem : configItemList) {
                if (!existingIds.contains(configItem.getItem_id())) {
                    existingIds.add(configItem.getItem_id());

                    // Ownership is joined by item id: an owned item takes the user's count and
                    // instance id and a worn flag from getBadgeRealStatus, so staged changes
                    // already count; anything else gets count 0 and flag 0, which ranks it
                    // unowned.
                    UserItem userItem = userItemIdMap.get(configItem.getItem_id());
                    if (userItem != null) {
                        configItem.setItem_count(userItem.getItem_count());
                        int realStatus = getBadgeRealStatus(userItem);
                        configItem.setIs_used(realStatus == STATUS_WORN ? 1 : 0);
                        configItem.setItem_inst_id(userItem.getItem_inst_id());
                    } else {
                        configItem.setItem_count(0);
                        configItem.setIs_used(0);
                    }
                    newList.add(configItem);
                }
            }

            mAllBadgeList.addAll(newList);

            // Outside operation mode the list is sorted; during it the merged order is shown as
            // is, so staged rows do not jump to new positions.
            if (!isInOperationMode) {
                sortBadgeList();
                badgeBoxAdapter.setBadgeListWithState(mSortedBadgeList, recyclerViewState);
            } else {
                badgeBoxAdapter.setBadgeListWithState(mAllBadgeList, recyclerViewState);
            }

            sr_badges.finishLoadMore();

            // Example: with page_count 20, a reply that adds 12 new items also marks the list as
            // having no more data.
            if (newList.size() < page_count) {
                sr_badges.finishLoadMoreWithNoMoreData();
            }

            restoreRecyclerViewState();

            updateSpeedTexts();
        } catch (Exception e) {
            LogUtil.e("onGetItemConfigList 异常: " + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void onGetUserItemList(GetUserItemListBean bean) {
        try {
            saveRecyclerViewState();

            // The maps are rebuilt only from a non-empty list; a missing or empty list keeps the
            // previous maps.
            List<UserItem> userItemList = bean.getItem_list();

            if (userItemList != null && !userItemList.isEmpty()) {
                userItemMap.clear();
                userItemIdMap.clear();
                for (UserItem item : userItemList) {
                    // Ids of 0 or below are not mapped, and when two entries share an item id the
                    // later one wins in userItemIdMap.
                    if (item.getItem_inst_id() > 0) {
                        userItemMap.put(item.getItem_inst_id(), item);
                    }
                    if (item.getItem_id() > 0) {
                        userItemIdMap.put(item.getItem_id(), item);
                    }
                }
            }

            EquippedItem equippedItem = bean.getEquipped_items();
            // Always leaves exactly three slot ids, filling 0s when the reply has no equipped
            // data.
            badgeSlotIds.clear();
            if (equippedItem != null) {
                badgeSlotIds.add(equippedItem.getBadge_slot1_item_inst_id());
                badgeSlotIds.add(equippedItem.getBadge_slot2_item_inst_id());
                badgeSlotIds.add(equippedItem.getBadge_slot3_item_inst_id());
            } else {
                badgeSlotIds.add(0);
                badgeSlotIds.add(0);
                badgeSlotIds.add(0);
            }

            originalBadgeSlotIds.clear();
            // Snapshot of the server slots as loaded, taken before any change can be staged
            // against them.
            originalBadgeSlotIds.addAll(badgeSlotIds);
            
            alreadyEquippedBadges.clear();
            for (int instId : badgeSlotIds) {
                if (instId > 0) {
                    alreadyEquippedBadges.add(instId);
                }
            }

            // Slots are drawn from the server values here, not from staged records.
            for (int i = 0; i < 3; i++) {
                updateBadgeSlotView(i, badgeSlotIds.get(i));
            }

            // The list refuses selection until a slot is tapped or long-pressed again.
            badgeBoxAdapter.setEnableSelection(false);

            // The catalogue is requested only after the maps are filled, because
            // onGetItemConfigList joins against userItemIdMap.
            shopPres.getItemConfigList(context, item_category);

            restoreRecyclerViewState();

            updateSpeedTexts();
        } catch (Exception e) {
            LogUtil.e("onGetUserItemList 异常: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Runs once per request sent by saveAllPendingOperations. Each success reloads the inventory,
     * leaves operation mode and clears the slot selection. A nonzero ret_code shows the server
     * message and gives back the close button, the list and the save and cancel buttons.
     */
    @Override
    public void onEquipItem(EquipItemBean bean) {
        try {
            // On failure pendingOperations is kept, so updateButtonVisibility shows save and
            // cancel again and the user can retry.
            if (bean.getRet_code() != 0) {
                Toast.makeText(context, bean.getMsg(), Toast.LENGTH_SHORT).show();
                ivClose.setEnabled(true);
                rv_badges.setEnabled(true);
                updateButtonVisibility();
                return;
            }

            Toast.makeText(context, "操作成功", Toast.LENGTH_SHORT).show();

            // Reloads the inventory so the slots and the list follow the server after the change.
            shopPres.getUserItemList(context, 0, item_category, 0);

            exitOperationMode();
            // Staged records, the selected slot and the slot highlight are all cleared by the
            // first successful reply.
            pendingOperations.clear();
            updateButtonVisibility();
            selectedSlotIndex = -1;
            badgeBoxAdapter.resetSelectedPos();
            badgeBoxAdapter.setEnableSelection(false);
            updateSelectedSlotUI(-1);

            ivClose.setEnabled(true);
            rv_badges.setEnabled(true);

            // Posts events 47 and 42 on the default EventBus for any subscribers.
            EventMessage message = new EventMessage(47);
            EventBus.getDefault().post(message);

            EventMessage data = new EventMessage(42);
            EventBus.getDefault().post(data);

            // Closes only when the exit prompt chose to save, and resets the flag afterwards.
            if (shouldCloseAfterSave) {
                dismissDialog();
                shouldCloseAfterSave = false;
            }
        } catch (Exception e) {
            LogUtil.e("onEquipItem 异常: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Maps a slot index to its background ImageView, which also carries the slot's click and
     * long-press listeners.
     */
    private ImageView getSlotBgView(int index) {
        switch (index) {
            case 0: return iv_item_status1;
            case 1: return iv_item_status2;
            case 2: return iv_item_status3;
            default: return null;
        }
    }

    private ImageView getSlotDelView(int index) {
        switch (index) {
            case 0: return iv_item_del1;
            case 1: return iv_item_del2;
            case 2: return iv_item_del3;
            default: return null;
        }
    }

    private ImageView getSlotLockView(int index) {
        switch (index) {
            case 0: return iv_item_lock1;
            case 1: return iv_item_lock2;
            case 2: return iv_item_lock3;
            default: return null;
        }
    }

    /**
     * show_style 2 to 5 each pick a matching background and name colour; any other value,
     * including the 0 used when properties are missing, keeps the colour set before the switch and
     * uses background 1.
     */
    private void setStyleIdx(int styleIdx, ImageView bgView, TextView tvBadgeName) {
        try {
            int color = Color.parseColor("#F3B600");
            switch (styleIdx) {
                case 2:
                    bgView.setImageResource(R.drawable.badge_bg2);
                    color = Color.parseColor("#7289B6");
                    break;
                case 3:
                    bgView.setImageResource(R.drawable.badge_bg3);
                    color = Color.parseColor("#E88112");
                    break;
                case 4:
                    bgView.setImageResource(R.drawable.badge_bg4);
                    color = Color.parseColor("#68A1E7");
                    break;
                case 5:
                    bgView.setImageResource(R.drawable.badge_bg5);
                    color = Color.parseColor("#FF612C");
                    break;
                default:
                    bgView.setImageResource(R.drawable.badge_bg1);
                    break;
            }
            if (tvBadgeName != null) {
                tvBadgeName.setTextColor(color);
            }
        } catch (Exception e) {
            LogUtil.e("setStyleIdx 异常: " + e.getMessage());
            e.printStackTrace();
        }
    }

    private ImageView getSlotImgView(int index) {
        switch (index) {
            case 0: return iv_item_img1;
            case 1: return iv_item_img2;
            case 2: return iv_item_img3;
            default: return null;
        }
    }

    private TextView getSlotNameView(int index) {
        switch (index) {
            case 0: return tv_item_name1;
            case 1: return tv_item_name2;
            case 2: return tv_item_name3;
            default: return null;
        }
    }

    /**
     * Draws a slot from an instance id looked up in userItemMap. An empty slot shows the VIP
     * background for slot 1 or 2 of a non-VIP user and the add background otherwise; an id missing
     * from the map is drawn empty with the add background. A filled slot gets icon, name and
     * style, and its lock icon shows only for a non-VIP user on slot 1 or 2.
     */
    private void updateBadgeSlotView(int slotIndex, int itemInstId) {
        try {
            ImageView slotBgView = getSlotBgView(slotIndex);
            ImageView ivBadgeIcon = getSlotImgView(slotIndex);
            TextView tvBadgeName = getSlotNameView(slotIndex);
            ImageView slotLockView = getSlotLockView(slotIndex);

            if (slotBgView == null || ivBadgeIcon == null || tvBadgeName == null) {
                LogUtil.e("槽位控件获取失败，索引：" + slotIndex);
                return;
            }

            if (itemInstId <= 0) {
                ivBadgeIcon.setVisibility(View.INVISIBLE);
                tvBadgeName.setText("");
                if (!AccountManager.getInstance().isVip() && slotIndex > 0) {
                    slotBgView.setImageResource(R.drawable.badge_manage_vip);
                } else {
                    slotBgView.setImageResource(R.drawable.badge_manage_add);
                }
                return;
            }

            UserItem userItem = userItemMap.get(itemInstId);
            if (userItem == null) {
                LogUtil.e("未找到勋章实例信息，item_inst_id：" + itemInstId);
                ivBadgeIcon.setVisibility(View.INVISIBLE);
                tvBadgeName.setText("");
                slotBgView.setImageResource(R.drawable.badge_manage_add);
                return;
            }

            ivBadgeIcon.setVisibility(View.VISIBLE);
            GlideUtil.loadImage(context, userItem.getItem_icon(), ivBadgeIcon, true);
            tvBadgeName.setText(userItem.getItem_name());

            UserItem.ItemProperties properties = userItem.getItem_properties();
            int styleIdx = (properties != null) ? properties.getShow_style() : 0;
            setStyleIdx(styleIdx, slotBgView, tvBadgeName);

            if (!AccountManager.getInstance().isVip() && slotIndex > 0) {
                if (slotLockView != null) {
                    slotLockView.setVisibility(View.VISIBLE);
                }
            } else {
                if (slotLockView != null) {
                    slotLockView.setVisibility(View.INVISIBLE);
                }
            }
        } catch (Exception e) {
            LogUtil.e("updateBadgeSlotView 异常: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Draws the record straight from its badge; a take-off or a null record draws the empty look.
     * Then updateSelectedSlotUI redraws every other slot from userItemMap and, when this slot is
     * the selected one, swaps its style background for the selection background while keeping icon
     * and name.
     */
    private void updateSlotPreview(int slotIndex, OperationRecord record) {
        try {
            ImageView slotBgView = getSlotBgView(slotIndex);
            ImageView ivBadgeIcon = getSlotImgView(slotIndex);
            TextView tvBadgeName = getSlotNameView(slotIndex);

            if (slotBgView == null || ivBadgeIcon == null || tvBadgeName == null) {
                return;
            }

            if (record == null || record.type == 0) {
                ivBadgeIcon.setVisibility(View.INVISIBLE);
                tvBadgeName.setText("");
                if (!AccountManager.getInstance().isVip() && slotIndex > 0) {
                    slotBgView.setImageResource(R.drawable.badge_manage_vip);
                } else {
                    slotBgView.setImageResource(R.drawable.badge_manage_add);
                }
            } else if (record.type == 1 && record.badge != null) {
                UserItem badge = record.badge;
                ivBadgeIcon.setVisibility(View.VISIBLE);
                GlideUtil.loadImage(context, badge.getItem_icon(), ivBadgeIcon, true);
                tvBadgeName.setText(badge.getItem_name());

                UserItem.ItemProperties properties = badge.getItem_properties();
                int styleIdx = (properties != null) ? properties.getShow_style() : 0;
                setStyleIdx(styleIdx, slotBgView, tvBadgeName);
            }

            updateSelectedSlotUI(selectedSlotIndex);

            updateSpeedTexts();
        } catch (Exception e) {
            LogUtil.e("updateSlotPreview 异常: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Undoes staged changes in order: worn flags in mAllBadgeList come back from the backup,
     * records are dropped, slots are redrawn from server ids, the backup is discarded, and the
     * list is re-sorted and shown with no selection. The restore has to come before
     * exitOperationMode, which clears the backup.
     */
    private void cancelAllPendingOperations() {
        try {
            for (UserItem badge : mAllBadgeList) {
                if (badge != null) {
                    Integer originalStatus = backupBadgeStatus.get(badge.getItem_inst_id());
                    if (originalStatus != null) {
                        badge.setIs_used(originalStatus);
                    }
                }
            }

            pendingOperations.clear();
            
            alreadyEquippedBadges.clear();

            for (int i = 0; i < 3; i++) {
                // The equipped set is rebuilt from server values, undoing removals made by staged
                // take-offs.
                int currentInstId = badgeSlotIds.size() > i ? badgeSlotIds.get(i) : 0;
                updateBadgeSlotView(i, currentInstId);
                if (currentInstId > 0) {
                    alreadyEquippedBadges.add(currentInstId);
                }
            }

            exitOperationMode();

            sortBadgeList();
            badgeBoxAdapter.setBadgeList(mSortedBadgeList);

            selectedSlotIndex = -1;
            badgeBoxAdapter.resetSelectedPos();
            badgeBoxAdapter.setEnableSelection(false);
            updateSelectedSlotUI(-1);

            hideAllDeleteButtons();

            updateButtonVisibility();

            Toast.makeText(context, "已取消所有操作", Toast.LENGTH_SHORT).show();

            updateSpeedTexts();
        } catch (Exception e) {
            LogUtil.e("cancelAllPendingOperations 异常: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Sends one equip request per pending record, all at once, without waiting between them. Flag
     * 0 means take off, 1 means put on, and the slot index is passed as well. Close and the list
     * stay disabled until onEquipItem turns them back on.
     */
    private void saveAllPendingOperations() {
        try {
            // An empty map sends nothing and leaves the controls as they are.
            if (pendingOperations.isEmpty()) {
                return;
            }

            // Buttons, delete icons, close and the list are disabled or hidden before the requests
            // go out, so nothing new can be staged while they run.
            ll_button_container.setVisibility(View.GONE);
            hideAllDeleteButtons();
            ivClose.setEnabled(false);
            rv_badges.setEnabled(false);

            boolean hasOperation = false;
            // Each request carries the record's instance id, item id, the category, the flag and
            // the record's own slot index; requests go out in HashMap order, not slot order.
            for (Map.Entry<Integer, OperationRecord> entry : pendingOperations.entrySet()) {
                OperationRecord record = entry.getValue();
                int slotIndex = record.slotIndex;

                if (record.type == 0) {
                    hasOperation = true;
                    shopPres.equipItem(context, record.itemInstId, record.itemId, item_category, 0, slotIndex);
                } else if (record.type == 1) {
                    hasOperation = true;
                    shopPres.equipItem(context, record.itemInstId, record.itemId, item_category, 1, slotIndex);
                }
            }

            // Records of any other type send nothing; if no request went out at all, operation
            // mode ends here and close and the list come back.
            if (!hasOperation) {
                exitOperationMode();
                ivClose.setEnabled(true);
                rv_badges.setEnabled(true);
            }
        } catch (Exception e) {
            LogUtil.e("saveAllPendingOperations 异常: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Save and cancel are visible exactly while at least one change is staged.
     */
    private void updateButtonVisibility() {
        try {
            if (pendingOperations.isEmpty()) {
                ll_button_container.setVisibility(View.GONE);
            } else {
                ll_button_container.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            LogUtil.e("updateButtonVisibility 异常: " + e.getMessage());
            e.printStackTrace();
        }
    }

    private void updateSpeedTexts() {
        try {
            // Counts filled slots among those the account may use: 3 for VIP, otherwise only slot
            // 0. Example: a non-VIP user with badges in slots 0 and 2 sees (1/1).
            int maxSlots = AccountManager.getInstance().isVip() ? 3 : 1;
            int usedSlots = 0;
            for (int i = 0; i < maxSlots; i++) {
                if (getCurrentItemInstIdInSlot(i) > 0) {
                    usedSlots++;
                }
            }

            if (tv_wear_speed != null) {
                tv_wear_speed.setText(" (" + String.format("%d/%d", usedSlots, maxSlots) + ")");
            }
            
            if (maxSlots == 3) {
                tv_vip_tip.setText("尊贵的会员，您拥有全部3个徽章槽位");
            } else {
                tv_vip_tip.setText("普通用户仅可佩戴1个徽章，开通会员解锁更多");
            }

            // Second counter shows inventory entries over catalogue items; example: 7 entries in
            // userItemMap and 20 catalogue items give 7/20.
            int ownedCount = userItemMap.size();
            int totalCount = mAllBadgeList.size();
            if (tv_get_speed != null) {
                tv_get_speed.setText(String.format("%d/%d", ownedCount, totalCount));
            }
        } catch (Exception e) {
            LogUtil.e("updateSpeedTexts 异常: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Asks whether to save staged changes. Saving sends them and flags the dialog to close once
     * onEquipItem sees a success; choosing not to save, or a failed prompt, closes at once without
     * sending anything.
     */
    private void showExitConfirmDialog() {
        DialogManager.showWarmTipDialog(
            "是否保存修改？",
            "您有未保存的勋章佩戴修改，是否保存？",
            "不保存",
            "保存",
            new RBConstants.ICallBack<Boolean>() {
                @Override
                public void success(Boolean save) {
                    if (save) {
                        saveAllPendingOperations();
                        shouldCloseAfterSave = true;
                    } else {
                        dismissDialog();
                    }
                }

                @Override
                public void fail(String message) {
                    dismissDialog();
                }
            }
        );
    }

    /**
     * Posts event 48 with int param -1 before dismissing, then notifies the listener when one is
     * set.
     */
    private void dismissDialog() {
        EventMessage eventMessage = new EventMessage(48);
        eventMessage.setmIntParam(-1);
        EventBus.getDefault().post(eventMessage);
        dismiss();

        if (listener != null) {
            listener.onCloseClick();
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onError(String key, Throwable e) {
        // Every error shows the same retry toast; only the load_config key also ends the load-more
        // state as failed.
        LogUtil.e("勋章管理错误[" + key + "]：" + e.getMessage());
        Toast.makeText(context, "加载失败，请重试", Toast.LENGTH_SHORT).show();

        if ("load_config".equals(key)) {
            sr_badges.finishLoadMore(false);
        }
    }

    /**
     * Receives onCloseClick each time dismissDialog runs.
     */
    public void setOnTaskActionListener(TaskCenterDialog.OnTaskActionListener listener) {
        this.listener = listener;
    }

    /**
     * Reloads the inventory, which again leads to a catalogue reload; shopPres is created in
     * initData, so this needs initData to have run first.
     */
    public void refreshAfterEquip() {
        shopPres.getUserItemList(context, 0, item_category, 0);
    }
}
