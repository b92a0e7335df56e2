/*
 * Turns view actions about badges into network requests and hands the results back to the view,
 * with the same pattern as the other presenters. Each method gets the token and user id from
 * AccountManager and returns silently when the id is not positive. It fills an endpoint-specific
 * API object, attaches a listener that forwards the bean to one view callback, sets the base URL
 * and dispatches through HttpManager. getBadgeCutoutStatus also stores a successful result in
 * ConfigManager before the view sees it. The list request has two overloads that differ only in
 * whether pay_flag is int or Integer.
 */
package com.sylelix.drawing.presenter;

import android.text.TextUtils;

import com.sylelix.drawing.api.baji.BadgeCompensationApi;
import com.sylelix.drawing.api.baji.BadgeCutoutStatusApi;
import com.sylelix.drawing.api.baji.BadgePayByCoinApi;
import com.sylelix.drawing.api.baji.GetBajiInfoDetailApi;
import com.sylelix.drawing.api.baji.GetBajiInfoListApi;
import com.sylelix.drawing.api.baji.TransparentBadgeApi;
import com.sylelix.drawing.api.baji.UpdateBajiInfoApi;
import com.sylelix.drawing.bean.baji.BadgeCompensationBean;
import com.sylelix.drawing.bean.baji.BadgeCutoutStatusBean;
import com.sylelix.drawing.bean.baji.BadgePayByCoinBean;
import com.sylelix.drawing.bean.baji.GetBajiInfoDetailBean;
import com.sylelix.drawing.bean.baji.GetBajiInfoListBean;
import com.sylelix.drawing.bean.baji.TransparentBadgeBean;
import com.sylelix.drawing.bean.baji.UpdateBajiInfoBean;
import com.sylelix.drawing.conf_rebuild.RBConstants;
import com.sylelix.drawing.contract.BajiContract;
import com.sylelix.drawing.https_rebuild.HttpManager;
import com.sylelix.drawing.impl_rebuild.HttpOnNextListener;
import com.sylelix.drawing.manager.AccountManager;
import com.sylelix.drawing.manager.ConfigManager;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

public class BajiPresenter implements BajiContract.Presenter{

    /**
     * The only state held; each result is delivered through it.
     */
    private BajiContract.View view;
    public BajiPresenter(BajiContract.View view) {
        this.view = view;
    }

    @Override
    public void getBajiInfoList(RxAppCompatActivity activity, int page, int page_count, int order_type, int pay_flag) {
        AccountManager accountManager = AccountManager.getInstance();
        String token = accountManager.getToken();
        int userid = accountManager.getUserId();
        // No request and no callback are made when there is no logged-in user, so the view waits
        // without a response.
        if(userid <= 0) {
            return;
        }

        GetBajiInfoListApi apiManager = new GetBajiInfoListApi(activity);
        apiManager.setUserid(userid);
        apiManager.setToken(token);
        apiManager.setPage(page);
        apiManager.setPageCount(page_count);
        apiManager.setOrderType(order_type);
        apiManager.setPayFlag(pay_flag);
        apiManager.setListener(new HttpOnNextListener<GetBajiInfoListBean>() {
            @Override
            public void onNext(GetBajiInfoListBean result) {
                view.onGetBajiInfoList(result);
            }

            @Override
            public void onError(Throwable e) {
                // Errors stop at the listener's base handling; the view is not notified.
                super.onError(e);
            }
        });

        apiManager.setBaseUrl(RBConstants.getDuodrawUrl());
        HttpManager.getInstance().doHttpDeal(activity, apiManager);
    }

