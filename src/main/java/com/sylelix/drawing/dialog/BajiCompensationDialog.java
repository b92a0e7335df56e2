/*
 * Shows a badge compensation prompt with two reward slots filled from the status bean's
 * compensation list, and lets the user claim them. initView must run before initData and
 * setListener, because both use the views and presenters it creates. For a slot-2 reward, initData
 * asks the shop presenter for the item's config, and onGetItemConfig swaps the placeholder frame
 * for the item's icon. Tapping OK takes a named task lock and asks the badge presenter to claim;
 * onBadgeCompensation, onError and onDismiss each release that lock, and a successful claim
 * records the badge, posts an EventBus message and closes the dialog.
 */
package com.sylelix.drawing.dialog;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylelix.drawing.R;
import com.sylelix.drawing.base_rebuild.RBBaseDialog;
import com.sylelix.drawing.bean.EventMessage;
import com.sylelix.drawing.bean.baji.BadgeCompensationBean;
import com.sylelix.drawing.bean.baji.BadgeCutoutStatusBean;
import com.sylelix.drawing.bean.shop.GetItemConfigBean;
import com.sylelix.drawing.bean.shop.UserItem;
import com.sylelix.drawing.contract.BajiContract;
import com.sylelix.drawing.contract.ShopContract;
import com.sylelix.drawing.manager.TaskLockManager;
import com.sylelix.drawing.presenter.BajiPresenter;
import com.sylelix.drawing.presenter.ShopPresenter;
import com.sylelix.drawing.utils.AppUtil;
import com.sylelix.drawing.utils.DataStore;
import com.sylelix.drawing.utils.GlideUtil;
import com.sylelix.drawing.utils.LogUtil;
import com.sylelix.drawing.utils.Utils;
import com.sylelix.drawing.widget.CustomToast;
import com.sylelix.drawing.widget.CustomView;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 补偿领取 弹窗
 */
public class BajiCompensationDialog extends RBBaseDialog implements BajiContract.View, ShopContract.View {

    private static final String TAG = "BajiCompensationDialog";

    // 任务锁名称
    private static final String TASK_LOCK_BAJI_COMPEN = "baji_compen";

    // DataStore key 前缀
    private static final String KEY_BAJI_COMPEN_PREFIX = "baji_compen_";

    /**
     * Set only by newInstance; a dialog built another way has a null status bean, so initData
     * returns without filling either slot.
     */
    private RxAppCompatActivity mContext;
    private BadgeCutoutStatusBean mStatusBean;
    private int mBadgeId;

    private ImageView ivOk;
    private ImageView ivQuit;
    private CustomView cvCompen1;
    private CustomView cvCompen2;
    private TextView tvCompen1;
    private TextView tvCompen2;
    private ImageView ivCompen2;

    private BajiPresenter mBajiPresenter;
    private ShopPresenter mShopPresenter;

    /**
     * Placeholder image shown in slot 2 until onGetItemConfig replaces it with the item's own
     * icon.
     */
    private String frameUrl = "https://res.cdn.example/c930eb66f3bc51715d58a53742594271.png?x-oss-process=style/img_normal";


    //==============================================================================================
    // 公共方法
    //==============================================================================================

    /**
     * 新建 补偿弹窗
     */
    public static BajiCompensationDialog newInstance(RxAppCompatActivity context, BadgeCutoutStatusBean statusBean, int badgeId) {
        BajiCompensationDialog dialog = new BajiCompensationDialog();
        dialog.mContext = context;
        dialog.mStatusBean = statusBean;
        dialog.mBadgeId = badgeId;
        return dialog;
    }


    //==============================================================================================
    // 基础方法
    //==============================================================================================

    @Override
    public int getLayoutId() {
        return R.layout.dialog_baji_compensation;
    }

    @Override
    public void initView() {
        ivOk = (ImageView) root.findViewById(R.id.iv_ok);
        ivQuit = (ImageView) root.findViewById(R.id.iv_quit);
        cvCompen1 = (CustomView) root.findViewById(R.id.cv_compen1);
        cvCompen2 = (CustomView) root.findViewById(R.id.cv_compen2);
        tvCompen1 = (TextView) root.findViewById(R.id.tv_compen1);
        tvCompen2 = (TextView) root.findViewById(R.id.tv_compen2);
        ivCompen2 = (ImageView) root.findViewById(R.id.iv_compen2);

        // Both presenters take this dialog as their view, so results come back through
        // onBadgeCompensation, onGetItemConfig and onError.
        mBajiPresenter = new BajiPresenter(this);
        mShopPresenter = new ShopPresenter(this);
    }

