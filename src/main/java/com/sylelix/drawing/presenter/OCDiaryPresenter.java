/*
 * Sends the OC diary requests (create, report, delete, hide, pin, thumbs, diary list and comment
 * list) and hands each response or error back to the OCDiaryContract.View given at construction.
 * Every method follows the same order of steps. It reads the token and user id from AccountManager
 * and stops early when the id is not positive. Otherwise it fills a per-request Api object and
 * attaches an HttpOnNextListener that forwards onNext to a matching view callback and onError to
 * view.onError with a tag naming the operation. Last, it sets the base URL from RBConstants and
 * passes the Api and activity to HttpManager.
 */
package com.sylelix.drawing.presenter;

import com.sylelix.drawing.api.oc.OCDiaryCommentListApi;
import com.sylelix.drawing.api.oc.OCDiaryCreateApi;
import com.sylelix.drawing.api.oc.OCDiaryDeleteApi;
import com.sylelix.drawing.api.oc.OCDiaryHideApi;
import com.sylelix.drawing.api.oc.OCDiaryListApi;
import com.sylelix.drawing.api.oc.OCDiaryThumbsApi;
import com.sylelix.drawing.api.oc.OCDiaryTopApi;
import com.sylelix.drawing.api.oc.ReportDiaryEvilApi;
import com.sylelix.drawing.base_rebuild.BaseBean;
import com.sylelix.drawing.bean.oc.OCDiaryCommentListBean;
import com.sylelix.drawing.bean.oc.OCDiaryCreateBean;
import com.sylelix.drawing.bean.oc.OCDiaryDeleteBean;
import com.sylelix.drawing.bean.oc.OCDiaryHideBean;
import com.sylelix.drawing.bean.oc.OCDiaryListBean;
import com.sylelix.drawing.bean.oc.OCDiaryReportBean;
import com.sylelix.drawing.conf_rebuild.RBConstants;
import com.sylelix.drawing.contract.OCDiaryContract;
import com.sylelix.drawing.https_rebuild.HttpManager;
import com.sylelix.drawing.impl_rebuild.HttpOnNextListener;
import com.sylelix.drawing.manager.AccountManager;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

/**
 * OC日记业务逻辑处理 Presenter
 */
public class OCDiaryPresenter implements OCDiaryContract.Presenter {

    /**
     * Only receiver of results; each success goes to its own view callback and each failure goes
     * to the shared view.onError, so one view handles every diary operation.
     */
    private OCDiaryContract.View view;

    public OCDiaryPresenter(OCDiaryContract.View view) {
        this.view = view;
    }

    /**
     * Only method in this presenter that sets an appid, and it is also the only one that sends
     * oc_id and mood. content, diary_id and mood are passed to the Api as given, with no checks
     * here.
     */
    @Override
    public void createOCDiary(RxAppCompatActivity activity, int oc_id, int product_id, String content, String diary_id, String mood) {

        AccountManager accountManager = AccountManager.getInstance();
        String token = accountManager.getToken();
        int userid = accountManager.getUserId();
        // When no user is logged in (id 0 or below), the method returns before any request is
        // built, so the view gets neither onCreateOCDiary nor onError. Callers must not wait on a
        // callback in that case.
        if (userid <= 0) return;

        OCDiaryCreateApi api = new OCDiaryCreateApi(activity);
        api.setAppid(60000);
        api.setUserid(userid);
        api.setToken(token);
        api.setOc_id(oc_id);
        api.setProduct_id(product_id);
        api.setContent(content);
        api.setDiary_id(diary_id);
        api.setMood(mood);

        // Bound before dispatch so the response has somewhere to go. The bean reaches the view
        // unchanged, and any checks on its contents are left to the view.
        api.setListener(new HttpOnNextListener<OCDiaryCreateBean>() {
            @Override
            public void onNext(OCDiaryCreateBean ocDiaryCreateBean) {
                view.onCreateOCDiary(ocDiaryCreateBean);
            }

            @Override
            public void onError(Throwable e) {
                // super.onError runs before the view is told, so the listener's own error handling
                // runs first. The tag "createOCDiary" lets the view tell this failure apart from
                // the other operations that share onError.
                super.onError(e);
                view.onError("createOCDiary", e);
            }
        });


        // The base URL is set after all parameters and the listener, and before doHttpDeal, so the
        // request is complete when HttpManager receives it.
        api.setBaseUrl(RBConstants.getDuodrawUrl());
        HttpManager.getInstance().doHttpDeal(activity, api);
    }

