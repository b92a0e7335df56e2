/*
 * Shows a one-time top banner for a collected artwork once its collection count reaches 10, 50,
 * 100 or 500. From the banner the user can open the artwork detail page or start the Baji crop
 * flow. Callers drive it in order. checkBajiNotice picks and holds at most one qualifying notice,
 * and setRelatedUserInfo supplies avatar data. setProductAndShow binds the matching ProductInfo,
 * fills the banner and records the milestone in DataStore, so the same product and milestone are
 * skipped later. The held notice, product and milestone are shared state cleared only by reset,
 * and the view hides itself when a type 50 EventBus event arrives.
 */
package com.sylelix.drawing.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.sylelix.drawing.R;
import com.sylelix.drawing.activity.SquareDetailActivity;
import com.sylelix.drawing.bean.EventMessage;
import com.sylelix.drawing.bean.notice.NoticeInfo;
import com.sylelix.drawing.bean.product.ProductInfo;
import com.sylelix.drawing.bean.user.RelatedUserInfo;
import com.sylelix.drawing.utils.AppUtil;
import com.sylelix.drawing.utils.BajiUtil;
import com.sylelix.drawing.utils.DataStore;
import com.sylelix.drawing.utils.GlideUtil;
import com.sylelix.drawing.utils.LogUtil;
import com.sylelix.drawing.utils.Utils;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 吧唧制作入口顶部通知视图
 */
public class BajiNoticeTopView extends ConstraintLayout {
    // 吧唧制作入口
    private ImageView ivBajiMake;
    // 作品封面
    private ImageView ivProductCover;
    // 收藏数据
    private ImageView ivCollections;
    // 头像区域
    private View clHead1;
    private ImageView ivHead1;
    private ImageView ivHead2;
    // 作品信息
    private TextView tvProductName;
    private TextView tvProductDate;
    private TextView tvCollectorCount;
    // 当前显示的作品信息
    private ProductInfo mBajiTargetProduct;
    /**
     * Avatar data keyed by user id as a decimal string; only showBajiNoticeTop reads it, so it
     * must be set before setProductAndShow for avatars to load.
     */
    private Map<String, RelatedUserInfo> mRelatedUserInfo;
    // 当前显示的 notice 信息
    private NoticeInfo mBajiTargetNotice;
    // 当前显示的收藏数里程碑：10/50/100/500
    private int mBajiTargetMilestone;

    public BajiNoticeTopView(Context context) {
        this(context, null);
    }

    public BajiNoticeTopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BajiNoticeTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();

        // EventBus throws if an already registered subscriber registers again, hence the check;
        // the matching unregister happens in onDetachedFromWindow.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_baji_notice_top, this, true);
        
        // 初始化视图
        ivBajiMake = findViewById(R.id.iv_baji_make);
        ivProductCover = findViewById(R.id.iv_product_cover);
        ivCollections = findViewById(R.id.iv_collections);
        clHead1 = findViewById(R.id.cl_head1);
        ivHead1 = findViewById(R.id.iv_head1);
        ivHead2 = findViewById(R.id.iv_head2);
        tvProductName = findViewById(R.id.tv_product_name);
        tvProductDate = findViewById(R.id.tv_product_date);
        tvCollectorCount = findViewById(R.id.tv_collector_count);

        // 设置按钮按下效果
        AppUtil.setupPressedEffect(ivBajiMake, R.drawable.baji_btn_bcst0, R.drawable.baji_btn_bcst1);

        // 吧唧制作入口点击事件
        ivBajiMake.setOnClickListener( v -> {
            // Utils.canClick gates rapid repeated taps; a rejected tap does nothing at all.
            if (!Utils.canClick()) return;

            onBajiMakeClick();
        });

