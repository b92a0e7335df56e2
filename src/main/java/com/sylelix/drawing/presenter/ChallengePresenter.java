/*
 * Turns each challenge request from the view into a network call and sends the outcome back to the
 * same view. Every public method follows one pattern. It reads the user id and token from the
 * AccountManager singleton and returns with no callback when the id is not positive. It then
 * copies the arguments into a fresh API object and attaches a listener that forwards a result to
 * the matching view method, or an error to view.onError tagged with the method's name. Finally it
 * points the object at RBConstants.getDuodrawUrl() and passes it with the activity to HttpManager.
 * The view given to the constructor is the only state, and all listeners share it.
 */
package com.sylelix.drawing.presenter;

import com.sylelix.drawing.api.challenge.ChallengeInfoApi;
import com.sylelix.drawing.api.challenge.ChallengeListApi;
import com.sylelix.drawing.api.challenge.ChallengeProductListApi;
import com.sylelix.drawing.api.challenge.ChallengeRecListApi;
import com.sylelix.drawing.api.challenge.ChallengeTimesApi;
import com.sylelix.drawing.bean.challenge.ChallengeInfoBean;
import com.sylelix.drawing.bean.challenge.ChallengeListBean;
import com.sylelix.drawing.bean.challenge.ChallengeProductListBean;
import com.sylelix.drawing.bean.challenge.ChallengeRecListBean;
import com.sylelix.drawing.bean.challenge.ChallengeTimesBean;
import com.sylelix.drawing.conf_rebuild.RBConstants;
import com.sylelix.drawing.contract.ChallengeContract;
import com.sylelix.drawing.https_rebuild.HttpManager;
import com.sylelix.drawing.impl_rebuild.HttpOnNextListener;
import com.sylelix.drawing.manager.AccountManager;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

public class ChallengePresenter implements ChallengeContract.Presenter {

    /**
     * Receives every success and error callback; it is assigned once in the constructor and read
     * by each anonymous listener when its request completes.
     */
    private ChallengeContract.View view = null;

    public ChallengePresenter(ChallengeContract.View view) {
        this.view = view;
    }

    /**
     * Requests recommended challenges; recommendPos is copied onto the request unchanged, with no
     * range check here.
     */
    @Override
    public void getRecChallengeList(RxAppCompatActivity activity, int recommendPos) {
        // Token and user id are read on every call rather than cached, so a login or logout
        // between calls is seen by the next request.
        final AccountManager accountManager = AccountManager.getInstance();
        String token = accountManager.getToken();
        int userId = accountManager.getUserId();
        // A user id of 0 or below ends the call silently: no request is made and the view receives
        // neither a result nor an error, so a view waiting on a callback cannot count on one
        // arriving.
        if(userId <= 0) {
            return;
        }

        ChallengeRecListApi challengeRecListApi = new ChallengeRecListApi(activity);
        challengeRecListApi.setUserid(userId);
        challengeRecListApi.setToken(token);
        challengeRecListApi.setRecommend_pos(recommendPos);
        // Each call builds its own listener, so several requests in flight each report back
        // independently to the same view.
        challengeRecListApi.setListener(new HttpOnNextListener<ChallengeRecListBean>() {
            @Override
            public void onNext(ChallengeRecListBean o) {
                view.onGetRecChallengeList(o);
            }

            @Override
            public void onError(Throwable e) {
                // The base listener's own error handling runs first; the view is then told which
                // request failed through the tag string, which matches the method name so one
                // onError can serve all five requests.
                super.onError(e);
                view.onError("getRecChallengeList", e);
            }
        });

        // The base URL is set after the listener and parameters but before dispatch, so the
        // request object is fully configured when HttpManager receives it.
        challengeRecListApi.setBaseUrl(RBConstants.getDuodrawUrl());
        HttpManager.getInstance().doHttpDeal(activity, challengeRecListApi);
    }

