/*
 * Congratulates the user on a membership. It shows a title built from a day count, plus the
 * current user's nickname and round avatar, and closes when tv_ok is tapped. The day count travels
 * in the fragment arguments. initView builds the rounded gradient backgrounds and initData fills
 * the texts, so initView must run before initData.
 */
package com.sylelix.drawing.dialog;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylelix.drawing.R;
import com.sylelix.drawing.base_rebuild.RBBaseDialog;
import com.sylelix.drawing.bean.user.UserInfo;
import com.sylelix.drawing.manager.AccountManager;
import com.sylelix.drawing.utils.GlideUtil;
import com.sylelix.drawing.utils.GradientDrawableBuilder;
import com.sylelix.drawing.utils.LogUtil;

/**
 * 加入会员dialog
 */
public class JoinMemberDialog extends RBBaseDialog {
    private ImageView iv_avatar;
    private TextView tv_ok;
    private TextView tv_title;
    private TextView tv_nick;

    /** The fragment manager re-creates the dialog with this; the day count comes back from the arguments. */
    public JoinMemberDialog() {
    }

    /**
     * Stores dayNum in the fragment arguments under the "dayNum" key, so the value survives
     * re-creation.
     */
    public JoinMemberDialog(Context context,int dayNum) {
        Bundle args = new Bundle();
        args.putInt("dayNum", dayNum);
        setArguments(args);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_join_member;
    }

    @Override
    public void initData() {
        int dayNum = getArguments().getInt("dayNum");
        // Integer division turns days into whole 30-day months: 365 gives 12, 95 gives 3, and
        // anything below 30 gives 0.
        int month = dayNum/30;
        LogUtil.d("month:"+month+" dayNum"+dayNum);
        // The title is the two string resources with the month count between them; for 95 days the
        // number 3 sits between them.
        tv_title.setText(getResources().getString(R.string.dialog_join_title_1)+
              month + getResources().getString(R.string.dialog_join_title_2));

        UserInfo userInfo = AccountManager.getInstance().getData();
        // When there is no user data, the nickname and avatar keep whatever the layout sets.
        if(userInfo!=null){
            tv_nick.setText(userInfo.getUserNickName());
            String url = userInfo.getHeadIconUrl();
            GlideUtil.loadCircleImage(getContext(),url,iv_avatar,true);
        }
    }

    @Override
    public void setListener() {
        tv_ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_ok:
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void initView() {
        tv_ok = root.findViewById(R.id.tv_ok);
        tv_title = root.findViewById(R.id.tv_title);
        tv_nick  = root.findViewById(R.id.tv_nick);
        iv_avatar = root.findViewById(R.id.iv_avatar);

        // Both backgrounds use one radius on all four corners: qb_px_18 for the dialog panel and
        // qb_px_22 for the OK button. Only the panel gets a top-to-bottom gradient.
        float cornorValue = getResources().getDimension(R.dimen.qb_px_18);
        GradientDrawable gradientBg = new GradientDrawableBuilder()
                .setCornerRadius(cornorValue, cornorValue, cornorValue, cornorValue)
                .setGradientColor("#FFFCFBF7", "#FFFAE4CA", GradientDrawable.Orientation.TOP_BOTTOM)
                .build();
        root.findViewById(R.id.dialog).setBackground(gradientBg);

        float okVlueCornor = getResources().getDimension(R.dimen.qb_px_22);

        GradientDrawable okBg = new GradientDrawableBuilder()
                .setCornerRadius(okVlueCornor, okVlueCornor, okVlueCornor, okVlueCornor)
                .setFillColor("#FFFD9552")
                .build();
        tv_ok.setBackground(okBg);
    }
}
