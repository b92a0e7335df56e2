/*
 * Lays out a horizontal row of badge images at one fixed height, each as wide as its image's
 * aspect ratio allows, with an optional click callback for each badge. The list of ImageSource
 * entries is the model. Every setter that changes it (setBadgeData, setBadgeDataResIds,
 * setBadgeDataMixed, addBadgeAtPosition, removeBadgeAtPosition) ends in notifyDataSetChanged,
 * which throws away all child views and builds one ImageView per entry through addBadge. Height,
 * margin and clickability setters instead patch the existing children in place. Network images
 * load in two steps: first their size is fetched, then they are loaded at the width that keeps
 * their ratio.
 */
package com.sylelix.drawing.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sylelix.drawing.R;
import com.sylelix.drawing.utils.GlideUtil;
import com.sylelix.drawing.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 徽章线形排列控件，支持在线和本地图片
 */
public class BadgeLineView extends LinearLayout {
    private static final String TAG = "BadgeLineView";

    /**
     * The position passed to onBadgeClick is the entry's index in the source list at the time the
     * badge views were last rebuilt.
     */
    public interface OnBadgeClickListener {
        void onBadgeClick(int position);
    }

    // 图片源类，支持本地资源和网络图片
    public static class ImageSource {
        /**
         * Holds either a URL, or a resource id written as a decimal string; addBadge turns local
         * entries back into an int with Integer.parseInt.
         */
        String source;
        boolean isNetworkImage;

        public ImageSource(String source, boolean isNetworkImage) {
            this.source = source;
            this.isNetworkImage = isNetworkImage;
        }

        /**
         * The id is stored as text, so an ImageSource built from 42 has the source "42" and is
         * indistinguishable from one built from that string.
         */
        public ImageSource(int resId, boolean isNetworkImage) {
            this.source = String.valueOf(resId);
            this.isNetworkImage = isNetworkImage;
        }

        public String getSource() {
            return source;
        }

        public boolean isNetworkImage() {
            return isNetworkImage;
        }
    }

    /**
     * Backing model for the row: child view i always shows entry i, because the children are
     * rebuilt from this list in order.
     */
    private List<ImageSource> mImageSources = new ArrayList<>();
    private OnBadgeClickListener mOnBadgeClickListener;

    // 配置参数 - 使用dimen资源
    private int mBadgeHeight;
    /**
     * Only badges after the first get this as a left margin, so it is the gap between badges
     * rather than an outer padding.
     */
    private int mBadgeMargin;
    private boolean mClickable = true; // 默认可点击

    public BadgeLineView(Context context) {
        this(context, null);
    }

