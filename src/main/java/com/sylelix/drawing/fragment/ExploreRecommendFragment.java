/*
 * Shows a vertically paged feed of recommended works and turns what the user does with each work
 * into label preference scores that shape later recommendation requests. loadData sends the
 * current favourite parameters, their labels and the stored action history to the product
 * presenter, then clears that history. onView appends works not seen before, and onPageSelected
 * drives paging, per-work detail requests and view timing. startViewTimer and stopCurrentViewTimer
 * add viewing time to ViewRecord entries, which processAllViewRecords scores and discards before
 * each load and on destroy. Follow, collect, comment, follow-draw and not-interested actions
 * change scores directly, and a once-a-day swipe guide and an image quality picker complete the
 * screen.
 */
package com.sylelix.drawing.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.flexbox.FlexboxLayout;
import com.sylelix.drawing.R;
import com.sylelix.drawing.activity.MyActivity2;
import com.sylelix.drawing.activity.PaintTestActivity;
import com.sylelix.drawing.activity.SquareDetailActivity;
import com.sylelix.drawing.adapter.ExploreRecommendAdapter;
import com.sylelix.drawing.base_rebuild.RBBaseFragment;
import com.sylelix.drawing.bean.EventMessage;
import com.sylelix.drawing.bean.product.CollectProductBean;
import com.sylelix.drawing.bean.product.ProductInfo;
import com.sylelix.drawing.bean.product.ProductIntro;
import com.sylelix.drawing.bean.product.ViewBean;
import com.sylelix.drawing.bean.product.ViewDetailBean;
import com.sylelix.drawing.bean.user.GetBatchUserInfoBean;
import com.sylelix.drawing.bean.user.UserInfo;
import com.sylelix.drawing.conf_rebuild.RBConstants;
import com.sylelix.drawing.contract.FollowFansContract;
import com.sylelix.drawing.contract.ProductContract;
import com.sylelix.drawing.contract.UserInfoContract;
import com.sylelix.drawing.dialog.DialogManager;
import com.sylelix.drawing.dialog.PopOCSort;
import com.sylelix.drawing.manager.AccountManager;
import com.sylelix.drawing.manager.ReportMgr;
import com.sylelix.drawing.manager.UserPreferenceManager;
import com.sylelix.drawing.presenter.FollowFansPresenter;
import com.sylelix.drawing.presenter.ProductPresenter;
import com.sylelix.drawing.presenter.UserInfoPresenter;
import com.sylelix.drawing.utils.BusinessUtil;
import com.sylelix.drawing.utils.DataStore;
import com.sylelix.drawing.utils.GlideUtil;
import com.sylelix.drawing.utils.LogUtil;
import com.sylelix.drawing.utils.Utils;
import com.sylelix.drawing.widget.CustomView;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Acts as the view for three presenters, so results arrive through onView, onViewDetail,
 * onGetBatchUserInfo and onError rather than as return values.
 */
public class ExploreRecommendFragment extends RBBaseFragment<RxAppCompatActivity> implements ProductContract.View, FollowFansContract.View, UserInfoContract.View {

    private ViewPager2 vpExplore;
    private ExploreRecommendAdapter adapter;
    private ProductPresenter productPres;
    private FollowFansPresenter followFansPres;
    private UserInfoPresenter mUserInfoPres;


    /**
     * The same list instance is handed to the adapter in initData, so every change made to it here
     * must be followed by a notify call on the adapter.
     */
    private List<ProductIntro> dataList;
    private boolean hasUserScrolled = false; // 标记用户是否已滑动
    /**
     * Deduplicates works inside the current feed only; it is cleared together with dataList when a
     * first-page response arrives.
     */
    private LinkedHashSet<Integer> existingIds = new LinkedHashSet<>(); // 用于存储已存在的作品ID
    /**
     * An id is added only when a detail response succeeds, not when the request is sent, so
     * reselecting a page before the reply arrives sends the request again.
     */
    private Set<Integer> requestedDetailIds = new HashSet<>(); // 记录已请求详情的作品ID


    /** 已评论过的作品ID集合（防止同一作品重复评论加分） */
    private Set<Integer> mCommentedProductIds = new HashSet<>();

    /** 额外的用户信息，主要用于首页获取作品所属人的信息 */
    public HashMap<Integer, UserInfo> mExtraUserMap = new HashMap<>();

    // ==================== 浏览时长统计 ====================
    /**
     * 浏览记录内部类
     */
    private static class ViewRecord {
        int productId;              // 作品ID
        long startViewTime;         // 开始浏览时间
        long totalViewTime;         // 累计浏览时长(ms)
        boolean hasScored;          // 是否已评分（避免重复评分）
        List<String> tags;          // 作品标签

        /**
         * A new record starts with no time and unscored; startViewTimer sets the start time right
         * after creating it.
         */
        ViewRecord(int productId, List<String> tags) {
            this.productId = productId;
            this.tags = tags;
            this.totalViewTime = 0;
            this.startViewTime = 0;
            this.hasScored = false;
        }
    }

    /** 当前作品的浏览记录映射表 */
    private Map<Integer, ViewRecord> mViewRecords = new HashMap<>();

    /** 当前页面的作品ID */
    private int mCurrentProductId = -1;

    /** 当前页面的开始浏览时间 */
    private long mCurrentStartTime = 0;

