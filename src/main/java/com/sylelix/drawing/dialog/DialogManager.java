/*
 * Opens the app's dialogs on the activity at the end of ActivityCollector.activities and plays a
 * floating value animation. Nearly every show method first calls checkCanShowDialog with its tag.
 * That call returns null when there is no usable top activity, or when that activity's fragment
 * manager already holds a fragment under the tag. Otherwise the method builds the dialog and shows
 * it under the same tag, so each tag has at most one dialog per activity. Some methods return the
 * shown instance, or null when blocked. dismissDialog finds and closes a dialog by tag, and
 * startPropertyAnimations stands apart from the dialog code.
 */
package com.sylelix.drawing.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.sylelix.drawing.R;
import com.sylelix.drawing.bean.address.UserAddress;
import com.sylelix.drawing.bean.baji.BadgeCutoutStatusBean;
import com.sylelix.drawing.bean.baji.BajiInfo;
import com.sylelix.drawing.bean.common.BannerInfo;
import com.sylelix.drawing.bean.common.GetBgListBean;
import com.sylelix.drawing.bean.common.GetPayProductsBean;
import com.sylelix.drawing.bean.oc.OCWidget;
import com.sylelix.drawing.bean.product.UploadDrawingResult;
import com.sylelix.drawing.bean.user.GetUserMessageBean;
import com.sylelix.drawing.conf_rebuild.RBConstants;
import com.sylelix.drawing.utils.ActivityCollector;
import com.sylelix.drawing.utils.GlideUtil;
import com.sylelix.drawing.utils.LogUtil;
import com.sylelix.drawing.widget.InputPanelView;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedHashSet;

/*
 * DialogManager: 统一在最上层的Activity上显示弹窗，同一Tag的弹窗同时只显示一个
 * */
public class DialogManager {


    //  各对话框的Tag
    public static final String TagJoinMember = "TagJoinMember";

    /**
     * Each tag value is also the FragmentManager tag that the dialog is added under and later
     * found by, so dialogs that share a tag block each other.
     */
    public static final String TagAgreement = "TagAgreement";

    public static final String TagWxPay = "TagWxPay";


    public static final String TagReport = "TagReport";
    public static final String TagReportDiary = "TagReportDiary";
    public static final String TagBannerPop = "TagBannerPop";

    public static final String TagUploadDrawing = "TagUploadDrawing";

    public static final String TagBuyVip = "TagBuyVip";

    public static final String TagGM = "TagGM";

    public static final String TagMakingCard = "TagMakingCard";
    public static final String TagMakingCardResult = "TagMakingCardResult";

    public static final String TagOCCreateDiary = "TagOCCreateDiary";
    public static final String TagWarmTip = "TagWarmTip";
    public static final String TagPreviewImage = "TagPreviewImage";
    public static final String TagDrawingOption = "TagDrawingOption";


    public static final String TagTaskCenter = "TagTaskCenter";

    public static final String TagBadgeCenter = "TagBadgeCenter";
    public static final String TagBadgeManage = "TagBadgeManage";


    public static final String TagOCSave = "TagOCSave";

    public static final String TagOCSetDrawing = "TagOCSetDrawing";
    public static final String TagOCChangeTpl = "TagOCChangeTpl";
    public static final String TagOCAddTag = "TagOCAddTag";

    public static final String TagOCAddWidget = "TagOCAddWidget";
    public static final String TagOCSelectWidget = "TagOCSelectWidget";

    public static final String TagChallengeWinner = "TagChallengeWinner";

    //  删除草稿弹窗
    public static final String TagDelDraft = "TagDelDraft";

    public static final String TagDelDraftBack = "TagDelDraftBack";

    public static final String TagCommentCourse = "TagCommentCourse";

    //  草稿弹窗
    public static final String TagBuyDraft = "TagBuyDraft";

    //  投稿弹窗
    public static final String TagBuySubmit = "TagBuySubmit";

    //  购买画笔弹窗
    public static final String TagBuyBrush = "TagBuyBrush";

    //  购买课程弹窗
    public static final String TagBuyCourse = "TagBuyCourse";

    //  购买背景弹窗
    public static final String TagBuyBg = "TagBuyBg";
    //  输入面板弹窗
    public static final String TagInputPanel = "TagInputPanel";

    public static final String TagClaimGallery = "TagClaimGallery";
    public static final String TagClaimQualify = "TagClaimQualify";
    public static final String TagClaimRule = "TagClaimRule";
    public static final String TagClaimZone = "TagClaimZone";

    public static final String TagClaimCount = "TagClaimCount";
    public static final String TagClaimApply = "TagClaimApply";

    public static final String TagShopExchange = "TagShopExchange";