    @Override
    public void initData() {
        if (mStatusBean == null) {
            return;
        }

        // 隐藏补偿道具
        if (cvCompen1 != null) {
            // Both slots start hidden, so a slot shows only if the list holds a matching item; a
            // null or empty list leaves both hidden.
            cvCompen1.setVisibility(View.GONE);
        }
        if (cvCompen2 != null) {
            cvCompen2.setVisibility(View.GONE);
        }

        List<BadgeCutoutStatusBean.CompensationItem> compensationList = mStatusBean.getCompensation();
        if (compensationList != null && !compensationList.isEmpty()) {
            for (BadgeCutoutStatusBean.CompensationItem item : compensationList) {
                int itemId = item.getItemID();
                String value = item.getItemDesc();
                // Item id 10000 fills slot 1, and any id from 4000 to 4999 fills slot 2 (4123 /
                // 1000 = 4, while 3999 / 1000 = 3); other ids are ignored. If several items match
                // one slot, the last one's text wins.
                if (itemId == 10000) {
                    if (cvCompen1 != null && tvCompen1 != null) {
                        cvCompen1.setVisibility(View.VISIBLE);
                        tvCompen1.setText(value);
                    }
                } else if (itemId / 1000 == 4) {
                    // 处理补偿 2
                    if (cvCompen2 != null && tvCompen2 != null) {
                        cvCompen2.setVisibility(View.VISIBLE);
                        tvCompen2.setText(value);
                        GlideUtil.loadImage(mContext, frameUrl, ivCompen2, true);

                        // Each matching slot-2 item starts its own config request; only the last
                        // matching id stays in mPendingItemId.
                        mPendingItemId = itemId;
                        mShopPresenter.getItemConfig(mContext, itemId);
                    }
                }
            }
        }
    }

    // 待获取的道具 id
    private int mPendingItemId = -1;

    @Override
    public void setListener() {
        ivOk.setOnClickListener(this);
        ivQuit.setOnClickListener(this);

        AppUtil.setupClickScaleEffect(ivOk);
    }


    //==============================================================================================
    // 内部方法
    //==============================================================================================

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped here before the lock is even tried.
        if (!Utils.canClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_ok) {
            // 领取
            // 使用 TaskLockManager 进行互斥
            if (!TaskLockManager.tryLock(TASK_LOCK_BAJI_COMPEN)) {
                LogUtil.d(TAG, "httpm 补偿任务正在执行中，请稍候");
                return;
            }
            if (mBajiPresenter != null && mContext != null) {
                mBajiPresenter.badgeCompensation(mContext, mBadgeId);
            }
        } else if (id == R.id.iv_quit) {
            dismiss();
        }
    }

    @Override
    public void onBadgeCompensation(BadgeCompensationBean bean) {
        // 无论成功失败，都解锁
        TaskLockManager.unlock(TASK_LOCK_BAJI_COMPEN);

        // ret_code is turned into a string and must equal "0" to count as success.
        if (TextUtils.equals("0", bean.getRet_code() + "")) {
            // On success the flag baji_compen_ plus the badge id is stored as true under
            // business_data, for example baji_compen_12 for badge 12, then the event is posted and
            // the dialog closes.
            CustomToast.showToast("已获得");

            // 记录该 badge 已领取补偿
            DataStore.putBoolean("business_data", KEY_BAJI_COMPEN_PREFIX + mBadgeId, true);

            EventBus.getDefault().post(new EventMessage(56));
            LogUtil.d(TAG, "httpm 吧唧补偿成功，发送事件通知更新");

            dismiss();
        } else {
            // On failure the dialog stays open, and since the lock was already released above, the
            // user can tap OK again; a blank server message falls back to a fixed text.
            if (TextUtils.isEmpty(bean.getMsg())) {
                CustomToast.showToast("获得补偿失败");
            } else {
                CustomToast.showToast(bean.getMsg());
            }
        }
    }

    @Override
    public void onGetItemConfig(GetItemConfigBean bean) {
        // Only a success code with a non-null config and a non-empty icon replaces the frame
        // image; otherwise the placeholder frame stays.
        if (TextUtils.equals("0", bean.getRet_code() + "")) {
            UserItem item = bean.getItem_config();
            if (item == null) {
                return;
            }

            // 更新补偿 2 图标
            String img = item.getItem_icon();
            if (!TextUtils.isEmpty(img)) {
                GlideUtil.loadImage(mContext, img, ivCompen2, true);
            }
        }
    }

    @Override
    public void onError(String action, Throwable e) {
        // 出错也解锁
        TaskLockManager.unlock(TASK_LOCK_BAJI_COMPEN);
        // No toast is shown on error and the dialog stays open, so the only trace of the failure
        // is this log line.
        LogUtil.e(TAG, "httpm 补偿接口调用失败: " + e.getMessage());
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Releasing here as well covers the user closing the dialog while a claim request is still
        // pending.
        super.onDismiss(dialog);
        // 弹窗关闭时，释放任务锁
        TaskLockManager.unlock(TASK_LOCK_BAJI_COMPEN);
    }
}