    /**
     * The page number is not sent with the request; it only tells onView whether to replace the
     * list (value 1) or append to it, and it grows only after a successful response.
     */
    private int mPage = 1; // 当前页码
    /**
     * Set by loadData and cleared by onView and onError; while it is true, further loadData calls
     * return at once.
     */
    private boolean isLoading = false; // 是否正在加载数据
    /**
     * Cleared when a successful response carries an empty list and reset only by a refresh, after
     * which onPageSelected stops asking for more.
     */
    private boolean hasMoreData = true; // 是否还有更多数据
    /**
     * Starts at -1 so the first updateQuality call is never skipped by its equal-index check;
     * afterwards it holds 0, 1 or 2 as an index into quality_sort_strs.
     */
    private int mQualityIdx = -1;
    PopOCSort mPopQuality;

    // ==================== 滑动指引相关 ====================
    private ImageView ivGuideFinger; // 手指图标
    private ImageView ivGuideArrow; // 箭头图标
    private TextView tvGuideHint; // 提示文字
    private ObjectAnimator guideAnimator; // 手指滑动动画
    private static final String PREF_GUIDE_SHOWN_DATE = "explore_guide_shown_date"; // 记录指引显示日期的key
    /**
     * Static, so it is shared by every instance of this fragment for the life of the process;
     * onView drops these ids, so a work seen once is not shown again even after a refresh.
     */
    private static Set<Integer> viewedProductIds = new HashSet<>();  // 记录已看过的作品ID
    /**
     * Passed to the recommendation request as the number of works to return.
     */
    private int page_count = 10;
    private CustomView cvQuality;
    private ImageView ivQualityArrow;
    private TextView tvQuality;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_explore_recommend;
    }

    @Override
    public void initView() {
        vpExplore = rootView.findViewById(R.id.vp_explore);
        cvQuality = rootView.findViewById(R.id.cv_quality);
        ivQualityArrow = rootView.findViewById(R.id.iv_quality_arrow);
        tvQuality = rootView.findViewById(R.id.tv_quality);
        
        // 初始化滑动指引视图
        ivGuideArrow = rootView.findViewById(R.id.iv_guide_arrow);
        ivGuideFinger = rootView.findViewById(R.id.iv_guide_finger);
        tvGuideHint = rootView.findViewById(R.id.tv_guide_hint);
    }

    @Override
    public void initData() {
        super.initData();

        // Each presenter gets this fragment as its view, which is why results come back through
        // the contract callbacks further down.
        productPres = new ProductPresenter(this);
        followFansPres = new FollowFansPresenter(this);
        mUserInfoPres = new UserInfoPresenter(this);

        // 初始化数据源
        dataList = new ArrayList<>();

        adapter = new ExploreRecommendAdapter(dataList);
        adapter.setExtraUserMap(mExtraUserMap);
        vpExplore.setAdapter(adapter);
        vpExplore.setOrientation(ViewPager2.ORIENTATION_VERTICAL);  // 设置为垂直滑动
        vpExplore.setOffscreenPageLimit(1); // 预加载1页
        // For example, a VIP user starts at index 2 (ORIGINAL) and any other user at index 0
        // (HIGH); refresh is false because the list is still empty at this point.
        int q = AccountManager.getInstance().isVip() ? 2 : 0;
        updateQuality(q, false);
        // A refresh resets mPage to 1, so the first response replaces the list and triggers the
        // swipe guide check.
        loadData(true); // 加载初始数据
    }

    /**
     * The index order must match the switch in updateQuality and the popup items; index 2 is the
     * VIP-only entry.
     */
    String[] quality_sort_strs = new String[]{"高清", "超清", "原画"};
    @Override
    public void setListener() {
        cvQuality.setOnClickListener(view -> showPopQualitySort());
        // 设置ViewPager滑动监听
        vpExplore.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                // 用户开始滑动时，隐藏指引
                if (!hasUserScrolled && positionOffset > 0) {
                    hasUserScrolled = true;
                    hideGuide();
                }
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                LogUtil.d("httpm ExploreRecommend onPageSelected: " + position + ", total: " + dataList.size());
                
                // ==================== 停止上一个作品的浏览计时 ====================
                stopCurrentViewTimer();
                
                // 当滑动到最后3个项目时，加载更多数据
                if (position >= dataList.size() - 3 && !isLoading && hasMoreData) {
                    // For example, with 10 works loaded, selecting index 7 triggers a load because
                    // 7 >= 10 - 3. loadData scores and clears all view records first, and the
                    // timer for the newly selected work starts only after it, with a fresh record.
                    loadData(false);
                }
                
                // ==================== 开始新作品的浏览计时 ====================
                if (position >= 0 && position < dataList.size()) {
                    ProductIntro currentIntro = dataList.get(position);
                    if (currentIntro != null && currentIntro.getProduct_id() > 0) {
                        int productId = currentIntro.getProduct_id();
                        // Recording on selection, not on load, means works loaded but never
                        // reached can still appear in later responses.
                        viewedProductIds.add(productId);
                        LogUtil.d("httpm ExploreRecommend 记录已看过作品: product_id=" + productId + ", 总数=" + viewedProductIds.size());
                        
                        // 请求当前作品详情（未请求过时）
                        if (!requestedDetailIds.contains(productId)) {
                            // The reply is handled in onViewDetail, which refreshes the follow
                            // state and comment count shown for this work.
                            productPres.viewDetail(mContext, productId);
                        }
                        
                        // 开始新作品的浏览计时
                        startViewTimer(productId, currentIntro.getPreset_label_list());
                    }
                }
                
            }
        });

        // 设置Adapter点击事件
        adapter.setOnItemClickListener(new ExploreRecommendAdapter.OnItemClickListener() {
            @Override
            public void onAvatarClick(ProductIntro data) {
                // The profile opens only for a positive user id and a logged-in account.
                if (data != null && data.getUser_id() > 0) {
                    if (AccountManager.getInstance().isLogin(mContext, true)) {
                        // 跳转到用户主页
                        mContext.startActivity(new Intent(mContext, MyActivity2.class)
                                .putExtra("dst_userid", data.getUser_id()));
                    }
                }
            }

            @Override
            public void onFollowClick(boolean isFollowed, ProductIntro data) {
                // isFollowed is the state the user is switching to. Each toggle adds or removes 3
                // points on the work's preset labels without checking earlier toggles, so
                // following and unfollowing the same user cancel out.
                if (AccountManager.getInstance().isLogin(getActivity(), true)) {
                    // 获取作品预设标签并记录用户偏好
                    List<String> labels = data.getPreset_label_list();
                    if (isFollowed) {
                        // 关注用户 - 加3分
                        followFansPres.addFollow(mContext, data.getUser_id());
                        UserPreferenceManager.getInstance().addPreference(labels, 3);
                        // 记录操作到用户历史
                        UserPreferenceManager.getInstance().addUserHistory(data.getProduct_id(), "following");
                    } else {
                        // 取消关注 - 减3分
                        followFansPres.removeFollow(mContext, data.getUser_id());
                        UserPreferenceManager.getInstance().addPreference(labels, -3);
                        // 记录操作到用户历史
                        UserPreferenceManager.getInstance().addUserHistory(data.getProduct_id(), "cancel_following");
                    }
                }
            }

            @Override
            public void onCollectClick(boolean isCollected, ProductIntro data) {
                // Same scheme as following, with 5 points; the collect request and the score
                // change both happen before any server reply, and the empty onCollectProduct
                // callbacks do not undo the score.
                if (AccountManager.getInstance().isLogin(getActivity(), true)) {
                    // 获取作品预设标签并记录用户偏好
                    List<String> labels = data.getPreset_label_list();
                    if (isCollected) {
                        // 收藏作品 - 加5分
                        productPres.collectProduct(mContext, data.getProduct_id(), 2);
                        UserPreferenceManager.getInstance().addPreference(labels, 5);
                        // 记录操作到用户历史
                        UserPreferenceManager.getInstance().addUserHistory(data.getProduct_id(), "collect");
                    } else {
                        // 取消收藏 - 减5分
                        productPres.unCollectProduct(mContext, data.getProduct_id(), 2);
                        UserPreferenceManager.getInstance().addPreference(labels, -5);
                        // 记录操作到用户历史
                        UserPreferenceManager.getInstance().addUserHistory(data.getProduct_id(), "cancel_collect");
                    }
                }
            }


            @Override
            public void onCommentClick(ProductIntro data) {
                if (AccountManager.getInstance().isLogin(getActivity(), true)) {

                    // No score is given here; scoring happens only when the comment-success event
                    // reaches onEventMainThread and handleCommentSuccess.
                    mContext.startActivity(new Intent(mContext, SquareDetailActivity.class)
                            .putExtra("productId", data.getProduct_id())
                            .putExtra("showType", 3));



                }
            }

            @Override
            public void onFollowDrawingClick(ProductIntro data) {
                // When BusinessUtil.needHandleDraft() returns true, the handler stops before the
                // usage count update and before any scoring.
                if (BusinessUtil.needHandleDraft()) {
                    return;
                }
                
                if (data == null) return;
                
                // ✅ 跟画 +6分
                // 1、更新作品次数
                productPres.updateProductTimes(mContext, data.getProduct_id(), 0, 1);
                
                // 2、启动绘画界面，跟随作品绘制
                try {
                    // The painter receives the URL with its size suffix removed, while the size
                    // lookup below still uses the original URL.
                    String iconUrl = Utils.removeImageSizeSuffix(data.getIcon_url());
                    
                    Intent intent;
                    // RBConstants.IS_PAINT_TEST chooses between an explicit activity and an
                    // implicit action-string intent.
                    if (RBConstants.IS_PAINT_TEST) {
                        intent = new Intent(mContext, PaintTestActivity.class);
                    } else {
                        intent = new Intent("com.sylelix.drawing.paint");
                    }
                    
                    Bundle bundle = new Bundle();
                    bundle.putInt("drawing_state", 2);//follow
                    bundle.putInt("drawing_catalog", 0);
                    bundle.putString("iconurl", iconUrl);	// 传递去掉尺寸后缀的图片路径

                    //按资源文件实际比例来获取
                    GlideUtil.getImageSize(mContext, data.getIcon_url(),
                            (width, height) -> {
                                // The painter starts only when the size callback runs; for
                                // example, an 800 by 1200 image gives a ratio of 0.6667 in the
                                // bundle.
                                float ratio = (float) width / (float) height;
                                bundle.putFloat("ratio", ratio);
                                intent.putExtra("drawing_bundle", bundle);
                                startActivity(intent);
                            }, true);
                    
                    
                    // 获取作品预设标签并记录用户偏好
                    List<String> labels = data.getPreset_label_list();
                    // The 6 points and the history entry are added right away and do not wait for
                    // the size callback or the painter to start.
                    UserPreferenceManager.getInstance().addPreference(labels, 6);
                    // 记录操作到用户历史
                    UserPreferenceManager.getInstance().addUserHistory(data.getProduct_id(), "follow");
                   
                    
                } catch (Exception e) {
                    LogUtil.e(e.toString());
                }
            }

            @Override
            public void onNotInterested(ProductIntro data) {
                // ✅ 点"不感兴趣"：如果 hasScored == false，减10分并标记
                // 获取当前作品的浏览记录
                if (data == null) return;
                
                // Only a work that still has a ViewRecord can be scored here. Records exist only
                // since the last processAllViewRecords, so after a load clears them this action is
                // ignored.
                int productId = data.getProduct_id();
                ViewRecord record = mViewRecords.get(productId);
                
                // 只有在未评分时才处理
                if (record != null && !record.hasScored) {
                    // Setting hasScored on success keeps processAllViewRecords from also scoring
                    // this work's viewing time; a work without labels is neither scored nor
                    // marked.
                    List<String> labels = data.getPreset_label_list();
                    if (labels != null && !labels.isEmpty()) {
                        // ✅ 减10分
                        UserPreferenceManager.getInstance().addPreference(labels, -10);
                        LogUtil.d("httpm 不感兴趣: product_id=" + productId + " 减10分，标签=" + labels);
                        
                        // 记录操作到用户历史
                        UserPreferenceManager.getInstance().addUserHistory(productId, "not_like");
                        
                        // 标记已评分
                        record.hasScored = true;
                    } else {
                        LogUtil.d("httpm 不感兴趣: product_id=" + productId + " 无标签，跳过");
                    }
                } else {
                    LogUtil.d("httpm 不感兴趣: product_id=" + productId + " 已评分或无记录，跳过");
                }
            }
        });
    }

    /**
     * 加载数据
     *
     * @param isRefresh 是否刷新（重置到第1页）
     */
    public void loadData(boolean isRefresh) {
        // An early return here leaves the running view timer and the pending records untouched
        // until the next load that goes ahead.
        if (isLoading) {
            return;
        }
        
        // ==================== 停止当前页面浏览计时 ====================
        stopCurrentViewTimer();
        
        // ==================== 加载前处理浏览记录 ====================
        processAllViewRecords();
        
        // A refresh resets only the counters; the old list stays visible until onView clears it
        // when the response arrives.
        if (isRefresh) {
            mPage = 1;
            hasMoreData = true;
        }

        isLoading = true;
        
        // 获取用户偏好参数，如果为空则使用默认参数
        List<List<Object>> currentParam = UserPreferenceManager.getInstance().getFavouriteParams(5);
        if (currentParam.isEmpty()) {
            // 用户刚进来，偏好为空，使用默认参数
            LogUtil.d("httpm ExploreRecommend: 用户偏好为空，使用默认推荐");
            currentParam = new ArrayList<>();
        } else {
            LogUtil.d("httpm ExploreRecommend: 使用用户偏好，标签数=" + currentParam.size());
        }
        
        // 解析预设标签
        List<String> presetLabels = new ArrayList<>();
        // Each pair must hold its String label first; for example, pairs ["cat", 7] and ["dog", 3]
        // give presetLabels ["cat", "dog"], while null, empty or non-String entries are skipped.
        for (List<Object> pair : currentParam) {
            if (pair != null && pair.size() >= 1) {
                Object label = pair.get(0);
                if (label instanceof String) {
                    presetLabels.add((String) label);
                }
            }
        }

        // 获取用户历史行为数据
        List<com.sylelix.drawing.bean.product.HistoryItem> userhistoryList = UserPreferenceManager.getInstance().getUserHistory();
        LogUtil.d("httpm ExploreRecommend: 用户历史行为数=" + userhistoryList.size());
        
        // 调用推荐接口
        productPres.view(mContext, currentParam, presetLabels, userhistoryList, page_count);
        // History is cleared as soon as the request is sent, whatever the result, so the entries
        // go with this request only.
        UserPreferenceManager.getInstance().clearUserHistory();
    }



    @Override
    public void onView(ViewBean viewBean) {
        // Cleared before any checks so that a failed or empty response still allows the next load.
        isLoading = false;
        
        // The return code is compared as text, so any code other than 0 leaves the list and mPage
        // unchanged.
        if (TextUtils.equals("0", "" + viewBean.getRet_code())) {
            List<ProductIntro> newproductList = viewBean.getProduct_list();
            // Returning here skips the mPage increase, so the next response is still treated as
            // the same page.
            if(newproductList == null) {
                return;
            }
            int newlistsize = newproductList.size();

            // 如果是第一页（刷新），清空现有数据
            if (mPage == 1) {
                // Clearing here rather than in loadData keeps the old feed on screen until the new
                // one arrives.
                dataList.clear();
                existingIds.clear();
                requestedDetailIds.clear(); // 清空详情请求记录
            }

            // 记录添加前的数量
            int previousSize = dataList.size();

            // If every returned work is filtered out, nothing is added but hasMoreData stays true,
            // so later page selections keep asking for more.
            if (newlistsize > 0) {
                // 收集需要请求用户信息的 user_id
                List<Integer> userIds = new ArrayList<>();
                
                for (ProductIntro intro : newproductList) {
                    int productId = intro.getProduct_id();
                    // 检查是否已存在，并且是否之前看过（在viewedProductIds中）
                    if (!existingIds.contains(productId) && !viewedProductIds.contains(productId)) {
                        dataList.add(intro);
                        existingIds.add(productId);
                        
                        // 收集 user_id 用于批量获取用户信息
                        int userId = intro.getUser_id();
                        // Only the map is checked, so a user who owns two works in the same
                        // response is listed twice in userIds.
                        if (!mExtraUserMap.containsKey(userId)) {
                            userIds.add(userId);
                        }
                    }
                }
                
                // 批量获取用户信息
                if (!userIds.isEmpty()) {
                    String userIdsStr = BusinessUtil.buildUserIdsString(userIds);
                    mUserInfoPres.getBatchUserInfo(mContext, userIdsStr, 4);
                }
            } else {
                // An empty response stops further loads from onPageSelected until a refresh sets
                // hasMoreData back to true.
                hasMoreData = false;
            }


            
            // 只在第一页时通知UI
            if (mPage == 1) {
                // Page 1 replaces the whole list, so a full notify is used, and the guide check
                // runs only after this first fill.
                adapter.notifyDataSetChanged();
                // 检查是否需要显示滑动指引
                checkAndShowGuide();
            } else {
                // 只在成功添加数据后才通知更新
                int newSize = dataList.size();
                int addedCount = newSize - previousSize;
                if (addedCount > 0) {
                    // For example, 10 works before and 17 after gives notifyItemRangeInserted(10,
                    // 7); when nothing new was added, no notify is sent.
                    adapter.notifyItemRangeInserted(previousSize, addedCount);
                }
            }
            
            // 仅当成功后才在末尾自增页码
            mPage++;
        }
    }

    @Override
    public void onCollectProduct(CollectProductBean collectProductBean) {
        
    }

    @Override
    public void onUnCollectProduct(CollectProductBean cancelCollectBean) {
        
    }

    @Override
    public void onError(String errMsg, Throwable e) {
        // Only the loading flag is reset, so the next trigger repeats the same request with the
        // same page state.
        isLoading = false;
        
    }

    /**
     * Fragment暂停时
     *
     * 核心逻辑：停止当前页面的浏览计时
     */
    @Override
    public void onPause() {
        super.onPause();
        
        // 停止当前页计时，累加到总时长
        stopCurrentViewTimer();
        
        LogUtil.d("httpm ViewTime: Fragment onPause, 停止计时");
    }

    /**
     * Fragment恢复时
     *
     * 核心逻辑：重新开始当前页面的浏览计时
     */
    @Override
    public void onResume() {
        super.onResume();
        
        // 重新开始当前页的浏览计时
        int currentPosition = vpExplore.getCurrentItem();
        // onPause already closed the last span, so time spent paused is not counted; before the
        // first response the list is empty and no timer starts.
        if (currentPosition >= 0 && currentPosition < dataList.size()) {
            ProductIntro currentIntro = dataList.get(currentPosition);
            if (currentIntro != null && currentIntro.getProduct_id() > 0) {
                startViewTimer(currentIntro.getProduct_id(), currentIntro.getPreset_label_list());
                LogUtil.d("httpm ViewTime: Fragment onResume, 恢复计时");
            }
        }
    }

    /**
     * Fragment销毁时
     *
     * 核心逻辑：处理最后一页浏览时长
     */
    @Override
    public void onDestroy() {
        // ==================== 停止计时并处理浏览记录 ====================
        stopCurrentViewTimer();
        // Scores whatever records remain, so viewing since the last load still affects
        // preferences.
        processAllViewRecords();
        
        LogUtil.d("httpm ViewTime: Fragment onDestroy, 处理浏览记录");
        
        // ✅ 清理动画
        if (guideAnimator != null && guideAnimator.isRunning()) {
            // Cancelling the animator runs its cancel listener, which puts the finger and hint
            // back at zero translation.
            guideAnimator.cancel();
            guideAnimator = null;
        }
        if (ivGuideFinger != null) {
            ivGuideFinger.removeCallbacks(null);
        }
        if (rootView != null) {
            rootView.removeCallbacks(null);
        }
        super.onDestroy();

        
        if (vpExplore != null) {
            vpExplore.unregisterOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {});
        }
    }

    @Override
    public void onViewDetail(ViewDetailBean viewDetailBean) {

        // Failed or empty replies leave requestedDetailIds unchanged, so the detail is requested
        // again on the next selection.
        if (viewDetailBean == null || viewDetailBean.getRet_code() != 0) {
            return;
        }

        ProductInfo productInfo = viewDetailBean.getProduct_info();
        if (productInfo == null) {
            return;
        }

        int product_id = viewDetailBean.getProduct_id();
        requestedDetailIds.add(product_id);

        for (int i = 0; i < dataList.size(); i++) {
            ProductIntro item = dataList.get(i);
            if (item == null || item.getProduct_id() != product_id) {
                continue;
            }

            // The boolean from the detail is mapped to the 1/0 form that ProductIntro stores, and
            // the adapter is updated only when the value changed.
            int newFollowState = productInfo.isIs_my_following() ? 1 : 0;
            if (item.getFollow_state() != newFollowState) {
                item.setFollow_state(newFollowState);
                adapter.updateFollowState(i, productInfo.isIs_my_following(), false);
            }

            int newCommentCount = productInfo.getComment_count();
            if (item.getComment_count() != newCommentCount) {
                item.setComment_count(newCommentCount);
                adapter.updateCommentCount(i, newCommentCount);
            }

            LogUtil.d("httpm ExploreRecommend onViewDetail: product_id="+product_id+", follow_state="+newFollowState+", comment_count="+newCommentCount);
            // existingIds keeps ids unique in dataList, so the first match is the only one.
            break;
        }
    }



    public void showPopQualitySort() {
        // A new popup is built on every open, and mPopQuality keeps the reference so updateQuality
        // can reset its highlight.
        mPopQuality = new PopOCSort(mContext, quality_sort_strs, R.layout.item_quality_sort, new PopOCSort.IClick() {
            @Override
            public void onClick(int pos) {
                
                // A negative position takes the other branch, which clears the stroke, flips the
                // arrow back and drops the popup reference.
                if (pos >= 0) {
                    if (pos==1) {
                        // Reporting happens before updateQuality, so a non-VIP choice of index 2
                        // is reported even though it is refused.
                        ReportMgr.inst().reportObject("app_works_switch_quailty_high");
                    } else if (pos==2) {
                        ReportMgr.inst().reportObject("app_works_switch_quailty_max");
                    }
                    updateQuality(pos, true);
                }else{
                    cvQuality.setStroke(0, Color.parseColor("#FFFFFF"));
                    ivQualityArrow.setScaleY(1);
                    mPopQuality = null;
                }
            }
        });

        float offX = Utils.getPixelSize(30);
        float offY = Utils.getPixelSize(15);
        float stroke = Utils.getPixelSize(1);
        // The popup is offset 30 left and 15 up, converted by Utils.getPixelSize, and the current
        // index is highlighted at once.
        mPopQuality.showAsDropDown(cvQuality, (int) -offX, (int) -offY);
        mPopQuality.updateClick(mQualityIdx);
        cvQuality.setStroke(stroke, Color.parseColor("#FFFFFF"));

        FlexboxLayout layout = mPopQuality.getContentView().findViewById(R.id.flex_items);
        // The third item, index 2, gets the VIP icon, matching the VIP check in updateQuality.
        if (layout != null && layout.getChildCount() > 2){
            ImageView ivVip = layout.getChildAt(2).findViewById(R.id.iv_vip);
            if (ivVip != null){
                ivVip.setVisibility(View.VISIBLE);
            }
        }

        // Flipping the arrow vertically shows the open state; the negative-position branch sets it
        // back to 1.
        ivQualityArrow.setScaleY(-1);
    }
    public void updateQuality(int idx, boolean refresh) {
        // Choosing the current index again does nothing, not even a refresh.
        if (mQualityIdx==idx) {
            return;
        }
        // 原画（2）仅限VIP
        if (idx==2 && !AccountManager.getInstance().isVip()) {
            // A non-VIP choice of 2 opens the purchase dialog and puts the popup highlight back on
            // the previous index, leaving mQualityIdx unchanged.
            DialogManager.showBuyVipDialog(1);

            if (mPopQuality != null) {
                mPopQuality.updateClick(mQualityIdx);
            }
            return;
        }
        
        mQualityIdx = idx;
        // HIGH is only a default for the switch; mQualityIdx must still be 0 to 2 because the
        // label lookup below indexes the array with it.
        GlideUtil.ImageQuality quality = GlideUtil.ImageQuality.HIGH;

        switch (mQualityIdx) {
            case 0:
                quality = GlideUtil.ImageQuality.HIGH;
                break;
            case 1:
                quality = GlideUtil.ImageQuality.ULTRA;
                break;
            case 2:
                quality = GlideUtil.ImageQuality.ORIGINAL;
                break;
        }

        tvQuality.setText(quality_sort_strs[mQualityIdx]);

        // refresh is false during initData and true when the user picks a quality from the popup.
        adapter.setQuality(quality, refresh);
    }

    @Override
    public void onEventMainThread(EventMessage event) {
        super.onEventMainThread(event);
        // 46：评论成功
        if (event.getType() == 46) {
            // The event's int parameter carries the id of the work that was commented on.
            int commentedProductId = event.getmIntParam();
            handleCommentSuccess(commentedProductId);
        }
    }

    /**
     * ✅ 处理评论成功事件
     * 核心逻辑：评论作品 +3 分，但同一作品只加一次
     */
    private void handleCommentSuccess(int commentedProductId) {
        // Non-positive ids are ignored, and a work not in dataList gets neither a count update nor
        // a score.
        if (commentedProductId <= 0) return;
        
        for (int i = 0; i < dataList.size(); i++) {
            ProductIntro intro = dataList.get(i);
            if (intro.getProduct_id() == commentedProductId) {
                // 同步更新 UI 评论数（无论是否加分）
                int currentCount = intro.getComment_count();
                // The adapter shares dataList, so its update raises the intro's stored count by
                // one along with the count shown.
                int newCount = currentCount + 1;
                adapter.updateCommentCount(i, newCount);
                
                // ✅ 只有首次评论才加分
                if (!mCommentedProductIds.contains(commentedProductId)) {
                    // The id is marked before the label check, so a work without labels is never
                    // scored for comments, even later.
                    mCommentedProductIds.add(commentedProductId);
                    
                    List<String> labels = intro.getPreset_label_list();
                    if (labels != null && !labels.isEmpty()) {
                        UserPreferenceManager.getInstance().addPreference(labels, 3);
                        LogUtil.d("httpm UserPreference: 评论作品 " + commentedProductId + ", 标签=" + labels.toString());
                        
                        // 记录操作到用户历史
                        UserPreferenceManager.getInstance().addUserHistory(commentedProductId, "comment");
                    }
                } else {
                    LogUtil.d("httpm UserPreference: 作品 " + commentedProductId + " 已评论过，不重复加分");
                }
                return;
            }
        }
    }

    /**
     * 开始浏览某个作品的计时
     *
     * @param productId 作品ID
     * @param tags 作品标签
     */
    private void startViewTimer(int productId, List<String> tags) {
        // Non-positive ids are ignored, so mCurrentProductId keeps whatever it held before.
        if (productId <= 0) {
            return;
        }
        
        mCurrentProductId = productId;
        mCurrentStartTime = System.currentTimeMillis();
        
        // 如果这个作品第一次浏览，创建浏览记录
        ViewRecord record = mViewRecords.get(productId);
        // A revisited work reuses its record, so its time adds up across visits until
        // processAllViewRecords clears the map.
        if (record == null) {
            record = new ViewRecord(productId, tags);
            mViewRecords.put(productId, record);
        }
        
        // 记录开始时间
        record.startViewTime = mCurrentStartTime;
        
        LogUtil.d("httpm ViewTime: 开始浏览作品 " + productId);
    }

    /**
     * 停止当前作品的浏览计时
     *
     * 核心逻辑：累计本次浏览时长
     */
    private void stopCurrentViewTimer() {
        // Both values must be set; because they are reset at the end, a second call in a row does
        // nothing.
        if (mCurrentProductId > 0 && mCurrentStartTime > 0) {
            ViewRecord record = mViewRecords.get(mCurrentProductId);
            if (record != null && record.startViewTime > 0) {
                // 计算本次浏览时长
                long duration = System.currentTimeMillis() - record.startViewTime;
                
                // 累加到总时长
                record.totalViewTime += duration;
                
                // 重置开始时间
                record.startViewTime = 0;
                
                // For example, a start at 1000 and a stop at 4500 add 3500 ms to the total.
                LogUtil.d("httpm ViewTime: 作品 " + mCurrentProductId + " 本次浏览 " + duration + "ms, 累计 " + record.totalViewTime + "ms");
            }
            
            mCurrentProductId = -1;
            mCurrentStartTime = 0;
        }
    }

    /**
     * 处理所有浏览记录并进行评分
     *
     * 调用时机：加载新作品前及Fragment销毁时
     *
     * 判断依据：
     * - 如果浏览时长 < 2000ms，认为是快速划走，-1分
     * - 如果浏览时长 >= 10000ms，认为是长时间浏览，+2分
     * - 否则不评分（正常浏览）
     */
    private void processAllViewRecords() {
        // Records that are skipped for having no labels or already being scored are still removed
        // when the map is cleared.
        if (mViewRecords.isEmpty()) {
            return;
        }
        
        LogUtil.d("httpm ViewTime: 开始处理 " + mViewRecords.size() + " 条浏览记录");
        
        for (ViewRecord record : mViewRecords.values()) {
            // 如果已经评分过或者没有标签，跳过
            if (record.hasScored || record.tags == null || record.tags.isEmpty()) {
                continue;
            }
            
            long totalTime = record.totalViewTime;
            
            // 判断是否快速划走（< 2000ms）
            if (totalTime < 2000) {
                // For example, 1500 ms gives -1 with a "view" entry, 12000 ms gives +2 with
                // "view_complete", and 5000 ms changes nothing.
                UserPreferenceManager.getInstance().addPreference(record.tags, -1);
                LogUtil.d("httpm ViewTime: 作品 " + record.productId + " 快速划走(" + totalTime + "ms), 减1分");

                // 记录操作到用户历史
                UserPreferenceManager.getInstance().addUserHistory(record.productId, "view");
            }
            // 判断是否长时间浏览（>= 10000ms）
            else if (totalTime >= 10000) {
                UserPreferenceManager.getInstance().addPreference(record.tags, 2);

                // 记录操作到用户历史
                UserPreferenceManager.getInstance().addUserHistory(record.productId, "view_complete");
                
                LogUtil.d("httpm ViewTime: 作品 " + record.productId + " 长时间浏览(" + totalTime + "ms), 加2分");
            }
            // 正常浏览不评分
            else {
                LogUtil.d("httpm ViewTime: 作品 " + record.productId + " 正常浏览(" + totalTime + "ms), 不评分");
            }
            
            // 标记已评分，避免重复处理
            record.hasScored = true;
        }
        
        // 清空所有浏览记录
        mViewRecords.clear();
        LogUtil.d("httpm ViewTime: 浏览记录处理完成并清空");
    }


    /**
     * 获取批量用户信息的回调方法
     *
     * @param getBatchUserInfoBean 批量用户信息 Bean 对象
     */
    @Override
    public void onGetBatchUserInfo(GetBatchUserInfoBean getBatchUserInfoBean) {
        // 检查返回码是否为成功
        if (TextUtils.equals("0", "" + getBatchUserInfoBean.getRet_code())) {
            // 获取目标用户信息列表
            List<UserInfo> dst_user_info = getBatchUserInfoBean.getDst_user_info();
            if (dst_user_info == null) return;

            for (UserInfo userInfo : dst_user_info) {
                // Each returned user is handed to the adapter by id so that work owners shown in
                // the feed can use this data.
                int userId = userInfo.getUserId();
                // 更新扩展用户映射表
                adapter.setExtraUser(userId, userInfo);
            }
        }
    }

    /**
     * 检查并显示滑动指引
     * 显示条件：每天进入首页第一次时
     */
    private void checkAndShowGuide() {
        // Runs only after the first page fills the list, so an empty feed never shows the guide.
        if (!Utils.isFragmentValid(this) || ivGuideFinger == null) {
            return;
        }

        // 检查数据列表是否为空
        if (dataList == null || dataList.isEmpty()) {
            LogUtil.d("httpm ExploreGuide: 数据为空，不显示指引");
            return;
        }

        // 获取当前日期（格式：yyyy-MM-dd）
        long currentTimestamp = BusinessUtil.getCurrentTimeMillis();
        // The day is built from BusinessUtil's clock in the device's default time zone and
        // compared as text with the stored date.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                .format(new Date(currentTimestamp));

        // 获取上次显示日期
        String lastShownDate = DataStore.getString("business_data", PREF_GUIDE_SHOWN_DATE, "");

        // 如果今日未显示过，则显示指引
        if (!today.equals(lastShownDate)) {
            // 延迟显示
            rootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The date is saved only when the guide is actually shown, so a scroll within
                    // the 300 ms delay lets it appear on a later entry the same day.
                    if (!hasUserScrolled && Utils.isFragmentValid(ExploreRecommendFragment.this)) {
                        showGuide();
                        // 记录今日已显示
                        DataStore.putString("business_data", PREF_GUIDE_SHOWN_DATE, today);
                        LogUtil.d("httpm ExploreGuide: 今日首次进入，显示滑动指引");
                    }
                }
            }, 300); // 延迟300ms
        } else {
            LogUtil.d("httpm ExploreGuide: 今日已显示过指引，跳过");
        }
    }

    /**
     * 显示滑动指引
     */
    private void showGuide() {
        // hasUserScrolled is checked again because this runs after a delay and the user may have
        // scrolled in between.
        if (!Utils.isFragmentValid(this) || ivGuideFinger == null || hasUserScrolled) {
            return;
        }

        // 显示手指图标和提示文字（箭头先不显示）
        ivGuideFinger.setVisibility(View.VISIBLE);
        if (tvGuideHint != null) {
            tvGuideHint.setVisibility(View.VISIBLE);
        }

        // 延迟开始手指滑动动画
        ivGuideFinger.postDelayed(() -> {
            // A further 500 ms delay runs between showing the finger and starting its movement.
            if (!hasUserScrolled && Utils.isFragmentValid(ExploreRecommendFragment.this)) {
                startGuideAnimation();
            }
        }, 500);
    }

    /**
     * 开始指引动画
     * 动画请在onDestroy()中停止(Runnable无法直接停止,判断fragment销毁之后return)
     */
    private void startGuideAnimation() {
        if (!Utils.isFragmentValid(this) || ivGuideFinger == null) {
            LogUtil.d("httpm ExploreGuide: Fragment未attached，取消动画");
            return;
        }

        // 手指向上滑动的距离
        int swipeDistance = (int) getResources().getDimension(R.dimen.qb_px_100);
        
        // 1. 手指动画：从下往上滑动（模拟向上切换内容）
        PropertyValuesHolder fingerTranslateY = PropertyValuesHolder.ofFloat(
                "translationY", 0f, -swipeDistance);

        // The finger moves from 0 to -swipeDistance over 1500 ms; with the 500 ms pause below,
        // each cycle lasts about two seconds.
        guideAnimator = ObjectAnimator.ofPropertyValuesHolder(ivGuideFinger, fingerTranslateY);
        guideAnimator.setDuration(1500);
        guideAnimator.setInterpolator(new DecelerateInterpolator(1.5f));
        
        guideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                
                // 如果Fragment已销毁或detached，停止动画循环
                if (!Utils.isFragmentValid(ExploreRecommendFragment.this)) {
                    // Ending the loop here relies on this check, because a posted restart cannot
                    // be cancelled once queued.
                    LogUtil.d("httpm ExploreGuide: Fragment已detached，停止动画循环");
                    return;
                }

                // 动画结束后，如果用户还未滑动，延迟后重新开始动画
                if (ivGuideFinger != null && !hasUserScrolled) {
                    // 重置位置
                    ivGuideFinger.setTranslationY(0);
                    // Putting both views back at zero before the pause makes the next cycle start
                    // from the same place.
                    if (tvGuideHint != null) {
                        tvGuideHint.setTranslationY(0);
                    }
                    // 延迟后重新开始动画
                    ivGuideFinger.postDelayed(() -> {
                        if (!hasUserScrolled && Utils.isFragmentValid(ExploreRecommendFragment.this)) {
                            startGuideAnimation();
                        }
                    }, 500);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                // 取消时重置位置
                if (ivGuideFinger != null) {
                    ivGuideFinger.setTranslationY(0);
                }
                if (tvGuideHint != null) {
                    tvGuideHint.setTranslationY(0);
                }
            }
        });

        guideAnimator.start();
        LogUtil.d("httpm ExploreGuide: 开始播放滑动指引动画");
    }

    /**
     * 隐藏指引
     */
    private void hideGuide() {
        LogUtil.d("httpm ExploreGuide: 用户已滑动，隐藏指引");

        // 停止动画
        if (guideAnimator != null && guideAnimator.isRunning()) {
            // On Android, cancel() also delivers onAnimationEnd; hasUserScrolled is already true
            // when this runs, so the end listener does not start another cycle.
            guideAnimator.cancel();
            guideAnimator = null;
        }

        // 隐藏所有指引组件
        if (ivGuideFinger != null) {
            // The finger is hidden and its position reset, whatever state the animation was in.
            ivGuideFinger.setVisibility(View.GONE);
            ivGuideFinger.setTranslationY(0); // 重置位置
        }

        if (tvGuideHint != null) {
            tvGuideHint.setVisibility(View.GONE);
            tvGuideHint.setTranslationY(0); // 重置位置
        }
    }
}