    /**
     * Sends reason_type and reason with the diary and product ids. Unlike create, it sets no
     * appid, and it does not call setShowProgress.
     */
    @Override
    public void reportDiaryEvil(RxAppCompatActivity activity, int product_id, String diary_id, int reason_type, String reason) {
        AccountManager accountManager = AccountManager.getInstance();
        String token = accountManager.getToken();
        int userid = accountManager.getUserId();
        if (userid <= 0) return;

        ReportDiaryEvilApi api = new ReportDiaryEvilApi(activity);
        api.setUserid(userid);
        api.setToken(token);
        api.setProduct_id(product_id);
        api.setDiary_id(diary_id);
        api.setReason_type(reason_type);
        api.setReason(reason);

        api.setListener(new HttpOnNextListener<OCDiaryReportBean>() {
            @Override
            public void onNext(OCDiaryReportBean ocDiaryReportBean) {
                view.onReportDiaryEvil(ocDiaryReportBean);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.onError("reportDiaryEvil", e);
            }
        });


        api.setBaseUrl(RBConstants.getDuodrawUrl());
        HttpManager.getInstance().doHttpDeal(activity, api);
    }

    @Override
    public void deleteOCDiary(RxAppCompatActivity activity, int product_id, String diary_id) {
        AccountManager accountManager = AccountManager.getInstance();
        String token = accountManager.getToken();
        int userid = accountManager.getUserId();
        // Same login guard: with userid 0 the delete is never sent and onDeleteOCDiary is never
        // called.
        if (userid <= 0) return;

        OCDiaryDeleteApi api = new OCDiaryDeleteApi(activity);
        api.setUserid(userid);
        api.setToken(token);
        api.setProduct_id(product_id);
        api.setDiary_id(diary_id);
        // Delete, hide and top all ask for a progress indicator with true. Thumbs passes false,
        // and the other methods leave the setting untouched.
        api.setShowProgress(true);

        api.setListener(new HttpOnNextListener<OCDiaryDeleteBean>() {
            @Override
            public void onNext(OCDiaryDeleteBean ocDiaryDeleteBean) {
                view.onDeleteOCDiary(ocDiaryDeleteBean);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.onError("deleteOCDiary", e);
            }
        });


        api.setBaseUrl(RBConstants.getDuodrawUrl());
        HttpManager.getInstance().doHttpDeal(activity, api);
    }

    /**
     * hide is forwarded as the raw int the caller passes; this method does not limit its range or
     * map it to a flag.
     */
    @Override
    public void hideOCDiary(RxAppCompatActivity activity, String diary_id, int hide) {
        AccountManager accountManager = AccountManager.getInstance();
        String token = accountManager.getToken();
        int userid = accountManager.getUserId();
        if (userid <= 0) return;

        OCDiaryHideApi api = new OCDiaryHideApi(activity);
        api.setUserid(userid);
        api.setToken(token);
        api.setDiary_id(diary_id);
        api.setHide(hide);
        api.setShowProgress(true);

        api.setListener(new HttpOnNextListener<OCDiaryHideBean>() {
            @Override
            public void onNext(OCDiaryHideBean ocDiaryHideBean) {
                view.onHideOCDiary(ocDiaryHideBean);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.onError("hideOCDiary", e);
            }
        });


        api.setBaseUrl(RBConstants.getDuodrawUrl());
        HttpManager.getInstance().doHttpDeal(activity, api);
    }

