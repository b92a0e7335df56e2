/*
 * Builds and sends paged list requests for a user's own or collected content, and forwards each
 * response or error to the contract view. Eight methods start from apiBuild, which reads the
 * signed-in account from AccountManager and returns a request already carrying that user's id,
 * token and base URL, or null when no user is signed in. Each of those methods then sets the
 * target user, page, page size, sort order and a fixed product_type before handing the request to
 * HttpManager. getJoinChallenge and getFollowProduct build their own request types but make the
 * same account check inline. Every callback goes to the single view field, and every error reaches
 * the view with a string tag naming the call that failed.
 */
package com.sylelix.drawing.presenter;

import com.sylelix.drawing.api.challenge.ChallengeMyListApi;
import com.sylelix.drawing.api.product.FollowProductListApi;
import com.sylelix.drawing.api.product.GetProductListApi;
import com.sylelix.drawing.bean.challenge.ChallengeMyListBean;
import com.sylelix.drawing.bean.product.FollowProductListBean;
import com.sylelix.drawing.bean.product.GetProductListBean;
import com.sylelix.drawing.conf_rebuild.RBConstants;
import com.sylelix.drawing.contract.MyProductListContract;
import com.sylelix.drawing.https_rebuild.HttpManager;
import com.sylelix.drawing.impl_rebuild.HttpOnNextListener;
import com.sylelix.drawing.manager.AccountManager;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

public class MyProductListPresenter implements MyProductListContract.Presenter {

    /**
     * Receives every result and error. It is set once in the constructor and never replaced, so
     * callbacks that arrive after a request has been sent still reach this same view.
     */
    private MyProductListContract.View view;

    public MyProductListPresenter(MyProductListContract.View view) {
        this.view = view;
    }

