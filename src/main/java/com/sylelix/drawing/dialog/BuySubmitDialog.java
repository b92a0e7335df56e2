/*
 * Shows a submit-limit prompt in one of two modes picked by type: 0 builds a multi-coloured title
 * containing a seconds count from count, and 1 uses a fixed string. initData also shows the VIP
 * submit interval in whole minutes, read from the app config or defaulting to 60 seconds, plus the
 * user's avatar and nickname when a head icon URL exists. The confirm button opens VipActivity,
 * logs an analytics event and closes; the close icon only dismisses.
 */
package com.sylelix.drawing.dialog;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.sylelix.drawing.R;
import com.sylelix.drawing.activity.VipActivity;
import com.sylelix.drawing.base_rebuild.RBBaseDialog;
import com.sylelix.drawing.bean.EventMessage;
import com.sylelix.drawing.bean.common.GetAppConfBean;
import com.sylelix.drawing.bean.user.UserInfo;
import com.sylelix.drawing.manager.AccountManager;
import com.sylelix.drawing.manager.ConfigManager;
import com.sylelix.drawing.utils.GlideUtil;
import com.sylelix.drawing.utils.GradientDrawableBuilder;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.umeng.analytics.MobclickAgent;

public class BuySubmitDialog extends RBBaseDialog {

    private TextView tv_title;
    private TextView tv_nick;
    private TextView tv_interval;
    private ImageView iv_head;
    private RxAppCompatActivity context;
    /**
     * Any value other than 0 or 1 leaves the title blank, because initData clears it first.
     */
    int type = 0; // 类型：0=提交间隔提示，1=提交数量提示
    /**
     * Used only in mode 0, where it is shown as an absolute number of seconds.
     */
    int count = 0;

    public BuySubmitDialog(RxAppCompatActivity context, int type, int count) {
        this.context = context;
        this.type = type;
        this.count = count;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_buy_submit;
    }

    @Override
    public void initView() {
        iv_head = root.findViewById(R.id.iv_head);
        tv_title = root.findViewById(R.id.tv_title);
        tv_nick = root.findViewById(R.id.tv_nick);
        tv_interval = root.findViewById(R.id.tv_interval);

        // 初始化样式
        initStyle();

    }

    @Override
    public void initData() {
        // All three labels are cleared first, so any label a branch below skips stays blank; for
        // example, with no head icon the nickname stays empty.
        tv_title.setText("");
        tv_nick.setText("");
        tv_interval.setText("");
        if (type == 0) {
            String[] interval1 = new String[] {
                    getString(R.string.vip_submit_interval1),
                    "" + Math.abs(count) + "s",
                    getString(R.string.vip_submit_interval2)
            };
            String[] interval1_color = new String[] {
                    "#FF858380",
                    "#FFFD9552",
                    "#FF858380"
            };
            SpannableStringBuilder builder = new SpannableStringBuilder();
            // Each segment gets its own colour span over exactly the characters just appended;
            // segments of length 5, 3 and 4 get spans 0-5, 5-8 and 8-12.
            for (int i = 0; i < interval1.length; i++) {
                int startIndex = builder.length();
                builder.append(interval1[i]);
                int endIndex = builder.length();
                builder.setSpan(new ForegroundColorSpan(Color.parseColor(interval1_color[i])), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            tv_title.setText(builder);
        } else if (type == 1) {
            tv_title.setText(getString(R.string.vip_submit_count));
        }

        // 提交间隔
        int interval = 60; // 间隔时间：秒
        GetAppConfBean bean = ConfigManager.getInstance().getConf();
        if (bean != null) {
            // Once a config bean exists, its privilege and vip sections are read without further
            // null checks.
            interval = bean.getConf().getPrivilege().getVip().getSubmitIntervalSecond();
        }
        String[] interval2 = new String[] {
                getString(R.string.vip_submit_interval3),
                (interval / 60) + getString(R.string.vip_submit_interval4)
        };
        String[] interval2_color = new String[] {
                "#FF101010",
                "#FFFD9552",
        };
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (int i = 0; i < interval2.length; i++) {
            int startIndex = builder.length();
            builder.append(interval2[i]);
            int endIndex = builder.length();
            builder.setSpan(new ForegroundColorSpan(Color.parseColor(interval2_color[i])), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tv_interval.setText(builder);

        // 渲染账户基础信息
        UserInfo userInfo = AccountManager.getInstance().getData();
        // The nickname is shown only together with the avatar, and only when the head icon URL is
        // non-empty.
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getHeadIconUrl())) {
            GlideUtil.loadCircleImage(context, userInfo.getHeadIconUrl(), iv_head, true);
            tv_nick.setText(userInfo.getUserNickName());
        }

    }

    private void initStyle() {
        float radiusLarge = getResources().getDimension(R.dimen.qb_px_18);

        ConstraintLayout cl_home = root.findViewById(R.id.dialog);
        cl_home.setBackground(new GradientDrawableBuilder()
                .setCornerRadius(radiusLarge, radiusLarge, radiusLarge, radiusLarge)
                .setGradientColor("#FFFCFBF7", "#FFFAE4CA", GradientDrawable.Orientation.TOP_BOTTOM)
                .build());

    }

    public void loadImage(ImageView iv, String url, boolean isCorner) {
        // Same choice as the draft dialog's loader: a rounded load with the qb_px_10 radius
        // truncated to int, or a plain load.
        if (isCorner) {
            float radius = getResources().getDimension(R.dimen.qb_px_10);
            GlideUtil.loadCornerImage(context, url, iv, (int) radius, true);
        } else {
            GlideUtil.loadImage(context, url, iv, true);
        }
    }

    @Override
    public void setListener() {
        root.findViewById(R.id.iv_quit).setOnClickListener(this);
        root.findViewById(R.id.tv_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_quit:
                dismiss();
                break;
            case R.id.tv_ok:
                // The activity is started with previous_event_id set to "5" before the analytics
                // event is logged and the dialog is dismissed.
                Intent intent = new Intent(context, VipActivity.class);
                intent.putExtra("previous_event_id", "5");
                startActivity(intent);
                MobclickAgent.onEvent(context, "member_submission_payment_click");
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onEventMainThread(EventMessage msg) {
        super.onEventMainThread(msg);
        msg.getType();
    }
}