    // 求集结
    public static final String TagBajiPublishEnter = "TagBajiPublishEnter";
    public static final String TagBajiCreate = "TagBajiCreate";
    public static final String TagBajiOrderProgress = "TagBajiOrderProgress";
    public static final String TagBajiCompensation = "TagBajiCompensation";
    public static final String TagBajiPay = "TagBajiPay";
    public static final String TagBajiPayQuit = "TagBajiPayQuit";
    public static final String TagBajiCashier = "TagBajiCashier";
    public static final String TagBajiPaySuc = "TagBajiPaySuc";
    public static final String TagBajiShipTime = "TagBajiShipTime";
    public static final String TagBajiPreferEnter = "TagBajiPreferEnter";

    // 取最上层的Activity
    public static RxAppCompatActivity getTopActivity() {
            // The last entry of ActivityCollector.activities is treated as the top activity and
            // cast to RxAppCompatActivity. An empty list, or an entry of another type, throws
            // inside the try. The exception is logged and the method falls through to return null,
            // so callers only need a null check.
            try {
                return (RxAppCompatActivity) ActivityCollector.activities.get(ActivityCollector.activities.size() - 1);
            } catch (Exception e) {
                    LogUtil.e(e.toString());
            }
        return null;
    }

    // 检查是否可以显示弹窗：1. 当前activity是否有效；2. 该tagName的弹窗是否已经存在.
    private static RxAppCompatActivity checkCanShowDialog(String tagName) {
        // Neither failure case throws. Every caller treats null as "show nothing", so a blocked
        // dialog is dropped with only this log line to show for it.
        RxAppCompatActivity currActivity = getTopActivity();
        String activityName = currActivity != null ? currActivity.getClass().getSimpleName() : "null";
        LogUtil.d("httpm checkCanShowDialog tag=" + tagName + ", activity=" + activityName);

        // 没有可用的页面，无法显示弹窗
        if (currActivity == null) {
            LogUtil.e("httpm checkCanShowDialog activity is null");
            return null;
        }

        // 指定tag的弹窗(同一类型弹窗)已经弹出，无法重复显示
        Fragment dialogFragment = currActivity.getSupportFragmentManager().findFragmentByTag(tagName);
        // Only the top activity's support fragment manager is searched, so a same-tag dialog on an
        // activity further down does not block this one. Any fragment under the tag counts, not
        // only dialogs.
        if (dialogFragment != null) {
            LogUtil.e("httpm checkCanShowDialog dialog already exists with tag=" + tagName);
            return null;
        }

        return currActivity;
    }

    /**
     * Same guard-then-show pattern as most methods below: ask checkCanShowDialog for the activity,
     * return on null, then show the new dialog on that activity's fragment manager under the
     * matching tag.
     */
    public static void showDelDraftBackDialog() {
        RxAppCompatActivity currActivity = checkCanShowDialog(TagDelDraftBack);
        if (currActivity == null)
            return;

        DelDraftBackDialog dialog = new DelDraftBackDialog(currActivity);
        dialog.show(currActivity.getSupportFragmentManager(), TagDelDraftBack);
    }

    //  草稿箱 删除草稿弹窗
    public static void showDelDraftDialog() {
        RxAppCompatActivity currActivity = checkCanShowDialog(TagDelDraft);
        if (currActivity == null)
            return;

        DelDraftDialog dialog = new DelDraftDialog(currActivity);
        dialog.show(currActivity.getSupportFragmentManager(), TagDelDraft);
    }

    //  草稿会员弹窗
    public static void showBuyDraftDialog() {
        // Delegates with fromType 5. The draft prompt therefore lives under TagBuyVip and is
        // blocked by any other member dialog already open.
        showBuyVipDialog(5);
    }

    //  投稿会员弹窗
    public static void showBuySubmitDialog(int subType, int subCount) {
        // Registers under TagBuyVip, not TagBuySubmit, so this prompt and every showBuyVipDialog
        // path exclude one another. fromType 6 is passed to the factory.
        RxAppCompatActivity currActivity = checkCanShowDialog(TagBuyVip);
        if (currActivity == null)
            return;

        BuyVipDialog dialog = BuyVipDialog.newInstance(currActivity, 6);
        // Both fields are assigned on the new instance before show adds it, so they are already
        // set when the fragment's lifecycle starts.
        dialog._subType = subType;
        dialog._subCount = subCount;
        dialog.show(currActivity.getSupportFragmentManager(), TagBuyVip);
        // The event is sent only when the dialog was actually shown, because the blocked path
        // returned above.
        MobclickAgent.onEvent(currActivity, "member_submission_popup");
    }

    // 买画笔弹窗
    public static void showBuyBrushDialog() {
        // Only the activity is checked here. The tag check happens inside showBuyVipDialog, so the
        // event below is still sent when that call finds a member dialog already open and shows
        // nothing.
        RxAppCompatActivity currActivity = getTopActivity();
        if (currActivity == null) {
            return;
        }

        // fromType 7 marks the brush path for BuyVipDialog.
        showBuyVipDialog(7);
        MobclickAgent.onEvent(currActivity, "member_brush_popup");
    }