    /**
     * An extra public overload, not part of the contract, whose pay_flag is a boxed Integer. Java
     * picks the int version for an int argument, since no boxing is needed. A null or an
     * Integer-typed argument resolves here instead. Apart from that type, the body is identical to
     * the one above.
     */
    public void getBajiInfoList(RxAppCompatActivity activity, int page, int page_count, int order_type, Integer pay_flag) {
        AccountManager accountManager = AccountManager.getInstance();
        String token = accountManager.getToken();
        int userid = accountManager.getUserId();
        if(userid <= 0) {
            return;
        }

        GetBajiInfoListApi apiManager = new GetBajiInfoListApi(activity);
        apiManager.setUserid(userid);
        apiManager.setToken(token);
        apiManager.setPage(page);
        apiManager.setPageCount(page_count);
        apiManager.setOrderType(order_type);
        apiManager.setPayFlag(pay_flag);
        apiManager.setListener(new HttpOnNextListener<GetBajiInfoListBean>() {
            @Override
            public void onNext(GetBajiInfoListBean result) {
                view.onGetBajiInfoList(result);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });

        apiManager.setBaseUrl(RBConstants.getDuodrawUrl());
        HttpManager.getInstance().doHttpDeal(activity, apiManager);
    }

    @Override
    public void getBajiInfoDetail(RxAppCompatActivity activity, int badgeId) {
        AccountManager accountManager = AccountManager.getInstance();
        String token = accountManager.getToken();
        int userid = accountManager.getUserId();
        if(userid <= 0) {
            return;
        }

        GetBajiInfoDetailApi apiManager = new GetBajiInfoDetailApi(activity);
        apiManager.setUserid(userid);
        apiManager.setToken(token);
        apiManager.setBadgeId(badgeId);
        apiManager.setListener(new HttpOnNextListener<GetBajiInfoDetailBean>() {
            @Override
            public void onNext(GetBajiInfoDetailBean result) {
                view.onGetBajiInfoDetail(result);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });

        apiManager.setBaseUrl(RBConstants.getDuodrawUrl());
        HttpManager.getInstance().doHttpDeal(activity, apiManager);
    }

    @Override
    public void updateBajiInfo(RxAppCompatActivity activity, int badgeId, int badgeStatus, String badgeName, String badgeBase, String badgeStyle, int badgeProductId, String badgeBaseUrl, int badgeAllowCopy, String badgeImgUrl) {
        AccountManager accountManager = AccountManager.getInstance();
        String token = accountManager.getToken();
        int userid = accountManager.getUserId();
        if(userid <= 0) {
            return;
        }

        UpdateBajiInfoApi apiManager = new UpdateBajiInfoApi(activity);
        apiManager.setUserid(userid);
        apiManager.setToken(token);
        apiManager.setBadgeId(badgeId);
        apiManager.setBadgeStatus(badgeStatus);
        apiManager.setBadgeName(badgeName);
        apiManager.setBadgeBase(badgeBase);
        apiManager.setBadgeStyle(badgeStyle);
        apiManager.setBadgeProductId(badgeProductId);
        apiManager.setBadgeBaseUrl(badgeBaseUrl);
        apiManager.setBadgeAllowCopy(badgeAllowCopy);
        apiManager.setBadgeImgUrl(badgeImgUrl);
        apiManager.setListener(new HttpOnNextListener<UpdateBajiInfoBean>() {
            @Override
            public void onNext(UpdateBajiInfoBean result) {
                view.onUpdateBajiInfo(result);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });

        apiManager.setBaseUrl(RBConstants.getDuodrawUrl());
        HttpManager.getInstance().doHttpDeal(activity, apiManager);
    }

    @Override
    public void transparentBadge(RxAppCompatActivity activity, int badgeId, String badgeBaseUrl) {
        AccountManager accountManager = AccountManager.getInstance();
        String token = accountManager.getToken();
        int userid = accountManager.getUserId();
        if(userid <= 0) {
            return;
        }

        TransparentBadgeApi apiManager = new TransparentBadgeApi(activity);
        apiManager.setUserid(userid);
        apiManager.setToken(token);
        apiManager.setBadgeId(badgeId);
        apiManager.setBadgeBaseUrl(badgeBaseUrl);
        apiManager.setListener(new HttpOnNextListener<TransparentBadgeBean>() {
            @Override
            public void onNext(TransparentBadgeBean result) {
                view.onTransparentBadge(result);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });

        apiManager.setBaseUrl(RBConstants.getDuodrawUrl());
        HttpManager.getInstance().doHttpDeal(activity, apiManager);
    }

    @Override
    public void getBadgeCutoutStatus(RxAppCompatActivity activity) {
        AccountManager accountManager = AccountManager.getInstance();
        String token = accountManager.getToken();
        int userid = accountManager.getUserId();
        if(userid <= 0) {
            return;
        }

        BadgeCutoutStatusApi apiManager = new BadgeCutoutStatusApi(activity);
        apiManager.setUserid(userid);
        apiManager.setToken(token);
        apiManager.setListener(new HttpOnNextListener<BadgeCutoutStatusBean>() {
            @Override
            public void onNext(BadgeCutoutStatusBean result) {

                // Prefixing "" converts the return code to text whatever its type, so 0 and "0"
                // both match. A null code becomes "null" and does not match.
                if (TextUtils.equals("" + result.getRet_code(), "0")) {
                    // The status is cached in ConfigManager only on success; a failed reply leaves
                    // the previously stored status in place.
                    ConfigManager.getInstance().setBadgeCutoutStatus(result);
                }

                // The view is notified on success and on failure alike; the cache update above
                // happens first.
                view.onBadgeCutoutStatus(result);

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });

        apiManager.setBaseUrl(RBConstants.getDuodrawUrl());
        HttpManager.getInstance().doHttpDeal(activity, apiManager);
    }

    @Override
    public void badgePayByCoin(RxAppCompatActivity activity, int badgeId) {
        AccountManager accountManager = AccountManager.getInstance();
        String token = accountManager.getToken();
        int userid = accountManager.getUserId();
        if(userid <= 0) {
            return;
        }

        BadgePayByCoinApi apiManager = new BadgePayByCoinApi(activity);
        apiManager.setUserid(userid);
        apiManager.setToken(token);
        apiManager.setBadgeId(badgeId);
        apiManager.setListener(new HttpOnNextListener<BadgePayByCoinBean>() {
            @Override
            public void onNext(BadgePayByCoinBean result) {
                view.onBadgePayByCoin(result);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });

        apiManager.setBaseUrl(RBConstants.getDuodrawUrl());
        HttpManager.getInstance().doHttpDeal(activity, apiManager);
    }

    @Override
    public void badgeCompensation(RxAppCompatActivity activity, int badgeId) {
        AccountManager accountManager = AccountManager.getInstance();
        String token = accountManager.getToken();
        int userid = accountManager.getUserId();
        if(userid <= 0) {
            return;
        }

        BadgeCompensationApi apiManager = new BadgeCompensationApi(activity);
        apiManager.setUserid(userid);
        apiManager.setToken(token);
        apiManager.setBadgeId(badgeId);
        apiManager.setListener(new HttpOnNextListener<BadgeCompensationBean>() {
            @Override
            public void onNext(BadgeCompensationBean result) {
                view.onBadgeCompensation(result);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });

        apiManager.setBaseUrl(RBConstants.getDuodrawUrl());
        HttpManager.getInstance().doHttpDeal(activity, apiManager);
    }

}
