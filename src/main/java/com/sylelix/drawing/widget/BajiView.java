/*
 * Builds a badge preview from the children of widget_baji: a base, a circular-cropped badge image
 * and an optional laminate overlay. The base is either a drawable image or a CustomView fallback.
 * Sizes and base offset come from the BajiView XML attributes or from defaults. applyAttributes
 * writes them into the children's ConstraintLayout params, and every size or offset setter reruns
 * it. Only one base view is visible at a time, switched by setBaseImageBySku or setBaseImage.
 */
package com.sylelix.drawing.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.sylelix.drawing.R;
import com.sylelix.drawing.utils.BajiUtil;
import com.sylelix.drawing.utils.LogUtil;

/**
 * 吧唧视图组件
 * 提供吧唧图片和底座的组合显示
 */
public class BajiView extends ConstraintLayout {
    private static final String TAG = "BajiView";
    // 图标尺寸比例常量：图标尺寸 = 底座尺寸 * 1.0f
    private static final float BASE_TO_BADGE_IMAGE_RATIO = 1.0f;

    // 底座
    private CustomView cvBase;
    private ImageView ivBase;
    // 吧唧图
    private CropCircleImageView ivBadge;
    // 塑封
    private ImageView ivLaminating;

    // 尺寸属性
    private int badgeSize;         // 吧唧尺寸
    /**
     * This stays independent of badgeSize only until setBadgeSize runs, which resets it to
     * badgeSize.
     */
    private int badgeImageSize;    // 徽章图片尺寸（默认等于吧唧尺寸）
    private boolean showLaminating; // 是否显示塑封（默认false）
    private int baseOffsetX;       // 底座偏移量 X（默认0，正值向左，负值向右）
    private int baseOffsetY;       // 底座偏移量 Y（默认0，正值向下，负值向上）

    public BajiView(Context context) {
        this(context, null);
    }

    public BajiView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BajiView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // 加载XML布局
        LayoutInflater.from(context).inflate(R.layout.widget_baji, this, true);

        // 初始化视图
        cvBase = findViewById(R.id.cv_base);
        ivBase = findViewById(R.id.iv_base);
        ivBadge = findViewById(R.id.iv_badge);
        ivLaminating = findViewById(R.id.iv_laminating);

        // 读取自定义属性
        if (attrs != null) {
            // baji_size is read first because the badge_image_size default is derived from the
            // resolved badge size.
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BajiView);

            // Falls back to dimension qb_px_134 when the attribute is absent.
            badgeSize = ta.getDimensionPixelSize(
                R.styleable.BajiView_baji_size,
                context.getResources().getDimensionPixelSize(R.dimen.qb_px_134)
            );
            badgeImageSize = ta.getDimensionPixelSize(R.styleable.BajiView_badge_image_size, (int) (badgeSize * BASE_TO_BADGE_IMAGE_RATIO));
            showLaminating = ta.getBoolean(R.styleable.BajiView_show_laminating, false);
            baseOffsetX = ta.getDimensionPixelSize(R.styleable.BajiView_base_offset_x, 0);
            baseOffsetY = ta.getDimensionPixelSize(R.styleable.BajiView_base_offset_y, 0);