    //  买背景弹窗
    public static void showBuyBgDialog(GetBgListBean.ListBean bgItem) {
        // Only the existence of a top activity is checked here. The tag check and the dialog
        // itself are left to showBuyVipDialog with fromType 4.
        if (DialogManager.getTopActivity() == null)
            return;

        showBuyVipDialog(4);
    }

    //  微信支付流程
    public static void showWxPayDialog(String number, GetPayProductsBean productItem) {
        // The tag check runs before the argument check. With a free tag, an empty or null number,
        // or a null productItem, the method still returns without showing anything.
        RxAppCompatActivity currActivity = checkCanShowDialog(TagWxPay);
        if (currActivity == null)
            return;

        // TextUtils.isEmpty treats null and "" the same, so both stop the payment dialog.
        if (TextUtils.isEmpty(number) || productItem == null)
            return;

        WxPayDialog dialog = new WxPayDialog(currActivity, number, productItem);
        dialog.show(currActivity.getSupportFragmentManager(), TagWxPay);
    }

    //  加入会员弹窗
    public static void showJoinMemberDialog(int dayNum) {
        // dayNum is handed to the JoinMemberDialog constructor unchanged; no range check is made
        // here.
        RxAppCompatActivity currActivity = checkCanShowDialog(TagJoinMember);
        if (currActivity == null)
            return;

        JoinMemberDialog dialog = new JoinMemberDialog(currActivity, dayNum);
        dialog.show(currActivity.getSupportFragmentManager(), TagJoinMember);
    }

    //  协议弹窗
    public static void showAgreementDialog() {
        RxAppCompatActivity currActivity = checkCanShowDialog(TagAgreement);
        if (currActivity == null)
            return;

        AgreementDialog dialog = new AgreementDialog(currActivity);
        dialog.show(currActivity.getSupportFragmentManager(), TagAgreement);
    }

    /**
     * Every comment report shares TagReport whatever productId and commentId are, so only one can
     * be open at a time. Diary reports use their own tag.
     */
    public static void showReportDialog(int productId, String commentId) {
        RxAppCompatActivity currActivity = checkCanShowDialog(TagReport);
        if (currActivity == null)
            return;

        ReportDialog dialog = new ReportDialog(currActivity, productId, commentId);
        dialog.show(currActivity.getSupportFragmentManager(), TagReport);
    }

    //  根据Tag查询并关闭弹框
    public static void dismissDialog(String tag) {
        // Only the top activity is searched, so a dialog still open on an activity below it is
        // left alone. If no fragment has the tag, nothing happens.
        RxAppCompatActivity currActivity = getTopActivity();
        if (currActivity == null)
            return;

        Fragment dialogFragment = currActivity.getSupportFragmentManager().findFragmentByTag(tag);
        if (dialogFragment != null) {
            // The cast assumes the fragment under this tag is a DialogFragment. A plain Fragment
            // added with the same tag would throw ClassCastException here.
            DialogFragment fragment = (DialogFragment) dialogFragment;
            fragment.dismiss();
        }
    }

    //  会员协议
    public static void showVipProtocol() {
        // This method skips checkCanShowDialog and uses the literal tag "webview", so no duplicate
        // check is made and each call adds another dialog.
        RxAppCompatActivity currActivity = getTopActivity();
        if (currActivity == null)
            return;

        // The values 3 and false go to WebViewDialog.newInstance as they stand. Both button
        // callbacks have empty bodies, so nothing runs here on either button beyond what the
        // dialog does itself.
        WebViewDialog.newInstance(3, false, new WebViewDialog.OnBtnClickListener() {
            @Override
            public void onConfirm(View view) {
            }

            @Override
            public void onCancel(View view) {
            }
        }).show(currActivity.getSupportFragmentManager(), "webview");
    }

    //  OC：创建日记弹窗
    public static void showCreateOCDiaryDialog() {
        // The diary dialog gets only the activity; it takes no OC or product id from this call.
        RxAppCompatActivity currActivity = checkCanShowDialog(TagOCCreateDiary);
        if (currActivity == null)
            return;

        OCCreateDiaryDialog dialog = new OCCreateDiaryDialog(currActivity);
        dialog.show(currActivity.getSupportFragmentManager(), TagOCCreateDiary);
    }

    //  提交作品弹窗封装
    public static void showUploadDrawingDialog(Bundle bundle, int productId, RBConstants.ICallBack<UploadDrawingResult> callBack) {
        // bundle, productId and callBack go to the factory unchanged. This method returns nothing,
        // so any upload result has to come back through callBack.
        RxAppCompatActivity currActivity = checkCanShowDialog(TagUploadDrawing);
        if (currActivity == null)
            return;

        UploadDrawingDialog dialog = UploadDrawingDialog.newInstance(currActivity, bundle, productId, callBack);
        dialog.show(currActivity.getSupportFragmentManager(), TagUploadDrawing);
    }