    /**
     * The server reply is read as a plain BaseBean rather than a diary-specific bean. The same
     * holds for thumbsOCDiary.
     */
    @Override
    public void topOCDiary(RxAppCompatActivity activity, String diary_id, int top) {
        AccountManager accountManager = AccountManager.getInstance();
        String token = accountManager.getToken();
        int userid = accountManager.getUserId();
        if (userid <= 0) return;

        OCDiaryTopApi api = new OCDiaryTopApi(activity);
        api.setUserid(userid);
        api.setToken(token);
        api.setDiary_id(diary_id);
        api.setTop(top);
        api.setShowProgress(true);

        api.setListener(new HttpOnNextListener<BaseBean>() {
            @Override
            public void onNext(BaseBean baseBean) {
                view.onTopOCDiary(baseBean);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.onError("topOCDiary", e);
            }
        });


        api.setBaseUrl(RBConstants.getDuodrawUrl());
        HttpManager.getInstance().doHttpDeal(activity, api);
    }

    @Override
    public void thumbsOCDiary(RxAppCompatActivity activity, String diary_id, int thumbs) {
        AccountManager accountManager = AccountManager.getInstance();
        String token = accountManager.getToken();
        int userid = accountManager.getUserId();
        if (userid <= 0) return;

        OCDiaryThumbsApi api = new OCDiaryThumbsApi(activity);
        api.setUserid(userid);
        api.setToken(token);
        api.setDiary_id(diary_id);
        api.setThumbs(thumbs);
        // Thumbs is the only operation that explicitly turns the progress display off.
        api.setShowProgress(false);

        api.setListener(new HttpOnNextListener<BaseBean>() {
            @Override
            public void onNext(BaseBean baseBean) {
                view.onThumbsOCDiary(baseBean);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.onError("thumbsOCDiary", e);
            }
        });


        api.setBaseUrl(RBConstants.getDuodrawUrl());
        HttpManager.getInstance().doHttpDeal(activity, api);
    }

    /**
     * Paging values go to the Api as given; this method does not check them. For example, page 1
     * with page_count 20 is sent as exactly those two numbers.
     */
    @Override
    public void getOCDiaryList(RxAppCompatActivity activity, int product_id, int sort_type, int page, int page_count) {
        AccountManager accountManager = AccountManager.getInstance();
        String token = accountManager.getToken();
        int userid = accountManager.getUserId();
        if (userid <= 0) return;

        OCDiaryListApi api = new OCDiaryListApi(activity);
        api.setUserid(userid);
        api.setToken(token);
        api.setProduct_id(product_id);
        api.setSort_type(sort_type);
        api.setPage(page);
        api.setPage_count(page_count);

        api.setListener(new HttpOnNextListener<OCDiaryListBean>() {
            @Override
            public void onNext(OCDiaryListBean ocDiaryListBean) {
                view.onGetOCDiaryList(ocDiaryListBean);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.onError("getOCDiaryList", e);
            }
        });


        api.setBaseUrl(RBConstants.getDuodrawUrl());
        HttpManager.getInstance().doHttpDeal(activity, api);
    }

    /**
     * Same paging pattern as getOCDiaryList, plus diary_id to pick which diary's comments are
     * listed. The result goes to onGetDiaryCommentList.
     */
    @Override
    public void getDiaryCommentList(RxAppCompatActivity activity, int product_id, String diary_id, int sort_type, int page, int page_count) {
        AccountManager accountManager = AccountManager.getInstance();
        String token = accountManager.getToken();
        int userid = accountManager.getUserId();
        if (userid <= 0) return;

        OCDiaryCommentListApi api = new OCDiaryCommentListApi(activity);
        api.setUserid(userid);
        api.setToken(token);
        api.setProduct_id(product_id);
        api.setDiary_id(diary_id);
        api.setSort_type(sort_type);
        api.setPage(page);
        api.setPage_count(page_count);

        api.setListener(new HttpOnNextListener<OCDiaryCommentListBean>() {
            @Override
            public void onNext(OCDiaryCommentListBean ocDiaryCommentListBean) {
                view.onGetDiaryCommentList(ocDiaryCommentListBean);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.onError("getDiaryCommentList", e);
            }
        });


        api.setBaseUrl(RBConstants.getDuodrawUrl());
        HttpManager.getInstance().doHttpDeal(activity, api);
    }
}