    /**
     * Fetches one page of the challenge list; status, sortType, page and pageCount are passed
     * through without validation, unlike the paged calls in ClaimPresenter, so a page of 0 still
     * reaches the request.
     */
    @Override
    public void getChallengeList(RxAppCompatActivity activity, int status, int sortType, int page, int pageCount) {
        final AccountManager accountManager = AccountManager.getInstance();
        String token = accountManager.getToken();
        int userId = accountManager.getUserId();
        if(userId <= 0) {
            return;
        }

        ChallengeListApi challengeListApi = new ChallengeListApi(activity);
        challengeListApi.setUserid(userId);
        challengeListApi.setToken(token);
        challengeListApi.setStatus(status);
        challengeListApi.setSort_type(sortType);
        challengeListApi.setPage(page);
        challengeListApi.setPage_count(pageCount);
        challengeListApi.setListener(new HttpOnNextListener<ChallengeListBean>() {
            @Override
            public void onNext(ChallengeListBean o) {
                view.onGetChallengeList(o);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.onError("getChallengeList", e);
            }
        });

        challengeListApi.setBaseUrl(RBConstants.getDuodrawUrl());
        HttpManager.getInstance().doHttpDeal(activity, challengeListApi);
    }

    /**
     * Loads details for one challenge; the id goes to the request's ch_id field and its result
     * arrives through onGetChallengeInfo.
     */
    @Override
    public void getChallengeInfo(RxAppCompatActivity activity, int challengeId) {
        final AccountManager accountManager = AccountManager.getInstance();
        String token = accountManager.getToken();
        int userId = accountManager.getUserId();
        if(userId <= 0) {
            return;
        }

        ChallengeInfoApi challengeInfoApi = new ChallengeInfoApi(activity);
        challengeInfoApi.setUserid(userId);
        challengeInfoApi.setToken(token);
        challengeInfoApi.setCh_id(challengeId);
        challengeInfoApi.setListener(new HttpOnNextListener<ChallengeInfoBean>() {
            @Override
            public void onNext(ChallengeInfoBean o) {
                view.onGetChallengeInfo(o);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.onError("getChallengeInfo", e);
            }
        });

        challengeInfoApi.setBaseUrl(RBConstants.getDuodrawUrl());
        HttpManager.getInstance().doHttpDeal(activity, challengeInfoApi);
    }

    /**
     * Fetches a page of products within a challenge, ordered by the orderBy code; challengeId,
     * page and pageCount are forwarded as given.
     */
    @Override
    public void getChallengeProductList(RxAppCompatActivity activity, int challengeId, int orderBy, int page, int pageCount) {
        final AccountManager accountManager = AccountManager.getInstance();
        String token = accountManager.getToken();
        int userId = accountManager.getUserId();
        if(userId <= 0) {
            return;
        }

        ChallengeProductListApi challengeProductListApi = new ChallengeProductListApi(activity);
        challengeProductListApi.setUserid(userId);
        challengeProductListApi.setToken(token);
        challengeProductListApi.setCh_id(challengeId);
        challengeProductListApi.setOrder_by(orderBy);
        challengeProductListApi.setPage(page);
        challengeProductListApi.setPage_count(pageCount);
        challengeProductListApi.setListener(new HttpOnNextListener<ChallengeProductListBean>() {
            @Override
            public void onNext(ChallengeProductListBean o) {
                view.onGetChallengeProductList(o);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.onError("getChallengeProductList", e);
            }
        });

        challengeProductListApi.setBaseUrl(RBConstants.getDuodrawUrl());
        HttpManager.getInstance().doHttpDeal(activity, challengeProductListApi);
    }

    /**
     * Sends a counter update for a challenge, with addPageview copied to the add_pageview field;
     * the reply is handed to onUpdateChallengeTimes like any other result.
     */
    @Override
    public void updateChallengeTimes(RxAppCompatActivity activity, int challengeId, int addPageview) {
        final AccountManager accountManager = AccountManager.getInstance();
        String token = accountManager.getToken();
        int userId = accountManager.getUserId();
        if(userId <= 0) {
            return;
        }

        ChallengeTimesApi challengeTimesApi = new ChallengeTimesApi(activity);
        challengeTimesApi.setUserid(userId);
        challengeTimesApi.setToken(token);
        challengeTimesApi.setCh_id(challengeId);
        challengeTimesApi.setAdd_pageview(addPageview);
        challengeTimesApi.setListener(new HttpOnNextListener<ChallengeTimesBean>() {
            @Override
            public void onNext(ChallengeTimesBean o) {
                view.onUpdateChallengeTimes(o);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.onError("updateChallengeTimes", e);
            }
        });

        challengeTimesApi.setBaseUrl(RBConstants.getDuodrawUrl());
        HttpManager.getInstance().doHttpDeal(activity, challengeTimesApi);
    }


}
