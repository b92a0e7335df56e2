/*
 * Sends follow, unfollow, follow-list and fan-list requests for the logged-in user and reports
 * each outcome to the injected view. Each method reads the user id and token from AccountManager
 * and stops without a request or any callback when the id is zero or less. Otherwise it builds the
 * matching api, attaches a listener, sets the shared base URL from RBConstants and dispatches
 * through HttpManager. The listener forwards the response bean, or an error tagged with a string,
 * to the view. The methods share no state beyond the view field.
 */
package com.sylelix.drawing.presenter;

import com.sylelix.drawing.api.user.AddFollowApi;
import com.sylelix.drawing.api.user.GetFansListApi;
import com.sylelix.drawing.api.user.GetFollowListApi;
import com.sylelix.drawing.api.user.RemoveFollowApi;
import com.sylelix.drawing.bean.user.AddFollowBean;
import com.sylelix.drawing.bean.user.GetFansListBean;
import com.sylelix.drawing.bean.user.GetFollowListBean;
import com.sylelix.drawing.bean.user.RemoveFollowBean;
import com.sylelix.drawing.conf_rebuild.RBConstants;
import com.sylelix.drawing.contract.FollowFansContract;
import com.sylelix.drawing.https_rebuild.HttpManager;
import com.sylelix.drawing.impl_rebuild.HttpOnNextListener;
import com.sylelix.drawing.manager.AccountManager;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

/**
 * <pre>
 *     desc   : 关注与粉丝 presenter
 * </pre>
 */

public class FollowFansPresenter implements FollowFansContract.Presenter {

    /**
     * Receives all results and errors; set once in the constructor and used without a null check.
     */
    private FollowFansContract.View view;

    public FollowFansPresenter(FollowFansContract.View view) {
        this.view = view;
    }

    /**
     * 增加follow
     *
     * @param dstUserid 输入参数，要follow的用户id
     */
    @Override
    public void addFollow(RxAppCompatActivity activity, int dstUserid) {
        AccountManager accountManager = AccountManager.getInstance();
        String token = accountManager.getToken();
        int userid = accountManager.getUserId();
        // With getUserId returning 0, the method returns at once and the view sees neither
        // onAddFollow nor onError.
        if (userid <= 0) {
            return;
        }
        AddFollowApi addFollowApi = new AddFollowApi(activity);
        addFollowApi.setUserid(userid);
        addFollowApi.setToken(token);
        // The acting user and the target are separate fields: userid comes from the account and
        // dst_user_id comes from the argument.
        addFollowApi.setDst_user_id(dstUserid);
        addFollowApi.setListener(new HttpOnNextListener<AddFollowBean>() {
            @Override
            public void onNext(AddFollowBean addFollowBean) {
                view.onAddFollow(addFollowBean);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // The tag "addFollow" lets the view tell this failure from the other requests that
                // also report through onError.
                view.onError("addFollow", e);
            }
        });
        addFollowApi.setBaseUrl(RBConstants.getDuodrawUrl());
        HttpManager.getInstance().doHttpDeal(activity,addFollowApi);
    }

    /**
     * 移除follow
     *
     * @param dstUserid 输入参数，要移除follow的用户id
     */
    @Override
    public void removeFollow(RxAppCompatActivity activity, int dstUserid) {
        AccountManager accountManager = AccountManager.getInstance();
        String token = accountManager.getToken();
        int userid = accountManager.getUserId();
        if (userid <= 0) {
            return;
        }
        RemoveFollowApi removeFollowApi = new RemoveFollowApi(activity);
        removeFollowApi.setUserid(userid);
        removeFollowApi.setToken(token);
        // Mirrors addFollow with RemoveFollowApi; the response goes to onRemoveFollow instead.
        removeFollowApi.setDst_user_id(dstUserid);
        removeFollowApi.setListener(new HttpOnNextListener<RemoveFollowBean>() {
            @Override
            public void onNext(RemoveFollowBean removeFollowBean) {
                view.onRemoveFollow(removeFollowBean);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.onError("removeFollow", e);
            }
        });
        removeFollowApi.setBaseUrl(RBConstants.getDuodrawUrl());
        HttpManager.getInstance().doHttpDeal(activity,removeFollowApi);
    }


    /**
     * 获取follow列表
     *
     * @param page      输入参数，要获取的页数
     * @param pageCount 输入参数，每一页的数量
     */
    @Override
    public void getFollowList(RxAppCompatActivity activity, int page, int pageCount) {
        AccountManager accountManager = AccountManager.getInstance();
        String token = accountManager.getToken();
        int userid = accountManager.getUserId();
        if (userid <= 0) {
            return;
        }
        GetFollowListApi getFollowListApi = new GetFollowListApi(activity);
        getFollowListApi.setUserid(userid);
        getFollowListApi.setToken(token);
        // page and pageCount are sent as given, so page 2 with pageCount 20 asks for the second
        // page of 20 entries. No target id is sent, so the list belongs to the account whose
        // userid and token are attached.
        getFollowListApi.setPage(page);
        getFollowListApi.setPage_count(pageCount);
        getFollowListApi.setListener(new HttpOnNextListener<GetFollowListBean>() {
            @Override
            public void onNext(GetFollowListBean getFollowListBean) {
                view.onGetFollowList(getFollowListBean);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.onError("getFollowList", e);
            }
        });
        getFollowListApi.setBaseUrl(RBConstants.getDuodrawUrl());
        HttpManager.getInstance().doHttpDeal(activity,getFollowListApi);
    }

    /**
     * 获取fan的列表
     *
     * @param page      输入参数，要获取的页数
     * @param pageCount 输入参数，每一页的数量
     */
    @Override
    public void getFansList(RxAppCompatActivity activity, int page, int pageCount) {
        AccountManager accountManager = AccountManager.getInstance();
        String token = accountManager.getToken();
        int userid = accountManager.getUserId();
        if (userid <= 0) {
            return;
        }
        GetFansListApi getFansListApi = new GetFansListApi(activity);
        getFansListApi.setUserid(userid);
        getFansListApi.setToken(token);
        getFansListApi.setPage(page);
        // Paging works as in getFollowList: both values are passed through unchanged, and the list
        // belongs to the account whose credentials are attached.
        getFansListApi.setPage_count(pageCount);
        getFansListApi.setListener(new HttpOnNextListener<GetFansListBean>() {
            @Override
            public void onNext(GetFansListBean getFollowListBean) {
                view.onGetFansList(getFollowListBean);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // The error is tagged "getFansList" so the view can separate it from a follow-list
                // failure.
                view.onError("getFansList", e);
            }
        });
        getFansListApi.setBaseUrl(RBConstants.getDuodrawUrl());
        HttpManager.getInstance().doHttpDeal(activity,getFansListApi);
    }
}