            // The TypedArray must be recycled after reading; values are already copied into
            // fields.
            ta.recycle();
        } else {
            // 使用默认值
            badgeSize = context.getResources().getDimensionPixelSize(R.dimen.qb_px_134);
            // With a ratio of 1.0 the badge image matches the badge size exactly; the cast
            // truncates any fraction.
            badgeImageSize = (int) (badgeSize * BASE_TO_BADGE_IMAGE_RATIO); // 徽章图片默认等于吧唧尺寸
            showLaminating = false;
            baseOffsetX = 0;
            baseOffsetY = 0;
        }
        
        // 应用配置
        applyAttributes();
    }
    
    /**
     * 应用属性到布局
     */
    private void applyAttributes() {
        // 更新cv_base（后备底座）
        LayoutParams cvParams = (LayoutParams) cvBase.getLayoutParams();
        // These casts require each child to be a direct child of this ConstraintLayout.
        // Reassigning the params requests a new layout with the new size.
        cvParams.width = badgeSize;
        cvParams.height = badgeSize;
        cvBase.setLayoutParams(cvParams);
        
        // 更新iv_base（底座图片）
        LayoutParams baseParams = (LayoutParams) ivBase.getLayoutParams();
        baseParams.width = badgeSize;
        baseParams.height = badgeSize;
        // The same offset is applied as right and top margins to both the base and the laminate,
        // so they stay aligned; the badge image gets no offset.
        baseParams.rightMargin = baseOffsetX;
        baseParams.topMargin = baseOffsetY;
        ivBase.setLayoutParams(baseParams);
        
        // 更新iv_badge（徽章图片）
        LayoutParams badgeParams = (LayoutParams) ivBadge.getLayoutParams();
        badgeParams.width = badgeImageSize;
        badgeParams.height = badgeImageSize;
        ivBadge.setLayoutParams(badgeParams);
        
        // 更新iv_laminating（塑封）
        LayoutParams laminatingParams = (LayoutParams) ivLaminating.getLayoutParams();
        laminatingParams.width = badgeSize;
        laminatingParams.height = badgeSize;
        laminatingParams.rightMargin = baseOffsetX;
        laminatingParams.topMargin = baseOffsetY;
        ivLaminating.setLayoutParams(laminatingParams);
        
        // 更新塑封显示状态
        ivLaminating.setVisibility(showLaminating ? VISIBLE : INVISIBLE);
    }
    
    /**
     * 设置吧唧尺寸
     * iv_base 和 cv_base 会自动设置为吧唧尺寸
     * ivBadge 会自动设置为徽章图片尺寸
     * @param sizePx 尺寸（像素）
     */
    public void setBadgeSize(int sizePx) {
        this.badgeSize = sizePx;
        
        // 同步更新徽章尺寸为吧唧尺寸
        this.badgeImageSize = (int) (sizePx * BASE_TO_BADGE_IMAGE_RATIO);
        
        applyAttributes();
    }
    
    /**
     * 设置徽章图片尺寸
     * 只改变ivBadge的大小，不影响其他视图组件
     * @param sizePx 尺寸（像素）
     */
    public void setBadgeImageSize(int sizePx) {
        this.badgeImageSize = sizePx;

        applyAttributes();
    }
    
    /**
     * 设置是否显示塑封
     * @param show true显示塑封，false隐藏塑封
     */
    public void setShowLaminating(boolean show) {
        this.showLaminating = show;
        // Only visibility changes here, so no layout params are rewritten.
        ivLaminating.setVisibility(show ? VISIBLE : INVISIBLE);
    }
    
    /**
     * 设置底座偏移量
     * 用于控制底座图片的显示偏移
     * @param offsetX 横向偏移量（像素），正值向左偏移，负值向右偏移
     * @param offsetY 纵向偏移量（像素），正值向下偏移，负值向上偏移
     */
    public void setBaseOffset(int offsetX, int offsetY) {
        this.baseOffsetX = offsetX;
        this.baseOffsetY = offsetY;
        
        // Both offsets are replaced together, and applyAttributes rewrites every child's params.
        applyAttributes();
    }
    
    /**
     * 设置徽章图片URL
     * 使用CropCircleImageView加载圆形裁剪的图片
     * @param url 图片URL
     */
    public void setBadgeImage(String url) {
        // A null or empty URL leaves the previously loaded badge image unchanged.
        if (url == null || url.isEmpty()) {
            LogUtil.w(TAG, "httpm 徽章图片URL为空");
            return;
        }
        
        ivBadge.loadImage(url);

        LogUtil.d(TAG, "httpm 加载徽章图片: " + url);
    }
    
    /**
     * 根据SKU设置底座图片
     * @param sku 底座SKU
     */
    public void setBaseImageBySku(String sku) {
        // A missing SKU falls back to the CustomView base and hides the image base.
        if (sku == null || sku.isEmpty()) {
            LogUtil.w(TAG, "httpm 底座SKU为空");
            // 显示CustomView作为后备
            cvBase.setVisibility(VISIBLE);
            ivBase.setVisibility(GONE);
            return;
        }
        
        // 使用BajiUtil获取对应的底座图片资源ID
        int baseResId = BajiUtil.getBaseImageResIdBySku(sku);
        
        // A resource id of 0 from BajiUtil is treated as no match and uses the same fallback as a
        // missing SKU.
        if (baseResId != 0) {
            // 找到合适的底座图片，显示iv_base
            cvBase.setVisibility(GONE);
            ivBase.setVisibility(VISIBLE);
            ivBase.setImageResource(baseResId);
            LogUtil.d(TAG, "httpm 设置底座图片，SKU: " + sku + ", ResId: " + baseResId);
        } else {
            // 未找到合适的底座图片，显示CustomView作为后备
            LogUtil.w(TAG, "httpm 未找到底座图片资源，SKU: " + sku);
            cvBase.setVisibility(VISIBLE);
            ivBase.setVisibility(GONE);
        }
    }
    
    /**
     * 设置底座图片（直接传入资源ID）
     * @param resId 底座图片资源ID
     */
    public void setBaseImage(int resId) {
        // Passing 0 shows the CustomView fallback; any non-zero id is set directly without
        // validation.
        if (resId != 0) {
            cvBase.setVisibility(GONE);
            ivBase.setVisibility(VISIBLE);
            ivBase.setImageResource(resId);
        } else {
            cvBase.setVisibility(VISIBLE);
            ivBase.setVisibility(GONE);
        }
    }
}
