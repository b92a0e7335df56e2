/*
 * Runs a badge-arrangement screen: a paged list of badges loaded through BajiPresenter, and a
 * LibGDX/Spine canvas where the user places up to 20 chosen badges. Tapping a list item builds a
 * BackpackBadge, adds it to backpackBadges and equippedBadgeIds, and draws it as a Spine or image
 * medal through BajiDiySpineFragment. The fragment reports moves, clicks and removals back through
 * medalIdMap, which maps each badge id to the medal id the fragment returned. Every change to the
 * backpack goes through a 500 ms debounced save that writes the whole list as JSON on a single IO
 * thread, and the list is read back before the canvas is built on the next launch.
 */
package com.sylelix.drawing.activity;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sylelix.drawing.R;
import com.sylelix.drawing.adapter.BajiDiyItemAdapter;
import com.sylelix.drawing.base_rebuild.RBBaseActivity;
import com.sylelix.drawing.bean.EventMessage;
import com.sylelix.drawing.bean.baji.BajiInfo;
import com.sylelix.drawing.bean.baji.GetBajiInfoListBean;
import com.sylelix.drawing.bean.user.UserInfo;
import com.sylelix.drawing.contract.BajiContract;
import com.sylelix.drawing.dialog.DialogManager;
import com.sylelix.drawing.gdx.BajiDiySpineFragment;
import com.sylelix.drawing.manager.AccountManager;
import com.sylelix.drawing.presenter.BajiPresenter;
import com.sylelix.drawing.utils.BajiUtil;
import com.sylelix.drawing.utils.BusinessUtil;
import com.sylelix.drawing.utils.DataStore;
import com.sylelix.drawing.utils.LogUtil;
import com.sylelix.drawing.utils.Utils;
import com.sylelix.drawing.widget.BadgeLineView;
import com.sylelix.drawing.widget.CustomToast;
import com.sylelix.drawing.widget.UserAvatarView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 勋章DIY页面
 */
