/*
 * Previews a shop item by laying out its image, name and description in one of three ways chosen
 * by item category. setPreviewUrl stores the item and redraws, and updateVisible and onResume
 * redraw too. updateData does nothing until initData sets _pageState to 1, so data set earlier
 * appears on the next of these calls. Category 4 draws the preview as a frame around the signed-in
 * user's avatar and name, categories 6 and 7 show the preview image alone, and any other category
 * shows it in a rounded background card.
 */
package com.sylelix.drawing.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.sylelix.drawing.R;
import com.sylelix.drawing.base_rebuild.RBBaseFragment;
import com.sylelix.drawing.bean.user.UserInfo;
import com.sylelix.drawing.manager.AccountManager;
import com.sylelix.drawing.utils.GlideUtil;
import com.sylelix.drawing.utils.Utils;
import com.sylelix.drawing.widget.CustomView;
import com.sylelix.drawing.widget.UserAvatarView;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

public class ShopMainBgFragment extends RBBaseFragment<RxAppCompatActivity> {
    CardView cdv_bg;
    CustomView cv_avatar;

    ImageView iv_bg;
    ImageView iv_preview;
    TextView tv_name;
    TextView tv_desc;
    UserAvatarView cl_avatar;
    EditText et_user_name;

    private String mItemDesc;
    private String mItemName;
    private String mPreviewUrl;

    /**
     * While this is not 1, updateData returns without touching any view.
     */
    private int _pageState = 0;

    /**
     * Starts at 5, so the default card layout is used until setPreviewUrl supplies a category.
     */
    private int mItemCategory = 5;

    public void setPreviewUrl(String previewUrl,String itemName,String itemDesc,int itemCategory) {
        mPreviewUrl = previewUrl;
        mItemName = itemName;
        mItemDesc = itemDesc;
        mItemCategory = itemCategory;

        updateData();
    }
    public void updateVisible(){
        updateData();
    }
    @Override
    public void onResume() {
        super.onResume();
        updateData();
    }
    public void updateData() {
        if(_pageState != 1) return;

        // Each branch edits these params in place, and they are set back after the switch so the
        // new margin and the view that tv_name sits below take effect.
        ConstraintLayout.LayoutParams layoutParams_name = (ConstraintLayout.LayoutParams) tv_name.getLayoutParams();
        ConstraintLayout.LayoutParams layoutParams_preview = (ConstraintLayout.LayoutParams) iv_preview.getLayoutParams();


        switch (mItemCategory){
            case 4:
                cdv_bg.setVisibility(View.INVISIBLE);
                iv_preview.setVisibility(View.INVISIBLE);
                cv_avatar.setVisibility(View.VISIBLE);

                layoutParams_preview.topMargin = Utils.getPixelSize(40);

                if(!TextUtils.isEmpty(mPreviewUrl))
                    GlideUtil.loadImage(mContext,mPreviewUrl,cl_avatar.getAvatarFrameImage(),true);


                // Without account data the frame still loads, but the avatar, name field and VIP
                // badge keep their previous contents.
                UserInfo mineInfo = AccountManager.getInstance().getData();
                if(mineInfo != null){
                    GlideUtil.loadCircleImage(mContext,mineInfo.getHeadIconUrl(),cl_avatar.getAvatarImage(),true);
                    et_user_name.setText(mineInfo.getUserNickName());
                    cl_avatar.getVipImage().setVisibility(AccountManager.getInstance().isVip() ? View.VISIBLE:View.GONE);
                }
                layoutParams_name.topToBottom = R.id.cv_avatar;
                break;
            case 6:
            case 7:
                cdv_bg.setVisibility(View.INVISIBLE);
                iv_preview.setVisibility(View.VISIBLE);
                cv_avatar.setVisibility(View.INVISIBLE);

                // Category 7 puts the preview at the top with no margin, and category 6 keeps the
                // getPixelSize(40) margin used by the other branches.
                layoutParams_preview.topMargin = Utils.getPixelSize(mItemCategory == 7?0:40);
                if(!TextUtils.isEmpty(mPreviewUrl))
                    GlideUtil.loadImageWithQuality(mContext,mPreviewUrl,iv_preview, GlideUtil.ImageQuality.ORIGINAL,true);
                layoutParams_name.topToBottom = R.id.iv_preview;
                break;
            default:
                cdv_bg.setVisibility(View.VISIBLE);
                iv_preview.setVisibility(View.INVISIBLE);
                cv_avatar.setVisibility(View.INVISIBLE);
                layoutParams_preview.topMargin = Utils.getPixelSize(40);
                // The card's corner radius comes from the qb_px_8 dimension, truncated to whole
                // pixels.
                int radius = (int) mContext.getResources().getDimension(R.dimen.qb_px_8);
                GlideUtil.loadCornerImage(getContext(),mPreviewUrl,iv_bg,radius, true);
                layoutParams_name.topToBottom = R.id.cdv_bg;
                break;
        }
        iv_preview.setLayoutParams(layoutParams_preview);
        tv_name.setLayoutParams(layoutParams_name);
        // Name and description are set the same way for every category, after the layout branch.
        tv_name.setText(mItemName);
        tv_desc.setText(mItemDesc);
    }
    @Override
    public void initView() {
        cdv_bg = rootView.findViewById(R.id.cdv_bg) ;
        cv_avatar = rootView.findViewById(R.id.cv_avatar) ;
        iv_bg = rootView.findViewById(R.id.iv_bg) ;
        iv_preview = rootView.findViewById(R.id.iv_preview) ;
        tv_name = rootView.findViewById(R.id.tv_name) ;
        tv_desc = rootView.findViewById(R.id.tv_desc) ;
        cl_avatar = rootView.findViewById(R.id.cl_avatar);
        et_user_name = rootView.findViewById(R.id.et_user_name);
    }

    @Override
    public void initData() {
        super.initData();
        _pageState = 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_shop_main_bg;
    }

    @Override
    public void setListener() {

    }

}