    //  OC：更换模版弹窗
    public static void showOCChangeTplDialog(RBConstants.ICallBack<String> callBack) {
        // The chosen value reaches the caller only through callBack, typed as String.
        RxAppCompatActivity currActivity = checkCanShowDialog(TagOCChangeTpl);
        if (currActivity == null)
            return;

        OCChangeTplDialog dialog = new OCChangeTplDialog(currActivity, callBack);
        dialog.show(currActivity.getSupportFragmentManager(), TagOCChangeTpl);
    }

    //  OC：添加标签弹窗
    public static void showOCAddTagDialog(int inputMaxLen, RBConstants.ICallBack<String> callBack) {
        RxAppCompatActivity currActivity = checkCanShowDialog(TagOCAddTag);
        if (currActivity == null)
            return;

        // inputMaxLen is forwarded to the dialog without checks, so zero or negative values reach
        // OCAddTagDialog as given.
        OCAddTagDialog dialog = new OCAddTagDialog(currActivity, inputMaxLen, callBack);
        dialog.show(currActivity.getSupportFragmentManager(), TagOCAddTag);
    }


    /**
     * Shared entry for member dialogs; the callers above pass 4, 5 and 7. It returns the shown
     * dialog so a caller can keep using it, or null when there is no top activity or a TagBuyVip
     * fragment is already attached.
     */
    public static BuyVipDialog showBuyVipDialog(int fromType) {
        RxAppCompatActivity currActivity = checkCanShowDialog(TagBuyVip);
        if (currActivity == null)
            return null;

        BuyVipDialog dialog = BuyVipDialog.newInstance(currActivity, fromType);
        dialog.show(currActivity.getSupportFragmentManager(), TagBuyVip);
        return dialog;
    }

    /**
     * The drawing option dialog is built from the activity alone; no arguments come from the
     * caller.
     */
    public static void showDrawingOptionDialog() {
        RxAppCompatActivity currActivity = checkCanShowDialog(TagDrawingOption);
        if (currActivity == null)
            return;

        DrawingOptionDialog dialog = DrawingOptionDialog.newInstance(currActivity);
        dialog.show(currActivity.getSupportFragmentManager(), TagDrawingOption);
    }

    //  任务中心弹窗
    public static void showTaskCenterDialog() {
        RxAppCompatActivity currActivity = checkCanShowDialog(TagTaskCenter);
        if (currActivity == null)
            return;

        // Task, badge centre and badge manage dialogs each have their own tag, so they can stack
        // on one activity.
        TaskCenterDialog dialog = TaskCenterDialog.newInstance(currActivity);
        dialog.show(currActivity.getSupportFragmentManager(), TagTaskCenter);
    }

    //  徽标中心弹窗
    public static void showBadgeCenterDialog() {
        RxAppCompatActivity currActivity = checkCanShowDialog(TagBadgeCenter);
        if (currActivity == null)
            return;

        BadgeCenterDialog dialog = BadgeCenterDialog.newInstance(currActivity);
        dialog.show(currActivity.getSupportFragmentManager(), TagBadgeCenter);
    }

    //  徽标管理弹窗
    public static void showBadgeManageDialog() {
        RxAppCompatActivity currActivity = checkCanShowDialog(TagBadgeManage);
        if (currActivity == null)
            return;

        BadgeManageDialog dialog = BadgeManageDialog.newInstance(currActivity);
        dialog.show(currActivity.getSupportFragmentManager(), TagBadgeManage);
    }

    // OC保存弹窗
    public static void showOCSaveDialog(int ocId, int productId) {
        // ocId and productId are passed through to OCSaveDialog.newInstance in that order.
        RxAppCompatActivity currActivity = checkCanShowDialog(TagOCSave);
        if (currActivity == null)
            return;

        OCSaveDialog dialog = OCSaveDialog.newInstance(currActivity, ocId, productId);
        dialog.show(currActivity.getSupportFragmentManager(), TagOCSave);
    }

    /**
     * Uses TagReportDiary rather than TagReport, so a diary report and a comment report can be
     * open at the same time.
     */
    public static void showReportDiaryDialog(int productId, String diaryId) {
        RxAppCompatActivity currActivity = checkCanShowDialog(TagReportDiary);
        if (currActivity == null)
            return;

        ReportDiaryDialog dialog = new ReportDiaryDialog(currActivity, productId, diaryId);
        dialog.show(currActivity.getSupportFragmentManager(), TagReportDiary);
    }