    /**
     * Requests one page of product_type 1 for userid. userid becomes dst_userid, while the
     * signed-in user's own id travels separately in userid. When apiBuild returns null the method
     * returns quietly, so the view gets neither a result nor an error.
     */
    @Override
    public void getMyDraft(RxAppCompatActivity rxAppCompatActivity, int userid, int page, int pagecount, int ordertype) {
        GetProductListApi getProductListApi = apiBuild(rxAppCompatActivity);
        if (getProductListApi == null)
            return;
        getProductListApi.setDst_userid(userid);
        getProductListApi.setPage(page);
        getProductListApi.setProduct_type(1);
        getProductListApi.setPage_count(pagecount);
        getProductListApi.setOrder_type(ordertype);
        // onNext passes the bean straight to the view. onError runs the base listener's handling
        // first and then reports under the tag getDraft, so the view can tell which list failed.
        getProductListApi.setListener(new HttpOnNextListener<GetProductListBean>() {
            @Override
            public void onNext(GetProductListBean getDraftBean) {
                view.onGetMyDraft(getDraftBean);
            }
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.onError("getDraft", e);
            }
        });
        // Sends the request bound to the activity. Every parameter and the listener are set before
        // this call.
        HttpManager.getInstance().doHttpDeal(rxAppCompatActivity, getProductListApi);
    }

    /**
     * Follows the same flow as getMyDraft but with product_type 5. Results go to onGetMyDrawing,
     * and failures carry the tag getDraw.
     */
    @Override
    public void getMyDrawing(RxAppCompatActivity rxAppCompatActivity, int userid, int page, int pagecount, int ordertype) {
        GetProductListApi getProductListApi = apiBuild(rxAppCompatActivity);
        if (getProductListApi == null)
            return;

        getProductListApi.setDst_userid(userid);
        getProductListApi.setPage(page);
        getProductListApi.setProduct_type(5);
        getProductListApi.setPage_count(pagecount);
        getProductListApi.setOrder_type(ordertype);

        getProductListApi.setListener(new HttpOnNextListener<GetProductListBean>() {
            @Override
            public void onNext(GetProductListBean getDrawBean) {
                view.onGetMyDrawing(getDrawBean);
            }
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.onError("getDraw", e);
            }
        });
        HttpManager.getInstance().doHttpDeal(rxAppCompatActivity, getProductListApi);
    }

    /**
     * Follows the same flow with product_type 2. Results go to onGetCollectDrawing, and failures
     * are tagged getCollect.
     */
    @Override
    public void getCollectDrawing(RxAppCompatActivity rxAppCompatActivity, int userid, int page, int pagecount, int ordertype) {
        GetProductListApi getProductListApi = apiBuild(rxAppCompatActivity);
        if (getProductListApi == null)
            return;

        getProductListApi.setDst_userid(userid);
        getProductListApi.setPage(page);
        getProductListApi.setProduct_type(2);
        getProductListApi.setPage_count(pagecount);
        getProductListApi.setOrder_type(ordertype);

        getProductListApi.setListener(new HttpOnNextListener<GetProductListBean>() {
            @Override
            public void onNext(GetProductListBean getCollectBean) {
                view.onGetCollectDrawing(getCollectBean);
            }
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.onError("getCollect", e);
            }
        });
        HttpManager.getInstance().doHttpDeal(rxAppCompatActivity, getProductListApi);
    }

    /**
     * Follows the same flow with product_type 4. Results go to onGetCollectCourse, and failures
     * are tagged getCourse.
     */
    @Override
    public void getCollectCourse(RxAppCompatActivity rxAppCompatActivity, int userid, int page, int pagecount, int ordertype) {
        GetProductListApi getProductListApi = apiBuild(rxAppCompatActivity);
        if (getProductListApi == null)
            return;

        getProductListApi.setDst_userid(userid);
        getProductListApi.setPage(page);
        getProductListApi.setProduct_type(4);
        getProductListApi.setPage_count(pagecount);
        getProductListApi.setOrder_type(ordertype);

        getProductListApi.setListener(new HttpOnNextListener<GetProductListBean>() {
            @Override
            public void onNext(GetProductListBean getProductListBean) {
                view.onGetCollectCourse(getProductListBean);
            }
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.onError("getCourse", e);
            }
        });
        HttpManager.getInstance().doHttpDeal(rxAppCompatActivity, getProductListApi);
    }

    /**
     * Shared factory for the product-list calls. It reads the token and user id from the
     * AccountManager singleton and returns null when the id is zero or negative, so every caller
     * must check for null. For example, a getUserId of 0 gives null and no request is sent.
     * Otherwise the request holds the signed-in id, the token and the base URL from RBConstants,
     * and the caller adds the target user, paging and product_type. Because it is public static,
     * it can be used without a presenter instance.
     */
    public static GetProductListApi apiBuild(RxAppCompatActivity rxAppCompatActivity) {
        AccountManager manager = AccountManager.getInstance();
        String token = manager.getToken();
        int userid = manager.getUserId();
        if (userid<=0) {
            return null;
        }
        GetProductListApi getProductListApi = new GetProductListApi(rxAppCompatActivity);
        getProductListApi.setUserid(userid);
        getProductListApi.setToken(token);
        getProductListApi.setBaseUrl(RBConstants.getDuodrawUrl());
        return getProductListApi;
    }

    /**
     * Follows the same flow with product_type 6. Results go to onGetCollectTpl, and failures are
     * tagged getTpl.
     */
    @Override
    public void getCollectTpl(RxAppCompatActivity rxAppCompatActivity, int userid, int page, int pagecount, int ordertype) {
        GetProductListApi getProductListApi = apiBuild(rxAppCompatActivity);
        if (getProductListApi == null)
            return;
        getProductListApi.setDst_userid(userid);
        getProductListApi.setPage(page);
        getProductListApi.setProduct_type(6);
        getProductListApi.setPage_count(pagecount);
        getProductListApi.setOrder_type(ordertype);

        getProductListApi.setListener(new HttpOnNextListener<GetProductListBean>() {
            @Override
            public void onNext(GetProductListBean getProductListBean) {
                view.onGetCollectTpl(getProductListBean);
            }
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.onError("getTpl", e);
            }
        });
        HttpManager.getInstance().doHttpDeal(rxAppCompatActivity, getProductListApi);
    }

    /**
     * Follows the same flow with product_type 7. Results go to onGetCollectOc, and failures are
     * tagged getOcCollect.
     */
    @Override
    public void getCollectOc(RxAppCompatActivity rxAppCompatActivity, int userId, int page, int pageCount, int orderType) {
        GetProductListApi getProductListApi = apiBuild(rxAppCompatActivity);
        if (getProductListApi == null)
            return;
        getProductListApi.setDst_userid(userId);
        getProductListApi.setPage(page);
        getProductListApi.setProduct_type(7);
        getProductListApi.setPage_count(pageCount);
        getProductListApi.setOrder_type(orderType);

        getProductListApi.setListener(new HttpOnNextListener<GetProductListBean>() {
            @Override
            public void onNext(GetProductListBean getProductListBean) {
                view.onGetCollectOc(getProductListBean);
            }
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.onError("getOcCollect", e);
            }
        });
        HttpManager.getInstance().doHttpDeal(rxAppCompatActivity, getProductListApi);
    }

    /**
     * Follows the same flow as the other product-list calls. Results go to onGetCollectChallenge,
     * and failures use the method's own name as the tag.
     */
    @Override
    public void getCollectChallenge(RxAppCompatActivity rxAppCompatActivity, int userId, int page, int pageCount, int orderType) {
        GetProductListApi getProductListApi = apiBuild(rxAppCompatActivity);
        if (getProductListApi == null)
            return;
        getProductListApi.setDst_userid(userId);
        getProductListApi.setPage(page);
        getProductListApi.setProduct_type(8);  // 8代表挑战赛信息
        getProductListApi.setPage_count(pageCount);
        getProductListApi.setOrder_type(orderType);

        getProductListApi.setListener(new HttpOnNextListener<GetProductListBean>() {
            @Override
            public void onNext(GetProductListBean getProductListBean) {
                view.onGetCollectChallenge(getProductListBean);
            }
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.onError("getCollectChallenge", e);
            }
        });
        HttpManager.getInstance().doHttpDeal(rxAppCompatActivity, getProductListApi);
    }

    /**
     * Follows the same flow with product_type 9. Results go to onGetFavoriteOc, and failures are
     * tagged getOcFavorite.
     */
    @Override
    public void getFavoriteOc(RxAppCompatActivity rxAppCompatActivity, int userId, int page, int pageCount, int orderType) {
        GetProductListApi getProductListApi = apiBuild(rxAppCompatActivity);
        if (getProductListApi == null)
            return;
        getProductListApi.setDst_userid(userId);
        getProductListApi.setPage(page);
        getProductListApi.setProduct_type(9);
        getProductListApi.setPage_count(pageCount);
        getProductListApi.setOrder_type(orderType);

        getProductListApi.setListener(new HttpOnNextListener<GetProductListBean>() {
            @Override
            public void onNext(GetProductListBean getProductListBean) {
                view.onGetFavoriteOc(getProductListBean);
            }
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.onError("getOcFavorite", e);
            }
        });
        HttpManager.getInstance().doHttpDeal(rxAppCompatActivity, getProductListApi);
    }

    /**
     * Fetches the signed-in user's challenge list with ChallengeMyListApi instead of apiBuild, so
     * the account check is repeated inline. With a user id of zero or less it returns without
     * calling the view. It takes a sort type rather than a target user and order type, and reports
     * failures under getMyChallengeList.
     */
    @Override
    public void getJoinChallenge(RxAppCompatActivity rxAppCompatActivity, int sortType, int page, int pageCount) {
        AccountManager manager = AccountManager.getInstance();
        String token = manager.getToken();
        int userid = manager.getUserId();
        if (userid<=0) {
            return;
        }

        ChallengeMyListApi api = new ChallengeMyListApi(rxAppCompatActivity);
        api.setUserid(userid);
        api.setToken(token);
        api.setSort_type(sortType);
        api.setPage(page);
        api.setPage_count(pageCount);

        api.setListener(new HttpOnNextListener<ChallengeMyListBean>() {
            @Override
            public void onNext(ChallengeMyListBean bean) {
                view.onGetJoinChallenge(bean);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.onError("getMyChallengeList", e);
            }
        });
        // The base URL comes from the same RBConstants source as the apiBuild requests and is set
        // before doHttpDeal sends the request.
        api.setBaseUrl(RBConstants.getDuodrawUrl());
        HttpManager.getInstance().doHttpDeal(rxAppCompatActivity, api);
    }

    /**
     * Pages through the follow product list for the signed-in user only, with no target user or
     * sort parameter. It makes the same inline account check and silent return as
     * getJoinChallenge, and tags failures followProductList.
     */
    @Override
    public void getFollowProduct(RxAppCompatActivity rxAppCompatActivity, int page, int pageCount) {
        AccountManager manager = AccountManager.getInstance();
        String token = manager.getToken();
        int userid = manager.getUserId();
        if (userid<=0) {
            return;
        }

        FollowProductListApi api = new FollowProductListApi(rxAppCompatActivity);
        api.setUserid(userid);
        api.setToken(token);
        api.setPage(page);
        api.setPage_count(pageCount);
        api.setListener(new HttpOnNextListener<FollowProductListBean>() {
            @Override
            public void onNext(FollowProductListBean bean) {
                view.onGetFollowProduct(bean);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.onError("followProductList", e);
            }
        });
        api.setBaseUrl(RBConstants.getDuodrawUrl());
        HttpManager.getInstance().doHttpDeal(rxAppCompatActivity, api);
    }
}
