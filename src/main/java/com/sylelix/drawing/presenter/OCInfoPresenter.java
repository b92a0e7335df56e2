/*
 * Sends requests about an OC itself: info fetch and update, the OC list, submit, the view-count
 * update, the related and history product lists, and binding or unbinding products. Each result
 * goes to the OCInfoContract.View held in the one field. Every method runs the same steps: read
 * token and user id from AccountManager, return with no callback when the id is not positive, fill
 * the matching Api, attach a listener, set the base URL from RBConstants, then dispatch through
 * HttpManager. No method here calls setShowProgress.
 */
package com.sylelix.drawing.presenter;

import com.sylelix.drawing.api.oc.OCBindProductApi;
import com.sylelix.drawing.api.oc.OCHistoryProductListApi;
import com.sylelix.drawing.api.oc.OCInfoApi;
import com.sylelix.drawing.api.oc.OCInfoUpdateApi;
import com.sylelix.drawing.api.oc.OCListApi;
import com.sylelix.drawing.api.oc.OCRelatedProductListApi;
import com.sylelix.drawing.api.oc.OCSubmitApi;
import com.sylelix.drawing.api.oc.OCTimesApi;
import com.sylelix.drawing.api.oc.OCUnbindProductApi;
import com.sylelix.drawing.bean.oc.OCBindProductBean;
import com.sylelix.drawing.bean.oc.OCHistoryProductListBean;
import com.sylelix.drawing.bean.oc.OCInfo;
import com.sylelix.drawing.bean.oc.OCInfoBean;
import com.sylelix.drawing.bean.oc.OCInfoUpdateBean;
import com.sylelix.drawing.bean.oc.OCListBean;
import com.sylelix.drawing.bean.oc.OCRelatedProductListBean;
import com.sylelix.drawing.bean.oc.OCSubmitBean;
import com.sylelix.drawing.bean.oc.OCTimesBean;
import com.sylelix.drawing.bean.oc.OCUnbindProductBean;
import com.sylelix.drawing.conf_rebuild.RBConstants;
import com.sylelix.drawing.contract.OCInfoContract;
import com.sylelix.drawing.https_rebuild.HttpManager;
import com.sylelix.drawing.impl_rebuild.HttpOnNextListener;
import com.sylelix.drawing.manager.AccountManager;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

public class OCInfoPresenter implements OCInfoContract.Presenter {

    /**
     * Set once by the constructor. Success callbacks differ per operation, but every error goes
     * through view.onError with a tag string.
     */
    private OCInfoContract.View view;

    public OCInfoPresenter(OCInfoContract.View view) {
        this.view = view;
    }

    /**
     * The whole OCInfo object is handed to the Api as one value. Which of its fields are sent
     * depends on OCInfoUpdateApi, not on this method.
     */
    @Override
    public void updateOCInfo(RxAppCompatActivity activity, int oc_id, OCInfo ocInfo) {
        AccountManager accountManager = AccountManager.getInstance();
        String token = accountManager.getToken();
        int userid = accountManager.getUserId();
        // With no logged-in user (id 0 or below), nothing is sent and the view receives no
        // callback at all, not even onError.
        if (userid <= 0) return;

        OCInfoUpdateApi api = new OCInfoUpdateApi(activity);
        api.setUserid(userid);
        api.setToken(token);
        api.setOc_id(oc_id);
        api.setOc_info(ocInfo);

        api.setListener(new HttpOnNextListener<OCInfoUpdateBean>() {
            @Override
            public void onNext(OCInfoUpdateBean info) {
                view.onUpdateOCInfo(info);
            }

            @Override
            public void onError(Throwable e) {
                // super.onError runs before the view is notified, and the tag "updateOCInfo" tells
                // the shared error handler which request failed.
                super.onError(e);
                view.onError("updateOCInfo", e);
            }
        });
        // The base URL goes on after the listener and parameters, so the Api is fully configured
        // before HttpManager takes it.
        api.setBaseUrl(RBConstants.getDuodrawUrl());
        HttpManager.getInstance().doHttpDeal(activity, api);
    }

