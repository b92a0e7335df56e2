/*
 * Sends claim requests for the current user and passes each outcome to the view given to the
 * constructor. Each method first reads the user id and token from AccountManager and returns
 * silently when the id is not positive. Several methods then check their arguments and, on a bad
 * value, show a toast through CustomToast and return before any request is built. Calls that pass
 * fill a new API object and attach a listener that forwards the result to the matching view
 * method, or the error to view.onError with a snake_case tag. They then set the base URL from
 * RBConstants.getDuodrawUrl() and hand the object to HttpManager with the activity.
 */
package com.sylelix.drawing.presenter;

import android.text.TextUtils;

import com.sylelix.drawing.api.claim.ApplyClaimProductApi;
import com.sylelix.drawing.api.claim.CreateClaimApi;
import com.sylelix.drawing.api.claim.GetClaimInfoApi;
import com.sylelix.drawing.api.claim.GetClaimProductApi;
import com.sylelix.drawing.api.claim.GetClaimableProductListApi;
import com.sylelix.drawing.api.claim.SetClaimWinnerApi;
import com.sylelix.drawing.bean.claim.ApplyClaimProductBean;
import com.sylelix.drawing.bean.claim.CreateClaimBean;
import com.sylelix.drawing.bean.claim.GetClaimInfoBean;
import com.sylelix.drawing.bean.claim.GetClaimProductBean;
import com.sylelix.drawing.bean.claim.GetClaimableProductListBean;
import com.sylelix.drawing.bean.claim.SetClaimWinnerBean;
import com.sylelix.drawing.conf_rebuild.RBConstants;
import com.sylelix.drawing.contract.ClaimContract;
import com.sylelix.drawing.https_rebuild.HttpManager;
import com.sylelix.drawing.impl_rebuild.HttpOnNextListener;
import com.sylelix.drawing.manager.AccountManager;
import com.sylelix.drawing.widget.CustomToast;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

public class ClaimPresenter implements ClaimContract.Presenter {

    /**
     * The only state; every listener created below calls back into this view when its request
     * finishes.
     */
    private ClaimContract.View view = null;

    public ClaimPresenter(ClaimContract.View view) {
        this.view = view;
    }

    /**
     * Creates a claim for a product. productId and claimDays must both be at least 1;
     * collectClaim, commentClaim and message are forwarded unchecked, so message goes to
     * setMessage even when null or empty.
     */
    @Override
    public void createClaim(RxAppCompatActivity activity, int productId,
                            int claimDays, int collectClaim, int commentClaim,
                            String message) {
        final AccountManager accountManager = AccountManager.getInstance();
        int userId = accountManager.getUserId();
        String token = accountManager.getToken();
        // The login check runs before the argument checks, so a logged-out user gets no toast even
        // with invalid arguments, and no callback at all.
        if (userId <= 0) {
            return;
        }

        // Product ids of 0 or below are rejected with a toast; for example productId 0 stops here,
        // and claimDays is never checked.
        if (0 >= productId) {
            CustomToast.showToast("作品ID不能为空");
            return;
        }

        // A claimDays of 0 or a negative value such as -3 shows a toast and returns; 1 is the
        // smallest accepted value.
        if (0 >= claimDays) {
            CustomToast.showToast("认领天数必须大于0");
            return;
        }

        CreateClaimApi createClaimApi = new CreateClaimApi(activity);
        createClaimApi.setUserid(userId);
        createClaimApi.setToken(token);
        createClaimApi.setProduct_id(productId);
        createClaimApi.setClaim_days(claimDays);
        createClaimApi.setCollect_claim(collectClaim);
        createClaimApi.setComment_claim(commentClaim);
        createClaimApi.setMessage(message);

        createClaimApi.setListener(new HttpOnNextListener<CreateClaimBean>() {
            @Override
            public void onNext(CreateClaimBean o) {
                view.onCreateClaim(o);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Tags here are snake_case, unlike the camelCase tags in ChallengePresenter, so a
                // view handling both must match the exact strings.
                view.onError("create_claim", e);
            }
        });

        createClaimApi.setBaseUrl(RBConstants.getDuodrawUrl());
        HttpManager.getInstance().doHttpDeal(activity, createClaimApi);
    }

    /**
     * Fetches a page of claim data for one product; the checks run in the order productId, page,
     * pageCount, and only the first failing check shows its toast.
     */
    @Override
    public void getClaimProduct(RxAppCompatActivity activity, int productId,
                                int page, int pageCount) {
        final AccountManager accountManager = AccountManager.getInstance();
        int userId = accountManager.getUserId();
        String token = accountManager.getToken();
        if (userId <= 0) {
            return;
        }

        if (0 >= productId) {
            CustomToast.showToast("作品ID不能为空");
            return;
        }

        // Pages count from 1: page 0 fails because 1 > 0, while page 1 passes.
        if (1 > page) {
            CustomToast.showToast("页码必须大于0");
            return;
        }

        // pageCount must be positive; with page 2 and pageCount 0, the page check passes and this
        // one stops the call.
        if (0 >= pageCount) {
            CustomToast.showToast("每页数量必须大于0");
            return;
        }

        GetClaimProductApi getClaimProductApi = new GetClaimProductApi(activity);
        getClaimProductApi.setUserid(userId);
        getClaimProductApi.setToken(token);
        getClaimProductApi.setProduct_id(productId);
        getClaimProductApi.setPage(page);
        getClaimProductApi.setPage_count(pageCount);

        getClaimProductApi.setListener(new HttpOnNextListener<GetClaimProductBean>() {
            @Override
            public void onNext(GetClaimProductBean o) {
                view.onGetClaimProduct(o);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.onError("get_claim_product", e);
            }
        });

        getClaimProductApi.setBaseUrl(RBConstants.getDuodrawUrl());
        HttpManager.getInstance().doHttpDeal(activity, getClaimProductApi);
    }