    public BadgeLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BadgeLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Dimension defaults are read first, and XML attributes override them only when they are
     * actually present; the TypedArray is recycled in finally even if a read throws.
     */
    private void init(Context context, AttributeSet attrs) {
        // 初始化线性布局
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        // 加载资源中的默认值
        Resources res = context.getResources();
        mBadgeHeight = res.getDimensionPixelSize(R.dimen.qb_px_23);
        mBadgeMargin = res.getDimensionPixelSize(R.dimen.qb_px_5);

        // 从XML属性中获取自定义配置（如果有）
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BadgeLineView);
            try {
                if (ta.hasValue(R.styleable.BadgeLineView_badgeHeight)) {
                    mBadgeHeight = ta.getDimensionPixelSize(R.styleable.BadgeLineView_badgeHeight, mBadgeHeight);
                }
                if (ta.hasValue(R.styleable.BadgeLineView_badgeMargin)) {
                    mBadgeMargin = ta.getDimensionPixelSize(R.styleable.BadgeLineView_badgeMargin, mBadgeMargin);
                }
                if (ta.hasValue(R.styleable.BadgeLineView_badgeClickable)) {
                    mClickable = ta.getBoolean(R.styleable.BadgeLineView_badgeClickable, mClickable);
                }
            } finally {
                ta.recycle();
            }
        }
    }

    /**
     * 通过路径配置徽章
     * 支持 @drawable/xxx 或 @mipmap/xxx 路径格式
     *
     * @param imageSources 图片源列表，格式如：
     *                     - 统一路径格式: ["@drawable/badge_001", "@mipmap/badge_002", ...]
     *                     - 网络图片: ["http://example.com/image.png", "https://example.com/image.png", ...]
     */
    public void setBadgeData(List<String> imageSources) {
        // A null list leaves the current badges untouched, but an empty list clears them all,
        // unlike setBadgeDataResIds and setBadgeDataMixed, which return early on empty input.
        if (imageSources == null) {
            return;
        }

        mImageSources.clear();
        for (String source : imageSources) {
            // 检查是否为网络图片URL
            if (source.startsWith("http://") || source.startsWith("https://")) {
                // 网络图片
                mImageSources.add(new ImageSource(source, true));
            } else if (source.startsWith("@drawable/") || source.startsWith("@mipmap/")) {
                // 通过Resources.getIdentifier()解析资源ID
                String resourceName = source.substring(source.lastIndexOf("/") + 1);
                // The name after the last slash is looked up as a drawable for both prefixes, so
                // "@mipmap/badge_002" searches for a drawable named "badge_002". A result of 0
                // means no match, and that entry is dropped without a log.
                int resourceId = getResources().getIdentifier(
                        resourceName,
                        "drawable",  // 统一使用drawable类型查找
                        getContext().getPackageName());
                if (resourceId != 0) {
                    mImageSources.add(new ImageSource(resourceId, false));
                }
            } else if (source.matches("\\d+")) {
                // 资源ID的字符串形式
                try {
                    // Strings made only of digits are taken as raw resource ids. One too large for
                    // an int, such as "9999999999", still fails to parse, and is logged and
                    // skipped.
                    int resId = Integer.parseInt(source);
                    mImageSources.add(new ImageSource(resId, false));
                } catch (NumberFormatException e) {
                    LogUtil.e(TAG, "Invalid image source: " + source);
                }
            } else {
                // 无法识别的格式，记录警告
                LogUtil.w(TAG, "Unrecognized image source format: " + source);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 设置资源ID数组
     */
    public void setBadgeDataResIds(List<Integer> resIds) {
        // Null or empty input returns before clearing, so the badges already shown stay as they
        // are.
        if (resIds == null || resIds.isEmpty()) {
            LogUtil.w(TAG, "Resource IDs is null or empty");
            return;
        }
        mImageSources.clear();
        for (Integer resId : resIds) {
            // Null and zero ids are skipped, so the badge count can be smaller than the list
            // passed in.
            if (resId != null && resId != 0) {
                mImageSources.add(new ImageSource(resId, false));
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 设置混合的图片源数组（网络+本地）
     */
    public void setBadgeDataMixed(List<ImageSource> imageSources) {
        if (imageSources == null || imageSources.isEmpty()) {
            LogUtil.w(TAG, "Image sources is null or empty");
            return;
        }
        mImageSources.clear();
        // Entries are added as given, with no check of their contents.
        mImageSources.addAll(imageSources);
        notifyDataSetChanged();
    }

    /**
     * Rebuilds every badge from scratch, so tags, click listeners, margins and image loads are all
     * recomputed from the current list and settings.
     */
    public void notifyDataSetChanged() {
        // 清空现有徽章
        removeAllViews();

        if (mImageSources.isEmpty()) {
            return;
        }

        // 生成新的徽章
        for (int i = 0; i < mImageSources.size(); i++) {
            addBadge(i, mImageSources.get(i));
        }
    }

    /**
     * Builds one badge view, starts its image load, stores its position as the view tag for
     * updateAllBadgesClickable, and appends it to the row.
     */
    private void addBadge(final int position, final ImageSource imageSource) {
        ImageView imageView = new ImageView(getContext());

        // 先设置布局参数，再加载图片
        LayoutParams params = new LayoutParams(
                LayoutParams.WRAP_CONTENT,  // 宽度自适应
                mBadgeHeight  // 固定高度
        );
        // With three badges and a 5px margin, only badges 1 and 2 get leftMargin 5, which gives
        // two gaps of 5px.
        if (position > 0) {
            params.leftMargin = mBadgeMargin;
        }
        imageView.setLayoutParams(params);
        // Together with WRAP_CONTENT width and a fixed height, this lets the view's width follow
        // the drawable's aspect ratio instead of staying square.
        imageView.setAdjustViewBounds(true); // 关键：自适应图片实际尺寸
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE); // 关键：完整显示不拉伸

        // 清除内边距
        imageView.setPadding(0, 0, 0, 0);

        // Network entries load asynchronously through a size query. Local ones go straight to
        // GlideUtil with the fixed height.
        if (imageSource.isNetworkImage) {
            // 网络图片：异步加载
            loadNetworkImage(imageSource.source, imageView);
        } else {
            // 本地资源：直接加载
            try {
                // Local entries store the id as text, so it is parsed back here; if parsing fails,
                // the badge is still added, but with no image.
                int resourceId = Integer.parseInt(imageSource.source);
                GlideUtil.loadHighQualityImage(
                        getContext(),
                        resourceId,
                        imageView,
                        LayoutParams.WRAP_CONTENT,  // 宽度自适应
                        mBadgeHeight,  // 固定高度
                        true
                );
            } catch (NumberFormatException e) {
                LogUtil.e(TAG, "Invalid resource ID: " + imageSource.source);
            }
        }

        // 保存position到View的tag中
        imageView.setTag(position);

        // 根据配置决定是否添加点击事件
        if (mClickable) {
            // 添加点击事件
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener field is read at click time, so a listener set after the badges
                    // were built still receives clicks; the position is fixed when the badge is
                    // built.
                    if (mOnBadgeClickListener != null) {
                        mOnBadgeClickListener.onBadgeClick(position);
                    }
                }
            });
        } else {
            // 不可点击时，禁用点击和焦点
            imageView.setClickable(false);
            // Without this branch the view would keep ImageView's default, non-clickable state,
            // but focus is also turned off explicitly.
            imageView.setFocusable(false);
        }

        // Badges are appended in loop order, which keeps child index equal to position, the same
        // index that updateAllBadgesLayout uses for margins.
        addView(imageView);
    }

    /**
     * 加载网络图片
     * 先获取图片尺寸，再按比例加载
     */
    private void loadNetworkImage(String imageUrl, ImageView imageView) {
        try {
            // 异步获取图片尺寸，按比例显示
            GlideUtil.getImageSize(getContext(), imageUrl, new GlideUtil.OnImageSizeCallback() {
                // The width keeps the image's ratio at the fixed height. For example, a 200×100
                // image with mBadgeHeight 46 gives (46 × 200 / 100) = 92px.
                @Override
                public void onSizeReady(int width, int height) {
                    // 按高度比例计算宽度（固定高度=mBadgeHeight）
                    int displayWidth = (int) ((float) mBadgeHeight * width / height);
                    // 按实际尺寸加载，保证显示比例正确
                    GlideUtil.loadImageWithSize(
                            getContext(),
                            imageUrl,
                            imageView,
                            displayWidth,
                            mBadgeHeight,
                            true
                    );
                }

                // Both this callback and the catch below leave a transparent image, so the badge
                // keeps its slot in the row but shows nothing.
                @Override
                public void onLoadFailed() {
                    // 加载失败时显示透明占位
                    imageView.setImageResource(android.R.color.transparent);
                    LogUtil.e(TAG, "Failed to get image size for: " + imageUrl);
                }
            }, true);
            // This is logged as soon as the size request is issued, before either callback has
            // run.
            LogUtil.d(TAG, "Loading network image with high quality: " + imageUrl);
        } catch (Exception e) {
            // 发生异常时显示透明占位
            imageView.setImageResource(android.R.color.transparent);
            LogUtil.e(TAG, "Load image error: " + e.getMessage());
        }
    }

    /**
     * 设置徽章点击监听器
     */
    public void setOnBadgeClickListener(OnBadgeClickListener listener) {
        // Setting a listener turns clicks back on even if XML or setBadgeClickable turned them
        // off, and re-wires the badges already shown.
        mOnBadgeClickListener = listener;
        // 设置监听器时自动启用点击功能
        mClickable = true;
        updateAllBadgesClickable();
    }

    /**
     * 设置徽章是否可点击
     */
    public void setBadgeClickable(boolean clickable) {
        // Only a real change walks the children; repeating the current value does nothing.
        if (mClickable != clickable) {
            mClickable = clickable;
            updateAllBadgesClickable();
        }
    }

    /**
     * 更新所有徽章的可点击状态
     */
    private void updateAllBadgesClickable() {
        // setOnClickListener itself makes a view clickable, so the setClickable call after it
        // decides the final state. When clicks are disabled, old listeners stay attached but
        // cannot fire.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ImageView) {
                if (mClickable && child.getTag() instanceof Integer) {
                    final int position = (Integer) child.getTag();
                    child.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mOnBadgeClickListener != null) {
                                mOnBadgeClickListener.onBadgeClick(position);
                            }
                        }
                    });
                }
                child.setClickable(mClickable);
                child.setFocusable(mClickable);
            }
        }
    }

    /**
     * 设置徽章高度（通过资源ID）
     */
    public void setBadgeHeightRes(int heightRes) {
        // Changing a size setting updates the existing children's layout params in place, without
        // a rebuild or a fresh image load.
        mBadgeHeight = getResources().getDimensionPixelSize(heightRes);
        updateAllBadgesLayout();
    }

    /**
     * 设置徽章高度（通过像素值）
     */
    public void setBadgeHeight(int height) {
        mBadgeHeight = height;
        updateAllBadgesLayout();
    }

    /**
     * 设置间距（通过资源ID）
     */
    public void setBadgeMarginRes(int marginRes) {
        mBadgeMargin = getResources().getDimensionPixelSize(marginRes);
        updateAllBadgesLayout();
    }

    /**
     * 设置间距（通过像素值）
     */
    public void setBadgeMargin(int margin) {
        mBadgeMargin = margin;
        updateAllBadgesLayout();
    }

    /**
     * 更新所有徽章的布局参数
     */
    private void updateAllBadgesLayout() {
        // Margins are recomputed from child index, so after any change the first badge has 0 and
        // every other badge has mBadgeMargin.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ImageView) {
                LayoutParams params = (LinearLayout.LayoutParams) child.getLayoutParams();
                params.height = mBadgeHeight;
                if (i > 0) {
                    params.leftMargin = mBadgeMargin;
                } else {
                    params.leftMargin = 0;
                }
                child.setLayoutParams(params);
            }
        }
    }

    /**
     * 清空所有徽章
     */
    public void clearBadges() {
        // Removes the model and the views together, so getBadgeCount returns 0 afterwards.
        mImageSources.clear();
        removeAllViews();
    }

    /**
     * 获取当前徽章数量
     */
    public int getBadgeCount() {
        // Counts model entries, which match the children after any rebuild.
        return mImageSources.size();
    }

    /**
     * 在指定位置添加徽章
     */
    public void addBadgeAtPosition(int position, String imageSource) {
        // A position equal to the current size is allowed and appends at the end.
        if (position < 0 || position > mImageSources.size()) {
            return;
        }

        ImageSource badge;
        // Only URLs and numeric id strings are accepted here. A "@drawable/..." string fails
        // parseInt, is logged, and nothing is added.
        if (imageSource.startsWith("http://") || imageSource.startsWith("https://")) {
            badge = new ImageSource(imageSource, true);
        } else {
            try {
                int resId = Integer.parseInt(imageSource);
                badge = new ImageSource(resId, false);
            } catch (NumberFormatException e) {
                LogUtil.e(TAG, "Invalid image source: " + imageSource);
                return;
            }
        }

        // Inserting shifts later entries up by one. The full rebuild then gives every badge a tag
        // and listener position that match its new index.
        mImageSources.add(position, badge);
        notifyDataSetChanged();
    }

    /**
     * 删除指定位置的徽章
     */
    public void removeBadgeAtPosition(int position) {
        // Out-of-range positions are ignored silently; the rebuild renumbers the badges that
        // remain.
        if (position < 0 || position >= mImageSources.size()) {
            return;
        }

        mImageSources.remove(position);
        notifyDataSetChanged();
    }
}