    //  Banner弹窗
    public static void showBannerPopDialog(final BannerInfo bannerInfo) {
        // bannerInfo is forwarded unchecked; a null value reaches BannerPopDialog.newInstance as
        // is.
        RxAppCompatActivity currActivity = checkCanShowDialog(TagBannerPop);
        if (currActivity == null)
            return;

        BannerPopDialog dialog = BannerPopDialog.newInstance(currActivity, bannerInfo);
        dialog.show(currActivity.getSupportFragmentManager(), TagBannerPop);
    }

    //  添加配件弹窗:
    public static void showOCAddWidgetDialog(int ocId, int productId, String iconUrl, OCWidget ocWidget) {
        // All four arguments go to the factory in the order received.
        RxAppCompatActivity currActivity = checkCanShowDialog(TagOCAddWidget);
        if (currActivity == null)
            return;

        OCAddWidgetDialog dialog = OCAddWidgetDialog.newInstance(currActivity, ocId, productId, iconUrl, ocWidget);
        dialog.show(currActivity.getSupportFragmentManager(), TagOCAddWidget);
    }

    //  选择配件弹框
    public static void showOCSelectWidgetDialog(LinkedHashSet<Integer> relatedIds, String relatedMsg) {
        // relatedIds is typed as LinkedHashSet, so the ids keep their insertion order when the
        // dialog walks them.
        RxAppCompatActivity currActivity = checkCanShowDialog(TagOCSelectWidget);
        if (currActivity == null)
            return;

        OCSelectWidgetDialog dialog = OCSelectWidgetDialog.newInstance(currActivity, relatedIds, relatedMsg);
        dialog.show(currActivity.getSupportFragmentManager(), TagOCSelectWidget);
    }

    //  GM弹窗
    public static void showGMDialog() {
        RxAppCompatActivity currActivity = checkCanShowDialog(TagGM);
        if (currActivity == null)
            return;

        // GMDialog.newInstance takes no arguments, so only the tag tells this call apart from
        // showOCSetDrawingDialog.
        GMDialog dialog = GMDialog.newInstance();
        dialog.show(currActivity.getSupportFragmentManager(), TagGM);
    }

    //  以 TagOCSetDrawing 显示 GMDialog
    public static void showOCSetDrawingDialog() {
        // Because the tag here is TagOCSetDrawing, this GMDialog is checked separately from one
        // opened by showGMDialog, and both can be open at once.
        RxAppCompatActivity currActivity = checkCanShowDialog(TagOCSetDrawing);
        if (currActivity == null)
            return;

        GMDialog dialog = GMDialog.newInstance();
        dialog.show(currActivity.getSupportFragmentManager(), TagOCSetDrawing);
    }

    public static void showChallengeWinnerDialog(GetUserMessageBean.ActionData actionData, RxAppCompatActivity topAc) {
        // The guard takes the activity from getTopActivity, and the dialog is attached to that
        // activity.
        RxAppCompatActivity currActivity = checkCanShowDialog(TagChallengeWinner);
        if (currActivity == null)
            return;

        ChallengeWinnerDialog dialog = ChallengeWinnerDialog.newInstance(currActivity, actionData);
        dialog.show(currActivity.getSupportFragmentManager(), TagChallengeWinner);
    }

    //  暖心提示弹窗封装：
    public static void showWarmTipDialog(String title, String describe, String upBtn, String downBtn, RBConstants.ICallBack<Boolean> callBack) {
        // The four strings and the Boolean callback go to WarmTipDialog.newInstance; this method
        // checks none of them for null or empty.
        RxAppCompatActivity currActivity = checkCanShowDialog(TagWarmTip);
        if (currActivity == null)
            return;

        WarmTipDialog dialog = WarmTipDialog.newInstance(currActivity, title, describe, upBtn, downBtn, callBack);
        dialog.show(currActivity.getSupportFragmentManager(), TagWarmTip);
    }

    //  领取画廊弹窗
    public static void showClaimGalleryDialog() {
        RxAppCompatActivity currActivity = checkCanShowDialog(TagClaimGallery);
        if (currActivity == null)
            return;

        ClaimGalleryDialog dialog = ClaimGalleryDialog.newInstance(currActivity);
        dialog.show(currActivity.getSupportFragmentManager(), TagClaimGallery);
    }

    //  领取资格弹窗
    public static void showClaimQualifyDialog(int collectCount, int collectMin) {
        // collectCount and collectMin are passed on unchanged; any comparison between them is left
        // to the dialog.
        RxAppCompatActivity currActivity = checkCanShowDialog(TagClaimQualify);
        if (currActivity == null)
            return;

        ClaimQualifyDialog dialog = ClaimQualifyDialog.newInstance(currActivity, collectCount, collectMin);
        dialog.show(currActivity.getSupportFragmentManager(), TagClaimQualify);
    }

