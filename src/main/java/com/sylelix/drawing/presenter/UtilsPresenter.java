/*
 * Sends utility requests (a text check, a payment-order status query and a WeChat Pay QR request)
 * for the signed-in account and passes replies and errors to a UtilsContract view. Each request
 * path reads the user id from AccountManager and returns without sending when the id is not
 * positive. The static checkDirtyText reports through an RBConstants.ICallBack instead of the
 * view. CheckCreateDraft chains that text check with a draft-count rule that either lets the
 * caller go on or opens the buy-draft dialog.
 */
package com.sylelix.drawing.presenter;

import android.text.TextUtils;

import com.sylelix.drawing.MyApp;
import com.sylelix.drawing.R;
import com.sylelix.drawing.api.common.QueryPayResultApi;
import com.sylelix.drawing.api.common.TextDirtyCheckApi;
import com.sylelix.drawing.api.common.WxPayQrApi;
import com.sylelix.drawing.bean.common.QueryPayResultBean;
import com.sylelix.drawing.bean.common.TextDirtyCheckBean;
import com.sylelix.drawing.bean.common.WxPayQrBean;
import com.sylelix.drawing.bean.user.UserInfo;
import com.sylelix.drawing.conf_rebuild.RBConstants;
import com.sylelix.drawing.contract.UtilsContract;
import com.sylelix.drawing.dialog.DialogManager;
import com.sylelix.drawing.https_rebuild.HttpManager;
import com.sylelix.drawing.impl_rebuild.HttpOnNextListener;
import com.sylelix.drawing.manager.AccountManager;
import com.sylelix.drawing.manager.ConfigManager;
import com.sylelix.drawing.manager.ReportMgr;
import com.sylelix.drawing.utils.LogUtil;
import com.sylelix.drawing.widget.CustomToast;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

public class UtilsPresenter implements UtilsContract.Presenter {
    /**
     * Receives replies and errors. Only queryPayResult null-checks it before use.
     */
    private UtilsContract.View view;

    public UtilsPresenter(UtilsContract.View view) {
        this.view = view;
    }

    @Override
    public void checkDirtyText(RxAppCompatActivity activity, String txt, int type) {
        // The request object is built before the signed-in check, so a non-positive id still
        // creates it but sends nothing.
        TextDirtyCheckApi api = new TextDirtyCheckApi(activity);
        int userid = AccountManager.getInstance().getUserId();
        if (userid <= 0) {
            return;
        }
        api.setUserid(userid);
        api.setToken(AccountManager.getInstance().getToken());
        api.setTxt(txt);
        api.setTxt_type(type);
        api.setShowProgress(true);

        api.setListener(new HttpOnNextListener<TextDirtyCheckBean>() {
            @Override
            public void onNext(TextDirtyCheckBean data) {
                view.onCheckDirtyText(data);
            }

            @Override
            public void onError(Throwable e) {
                // Errors also reach the view, tagged "checkDirtyText" so that one shared onError
                // can tell which call failed.
                super.onError(e);
                view.onError("checkDirtyText", e);
            }
        });
        api.setBaseUrl(RBConstants.getDuodrawUrl());
        HttpManager.getInstance().doHttpDeal(activity, api);
    }