public class BajiDiyActivity extends RBBaseActivity implements AndroidFragmentApplication.Callbacks,
        BajiDiySpineFragment.OnMedalEventListener, BajiDiySpineFragment.OnMedalClickListener, BajiContract.View {

    private static final String TAG = "BajiDiyActivity";

    // 存储键
    private static final String KEY_BACKPACK_BADGES = "baji_diy_backpack_badges";

    private static final String SPINE_ATLAS_PATH = "spine/SSR.atlas";
    private static final String SPINE_JSON_PATH = "spine/SSR.json";
    private static final String SPINE_SKIN_NAME = "default";
    private static final String SPINE_ANIMATION_NAME = "box";


    /**
     * One Gson instance serves both the main-thread load and the background save; Gson instances
     * are thread-safe, so sharing it between threads is fine.
     */
    private Gson gson = new Gson();
    /**
     * Main-looper handler that carries the frame-by-frame arrange animations; onDestroy clears it,
     * which drops any moves still queued.
     */
    private Handler handler = new Handler(Looper.getMainLooper());



    // UI 组件
    private ImageView ivBack;

    private SmartRefreshLayout sr_ssr_baji;
    private RecyclerView rv_ssr_baji;
    private TextView tvEmptyBaji;
    private UserAvatarView clAvatar;
    private TextView etNickname;
    private BadgeLineView bvBadgeList;
    private TextView tvCoin;

    // 数据列表
    private List<BackpackBadge> backpackBadges = new ArrayList<>();  // 背包中的勋章
    /**
     * Holds exactly the badgeId values of backpackBadges and is updated with it on every add,
     * remove and load, so a duplicate check is a set lookup. Copies of it are handed to the
     * adapter so the adapter never shares this set.
     */
    private Set<Integer> equippedBadgeIds = new HashSet<>();  // 已装备的徽章ID

    private BajiDiyItemAdapter adapter;

    /**
     * Server items with pay type 2 go into the first list and all others into the second, and
     * currentBadgeList is rebuilt from both, paid items first, on each update.
     */
    private List<BajiInfo> premiumBadgeList = new ArrayList<>();
    private List<BajiInfo> normalBadgeList = new ArrayList<>();
    private List<BajiInfo> currentBadgeList = new ArrayList<>();
    private BajiPresenter bajiPres;
    /**
     * Next page to request: reset to 1 by refresh and initData, then set to the server's reported
     * page plus one after each successful response.
     */
    private int badgePage = 1;
    /**
     * Used both as the requested page size and as the threshold below which a response is treated
     * as the last page.
     */
    private int badgePageCount = 20;


    // 保存状态控制
    private AtomicBoolean isSaving = new AtomicBoolean(false);
    /**
     * Debounce timer for saves; delayedSaveRunnable is non-null only while a save is waiting,
     * which onDestroy uses to tell that unsaved changes exist.
     */
    private Handler saveHandler = new Handler(Looper.getMainLooper());
    private Runnable delayedSaveRunnable;

    // IO线程池
    private final ExecutorService ioExecutor = Executors.newSingleThreadExecutor();


    // Spine动画相关
    private BajiDiySpineFragment spineBackpackFragment;
    private FrameLayout spineBackpackContainer;
    /**
     * Incremented before each arrange, so the first arrange sees 1 (odd) and lays badges out in
     * reverse order, the second in list order, and so on.
     */
    private int arrangeClickCount = 0;
    /**
     * Keyed by "badge_" plus the badge id, the same string passed to the fragment as the medal
     * key; entries are dropped in removeBackpackBadge.
     */
    private Map<String, BajiDiySpineFragment.MedalDataWrapper> medalDataCache = new HashMap<>(); // 勋章数据缓存
    /**
     * Badge id to the medal id returned by the fragment; reverse lookups in getBadgeIdFromMedalId
     * scan the values, so each medal id should appear once.
     */
    private Map<Integer, String> medalIdMap = new HashMap<>(); // 徽章ID到勋章ID的映射

    // 勋章随机数生成器
    private Random random = new Random();

    /**
     * 勋章数据结构
     */
    static class BackpackBadge {
        /**
         * The whole list of these is serialized by Gson using field names as JSON keys, so
         * renaming a field means data saved earlier no longer fills it.
         */
        int badgeId;          // 勋章ID
        /**
         * Coordinates inside the Spine container, in the same units as the container's getWidth
         * and getHeight; addBadgeToSpineContainer clamps them to those bounds.
         */
        float x, y;           // 位置
        String iconUrl;       // 图标URL
        String name;          // 勋章名称
        String createTime;
        int payType;          // 付费类型（2为付费）
        String baseSku;       // 底座 SKU
        String baseUrl;       // 底座图片URL

        /**
         * baseSku and baseUrl are not set here; handleBadgeItemClick fills them right after
         * construction, and loaded badges get them from the saved JSON.
         */
        BackpackBadge(int badgeId, float x, float y, String iconUrl, String name, String createTime, int payType) {
            this.badgeId = badgeId;
            this.x = x;
            this.y = y;
            this.iconUrl = iconUrl;
            this.name = name;
            this.createTime = createTime;
            this.payType = payType;
        }
    }

    /**
     * Must run before setListener and before any list update, since setListener uses ivBack and
     * updateBadgeListForTab dereferences adapter without a null check.
     */
    @Override
    public void initView() {
        // 获取UI组件引用
        ivBack = findViewById(R.id.iv_back);

        spineBackpackContainer = findViewById(R.id.spine_backpack_container);
        sr_ssr_baji = findViewById(R.id.sr_ssr_baji);
        rv_ssr_baji = findViewById(R.id.rv_ssr_baji);
        tvEmptyBaji = findViewById(R.id.tv_empty_baji);
        etNickname = findViewById(R.id.et_nickname);
        bvBadgeList = findViewById(R.id.bv_badge_list);
        clAvatar = findViewById(R.id.cl_avatar);
        tvCoin = findViewById(R.id.tv_coin);

        updateUserInfoDisplay();
        setListener();

        // The item adapter is the only sub-adapter inside the DelegateAdapter, so list positions
        // map one-to-one onto adapter items.
        VirtualLayoutManager linearLayoutManager = new VirtualLayoutManager(this);
        rv_ssr_baji.setLayoutManager(linearLayoutManager);
        adapter = new BajiDiyItemAdapter(this,rv_ssr_baji,new ArrayList<>());
        DelegateAdapter delegateAdapter  = new DelegateAdapter(linearLayoutManager);
        delegateAdapter.addAdapter(adapter);
        rv_ssr_baji.setAdapter(delegateAdapter );
        adapter.setOnItemClickListener(new BajiDiyItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BajiInfo badgeItem) {
                handleBadgeItemClick(badgeItem);
            }
        });
        sr_ssr_baji.setDisableContentWhenRefresh(true); // 刷新时禁用内容区域点击

        sr_ssr_baji.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadMoreData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshData();
            }
        });
    }

    /**
     * Order matters: the saved backpack is loaded before the Spine container is created, so the
     * posted canvas setup finds backpackBadges already filled.
     */
    @Override
    public void initData() {
        super.initData();
        LogUtil.d(TAG, "开始初始化数据...");

        // 1. 先加载背包徽章数据
        loadBackpackBadges();

        // 2. 初始化Spine动画容器
        initSpineContainer();

        // Shows the empty state first because both badge lists are still empty; the first server
        // response replaces it.
        updateBadgeListForTab(true);
        showLoading(true);
        badgePage =1;
        if (bajiPres == null) {
            bajiPres = new BajiPresenter(this);
        }
        int pageSize = badgePageCount;
        // Keeps the page size within 1 to 20; with badgePageCount at 20 the request asks for 20
        // items.
        pageSize = Math.max(1, Math.min(pageSize, 20));
        bajiPres.getBajiInfoList(this, badgePage, pageSize, 0,3);

        LogUtil.d(TAG, "initData完成，已装备徽章: " + backpackBadges.size() + "个");
    }


    /**
     * With no logged-in user every field falls back to a placeholder and the method returns early;
     * otherwise each view is filled only if it was found in the layout.
     */
    private void updateUserInfoDisplay() {
        UserInfo userInfo = AccountManager.getInstance().getData();

        if (userInfo == null) {
            if (etNickname != null) {
                etNickname.setText("昵称");
            }
            if (bvBadgeList != null) {
                bvBadgeList.setBadgeData(new ArrayList<>());
            }
            if (clAvatar != null) {
                clAvatar.updateUserInfo(null, false);
            }
            if (tvCoin != null) {
                tvCoin.setText("0");
            }
            return;
        }

        // 更新昵称
        if (etNickname != null) {
            String nickname = userInfo.getUserNickName();
            if (nickname == null || nickname.isEmpty()) {
                nickname = "昵称";
            }
            etNickname.setText(nickname);
        }

        // 更新佩戴的徽章
        if (bvBadgeList != null) {
            List<String> badgeUrls = BusinessUtil.getEquipBadgeItemUrls(userInfo);
            bvBadgeList.setBadgeData(badgeUrls);
        }

        if (clAvatar != null) {
            clAvatar.updateUserInfo(userInfo,true);
        }

        // 更新金币
        if (tvCoin != null) {
            // Appending "" turns whatever formatNumberWithUnit returns into a String for setText.
            tvCoin.setText(Utils.formatNumberWithUnit(userInfo.getCoin())+"");
        }
    }

    /**
     * 初始化Spine动画容器
     */
    private void initSpineContainer() {
        // The fragment is added before the container has been measured, so sizing and placing
        // saved badges are deferred to a posted callback that runs after the layout pass.
        LogUtil.d(TAG, "初始化Spine动画容器");

        // 创建LibGDX Fragment
        spineBackpackFragment = BajiDiySpineFragment.newInstance(true);

        // 添加到容器
        getSupportFragmentManager().beginTransaction()
                .add(spineBackpackContainer.getId(), spineBackpackFragment)
                .commit();

        // 等待容器布局完成
        spineBackpackContainer.post(() -> {
            // These sizes are what setContainerSize and every later clamp and layout computation
            // rely on; if they are still zero, initBackpackBadgesFromStorage retries on its own.
            int width = spineBackpackContainer.getWidth();
            int height = spineBackpackContainer.getHeight();
            spineBackpackFragment.setContainerSize(width, height);
            LogUtil.d(TAG, "Spine容器尺寸: " + width + "x" + height);

            // 从存储加载背包徽章到Spine容器
            initBackpackBadgesFromStorage();
        });

        // 设置事件监听
        spineBackpackFragment.setOnMedalEventListener(this);
        // Both listeners are set synchronously right after the commit, ahead of the posted
        // callback that adds the first medals.
        spineBackpackFragment.setOnMedalClickListener(this);

        LogUtil.d(TAG, "Spine动画容器初始化完成");
    }

    // ================== 勋章事件回调 ==================

    @Override
    public void onMedalAdded(String medalId) {
        LogUtil.d(TAG, "勋章添加: " + medalId);
    }

    @Override
    public void onMedalRemoved(String medalId) {
        LogUtil.d(TAG, "勋章移除: " + medalId);
        // 只处理UI更新，不重复删除勋章（勋章已在Spine层面移除）
        runOnUiThread(() -> {
            try {
                // Only the data side is updated here: the medal is already gone from the canvas,
                // so removeMedal is not called. A medal id with no mapping, such as one already
                // removed by returnBadgeToList, is ignored.
                Integer badgeId = getBadgeIdFromMedalId(medalId);
                if (badgeId != null) {
                    // 1. 从背包数据中移除
                    removeBackpackBadge(badgeId);

                    // 2. 从映射中移除
                    medalIdMap.remove(badgeId);

                    // 3. 更新 RecyclerView 的已使用状态
                    try {
                        // Passes a copy so later changes to equippedBadgeIds do not reach the
                        // adapter until the next explicit update.
                        if (adapter != null) {
                            adapter.setUsedBadgeIds(new HashSet<>(equippedBadgeIds));
                            adapter.notifyDataSetChanged();
                        }
                        if (rv_ssr_baji != null) {
                            rv_ssr_baji.invalidate();
                        }
                    } catch (Throwable t) {
                        LogUtil.e(TAG, "刷新列表适配器时异常" + t);
                    }

                    // 4. 保存状态
                    saveBackpackBadgesDelayed();

                    // 5. 显示提示
                    CustomToast.showToast("徽章已从背包移除");
                }
            } catch (Throwable e) {
                LogUtil.e(TAG, "onMedalRemoved 处理异常" + e);
            }
        });
    }

    @Override
    public void onMedalPositionChanged(String medalId, float x, float y) {
        // Medals without a mapping are ignored; a known badge gets its stored position updated and
        // a debounced save, so a drag that reports many positions writes once, 500 ms after the
        // last one.
        Integer badgeId = getBadgeIdFromMedalId(medalId);
        if (badgeId == null) return;

        // 更新背包中的勋章位置
        updateBackpackBadgePosition(badgeId, x, y);

        // 延迟保存
        saveBackpackBadgesDelayed();

        LogUtil.d(TAG, String.format("勋章位置变化: %s -> (%.1f,%.1f)", medalId, x, y));
    }

    // ================== 勋章点击回调 ==================

    @Override
    public void onMedalClicked(String medalId) {
        LogUtil.d(TAG, "勋章被单击: " + medalId);
        // Looks the badge up in the loaded pages first, then in the backpack, so a badge placed in
        // an earlier session still opens its dialog even if its page is not loaded.
        Integer badgeId = getBadgeIdFromMedalId(medalId);
        if (badgeId != null) {
            // 查找对应的徽章信息
            BajiInfo badgeItem = findBadgeItemById(badgeId);
            if (badgeItem != null) {
                // 打开购买详情弹窗
                openBadgePurchaseDialog(badgeItem);
            }
        }
    }

    /**
     * 打开徽章购买弹窗
     */
    private void openBadgePurchaseDialog(BajiInfo badgeItem) {
        // Ignores a null item, then hands it to DialogManager.showBajiCreate to open the purchase
        // dialog.
        if (badgeItem == null) return;

        // 使用DialogManager显示徽章购买弹窗
        DialogManager.showBajiCreate(badgeItem);

        LogUtil.d(TAG, "打开购买弹窗: " + badgeItem.getBadge_name());
    }

    /**
     * 删除背包中的勋章并放回列表
     */
    public void returnBadgeToList(BajiInfo badge) {
        if (badge == null) return;
        // The id is read before posting, and all list, map and adapter work happens on the UI
        // thread, the same thread as the other backpack mutations.
        int badgeId = badge.getBadge_id();
        runOnUiThread(() -> {
            try {
                // 1. 从 Spine 容器清除该勋章
                String medalId = medalIdMap.get(badgeId);
                if (medalId != null) {
                    if (spineBackpackFragment != null) {
                        // 安全移除，渲染层异常不影响后续处理
                        try {
                            spineBackpackFragment.removeMedal(medalId);
                        } catch (Throwable t) {
                            LogUtil.e(TAG, "移除渲染层勋章失败: " + t);
                        }
                        // The mapping is dropped only when the fragment exists, even if
                        // removeMedal threw; removeBackpackBadge below runs in every case, even
                        // when the badge had no medal.
                        medalIdMap.remove(badgeId);
                    }
                }

                // 2. 从背包数据中移除
                removeBackpackBadge(badgeId);

                // 3. 更新 RecyclerView 的已使用状态
            try {
                if (adapter != null) {
                    adapter.setUsedBadgeIds(new HashSet<>(equippedBadgeIds));
                    adapter.notifyDataSetChanged();
                }
                // 强制刷新 RecyclerView
                if (rv_ssr_baji != null) {
                    rv_ssr_baji.invalidate();
                }
            } catch (Throwable t) {
                LogUtil.e(TAG, "刷新适配器时异常: " + t);
            }

                // 4. 保存状态
                saveBackpackBadgesDelayed();

                // 5. 提示
                CustomToast.showToast("徽章已放回列表");
            } catch (Throwable t) {
                LogUtil.e(TAG, "returnBadgeToList 异常: " + t);
            }
        });
    }


    // ================== 背包管理 ==================

    /**
     * 保存背包徽章数据 - 使用Gson JSON序列化（异步保存）
     */
    private void saveBackpackBadges() {
        // 如果正在保存，稍后重试本次保存
        if (isSaving.get()) {
            // While a write is still in flight the request is turned into another debounced save,
            // so the newest state is written after the current write ends instead of being lost.
            saveBackpackBadgesDelayed();
            return;
        }

        isSaving.set(true);

        // 在后台线程中进行序列化和保存
        final List<BackpackBadge> badgesToSave = new ArrayList<>(backpackBadges);

        // The list is copied on the main thread, but the BackpackBadge objects inside are the same
        // ones the UI edits; only the list structure is snapshotted.
        ioExecutor.submit(() -> {
            try {
                // 预处理：把 null 字段替换为空字符串
                for (BackpackBadge b : badgesToSave) {
                    // Null strings become "" before serialization, so after a round trip these
                    // fields load as empty strings rather than null.
                    if (b.iconUrl == null) b.iconUrl = "";
                    if (b.baseSku == null) b.baseSku = "";
                    if (b.baseUrl == null) b.baseUrl = "";
                    if (b.name == null) b.name = "";
                }
                // 使用Gson序列化
                String json = gson.toJson(badgesToSave);
                // Stored under the "baji_data" group with KEY_BACKPACK_BADGES, the same pair that
                // loadBackpackBadges and the save in onDestroy use.
                DataStore.putString("baji_data", KEY_BACKPACK_BADGES, json);

                LogUtil.d(TAG, "异步保存背包徽章数据完成: " + badgesToSave.size() + "个徽章");
            } catch (Exception e) {
                LogUtil.e(TAG, "异步保存背包徽章数据失败" + e);
            } finally {
                // Cleared in finally so a failed write still lets later saves run.
                isSaving.set(false);
            }
        });
    }

    /**
     * 延迟保存背包数据（避免频繁保存）
     */
    private void saveBackpackBadgesDelayed() {
        // Debounce: each call cancels the pending save and schedules a new one, so three changes
        // 100 ms apart produce a single save 500 ms after the third.
        if (delayedSaveRunnable != null) {
            saveHandler.removeCallbacks(delayedSaveRunnable);
        }

        delayedSaveRunnable = () -> {
            // Cleared before saving so onDestroy can tell a finished save from a pending one.
            delayedSaveRunnable = null;
            saveBackpackBadges();
        };

        saveHandler.postDelayed(delayedSaveRunnable, 500); // 500毫秒后保存
    }

    /**
     * 加载背包徽章数据 - 使用Gson反序列化
     */
    private void loadBackpackBadges() {
        try {
            // Empty or missing JSON leaves both collections untouched, which at startup means an
            // empty backpack.
            String json = DataStore.getString("baji_data", KEY_BACKPACK_BADGES, "");
            if (!TextUtils.isEmpty(json)) {
                Type listType = new TypeToken<List<BackpackBadge>>() {}.getType();
                List<BackpackBadge> savedList = gson.fromJson(json, listType);
                // If the JSON parses to null nothing is cleared or replaced. Duplicate ids in
                // stored data stay as separate list entries but count once in equippedBadgeIds.
                if (savedList != null) {
                    backpackBadges.clear();
                    equippedBadgeIds.clear();
                    backpackBadges.addAll(savedList);
                    for (BackpackBadge badge : savedList) {
                        equippedBadgeIds.add(badge.badgeId);
                    }
                    LogUtil.d(TAG, "加载背包徽章数据: " + backpackBadges.size() + "个徽章");
                    return;
                }
            } else {
                LogUtil.d(TAG, "无本地背包徽章数据");
            }
        } catch (Exception e) {
            // A parse failure resets to an empty backpack rather than keeping partial data.
            LogUtil.e(TAG, "加载背包徽章数据失败" + e);
            backpackBadges.clear();
            equippedBadgeIds.clear();
        }
    }

    /**
     * 从存储初始化背包徽章到Spine容器
     */
    private void initBackpackBadgesFromStorage() {
        LogUtil.d(TAG, "开始从存储初始化背包徽章...");

        if (spineBackpackFragment == null || spineBackpackContainer == null) {
            LogUtil.e(TAG, "Spine容器未初始化");
            return;
        }

        // 确保容器尺寸已获取
        if (spineBackpackContainer.getWidth() == 0 || spineBackpackContainer.getHeight() == 0) {
            // Retries every 100 ms until the container has a non-zero width and height, because
            // positions are clamped to those sizes.
            spineBackpackContainer.postDelayed(() -> initBackpackBadgesFromStorage(), 100);
            return;
        }

        // 清除现有的勋章
        spineBackpackFragment.clearAllMedals();
        // Clearing both the canvas and the map first means a repeated call rebuilds every medal
        // exactly once instead of doubling them.
        medalIdMap.clear();

        // 将背包徽章添加到Spine容器
        for (BackpackBadge badge : backpackBadges) {
            // Restored badges are placed without the pop-in animation; only badges added by a tap
            // animate.
            addBadgeToSpineContainer(badge, false); // 不播放动画
        }

        LogUtil.d(TAG, "背包徽章初始化完成，共创建" + backpackBadges.size() + "个勋章");
    }

    /**
     * 将背包徽章添加到Spine容器
     */
    private void addBadgeToSpineContainer(BackpackBadge badge, boolean animate) {
        if (spineBackpackFragment == null || spineBackpackContainer == null) {
            LogUtil.e(TAG, "Spine容器为空");
            return;
        }

        int containerWidth = spineBackpackContainer.getWidth();
        int containerHeight = spineBackpackContainer.getHeight();

        // Clamps to the container bounds; for example, a stored x of 1200 in a container 1000 wide
        // is drawn at 1000. Only the drawing position is clamped; the stored x and y are left as
        // they were.
        float x = clampFloat(badge.x, 0, containerWidth);
        float y = clampFloat(badge.y, 0, containerHeight);

        LogUtil.d(TAG, String.format("添加徽章 %d 到Spine容器位置: (%.1f,%.1f)", badge.badgeId, x, y));

        // 创建勋章数据包装器
        BajiDiySpineFragment.MedalDataWrapper medalData = new BajiDiySpineFragment.MedalDataWrapper();
        medalData.id = badge.badgeId;
        medalData.name = badge.name;
        medalData.iconUrl = badge.iconUrl;
        medalData.badgePayType = badge.payType;
        // 如果有 baseSku，映射到本地底座资源 id
        if (badge.baseSku != null && !badge.baseSku.isEmpty()) {
            try {
                // A failed SKU lookup is logged and leaves baseResId at its default, so the medal
                // is still added.
                medalData.baseResId = BajiUtil.getBaseImageResIdBySku(badge.baseSku);
            } catch (Throwable t) {
                LogUtil.e(TAG, "映射底座 SKU 失败: " + badge.baseSku + t);
            }
        }

        // 存储勋章数据到缓存
        medalDataCache.put("badge_" + badge.badgeId, medalData);

        // 根据付费类型决定创建哪种渲染器（2：付费 -> Spine 渲染）
        String medalId;
        // Pay type 2 gets a Spine medal at scale 0.28; every other pay type gets a plain image
        // medal, added without a scale argument.
        float defaultScale = 0.28f; // 默认缩放
        if (badge.payType == 2) {
            // 最后一个参数为缩放
            medalId = spineBackpackFragment.addSpineMedal("badge_" + badge.badgeId, medalData, x, y, defaultScale);
        } else {
            medalId = spineBackpackFragment.addImageMedal("badge_" + badge.badgeId, medalData, x, y);
        }

        // A null medal id means the fragment did not create the medal; the badge stays in
        // backpackBadges but has no mapping, so moves, clicks and arranging skip it.
        if (medalId != null) {
            // 存储ID映射
            medalIdMap.put(badge.badgeId, medalId);

            // 对新装备的勋章做出现动画（scale 从小弹到 1.0）
            if (animate && spineBackpackFragment != null) {
                try {
                    // Pops the new medal from 0.36 up to full scale over a duration argument of
                    // 360; a failure here is logged and does not undo the add.
                    spineBackpackFragment.animateMedalScale(medalId, 0.36f, 1.0f, 360);
                } catch (Exception e) {
                    LogUtil.e(TAG, "调用 animateMedalScale 失败" + e);
                }
            }

            LogUtil.d(TAG, "勋章ID映射: " + badge.badgeId + " -> " + medalId);
        } else {
            LogUtil.e(TAG, "添加勋章失败: " + badge.badgeId);
        }
    }

    /**
     * 处理徽章项点击 - 添加到背包
     */
    private void handleBadgeItemClick(BajiInfo badgeItem) {
        // A badge is accepted only if its id is not already in the backpack and the backpack holds
        // fewer than 20 badges; each rejection shows a toast and changes nothing.
        if (badgeItem == null) return;

        // 检查是否已经在背包
        if (isBadgeEquipped(badgeItem.getBadge_id())) {
            CustomToast.showToast("徽章已在背包中");
            return;
        }

        // 检查背包容量
        if (backpackBadges.size() >= 20) {
            CustomToast.showToast("背包最多只能容纳20个徽章");
            return;
        }

        // 生成不重叠的随机位置
        float[] position = generateNonOverlapPosition(badgeItem);
        // The position is picked before the new badge joins backpackBadges, so it is tested
        // against the other badges only.
        float x = position[0];
        float y = position[1];

        // 创建背包徽章数据
           BackpackBadge backpackBadge;
           // The badge image URL is used when present; if it is empty the base image URL serves as
           // the icon instead.
           backpackBadge = new BackpackBadge(
               badgeItem.getBadge_id(),
               x, y,
               !TextUtils.isEmpty(badgeItem.getBadge_img_url()) ? badgeItem.getBadge_img_url() : badgeItem.getBadge_base_url(),
               badgeItem.getBadge_name(),
               badgeItem.getBadge_create_time(),
               badgeItem.getBadge_pay_type()
           );

            // 保存底座 SKU / URL
            backpackBadge.baseSku = badgeItem.getBadge_base();
            backpackBadge.baseUrl = badgeItem.getBadge_base_url();

            // 记录创建时间（优先用 badgeItem 的时间）
            try {
                    // Any exception while reading the server time is swallowed, leaving the time
                    // passed to the constructor.
                    String serverTime = badgeItem.getBadge_create_time();
                    if (!TextUtils.isEmpty(serverTime)) {
                        backpackBadge.createTime= serverTime;
                    } 
            } catch (Exception e) {
            }

            // 记录付费类型
            backpackBadge.payType = badgeItem.getBadge_pay_type();

        // 添加到背包列表
        backpackBadges.add(backpackBadge);
        // The list and the set are updated together before the canvas add, since
        // addBadgeToSpineContainer reads only the BackpackBadge itself.
        equippedBadgeIds.add(badgeItem.getBadge_id());

        // 添加到Spine容器（播放动画）
        addBadgeToSpineContainer(backpackBadge, true);

        // 更新徽章列表（刷新UI）
        if (adapter != null) {
            // 更新已使用的徽章ID列表
            adapter.setUsedBadgeIds(new HashSet<>(equippedBadgeIds));
            // The adapter gets the new used-id set and a full rebind so the tapped item shows as
            // used right away.
            adapter.notifyDataSetChanged();
            // 强制刷新 RecyclerView
            if (rv_ssr_baji != null) {
                rv_ssr_baji.invalidate();
            }
        }

        // 延迟保存状态
        saveBackpackBadgesDelayed();

        CustomToast.showToast("徽章已添加到背包");
    }

    /**
     * 生成不重叠的随机位置，多次尝试失败时返回容器中心
     */
    private float[] generateNonOverlapPosition(BajiInfo badgeItem) {
        // Samples up to 30 random points kept at least half a badge away from each edge, and takes
        // the first whose distance to every placed badge is at least the badge size plus 10 px.
        int containerWidth = spineBackpackContainer.getWidth();
        int containerHeight = spineBackpackContainer.getHeight();
        // margin is half the badge dimension; with integer division, a 141 px dimension gives a
        // margin of 70.
        int margin = getResources().getDimensionPixelSize(R.dimen.qb_px_70) / 2;

        int maxAttempts = 30;

        for (int attempt = 0; attempt < maxAttempts; attempt++) {
            // 生成随机位置
            float x = margin + random.nextFloat() * (containerWidth - margin * 2);
            float y = margin + random.nextFloat() * (containerHeight - margin * 2);

            // 检查是否与其他徽章重叠
            boolean validPosition = true;
            Iterator<BackpackBadge> iterator = backpackBadges.iterator();
            while (iterator.hasNext()) {
                BackpackBadge badge = iterator.next();
                float dx = x - badge.x;
                float dy = y - badge.y;
                float distance = (float) Math.sqrt(dx * dx + dy * dy);
                // The threshold is half the badge size, plus margin, plus 10; with a 140 px
                // dimension that is 70 + 70 + 10 = 150 px between centres.
                if (distance < (getResources().getDimensionPixelSize(R.dimen.qb_px_70) / 2 + margin + 10)) {
                    validPosition = false;
                    break;
                }
            }

            if (validPosition) {
                return new float[]{x, y};
            }
        }

        // After 30 failed samples the badge goes to the centre, which may overlap another badge.
        return new float[]{containerWidth / 2.0f, containerHeight / 2.0f};
    }

    /**
     * 检查徽章是否已装备
     */
    private boolean isBadgeEquipped(int badgeId) {
        return equippedBadgeIds.contains(badgeId);
    }

    /**
     * 更新背包徽章位置
     */
    private void updateBackpackBadgePosition(int badgeId, float x, float y) {
        // Updates the first badge with a matching id and stops; an unknown id changes nothing.
        for (BackpackBadge badge : backpackBadges) {
            if (badge.badgeId == badgeId) {
                badge.x = x;
                badge.y = y;
                break;
            }
        }
    }

    /**
     * 从背包移除徽章
     */
    private void removeBackpackBadge(int badgeId) {
        // Scans from the end and removes only the last match, together with its id in
        // equippedBadgeIds and its medalDataCache entry; an id not in the list is a no-op.
        for (int i = backpackBadges.size() - 1; i >= 0; i--) {
            if (backpackBadges.get(i).badgeId == badgeId) {
                backpackBadges.remove(i);
                equippedBadgeIds.remove(badgeId);
                medalDataCache.remove("badge_" + badgeId);
                LogUtil.d(TAG, "从背包中移除徽章: id=" + badgeId);
                return;
            }
        }
    }

    // ================== 辅助方法 ==================

    /**
     * 根据勋章ID获取徽章ID
     */
    private Integer getBadgeIdFromMedalId(String medalId) {
        // A linear scan over at most about 20 entries; returns null when the medal id has no
        // badge, which every caller treats as "ignore".
        for (Map.Entry<Integer, String> entry : medalIdMap.entrySet()) {
            if (entry.getValue().equals(medalId)) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * 根据徽章ID查找徽章信息
     */
    private BajiInfo findBadgeItemById(int badgeId) {
        // 先在付费徽章中查找
        for (BajiInfo item : premiumBadgeList) {
            // Paid badges are checked before free ones; the first match by id wins.
            if (item.getBadge_id() == badgeId) {
                return item;
            }
        }

        // 再在普通徽章中查找
        for (BajiInfo item : normalBadgeList) {
            if (item.getBadge_id() == badgeId) {
                return item;
            }
        }

        // 如果都找不到，尝试从背包中查找
        for (BackpackBadge backpackBadge : backpackBadges) {
            // Falls back to building a BajiInfo from the stored backpack data, so the dialog can
            // open for badges not in any loaded page.
            if (backpackBadge.badgeId == badgeId) {
                // 创建临时BajiInfo对象
                BajiInfo tempItem = new BajiInfo();
                tempItem.setBadge_id(backpackBadge.badgeId);
                tempItem.setBadge_name(backpackBadge.name);
                tempItem.setBadge_img_url(backpackBadge.iconUrl);
                // Null base fields are passed on as "", while name, icon URL and create time are
                // copied as they are.
                tempItem.setBadge_base_url(backpackBadge.baseUrl != null ? backpackBadge.baseUrl : "");
                tempItem.setBadge_base(backpackBadge.baseSku != null ? backpackBadge.baseSku : "");
                tempItem.setBadge_create_time(backpackBadge.createTime);
                tempItem.setBadge_pay_type(backpackBadge.payType);
                return tempItem;
            }
        }

        return null;
    }

    /**
     * 限制浮点数范围
     */
    private float clampFloat(float value, float min, float max) {
        // Math.min caps the value at max and Math.max lifts it to min; for example, clampFloat(-5,
        // 0, 800) gives 0 and clampFloat(900, 0, 800) gives 800.
        return Math.max(min, Math.min(value, max));
    }

    @Override
    public void onEventMainThread(EventMessage msg) {
        super.onEventMainThread(msg);
        // Only event type 52 is handled here, by closing the screen; every other type is left to
        // the base class.
        switch (msg.getType()) {
            case 52:{ // 支付成功
                LogUtil.d(TAG, "httpm 收到支付成功事件，关闭");
                finish();
            }break;
        }
    }

    @Override
    public void setListener() {
        // 返回按钮点击事件
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Utils.canClick gates the tap; when it returns false the tap is ignored and the
                // screen stays open.
                if (!Utils.canClick()) return;
                finish();
            }
        });

        // 排列按钮点击事件（带简单轻微缩放动画）
        View arrangeBtn = findViewById(R.id.iv_arrange_btn);
        if (arrangeBtn != null) {
            arrangeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!Utils.canClick()) return;
                    // The button shrinks to 0.92 in 120 ms and springs back in 180 ms; the counter
                    // is bumped and doArrange runs only once the spring-back has ended, so every
                    // click that passes canClick arranges once.
                    v.animate().scaleX(0.92f).scaleY(0.92f).setDuration(120).withEndAction(() -> {
                        v.animate().scaleX(1f).scaleY(1f).setDuration(180).withEndAction(() -> {
                            // 触发排列逻辑
                            arrangeClickCount++;
                            doArrange();
                        });
                    });
                }
            });
        }
    }

    // ================== 按钮排列逻辑 ==================

    /**
     * 将背包中的徽章按5列网格从左上角依次排列
     * 奇数次点击时按逆序排列，每个徽章延迟依次移动到目标位置
     */
    private void doArrange() {

        // 计算要排列的徽章（从背包）
        int badgeSize = getResources().getDimensionPixelSize(R.dimen.qb_px_70);
        // Lays the backpack out in a grid of 5 columns, row by row from the top left, using badge
        // centres; the height of the container is not used, so rows simply continue downward.
        int margin = badgeSize / 2;
        int containerW = spineBackpackContainer.getWidth();
        int containerH = spineBackpackContainer.getHeight();
        int cols = 5;
        // Columns span the full width: with a 1000 px container and 140 px badges, spaceX = 860 /
        // 4 = 215 and the centres fall at 70, 285, 500, 715 and 930.
        float spaceX = (containerW - badgeSize) / (float)(cols - 1);
        float startX = margin + 0;
        float startY = margin + 0;
        float gapY = badgeSize + 0;
        List<BackpackBadge> ordered = new ArrayList<>(backpackBadges);
        // Reverses the order on odd counts; backpackBadges itself keeps its order, only this copy
        // is flipped.
        if (arrangeClickCount % 2 != 0) {
            // 奇数次：逆序
            Collections.reverse(ordered);
        }
        for (int i = 0; i < ordered.size(); i++) {
            BackpackBadge b = ordered.get(i);
            int colIndex = i % cols;
            int rowIndex = i / cols;
            float targetX = startX + colIndex * spaceX;
            float targetY = startY + rowIndex * gapY;
            String medalId = medalIdMap.get(b.badgeId);
            if (medalId != null) {
                // The starting point is read before updateBackpackBadgePosition overwrites it, and
                // the stored position jumps to the target at once while the medal animates there.
                float startXNow = b.x;
                float startYNow = b.y;
                // 更新存储值（最终位置）
                updateBackpackBadgePosition(b.badgeId, targetX, targetY);
                // 延迟逐步移动
                long delay = i * 120L;
                // Each badge starts 120 ms after the previous one; the 20th starts at 19 × 120 =
                // 2280 ms. Badges without a medal keep their old stored position.
                animateMedalTo(medalId, startXNow, startYNow, targetX, targetY, 360, delay);
            }
        }
    }

    /**
     * 使用简单的逐帧插值将 medal 从 (fromX,fromY) 移动到 (toX,toY)
     */
    private void animateMedalTo(final String medalId, final float fromX, final float fromY, final float toX, final float toY, final long duration, final long delay) {
        // With duration 360: steps = 360 / 16 = 22 and interval = 360 / 22 = 16, so the move takes
        // 22 ticks of 16 ms, about 352 ms.
        final int steps = Math.max(1, (int)(duration / 16));
        final long interval = Math.max(1, duration / steps);
        final int totalSteps = steps;
        handler.postDelayed(new Runnable() {
            int cur = 0;
            @Override
            public void run() {
                cur++;
                // t reaches exactly 1 on the last tick, so the medal ends precisely on the target.
                // The cubic ease-out gives e = 1 − 0.5³ = 0.875 at t = 0.5, so most of the
                // distance is covered early.
                float t = Math.min(1f, cur / (float)totalSteps);
                // 简单 ease-out
                float e = (float) (1.0 - Math.pow(1f - t, 3.0));
                float nx = fromX + (toX - fromX) * e;
                float ny = fromY + (toY - fromY) * e;
                if (spineBackpackFragment != null) {
                    spineBackpackFragment.moveMedal(medalId, nx, ny);
                }
                // Each tick posts the next one itself, so clearing the handler in onDestroy stops
                // the chain.
                if (cur < totalSteps) {
                    handler.postDelayed(this, interval);
                }
            }
        }, delay);
    }

    /**
     * 设置ImageView的大小
     */
    private void setImageViewSize(ImageView imageView, int widthPx, int heightPx) {
        // Sets the width and height in pixels; if the view has no layout params yet, nothing
        // changes.
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.width = widthPx;
            layoutParams.height = heightPx;
            imageView.setLayoutParams(layoutParams);
        }
    }

    /**
     * 更新徽章列表（刷新UI）
     */
    private void updateBadgeListForTab(boolean removeSelected) {
        // Rebuilds the visible list from both source lists each time, so after page 2 loads, all
        // paid items from pages 1 and 2 come before all free ones.
        currentBadgeList.clear();

        // 检查是否有数据
        if (premiumBadgeList.isEmpty() && normalBadgeList.isEmpty()) {
            // When both source lists are empty, the adapter gets an empty list and the empty-state
            // text is shown.
            adapter.setBadgeList(new ArrayList<>(currentBadgeList));
            adapter.setUsedBadgeIds(new HashSet<>(equippedBadgeIds));

            // 更新空状态
            if (tvEmptyBaji != null) {
                tvEmptyBaji.setText("暂无徽章");
                tvEmptyBaji.setVisibility(View.VISIBLE);
            }
        } else {
            // 有数据时隐藏空状态
            if (tvEmptyBaji != null) {
                tvEmptyBaji.setVisibility(View.GONE);
            }

            // 添加徽章（不过滤已选择的，所以所有徽章都显示）
            for (BajiInfo badge : premiumBadgeList) {
                // Paid badges are added first, so they always lead the list.
                currentBadgeList.add(badge);
            }

            for (BajiInfo badge : normalBadgeList) {
                currentBadgeList.add(badge);
            }

            // 更新适配器
            adapter.setBadgeList(new ArrayList<>(currentBadgeList));
            adapter.setUsedBadgeIds(new HashSet<>(equippedBadgeIds));
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Requests badgePage without resetting it, so after a failed request the same page is asked
     * for again.
     */
    private void loadMoreData() {
        // 加载更多数据
        if (bajiPres == null) {
            bajiPres = new BajiPresenter(this);
        }
        int pageSize = badgePageCount;
        pageSize = Math.max(1, Math.min(pageSize, 20));
        bajiPres.getBajiInfoList(this, badgePage, pageSize, 0,3);
    }

    /**
     * Resets paging to 1; clearing the old items waits for the response, whose page of 1 or less
     * clears both lists.
     */
    private void refreshData() {
        // 刷新数据
        badgePage = 1;
        if (bajiPres == null) {
            bajiPres = new BajiPresenter(this);
        }
        int pageSize = badgePageCount;
        pageSize = Math.max(1, Math.min(pageSize, 20));
        bajiPres.getBajiInfoList(this, badgePage, pageSize, 0,3);
    }

    @Override
    public void onGetBajiInfoList(GetBajiInfoListBean resp) {
        // 结束刷新/加载状态
        try {
            // The refresh and load-more indicators are stopped first, even for responses that are
            // then rejected below.
            sr_ssr_baji.finishRefresh();
            sr_ssr_baji.finishLoadMore();
        } catch (Exception ignored) {
        }
        // A null response, a non-zero ret_code or a null badge list leaves all lists and the
        // paging state unchanged.
        if (resp == null) {
            return;
        }
        if(resp.getRet_code() != 0){
            return;
        }
        final List<BajiInfo> items = resp.getBadge_list();
        if (items == null) {
            return;
        }
        resp.getPay_flag();
        // Uses the page number in the response, not the one requested, to decide whether to
        // replace or append.
        if (resp.getPage()<=1) {
            // 刷新数据
            normalBadgeList.clear();
            premiumBadgeList.clear();
        }
        for(BajiInfo bajiInfo:items){
            // Splits by pay type 2, the same rule addBadgeToSpineContainer uses to pick a Spine
            // medal.
            if(bajiInfo.getBadge_pay_type()==2){
                premiumBadgeList.add(bajiInfo);
            }else {
                normalBadgeList.add(bajiInfo);
            }
        }
        try {
            // For example, a response for page 1 sets badgePage to 2 for the next load-more.
            badgePage = resp.getPage() + 1;
        }catch (Throwable ignored){}

        // 更新无更多数据状态
        if (resp.getBadge_list() == null || resp.getBadge_list().size() < badgePageCount) {
            // 没有更多数据了
            try {
                // Fewer than badgePageCount items marks the end: 20 items keeps load-more active,
                // 7 items stops it.
                sr_ssr_baji.finishLoadMoreWithNoMoreData();
            } catch (Exception ignored) {
            }
        }

        // 更新UI
        updateBadgeListForTab(true);

    }

    @Override
    public void onError(String msg, Throwable e) {
        // Only the refresh and load-more indicators are stopped; the lists and badgePage stay as
        // they were.
        try {
            sr_ssr_baji.finishRefresh();
            sr_ssr_baji.finishLoadMore();
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 清理Handler
        if (handler != null) {
            // Drops queued frames of any arrange animation, so moveMedal is not called after
            // teardown starts.
            handler.removeCallbacksAndMessages(null);
        }

        if (saveHandler != null) {
            // A save still waiting on its 500 delay is written now instead of waiting.
            saveHandler.removeCallbacksAndMessages(null);
            // A non-null runnable means changes are still waiting on the debounce; they are
            // serialized here on the main thread and handed to the IO queue before it is shut
            // down.
            if (delayedSaveRunnable != null) {
                delayedSaveRunnable = null;
                // Unlike saveBackpackBadges, null string fields are written as they are, and the
                // isSaving flag is not consulted; the single IO thread still runs this after any
                // write already queued.
                final String pendingJson = gson.toJson(new ArrayList<>(backpackBadges));
                ioExecutor.submit(() -> {
                    try {
                        DataStore.putString("baji_data", KEY_BACKPACK_BADGES, pendingJson);
                    } catch (Exception e) {
                        LogUtil.e(TAG, "异步保存背包徽章数据失败" + e);
                    }
                });
            }
        }

        // 清理Spine动画
        if (spineBackpackFragment != null) {
            try {
                // Removing the fragment is wrapped in try/catch, so a failed transaction only logs
                // and the rest of the cleanup still runs.
                getSupportFragmentManager().beginTransaction()
                        .remove(spineBackpackFragment)
                        .commit();
            } catch (Exception e) {
                LogUtil.e(TAG, "移除SpineFragment失败" + e);
            }

        }

        // 关闭IO线程池
        try {
            // shutdown lets queued writes finish before the thread stops.
            ioExecutor.shutdown();
        } catch (Exception ignored) {}

        LogUtil.d(TAG, "BajiDiyActivity销毁");
    }


    @Override
    public void exit() {
        // Called by the LibGDX backend through AndroidFragmentApplication.Callbacks; it closes
        // this screen.
        LogUtil.d(TAG, "LibGDX exit called");
        finish();
    }

    // ================== 其他必要方法 ==================

    private void showLoading(boolean enable) {
    }

    /**
     * 获取布局ID
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_baji_diy;
    }
}