        // 作品封面点击事件
        ivProductCover.setOnClickListener( v -> {
            if (!Utils.canClick()) return;

            // 跳转到作品详情页
            if (mBajiTargetProduct != null) {
                // Taps before setProductAndShow has bound a product are ignored, because
                // mBajiTargetProduct is still null.
                int product_id = mBajiTargetProduct.getProduct_id();

                LogUtil.d("httpm 点击作品封面，跳转到作品详情页: product_id=" + product_id);
                Intent intent = new Intent(getContext(), SquareDetailActivity.class);
                intent.putExtra("productId", product_id);
                getContext().startActivity(intent);
            }
        });
    }

    public void setRelatedUserInfo(Map<String, RelatedUserInfo> relatedUserInfo) {
        this.mRelatedUserInfo = relatedUserInfo;
    }

    /**
     * Holds the first type 24 notice whose collection count reaches a milestone not yet recorded
     * for its product. While one is held, later notices are ignored until reset. Example:
     * collections 73 gives milestone 50, so the check reads baji_notice_shown_ followed by the
     * product id and _50.
     */
    public void checkBajiNotice(NoticeInfo noticeInfo) {
        if (noticeInfo == null) return;

        // 24：作品收藏通知
        if (noticeInfo.getNotice_type() == 24) {
            NoticeInfo.Ext ext = noticeInfo.getExt();
            if (ext != null) {
                int collections = ext.getCollections();
                int collectionMilestone = getCollectionMilestone(collections);

                if (collectionMilestone > 0) {  // 只在满足里程碑时才处理
                    try {
                        // related_id carries the product id as text; a non-numeric value throws
                        // NumberFormatException, which the catch only logs, so nothing is held.
                        int product_id = Integer.parseInt(noticeInfo.getRelated_id());

                        // 检查该节点是否已显示过
                        boolean alreadyShown = hasMilestoneShown(product_id, collectionMilestone);

                        // 只有未显示过且没有待处理的通知时才保存
                        if (!alreadyShown && mBajiTargetNotice == null) {
                            // 保存当前通知信息，等待ProductInfo加载完成后调用setProductAndShow
                            this.mBajiTargetNotice = noticeInfo;
                            this.mBajiTargetMilestone = collectionMilestone;

                            LogUtil.d("httpm 找到收藏节点通知: collections=" + collections
                                    + ", milestone=" + collectionMilestone + ", product_id=" + product_id);
                        }
                    } catch (Exception e) {
                        LogUtil.e("httpm parse product_id error: " + e.toString());
                    }
                }
            }
        }
    }

    /**
     * Binds and shows only when the product id equals the held notice's related_id. A different
     * product is ignored and the notice stays held for a later call. A null productInfo throws
     * inside the try and is only logged.
     */
    public void setProductAndShow(ProductInfo productInfo) {
        if (mBajiTargetNotice == null) return;

        try {
            int product_id = Integer.parseInt(mBajiTargetNotice.getRelated_id());

            // 检查ProductInfo的product_id是否与通知的related_id匹配
            if (productInfo.getProduct_id() == product_id) {
                this.mBajiTargetProduct = productInfo;
                // The milestone is persisted only after the banner has been filled, so a mismatch
                // or exception leaves it unrecorded.
                showBajiNoticeTop();

                // 标记为已显示
                markMilestoneShown(product_id, mBajiTargetMilestone);
            }
        } catch (Exception e) {
            LogUtil.e("httpm " + e.toString());
        }
    }

    private void showBajiNoticeTop() {
        // Both the held notice and the bound product are required; otherwise the whole banner is
        // hidden.
        if (mBajiTargetNotice == null || mBajiTargetProduct == null) {
            setVisibility(GONE);
            return;
        }

        setVisibility(VISIBLE);
        
        // 设置作品信息
        String productName = mBajiTargetProduct.getProduct_name();
        // An empty name, date or icon URL leaves whatever the view already showed in place.
        if (!TextUtils.isEmpty(productName))
            tvProductName.setText(productName);

        // 设置日期
        String dateStr = mBajiTargetNotice.getTimestamp();
        if (!TextUtils.isEmpty(dateStr))
            tvProductDate.setText(Utils.cutString(dateStr, 19));

        // 加载作品封面
        String iconUrl = mBajiTargetProduct.getIcon_url();
        if (!TextUtils.isEmpty(iconUrl)) {
            // The corner radius comes from dimension qb_px_8, truncated to whole pixels.
            int cornerradius = (int) getContext().getResources().getDimension(R.dimen.qb_px_8);
            GlideUtil.loadCornerImage(this.getContext(), iconUrl, ivProductCover, cornerradius, true);
        }

        // 根据收藏数设置收藏数图标：10/50/100/500
        int collectionIconRes;
        // The milestone set by checkBajiNotice is always 10, 50, 100 or 500 while a notice is
        // held; any other value falls back to the 10 icon.
        switch (mBajiTargetMilestone) {
            case 10:
                collectionIconRes = R.drawable.baji_collection_10;
                break;
            case 50:
                collectionIconRes = R.drawable.baji_collection_50;
                break;
            case 100:
                collectionIconRes = R.drawable.baji_collection_100;
                break;
            case 500:
                collectionIconRes = R.drawable.baji_collection_500;
                break;
            default:
                collectionIconRes = R.drawable.baji_collection_10;
                break;
        }
        ivCollections.setImageResource(collectionIconRes);

        // 从relatedUsers获取收藏者信息（最新的在最后）
        if (mRelatedUserInfo != null && mBajiTargetNotice.getRelated_user_ids() != null) {
            List<Integer> relatedUserIds = mBajiTargetNotice.getRelated_user_ids();

            // 从尾部取头像：最新收藏者是最后一个，次新是倒数第二个
            int latestUserId = 0;
            int secondLatestUserId = 0;

            // The ids are read from the tail. Example: ids [5, 8, 12] give latest 12 and second 8.
            // With a single id the second stays 0 and is never loaded.
            int size = relatedUserIds.size();
            if (size > 0)
                latestUserId = relatedUserIds.get(size - 1);

            if (size > 1) {
                secondLatestUserId = relatedUserIds.get(size - 2);
            }

            // 根据收藏者数量显示 ivHead1 和 ivHead2
            RelatedUserInfo latestUserInfo = mRelatedUserInfo.get("" + latestUserId);
            RelatedUserInfo secondLatestUserInfo = mRelatedUserInfo.get("" + secondLatestUserId);

            // With two or more collectors, ivHead1 gets the latest and ivHead2 the second latest.
            // With one or none, the ivHead1 area is hidden and ivHead2 gets the latest. A missing
            // map entry skips that load.
            if (size > 1) {
                // 两个收藏者：都显示
                clHead1.setVisibility(VISIBLE);

                if (latestUserInfo != null)
                    GlideUtil.loadCircleImage(getContext(), latestUserInfo.getHead_icon_url(), ivHead1, true);

                if (secondLatestUserInfo != null)
                    GlideUtil.loadCircleImage(getContext(), secondLatestUserInfo.getHead_icon_url(), ivHead2, true);
            } else {
                // 只有一个收藏者：隐藏第一个头像区域，只显示 ivHead2
                clHead1.setVisibility(GONE);

                if (latestUserInfo != null)
                    GlideUtil.loadCircleImage(getContext(), latestUserInfo.getHead_icon_url(), ivHead2, true);
            }

            // 设置收藏者数量文本
            NoticeInfo.Ext noticeExt = mBajiTargetNotice.getExt();
            if (noticeExt != null) {
                int collections = noticeExt.getCollections();

                // The count comes from the notice ext, not from the id list. Example: collections
                // 37 shows 等37人, while 1 or less clears the text.
                if (collections > 1)
                    tvCollectorCount.setText("等" + collections + "人");
                else
                    tvCollectorCount.setText("");
            }
        }

        LogUtil.d("httpm 显示吧唧制作入口顶部通知: " + productName);
    }

    private boolean hasMilestoneShown(int product_id, int milestone) {
        // The key combines product and milestone, e.g. product 42 at milestone 100 gives
        // baji_notice_shown_42_100, so each milestone of a product shows once.
        String key = "baji_notice_shown_" + product_id + "_" + milestone;
        return DataStore.getBoolean("business_data", key, false);
    }

    private void markMilestoneShown(int product_id, int milestone) {
        String key = "baji_notice_shown_" + product_id + "_" + milestone;
        // The flag is stored in the business_data store, so it persists beyond this view, and
        // reset does not clear it.
        DataStore.putBoolean("business_data", key, true);

        LogUtil.d("httpm 标记节点已显示: product_id=" + product_id + ", milestone=" + milestone);
    }

    /**
     * Clears the held notice, product and milestone so checkBajiNotice can accept a new notice.
     * Visibility and persisted flags are left unchanged.
     */
    public void reset() {
        mBajiTargetNotice = null;
        mBajiTargetProduct = null;
        mBajiTargetMilestone = 0;
    }

    private void onBajiMakeClick() {
        // Starting the crop needs a bound product with a non-empty icon URL and an Activity
        // context; each failure only logs.
        if (mBajiTargetProduct == null) {
            LogUtil.e("httpm BajiNoticeTopView 作品信息为空，无法跳转");
            return;
        }

        // 获取作品封面URL
        String productImageUrl = mBajiTargetProduct.getIcon_url();
        if (TextUtils.isEmpty(productImageUrl)) {
            LogUtil.e("httpm 作品封面URL为空，无法跳转");
            return;
        }

        // 跳转到BajiUCropActivity
        if (getContext() instanceof Activity) {
            BajiUtil.startBajiCropWithProduct((Activity) getContext(), mBajiTargetProduct);

            LogUtil.d("httpm 启动BajiUCropActivity: " + productImageUrl);
        } else {
            LogUtil.e("httpm Context不是Activity类型");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage msg) {
        // Only type 50 is handled. Hiding keeps the held state, so a later setProductAndShow can
        // show the banner again.
        switch (msg.getType()) {
            case 50:
                // 裁剪成功，隐藏目标通知
                LogUtil.d("httpm 收到裁剪成功事件，隐藏通知");
                setVisibility(GONE);
                break;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Registration happens only in the constructor, so a view that is detached and then
        // reattached stays unsubscribed.
        super.onDetachedFromWindow();

        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    /**
     * 根据收藏数判断应该显示哪个里程碑
     * @param collections 收藏数
     * @return 里程碑值：10/50/100/500，如果收藏数不到10则返回0
     */
    private int getCollectionMilestone(int collections) {
        // The checks run from the highest threshold down, so the largest reached milestone wins.
        // Examples: 73 gives 50, 500 or more gives 500, and 9 gives 0.
        if (collections >= 500) return 500;
        if (collections >= 100) return 100;
        if (collections >= 50) return 50;
        if (collections >= 10) return 10;
        
        return 0; // 不显示
    }
}