    /**
     * Callback form of the text check, without setShowProgress. A ret_code of 0 gives success with
     * an empty string, and any other code gives fail with the localized text_dirty_invalid
     * message. When cb is null the reply is ignored.
     */
    public static void checkDirtyText(RxAppCompatActivity activity, String txt, int type,RBConstants.ICallBack<String> cb) {
        TextDirtyCheckApi api = new TextDirtyCheckApi(activity);
        int userid = AccountManager.getInstance().getUserId();
        if (userid <= 0) {
            return;
        }
        api.setUserid(userid);
        api.setToken(AccountManager.getInstance().getToken());
        api.setTxt(txt);
        api.setTxt_type(type);

        api.setListener(new HttpOnNextListener<TextDirtyCheckBean>() {
            @Override
            public void onNext(TextDirtyCheckBean data) {
                if (cb != null) {
                    if (TextUtils.equals(data.getRet_code() + "", "0")) {
                        cb.success("");
                    } else {
                        cb.fail(activity.getResources().getString(R.string.text_dirty_invalid));
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // A transport error is only logged; cb gets neither success nor fail.
                super.onError(e);
                LogUtil.d("httpm checkText onError");
            }
        });
        api.setBaseUrl(RBConstants.getDuodrawUrl());
        HttpManager.getInstance().doHttpDeal(activity, api);
    }

    @Override
    public void queryPayResult(RxAppCompatActivity activity, String merch_order_no) {
        try{
            // TextUtils.isEmpty covers both null and "", so either one returns at once, before the
            // account is read. Any exception while building or dispatching is caught and dropped.
            if(TextUtils.isEmpty(merch_order_no)){
                return;
            }
            AccountManager accountManager = AccountManager.getInstance();
            int userid = accountManager.getUserId();
            if (userid <= 0) {
                return;
            }
            int uin = accountManager.getUin();

            QueryPayResultApi api = new QueryPayResultApi(activity);
            // The query carries the uin, the user id and the order number. No token is set on this
            // request.
            api.setUin(uin);
            api.setUserid(userid);
            api.setOut_trade_no(merch_order_no);
            api.setBaseUrl(RBConstants.getDuodrawUrl());
            api.setListener(new HttpOnNextListener<QueryPayResultBean>() {
                @Override
                public void onNext(QueryPayResultBean data) {
                    if (view != null) view.onQueryPayResult(data);
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    if (view != null) view.onError("queryPayResult", e);
                }
            });
            HttpManager.getInstance().doHttpDeal(activity, api);
        }catch (Exception e){

        }
    }

    /**
     * 获取微信支付二维码
     *
     * @param shopId      商品ID
     * @param count       商品数量
     */
    @Override
    public void wxPayQr(RxAppCompatActivity activity, String shopId, int count) {
        // Short form with no badge or address. Passing nulls makes the full version skip those
        // three setters.
        wxPayQr(activity, shopId, count, null, null, null);
    }

    /**
     * 获取微信支付二维码（完整版）
     *
     * @param shopId            商品ID
     * @param count             商品数量
     * @param badgeId           章ID
     * @param badgeAllowCopy    章是否允许复制
     * @param addressId         邮寄地址ID
     */
    public void wxPayQr(RxAppCompatActivity activity, String shopId, int count,
                        Integer badgeId, Integer badgeAllowCopy, Integer addressId) {
        AccountManager accountManager = AccountManager.getInstance();
        accountManager.getToken();
        int userid = accountManager.getUserId();
        if (userid <= 0) {
            return;
        }
        int uin = accountManager.getUin();
        String openid = accountManager.getOpenid();
        WxPayQrApi api = new WxPayQrApi(activity);
        api.setAppid(60000);
        api.setUserid(userid);
        api.setUin(uin);
        api.setOpenid(openid);
        api.setShopid(shopId);
        api.setCount(count);
        // Each optional field is set on the request only when the caller supplied it.
        if (badgeId != null) {
            api.setBadge_id(badgeId);
        }
        if (badgeAllowCopy != null) {
            api.setBadge_allow_copy(badgeAllowCopy);
        }
        if (addressId != null) {
            api.setAddress_id(addressId);
        }

        api.setListener(new HttpOnNextListener<WxPayQrBean>() {
            @Override
            public void onNext(WxPayQrBean data) {
                view.onWxPayQr(data);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.onError("wxPayQr", e);
            }
        });
        HttpManager.getInstance().doHttpDeal(activity, api);

    }


    /**
     * Gate before creating a draft. The text is checked with type 0 first, and only text that
     * passes reaches the draft rules. A failed check shows its message in a toast, while a network
     * error ends quietly without calling iCreateDraft.
     */
    public static void CheckCreateDraft(RxAppCompatActivity activity, String text, RBConstants.ICallBack<String> iCreateDraft){
        UtilsPresenter.checkDirtyText(activity, text,
                0,
                new RBConstants.ICallBack<String>() {
                    @Override
                    public void success(String data) {
                        // VIP accounts go ahead without any count check.
                        if (AccountManager.getInstance().isVip()) {
                            if (iCreateDraft != null) {
                                iCreateDraft.success("");
                            }
                            ReportMgr.inst().draft_add(false);

                        } else {
                            UserInfo userInfo = AccountManager.getInstance().getData();
                            // Without loaded account data nothing happens at all: no callback, no
                            // dialog and no report.
                            if (userInfo == null) {
                                return;
                            }
                            int nProductDraftCount = userInfo.getDraft_count();
                            int nPrivCount = ConfigManager.getInstance().getPrivCfg("DraftProductCount", 10);
                            // 非会员草稿数量达到上限时提示购买
                            if (nProductDraftCount >= nPrivCount) {
                                // Reaching the limit blocks the draft. With the default of 10, a
                                // user holding 10 drafts gets the buy dialog while one holding 9
                                // goes ahead. The dialog is shown through MyApp.runOnMainThread
                                // rather than directly from the callback.
                                MyApp.runOnMainThread(
                                        () -> DialogManager.showBuyDraftDialog()
                                );
                                // draft_add(true) is reported only for the blocked case; both
                                // allowed paths report false.
                                ReportMgr.inst().draft_add(true);

                            } else {
                                if (iCreateDraft != null) {
                                    iCreateDraft.success("");
                                }
                                ReportMgr.inst().draft_add(false);

                            }
                        }
                    }

                    @Override
                    public void fail(String error) {
                        CustomToast.showToast(error);
                    }
                });
    }


}
