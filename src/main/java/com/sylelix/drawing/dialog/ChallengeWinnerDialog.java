/*
 * Shows a prize notice built from one user-message action item. The factory copies the title, the
 * two text lines, the cover image URL and the web page URL into the dialog. initData then fills
 * whichever of these are non-empty into the views found by initView, so an empty field leaves the
 * layout's own text or image in place. The confirm button opens the web page in WebViewActivity
 * when a URL exists and then closes, while the quit icon only closes.
 */
package com.sylelix.drawing.dialog;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylelix.drawing.R;
import com.sylelix.drawing.activity.WebViewActivity;
import com.sylelix.drawing.base_rebuild.RBBaseDialog;
import com.sylelix.drawing.bean.user.GetUserMessageBean;
import com.sylelix.drawing.utils.GlideUtil;
import com.sylelix.drawing.widget.CustomView;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

public class ChallengeWinnerDialog extends RBBaseDialog {

    /**
     * Activity used both to load the cover image and to start the web page; it is set only by
     * newInstance.
     */
    private RxAppCompatActivity mContext;

    private TextView tv_title, tv_content1, tv_content2;
    private ImageView iv_cover;
    private CustomView cvConfirm;

    private String challengeName;
    private String prizeDescription;
    private String rewardDetail;
    private String prizeIconUrl;
    private String html_url;

    /**
     * Reads every value from actionData at once, so actionData must not be null, and later changes
     * to its fields do not reach the dialog.
     */
    public static ChallengeWinnerDialog newInstance(RxAppCompatActivity mContext, GetUserMessageBean.ActionData actionData) {
        ChallengeWinnerDialog dialog = new ChallengeWinnerDialog();
        dialog.mContext = mContext;
        dialog.challengeName = actionData.getTitle();
        dialog.prizeDescription = actionData.getContent1();
        dialog.rewardDetail = actionData.getContent2();
        dialog.prizeIconUrl = actionData.getCover_url();
        dialog.html_url = actionData.getHtml_url();
        return dialog;
    }

    @Override
    public void initView() {
        tv_title = root.findViewById(R.id.tv_title);
        tv_content1 = root.findViewById(R.id.tv_content1);
        tv_content2 = root.findViewById(R.id.tv_content2);
        iv_cover = root.findViewById(R.id.iv_cover);
        cvConfirm = root.findViewById(R.id.cv_confirm);
    }

    @Override
    public void initData() {

        if (!TextUtils.isEmpty(challengeName)){
            tv_title.setText(challengeName);
        }

        if (!TextUtils.isEmpty(prizeDescription)){
            tv_content1.setText(prizeDescription);
        }

        if (!TextUtils.isEmpty(rewardDetail)){
            tv_content2.setText(rewardDetail);
        }

        if (!TextUtils.isEmpty(prizeIconUrl)){
            // The corner radius comes from a dimension resource, is truncated to whole pixels and
            // is then passed for all four corners.
            float cornerD = (int) mContext.getResources().getDimension(R.dimen.qb_px_10);
            GlideUtil.loadCornerBitmap(mContext, prizeIconUrl, iv_cover, cornerD, cornerD, cornerD, cornerD, true);
        }
    }

    @Override
    public void setListener() {
        root.findViewById(R.id.iv_quit).setOnClickListener(this);
        cvConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cv_confirm:
                // Without a URL the confirm button only closes the dialog; with one, the page is
                // started first and dismiss follows in both cases.
                if (!TextUtils.isEmpty(html_url)){
                    mContext.startActivity(new Intent(mContext, WebViewActivity.class)
                            .putExtra("html_url", html_url));
                }
                dismiss();
                break;
            case R.id.iv_quit:
                dismiss();
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_challenge_winner;
    }
}