    //  领取规则
    public static void showClaimRuleDialog(int productId) {
        RxAppCompatActivity currActivity = checkCanShowDialog(TagClaimRule);
        if (currActivity == null)
            return;

        ClaimRuleDialog dialog = ClaimRuleDialog.newInstance(currActivity, productId);
        dialog.show(currActivity.getSupportFragmentManager(), TagClaimRule);
    }

    //  领取专区弹窗
    public static void showClaimZoneDialog() {
        RxAppCompatActivity currActivity = checkCanShowDialog(TagClaimZone);
        if (currActivity == null)
            return;

        ClaimZoneDialog dialog = ClaimZoneDialog.newInstance(currActivity);
        dialog.show(currActivity.getSupportFragmentManager(), TagClaimZone);
    }

    /**
     * Count and apply dialogs take the same arguments but have separate tags, so they do not block
     * each other.
     */
    public static void showClaimCountDialog(int productId, int curApplyCount) {
        RxAppCompatActivity currActivity = checkCanShowDialog(TagClaimCount);
        if (currActivity == null)
            return;

        ClaimCountDialog dialog = ClaimCountDialog.newInstance(currActivity, productId, curApplyCount);
        dialog.show(currActivity.getSupportFragmentManager(), TagClaimCount);
    }

    /**
     * productId and curApplyCount are forwarded as received.
     */
    public static void showClaimApplyDialog(int productId, int curApplyCount) {
        RxAppCompatActivity currActivity = checkCanShowDialog(TagClaimApply);
        if (currActivity == null)
            return;

        ClaimApplyDialog dialog = ClaimApplyDialog.newInstance(currActivity, productId, curApplyCount);
        dialog.show(currActivity.getSupportFragmentManager(), TagClaimApply);
    }

    //  商城兑换弹窗
    public static void showShopExchangeDialog(int currencyType, int priceCount, String goodsName, RBConstants.ICallBack<Boolean> callBack) {
        // currencyType, priceCount and goodsName are forwarded unchanged, and the caller learns
        // the outcome only through the Boolean callBack.
        RxAppCompatActivity currActivity = checkCanShowDialog(TagShopExchange);
        if (currActivity == null)
            return;

        ShopExchangeDialog dialog = ShopExchangeDialog.newInstance(currActivity, currencyType, priceCount, goodsName, callBack);
        dialog.show(currActivity.getSupportFragmentManager(), TagShopExchange);
    }

    //  图片预览弹窗
    public static void showPreviewImageDialog(String imgUrl, GlideUtil.ImageQuality imgQuality) {
        // Both preview overloads use TagPreviewImage, so a URL preview and a resource preview
        // never appear together on one activity.
        RxAppCompatActivity currActivity = checkCanShowDialog(TagPreviewImage);
        if (currActivity == null)
            return;

        PreviewImageDialog dialog = PreviewImageDialog.newInstance(currActivity, imgUrl, imgQuality);
        dialog.show(currActivity.getSupportFragmentManager(), TagPreviewImage);
    }

    //  图片预览弹窗
    public static void showPreviewImageDialog(int resourceId, GlideUtil.ImageQuality imageQuality) {
        // Mirrors the URL overload; only the image source passed to the factory differs.
        RxAppCompatActivity currActivity = checkCanShowDialog(TagPreviewImage);
        if (currActivity == null)
            return;

        PreviewImageDialog dialog = PreviewImageDialog.newInstance(currActivity, resourceId, imageQuality);
        dialog.show(currActivity.getSupportFragmentManager(), TagPreviewImage);
    }

    //  输入面板弹窗
    public static InputPanelDialog showInputPanelDialog(InputPanelView.Listener listener, CharSequence initText) {
        // Returns the shown dialog, or null when blocked, so callers must check it before use.
        RxAppCompatActivity currActivity = checkCanShowDialog(TagInputPanel);
        if (currActivity == null)
            return null;

        InputPanelDialog dialog = InputPanelDialog.newInstance(currActivity, listener, initText);
        dialog.show(currActivity.getSupportFragmentManager(), TagInputPanel);
        return dialog;
    }