    @Override
    public void getOCInfo(RxAppCompatActivity activity, int oc_id) {
        AccountManager accountManager = AccountManager.getInstance();
        String token = accountManager.getToken();
        int userid = accountManager.getUserId();
        if (userid <= 0) return;

        OCInfoApi api = new OCInfoApi(activity);
        api.setUserid(userid);
        api.setToken(token);
        api.setOc_id(oc_id);

        api.setListener(new HttpOnNextListener<OCInfoBean>() {
            @Override
            public void onNext(OCInfoBean info) {
                view.onGetOCInfo(info);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.onError("getOCInfo", e);
            }
        });
        api.setBaseUrl(RBConstants.getDuodrawUrl());
        HttpManager.getInstance().doHttpDeal(activity, api);
    }

    /**
     * Sends both the logged-in userid and dst_userid; these are separate values, and the caller
     * picks dst_userid independently of who is logged in. oc_status, paging and order_type pass
     * through unchanged.
     */
    @Override
    public void getOCList(RxAppCompatActivity activity, int dst_userid, int oc_status, int page, int page_count, int order_type) {
        AccountManager accountManager = AccountManager.getInstance();
        String token = accountManager.getToken();
        int userid = accountManager.getUserId();
        if (userid <= 0) return;

        OCListApi api = new OCListApi(activity);
        api.setUserid(userid);
        api.setToken(token);
        api.setDst_userid(dst_userid);
        api.setOc_status(oc_status);
        api.setPage(page);
        api.setPage_count(page_count);
        api.setOrder_type(order_type);

        api.setListener(new HttpOnNextListener<OCListBean>() {
            @Override
            public void onNext(OCListBean info) {
                view.onGetOCList(info);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.onError("getOCList", e);
            }
        });
        api.setBaseUrl(RBConstants.getDuodrawUrl());
        HttpManager.getInstance().doHttpDeal(activity, api);
    }

    /**
     * Pairs an oc_id with a product_id in one request. Unlike bind, it sets no appid, name or
     * description.
     */
    @Override
    public void submitOC(RxAppCompatActivity activity, int oc_id, int product_id) {
        AccountManager accountManager = AccountManager.getInstance();
        String token = accountManager.getToken();
        int userid = accountManager.getUserId();
        if (userid <= 0) return;

        OCSubmitApi api = new OCSubmitApi(activity);
        api.setUserid(userid);
        api.setToken(token);
        api.setOc_id(oc_id);
        api.setProduct_id(product_id);

        api.setListener(new HttpOnNextListener<OCSubmitBean>() {
            @Override
            public void onNext(OCSubmitBean info) {
                view.onSubmitOC(info);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.onError("submitOC", e);
            }
        });
        api.setBaseUrl(RBConstants.getDuodrawUrl());
        HttpManager.getInstance().doHttpDeal(activity, api);
    }

    /**
     * add_pageview is forwarded as given. For example, a caller passing 1 sends 1, and this method
     * does not add to or cap it.
     */
    @Override
    public void updateOCTimes(RxAppCompatActivity activity, int oc_id, int add_pageview) {
        AccountManager accountManager = AccountManager.getInstance();
        String token = accountManager.getToken();
        int userid = accountManager.getUserId();
        if (userid <= 0) return;

        OCTimesApi api = new OCTimesApi(activity);
        api.setUserid(userid);
        api.setToken(token);
        api.setOc_id(oc_id);
        api.setAdd_pageview(add_pageview);

        api.setListener(new HttpOnNextListener<OCTimesBean>() {
            @Override
            public void onNext(OCTimesBean info) {
                view.onUpdateOCTimes(info);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.onError("updateOCTimes", e);
            }
        });
        api.setBaseUrl(RBConstants.getDuodrawUrl());
        HttpManager.getInstance().doHttpDeal(activity, api);
    }