    /**
     * Lists products open to claiming; sortType is forwarded unchecked, while page and pageCount
     * get the same bounds as in getClaimProduct.
     */
    @Override
    public void getClaimableProductList(RxAppCompatActivity activity, int sortType,
                                        int page, int pageCount) {
        final AccountManager accountManager = AccountManager.getInstance();
        int userId = accountManager.getUserId();
        String token = accountManager.getToken();
        if (userId <= 0) {
            return;
        }

        if (1 > page) {
            CustomToast.showToast("页码必须大于0");
            return;
        }

        if (0 >= pageCount) {
            CustomToast.showToast("每页数量必须大于0");
            return;
        }

        GetClaimableProductListApi getClaimableProductListApi = new GetClaimableProductListApi(activity);
        getClaimableProductListApi.setUserid(userId);
        getClaimableProductListApi.setToken(token);
        getClaimableProductListApi.setSort_type(sortType);
        getClaimableProductListApi.setPage(page);
        getClaimableProductListApi.setPage_count(pageCount);

        getClaimableProductListApi.setListener(new HttpOnNextListener<GetClaimableProductListBean>() {
            @Override
            public void onNext(GetClaimableProductListBean o) {
                view.onGetClaimableProductList(o);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.onError("get_claimable_product_list", e);
            }
        });

        getClaimableProductListApi.setBaseUrl(RBConstants.getDuodrawUrl());
        HttpManager.getInstance().doHttpDeal(activity, getClaimableProductListApi);
    }

    /**
     * Applies to claim a product with a text message; the id must be positive and the content
     * non-empty before any request is built.
     */
    @Override
    public void applyClaimProduct(RxAppCompatActivity activity, int productId, String content) {
        final AccountManager accountManager = AccountManager.getInstance();
        int userId = accountManager.getUserId();
        String token = accountManager.getToken();
        if (userId <= 0) {
            return;
        }

        if (0 >= productId) {
            CustomToast.showToast("作品ID不能为空");
            return;
        }

        // TextUtils.isEmpty treats both null and a zero-length string as empty; whitespace-only
        // content such as a single space still passes.
        if (TextUtils.isEmpty(content)) {
            CustomToast.showToast("申请内容不能为空");
            return;
        }

        ApplyClaimProductApi applyClaimProductApi = new ApplyClaimProductApi(activity);
        applyClaimProductApi.setUserid(userId);
        applyClaimProductApi.setToken(token);
        applyClaimProductApi.setProduct_id(productId);
        applyClaimProductApi.setContent(content);

        applyClaimProductApi.setListener(new HttpOnNextListener<ApplyClaimProductBean>() {
            @Override
            public void onNext(ApplyClaimProductBean o) {
                view.onApplyClaimProduct(o);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.onError("apply_claim_product", e);
            }
        });

        applyClaimProductApi.setBaseUrl(RBConstants.getDuodrawUrl());
        HttpManager.getInstance().doHttpDeal(activity, applyClaimProductApi);
    }

    /**
     * Picks the winning user for a product's claim; only productId is checked, so winnerUserId is
     * sent as given, including 0 or a negative value.
     */
    @Override
    public void setClaimWinner(RxAppCompatActivity activity, int productId, int winnerUserId) {
        final AccountManager accountManager = AccountManager.getInstance();
        int userId = accountManager.getUserId();
        String token = accountManager.getToken();
        if (userId <= 0) {
            return;
        }

        if (0 >= productId) {
            CustomToast.showToast("作品ID不能为空");
            return;
        }

        SetClaimWinnerApi setClaimWinnerApi = new SetClaimWinnerApi(activity);
        setClaimWinnerApi.setUserid(userId);
        setClaimWinnerApi.setToken(token);
        setClaimWinnerApi.setProduct_id(productId);
        setClaimWinnerApi.setWinner_user_id(winnerUserId);

        setClaimWinnerApi.setListener(new HttpOnNextListener<SetClaimWinnerBean>() {
            @Override
            public void onNext(SetClaimWinnerBean o) {
                view.onSetClaimWinner(o);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.onError("set_claim_winner", e);
            }
        });

        setClaimWinnerApi.setBaseUrl(RBConstants.getDuodrawUrl());
        HttpManager.getInstance().doHttpDeal(activity, setClaimWinnerApi);
    }

    /**
     * Fetches claim information for the logged-in user; it takes no arguments besides the
     * activity, so the login check is the only gate before the request.
     */
    @Override
    public void getClaimInfo(RxAppCompatActivity activity) {
        final AccountManager accountManager = AccountManager.getInstance();
        int userId = accountManager.getUserId();
        String token = accountManager.getToken();
        if (userId <= 0) {
            return;
        }

        GetClaimInfoApi getClaimInfoApi = new GetClaimInfoApi(activity);
        getClaimInfoApi.setUserid(userId);
        getClaimInfoApi.setToken(token);

        getClaimInfoApi.setListener(new HttpOnNextListener<GetClaimInfoBean>() {
            @Override
            public void onNext(GetClaimInfoBean o) {
                view.onGetClaimInfo(o);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.onError("get_claim_info", e);
            }
        });

        getClaimInfoApi.setBaseUrl(RBConstants.getDuodrawUrl());
        HttpManager.getInstance().doHttpDeal(activity, getClaimInfoApi);
    }
}
