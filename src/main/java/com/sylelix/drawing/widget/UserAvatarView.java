/*
 * Builds an avatar widget by inflating a layout that holds an avatar image, a frame image and a
 * VIP badge into this ConstraintLayout, then sizing them from XML attributes. Construction runs in
 * a fixed order: attributes are read first, then the layout is inflated, then applySizes writes
 * the sizes into the children's layout parameters, which exist only after inflation.
 * updateUserInfo loads the avatar and frame through the project's image and business helpers and
 * remembers the user, which showVipInfo needs to decide the badge's visibility.
 */
package com.sylelix.drawing.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.sylelix.drawing.R;
import com.sylelix.drawing.bean.user.UserInfo;
import com.sylelix.drawing.utils.BusinessUtil;
import com.sylelix.drawing.utils.GlideUtil;

public class UserAvatarView extends ConstraintLayout {

    /** VIP 图标宽高比，用于根据宽度推导高度，保证不拉伸变形。 */
    private static final float VIP_ASPECT_RATIO = 2.3333333f;
    
    private ImageView ivAvatar;
    private ImageView ivAvatarFrame;
    private ImageView ivVip;
    private UserInfo mUserInfo;
    /** 头像直径，默认取 @dimen/qb_px_40，可由属性覆盖。 */
    private int mAvatarSize;
    /** 头像框直径，默认取 @dimen/qb_px_50，可由属性覆盖。 */
    private int mAvatarFrameSize;
    /** VIP 宽度相对于头像直径的比例，组件内部按 VIP_ASPECT_RATIO 推导高度。 */
    private float mVipWidthRatio = 0.7f;
    
    public UserAvatarView(Context context) {
        this(context, null);
    }
    
    public UserAvatarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public UserAvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
        initView(context);
        applySizes();
    }

    /** 读取 XML 自定义属性；属性缺失时使用默认 dimen 取值。 */
    private void initAttrs(Context context, AttributeSet attrs) {
        // The (int) cast truncates fractional pixels, e.g. 40.6 becomes 40; the same holds for the
        // attribute values read below.
        mAvatarSize = (int) context.getResources().getDimension(R.dimen.qb_px_40);
        mAvatarFrameSize = (int) context.getResources().getDimension(R.dimen.qb_px_50);
        if (attrs == null) {
            return;
        }
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.UserAvatarView);
        try {
            // 索引 0：头像框尺寸，索引 1：头像尺寸，索引 2：VIP 宽度比例
            mAvatarSize = (int) ta.getDimension(R.styleable.UserAvatarView_avatarSize, mAvatarSize);
            mAvatarFrameSize = (int) ta.getDimension(
                    R.styleable.UserAvatarView_avatarFrameSize, mAvatarFrameSize);
            mVipWidthRatio = ta.getFloat(R.styleable.UserAvatarView_vipWidthRatio, mVipWidthRatio);
        } finally {
            ta.recycle();
        }
    }
    
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.widget_user_avatar, this, true);
        ivAvatar = findViewById(R.id.iv_avatar_inner);
        ivAvatarFrame = findViewById(R.id.iv_avatar_frame_inner);
        ivVip = findViewById(R.id.iv_vip_inner);
    }

    /** 按最终属性值刷新内部控件尺寸（头像、头像框、VIP 都按比例联动）。 */
    private void applySizes() {
        // The cast requires the inflated children to carry ConstraintLayout layout parameters;
        // setLayoutParams is called again so each size change requests a new layout.
        LayoutParams avatarLp = (LayoutParams) ivAvatar.getLayoutParams();
        avatarLp.width = mAvatarSize;
        avatarLp.height = mAvatarSize;
        ivAvatar.setLayoutParams(avatarLp);

        LayoutParams frameLp = (LayoutParams) ivAvatarFrame.getLayoutParams();
        frameLp.width = mAvatarFrameSize;
        frameLp.height = mAvatarFrameSize;
        ivAvatarFrame.setLayoutParams(frameLp);

        // Example: an avatar of 100 px and a ratio of 0.7 give a badge 70 px wide and (int)(70 /
        // 2.3333333) = 30 px tall.
        int vipWidth = (int) (mAvatarSize * mVipWidthRatio);
        LayoutParams vipLp = (LayoutParams) ivVip.getLayoutParams();
        vipLp.width = vipWidth;
        vipLp.height = (int) (vipWidth / VIP_ASPECT_RATIO);
        ivVip.setLayoutParams(vipLp);
    }
    
    public void updateUserInfo(UserInfo user, boolean isShowVip) {
        if (user == null) {
            // A null user shows the default head drawable, clears the frame and hides the badge,
            // but leaves mUserInfo unchanged.
            this.ivAvatar.setImageDrawable(ContextCompat.getDrawable(this.getContext(),
                    R.drawable.head));
            this.ivAvatarFrame.setImageDrawable(null);
            this.ivVip.setVisibility(GONE);
            return;
        }
        
        // Stored before showVipInfo runs, since that method reads this field rather than taking
        // the user as an argument.
        mUserInfo = user;
        GlideUtil.loadCircleImage(this.getContext(), user.getHeadIconUrl(),
                this.ivAvatar, true);
        BusinessUtil.showAvatarFrame(this.getContext(),
                user, this.ivAvatarFrame);

        // 显示 VIP 图标
        showVipInfo(isShowVip);
    }

    public void showVipInfo(boolean isShow) {
        // Nothing happens until a non-null user has been passed to updateUserInfo.
        if (mUserInfo == null) {
            return;
        }
        if (isShow) {
            // The badge is shown only when the caller asks for it and the helper reports the user
            // as VIP; otherwise it is GONE and takes no space.
            boolean isVip = BusinessUtil.isVip(mUserInfo);
            ivVip.setVisibility(isVip ? VISIBLE : GONE);
        } else {
            ivVip.setVisibility(GONE);
        }
    }

    /**
     * Returns the inner view itself, so callers can change its image or layout directly.
     */
    public ImageView getAvatarImage() {
        return ivAvatar;
    }
    
    public ImageView getAvatarFrameImage() {
        return ivAvatarFrame;
    }
    
    public ImageView getVipImage() {
        return ivVip;
    }

}
