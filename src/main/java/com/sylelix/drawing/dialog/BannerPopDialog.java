/*
 * Shows a home-screen banner popup. The banner passed to newInstance supplies the cover image and
 * title, and showing the popup, closing it and tapping the banner each send a ReportMgr event.
 * Tapping the banner opens its html_url in WebViewActivity when one is set, then closes the popup.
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
import com.sylelix.drawing.bean.common.BannerInfo;
import com.sylelix.drawing.manager.ReportMgr;
import com.sylelix.drawing.utils.GlideUtil;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

/**
 * 首页弹窗
 */
public class BannerPopDialog extends RBBaseDialog {

    public static BannerPopDialog newInstance(RxAppCompatActivity context, BannerInfo bannerInfo) {
        BannerPopDialog dialog = new BannerPopDialog();
        dialog.mContext = context;
        dialog.mBannerInfo = bannerInfo;
        return dialog;
    }

    private RxAppCompatActivity mContext;
    BannerInfo mBannerInfo;

    // 封面
    private ImageView iv_cover;
    private TextView tv_title;
    private TextView tv_desc;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_quit) {
            ReportMgr.inst().reportObject("app_home_popup_click_close");
            dismiss();
        } else if (id == R.id.cv_join) {
            // A null banner makes the tap do nothing at all: no report and no dismiss.
            if (mBannerInfo == null)
                return;
            // 支持点击框体跳转
            String html_url = mBannerInfo.getHtml_url();
            // An empty URL skips navigation, but the click is still reported and the popup still
            // closes.
            if (!TextUtils.isEmpty(html_url)) {
                // The intent is started from the stored activity with the URL under the html_url
                // key.
                mContext.startActivity(new Intent(mContext, WebViewActivity.class).putExtra("html_url", html_url));
            }
            ReportMgr.inst().reportObject("app_home_popup_click_advertising");
            dismiss();
        }
    }

    @Override
    public void initView() {
        iv_cover = (ImageView) root.findViewById(R.id.iv_cover);
        tv_title = root.findViewById(R.id.tv_title);
        tv_desc = root.findViewById(R.id.tv_desc);
    }

    @Override
    public void initData() {
        // Without a banner the views keep their layout content, yet the show event is still
        // reported below.
        if (mBannerInfo != null) {
            // 加载封面
            GlideUtil.loadImage(mContext, mBannerInfo.getPic_url(), iv_cover, true);
            tv_title.setText(mBannerInfo.getBanner_name());
        }
        ReportMgr.inst().reportObject("app_home_popup_show_advertising");
    }

    @Override
    public void setListener() {
        root.findViewById(R.id.iv_quit).setOnClickListener(this);
        root.findViewById(R.id.cv_join).setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_banner_pop;
    }
}