    /**
     * oc_user_id is sent alongside the caller's own userid, so an OC owned by another user can be
     * queried while authenticating as the current one.
     */
    @Override
    public void getOCRelatedProductList(RxAppCompatActivity activity, int oc_id, int oc_user_id, int page, int page_count) {
        AccountManager accountManager = AccountManager.getInstance();
        String token = accountManager.getToken();
        int userid = accountManager.getUserId();
        if (userid <= 0) return;

        OCRelatedProductListApi api = new OCRelatedProductListApi(activity);
        api.setUserid(userid);
        api.setToken(token);
        api.setOc_id(oc_id);
        api.setOc_user_id(oc_user_id);
        api.setPage(page);
        api.setPage_count(page_count);

        api.setListener(new HttpOnNextListener<OCRelatedProductListBean>() {
            @Override
            public void onNext(OCRelatedProductListBean info) {
                view.onGetOCRelatedProductList(info);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.onError("getOCRelatedProductList", e);
            }
        });

        api.setBaseUrl(RBConstants.getDuodrawUrl());
        HttpManager.getInstance().doHttpDeal(activity, api);
    }

    /**
     * One of three requests that set appid 60000, alongside unbindOCProduct and
     * OCDiaryPresenter.createOCDiary. oc_name and oc_desc travel with the bind request.
     */
    @Override
    public void bindOCProduct(RxAppCompatActivity activity, int oc_id, int product_id, String oc_name, String oc_desc) {
        AccountManager accountManager = AccountManager.getInstance();
        String token = accountManager.getToken();
        int userid = accountManager.getUserId();
        if (userid <= 0) return;

        OCBindProductApi api = new OCBindProductApi(activity);
        api.setAppid(60000);
        api.setUserid(userid);
        api.setToken(token);
        api.setOc_id(oc_id);
        api.setProduct_id(product_id);
        api.setOc_name(oc_name);
        api.setOc_desc(oc_desc);

        api.setListener(new HttpOnNextListener<OCBindProductBean>() {
            @Override
            public void onNext(OCBindProductBean info) {
                view.onBindOCProduct(info);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // The error tag here is "bindOCProductBean", not the method name. A view that
                // switches on the tag must match this exact string.
                view.onError("bindOCProductBean", e);
            }
        });

        api.setBaseUrl(RBConstants.getDuodrawUrl());
        HttpManager.getInstance().doHttpDeal(activity, api);
    }

    /**
     * Sends the same appid, oc_id and product_id fields as bind, without the name or description.
     */
    @Override
    public void unbindOCProduct(RxAppCompatActivity activity, int oc_id, int product_id) {
        AccountManager accountManager = AccountManager.getInstance();
        String token = accountManager.getToken();
        int userid = accountManager.getUserId();
        if (userid <= 0) return;

        OCUnbindProductApi api = new OCUnbindProductApi(activity);
        api.setAppid(60000);
        api.setUserid(userid);
        api.setToken(token);
        api.setOc_id(oc_id);
        api.setProduct_id(product_id);

        api.setListener(new HttpOnNextListener<OCUnbindProductBean>() {
            @Override
            public void onNext(OCUnbindProductBean info) {
                view.onUnbindOCProduct(info);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.onError("unbindOCProduct", e);
            }
        });

        api.setBaseUrl(RBConstants.getDuodrawUrl());
        HttpManager.getInstance().doHttpDeal(activity, api);
    }

    /**
     * Needs only oc_id besides the credentials. It does no paging, unlike the related product
     * list.
     */
    @Override
    public void getOCHistoryProductList(RxAppCompatActivity activity, int oc_id) {
        AccountManager accountManager = AccountManager.getInstance();
        String token = accountManager.getToken();
        int userid = accountManager.getUserId();
        if (userid <= 0) return;

        OCHistoryProductListApi api = new OCHistoryProductListApi(activity);
        api.setUserid(userid);
        api.setToken(token);
        api.setOc_id(oc_id);

        api.setListener(new HttpOnNextListener<OCHistoryProductListBean>() {
            @Override
            public void onNext(OCHistoryProductListBean info) {
                view.onGetOCHistoryProductList(info);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.onError("getOCHistoryProductList", e);
            }
        });


        api.setBaseUrl(RBConstants.getDuodrawUrl());
        HttpManager.getInstance().doHttpDeal(activity, api);
    }
}