    /**
     * Pulses view, then floats a short-lived label holding propertyValue above its centre inside
     * container. Each call adds a new TextView that is removed when its own animation ends, so
     * overlapping calls show several labels at once.
     */
    public static void startPropertyAnimations(Context _context, ViewGroup container, TextView view, int propertyValue) {

        // 对目标View使用多属性动画
        ObjectAnimator objectAnimatorScaleX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.3f, 1f);
        // Keyframes 1, 1.3, 1 grow the view by 30% and bring it back within the 400 ms set below.
        ObjectAnimator objectAnimatorScaleY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.3f, 1f);
        AnimatorSet animSetXY = new AnimatorSet();
        animSetXY.playTogether(objectAnimatorScaleX, objectAnimatorScaleY);

        // 设置动画时长
        animSetXY.setDuration(400);

        // 开始动画
        animSetXY.start();

        // These returns only skip the floating label; the pulse above has already been started.
        if (view == null) {
            return;
        }

        int[] location = new int[2];
        // These are screen coordinates, and the margins below are computed from them without
        // subtracting the container's own position. The label therefore lines up over the view
        // only when the container's origin is at the screen's top-left corner.
        view.getLocationOnScreen(location);

        // 获取 view 的中心坐标
         int currentStartX = location[0] + view.getWidth() / 2;
         // The centre uses integer division: a view at x 100 with width 81 gives currentStartX =
         // 100 + 40 = 140.
         int currentStartY = location[1] + view.getHeight() / 2;

        if (container == null) {
            return;
        }


        // 创建动态提示文本
        final TextView tipTextView = new TextView(_context);

        // Only positive values get a plus sign and color_9C4B2A. Zero and negatives show the bare
        // number in color_red, so 0 shows as "0" and -3 as "-3".
        if (propertyValue > 0) {
            tipTextView.setText("+" + propertyValue);
            tipTextView.setTextColor(ContextCompat.getColor(_context, R.color.color_9C4B2A));
        } else {
            tipTextView.setText(String.valueOf(propertyValue));
            tipTextView.setTextColor(ContextCompat.getColor(_context, R.color.color_red));
        }
        // getTextSize returns pixels, so COMPLEX_UNIT_PX keeps the label at 90% of the view's
        // size; 40 px text gives 36 px.
        tipTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, view.getTextSize() * 0.9f);

        // 获取字体资源并应用到 TextView
        try {
            // If the font cannot be loaded, the stack trace is printed and the label keeps its
            // default typeface.
            Typeface customFont = ResourcesCompat.getFont(_context, R.font.ysbty);
            tipTextView.setTypeface(customFont);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 添加阴影效果
        tipTextView.setShadowLayer(5f, 2f, 2f, Color.WHITE);

        // 计算文本的实际尺寸
        tipTextView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
         // The unconstrained measure just above gives the label's natural size before it has any
         // layout, which the centring below needs.
         int tipTextViewWidth = tipTextView.getMeasuredWidth();
         int tipTextViewHeight = tipTextView.getMeasuredHeight();

        // 设置文本的位置
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // With centre 140 and label width 40, leftMargin is 120, so the label spans 120 to 160 and
        // sits centred on the view.
        layoutParams.leftMargin = currentStartX - tipTextViewWidth / 2;
        // The two half-height subtractions lift the label by its full height. Centre Y 330 and
        // height 30 give topMargin 300, so the label's bottom edge rests on the view's centre.
        layoutParams.topMargin = currentStartY - tipTextViewHeight / 2 - tipTextViewHeight / 2;
        tipTextView.setLayoutParams(layoutParams);

        // The margins above take effect only if container lays children out by FrameLayout
        // margins.
        container.addView(tipTextView);

        // 重置视图的各种属性到初始状态
        tipTextView.setAlpha(1f); // 重置透明度
        tipTextView.setTranslationY(0); // 重置位置
        tipTextView.setScaleX(1f); // 重置缩放
        tipTextView.setScaleY(1f); // 重置缩放

        // 创建动态提示文本的动画
        ObjectAnimator animatorTranslationY = ObjectAnimator.ofFloat(tipTextView, "translationY", 0, -50f);
        ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(tipTextView, "alpha", 1f, 0f);
        ObjectAnimator animatorScaleX = ObjectAnimator.ofFloat(tipTextView, "scaleX", 1f, 1.2f);
        ObjectAnimator animatorScaleY = ObjectAnimator.ofFloat(tipTextView, "scaleY", 1f, 1.2f);
        // Over 800 ms the label rises 50 px, fades to fully transparent and grows to 1.2 times its
        // size, all at once.
        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(animatorTranslationY, animatorAlpha, animatorScaleX, animatorScaleY);
        animSet.setDuration(800);
        // onAnimationEnd also runs after a cancel, so the label is removed from container in
        // either case.
        animSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // 动画结束后移除动态提示文本
                container.removeView(tipTextView);
            }
        });
        // Nothing waits on this set; the method returns while the label is still animating.
        animSet.start();
    }

    //  求集结弹窗
    public static void showBajiPublishEnterDialog(int productId) {
        // The tag check passes and the dialog is shown before the event is sent. This differs from
        // the brush path, where the event is sent even if nothing appears.
        RxAppCompatActivity currActivity = checkCanShowDialog(TagBajiPublishEnter);
        if (currActivity == null)
            return;

        BajiPublishEnterDialog dialog = BajiPublishEnterDialog.newInstance(currActivity, productId);
        dialog.show(currActivity.getSupportFragmentManager(), TagBajiPublishEnter);
        // This event is only reached when the dialog above was created and shown.
        MobclickAgent.onEvent(currActivity, "baji_publish_enter_popup");
    }

    //  求集结：偏好入口弹窗
    public static void showBajiPreferEnterDialog(int productId) {
        RxAppCompatActivity currActivity = checkCanShowDialog(TagBajiPreferEnter);
        if (currActivity == null)
            return;

        BajiPreferEnterDialog dialog = BajiPreferEnterDialog.newInstance(currActivity, productId);
        dialog.show(currActivity.getSupportFragmentManager(), TagBajiPreferEnter);
    }

    //  求集结：收银台弹窗
    public static void showBajiCashier(BajiInfo bajiItem) {
        RxAppCompatActivity currActivity = checkCanShowDialog(TagBajiCashier);
        if (currActivity == null)
            return;

        // bajiItem goes to the cashier dialog as is, with no null check here.
        BajiCashierDialog dialog = BajiCashierDialog.newInstance(currActivity, bajiItem);
        dialog.show(currActivity.getSupportFragmentManager(), TagBajiCashier);
    }

    //  求集结：创建弹窗
    public static void showBajiCreate(BajiInfo bajiItem) {
        RxAppCompatActivity currActivity = checkCanShowDialog(TagBajiCreate);
        if (currActivity == null)
            return;

        BajiCreateDialog dialog = BajiCreateDialog.newInstance(currActivity, bajiItem);
        dialog.show(currActivity.getSupportFragmentManager(), TagBajiCreate);
    }

    //  求集结：支付弹窗
    public static void showBajiPay(UserAddress address, boolean isAccount, String number, GetPayProductsBean.BadgeItem productInfo, BajiInfo bajiItem) {
        // All five arguments go to BajiPayDialog.newInstance in the same order; none are validated
        // here.
        RxAppCompatActivity currActivity = checkCanShowDialog(TagBajiPay);
        if (currActivity == null)
            return;

        BajiPayDialog dialog = BajiPayDialog.newInstance(currActivity, address, isAccount, number, productInfo, bajiItem);
        dialog.show(currActivity.getSupportFragmentManager(), TagBajiPay);
    }

    //  求集结：退出支付确认弹窗
    public static BajiPayQuitDialog showBajiPayQuit(GetPayProductsBean.BadgeItem productInfo, BajiInfo bajiItem)
    {
        // Returns the dialog so the caller can react to it, or null when no activity is available
        // or a quit prompt is already open.
        RxAppCompatActivity currActivity = checkCanShowDialog(TagBajiPayQuit);
        if (currActivity == null)
        {
            return null;
        }

        BajiPayQuitDialog dialog = BajiPayQuitDialog.newInstance(currActivity, productInfo, bajiItem);
        dialog.show(currActivity.getSupportFragmentManager(), TagBajiPayQuit);
        return dialog;
    }

    //  求集结：付款成功界面
    public static void showBajiPaySuc(String number, int payVal, BajiInfo bajiItem) {
        RxAppCompatActivity currActivity = checkCanShowDialog(TagBajiPaySuc);
        if (currActivity == null)
            return;

        // The order number, amount and BajiInfo are set through setters after newInstance and
        // before show, rather than as factory arguments.
        BajiPaySucDialog dialog = BajiPaySucDialog.newInstance(currActivity);
        dialog.setOrderNo(number);
        dialog.setPayAmount(payVal);
        dialog.setBajiInfo(bajiItem);
        dialog.show(currActivity.getSupportFragmentManager(), TagBajiPaySuc);
    }

    //  求集结：补偿弹窗
    public static BajiCompensationDialog showBajiCompensation(BadgeCutoutStatusBean statusInfo, int badgeId) {
        // A null return means nothing was shown, so callers must check it before attaching
        // listeners.
        RxAppCompatActivity currActivity = checkCanShowDialog(TagBajiCompensation);
        if (currActivity == null)
            return null;

        BajiCompensationDialog dialog = BajiCompensationDialog.newInstance(currActivity, statusInfo, badgeId);
        dialog.show(currActivity.getSupportFragmentManager(), TagBajiCompensation);
        return dialog;
    }

    //  求集结： 发货时间
    public static BajiShipTimeDialog showBajiShipTime(int shipTimeType) {
        // shipTimeType is forwarded unchanged. As with the other returning methods, null means the
        // dialog was not shown.
        RxAppCompatActivity currActivity = checkCanShowDialog(TagBajiShipTime);
        if (currActivity == null)
            return null;

        BajiShipTimeDialog dialog = BajiShipTimeDialog.newInstance(currActivity, shipTimeType);
        dialog.show(currActivity.getSupportFragmentManager(), TagBajiShipTime);
        return dialog;
    }

}
