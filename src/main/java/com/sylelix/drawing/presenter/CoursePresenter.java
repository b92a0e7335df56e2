/*
 * Sends course requests (series list, series detail, watch lists, series statistics and watch
 * time) for the logged-in account and forwards each result or failure to the injected view. Each
 * public method reads the user id and token from the AccountManager singleton. If the id is zero
 * or less, it returns without a request or any callback. Otherwise it fills a request api object,
 * attaches a listener and hands the api to HttpManager with the calling activity. The view field
 * is the only shared state: successes reach it through a per-request callback, and failures
 * through onError with a string naming the request.
 */
package com.sylelix.drawing.presenter;

import com.sylelix.drawing.api.course.GetSeriesInfoApi;
import com.sylelix.drawing.api.course.GetSeriesListApi;
import com.sylelix.drawing.api.course.GetWatchListApi;
import com.sylelix.drawing.api.course.UpdateSeriesInfoApi;
import com.sylelix.drawing.api.course.UpdateWatchInfoApi;
import com.sylelix.drawing.bean.course.GetSeriesInfoBean;
import com.sylelix.drawing.bean.course.GetSeriesListBean;
import com.sylelix.drawing.bean.course.GetWatchListBean;
import com.sylelix.drawing.bean.course.UpdateSeriesInfoBean;
import com.sylelix.drawing.bean.course.UpdateWatchInfoBean;
import com.sylelix.drawing.conf_rebuild.RBConstants;
import com.sylelix.drawing.contract.CourseContract;
import com.sylelix.drawing.https_rebuild.HttpManager;
import com.sylelix.drawing.impl_rebuild.HttpOnNextListener;
import com.sylelix.drawing.manager.AccountManager;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

/**
 * <pre>
 *     desc   : 课程相关 presenter
 * </pre>
 */

public class CoursePresenter implements CourseContract.Presenter {

    /**
     * Receives every success and error callback; it is set once at construction and used without a
     * null check, so the caller must supply a non-null view.
     */
    private CourseContract.View view;

    public CoursePresenter(CourseContract.View view) {
        this.view = view;
    }

    /**
     * 获取课程列表
     *
     * @param lastSeriesId 输入参数，上一次拉取的列表中最后一个课程id，用于分页拉取
     * @param pageCount    输入参数，拉取的页数
     */
    @Override
    public void getSeriesList(RxAppCompatActivity activity, int lastSeriesId, int pageCount) {
        // The token and user id are read fresh on each call, so a login or logout between two
        // calls changes which account the next request is made for.
        AccountManager accountManager = AccountManager.getInstance();
        String token = accountManager.getToken();
        int userid = accountManager.getUserId();
        // A user id of zero or below ends the call before any request, and neither onGetSeriesList
        // nor onError fires, so a caller waiting for a callback gets none.
        if (userid <= 0) {
            return;
        }
        GetSeriesListApi getSeriesListApi = new GetSeriesListApi(activity);
        getSeriesListApi.setUserid(userid);
        getSeriesListApi.setToken(token);
        getSeriesListApi.setLast_series_id(lastSeriesId);
        getSeriesListApi.setPage_count(pageCount);
        getSeriesListApi.setListener(new HttpOnNextListener<GetSeriesListBean>() {
            @Override
            public void onNext(GetSeriesListBean getSeriesListBean) {
                // Runs when HttpManager delivers the parsed response; the bean goes to the view
                // unchanged.
                view.onGetSeriesList(getSeriesListBean);
            }

            @Override
            public void onError(Throwable e) {
                // The listener's own error handling runs first, then the view gets the tag
                // "getSeriesList" so it can tell this failure apart from the other requests
                // sharing onError.
                super.onError(e);
                view.onError("getSeriesList", e);
            }
        });
        // Every request field, the listener and the base URL are set before doHttpDeal receives
        // the api, which is the only point where the request is dispatched.
        getSeriesListApi.setBaseUrl(RBConstants.getDuodrawUrl());
        HttpManager.getInstance().doHttpDeal(activity,getSeriesListApi);
    }

    /**
     * 获取课程详情
     *
     * @param seriesId 输入参数，课程id
     */
    @Override
    public void getSeriesInfo(RxAppCompatActivity activity, int seriesId) {
        AccountManager accountManager = AccountManager.getInstance();
        String token = accountManager.getToken();
        int userid = accountManager.getUserId();
        // Same logged-out guard as getSeriesList: no request and no callback when the id is not
        // positive.
        if (userid <= 0) {
            return;
        }
        GetSeriesInfoApi getSeriesInfoApi = new GetSeriesInfoApi(activity);
        getSeriesInfoApi.setUserid(userid);
        getSeriesInfoApi.setToken(token);
        getSeriesInfoApi.setSeries_id(seriesId);
        getSeriesInfoApi.setListener(new HttpOnNextListener<GetSeriesInfoBean>() {
            @Override
            public void onNext(GetSeriesInfoBean getSeriesInfoBean) {
                view.onGetSeriesInfo(getSeriesInfoBean);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.onError("getSeriesInfo", e);
            }
        });
        getSeriesInfoApi.setBaseUrl(RBConstants.getDuodrawUrl());
        HttpManager.getInstance().doHttpDeal(activity,getSeriesInfoApi);
    }

    /**
     * 获取我看的列表
     */
    public void getMyWatchList(RxAppCompatActivity activity) {
        // Looks up the current user id and passes it to getWatchList as the destination, so the
        // request carries the same id as both userid and dst_userid.
        AccountManager accountManager = AccountManager.getInstance();
        String token = accountManager.getToken();
        int userid = accountManager.getUserId();
        if (userid <= 0) {
            return;
        }
        // getWatchList repeats the account lookup and guard, and the result arrives through
        // onGetWatchList exactly as it does for another user's list.
        getWatchList(activity, userid);
    }

    /**
     * 获取别人看的列表
     *
     * @param dstUserid 输入参数，要获取的用户id
     */
    @Override
    public void getWatchList(RxAppCompatActivity activity, int dstUserid) {
        AccountManager accountManager = AccountManager.getInstance();
        String token = accountManager.getToken();
        // The caller's own id fills userid while dstUserid names whose list is fetched; a caller
        // whose id is not positive gets no request even when asking about another user.
        int userid = accountManager.getUserId();
        if (userid <= 0) {
            return;
        }
        GetWatchListApi getWatchListApi = new GetWatchListApi(activity);
        getWatchListApi.setUserid(userid);
        getWatchListApi.setToken(token);
        getWatchListApi.setDst_userid(dstUserid);
        getWatchListApi.setListener(new HttpOnNextListener<GetWatchListBean>() {
            @Override
            public void onNext(GetWatchListBean getWatchListBean) {
                view.onGetWatchList(getWatchListBean);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.onError("getWatchList", e);
            }
        });
        getWatchListApi.setBaseUrl(RBConstants.getDuodrawUrl());
        HttpManager.getInstance().doHttpDeal(activity,getWatchListApi);
    }

    /**
     * 更新课程的统计信息
     *
     * @param seriesId      输入参数，课程id
     * @param productId     输入参数，商品id 字段为0：更新课程的统计数据 字段>0：更新某个具体商品的统计数据
     * @param pageviewTimes 输入参数，浏览量增量, 可为0
     * @param collections   输入参数，收藏数量增量, 可为0
     * @param followTimes   输入参数，点赞量增量，可为0
     */
    @Override
    public void updateSeriesInfo(RxAppCompatActivity activity, int seriesId,int productId, int pageviewTimes, int collections, int followTimes) {
        AccountManager accountManager = AccountManager.getInstance();
        String token = accountManager.getToken();
        int userid = accountManager.getUserId();
        if (userid <= 0) {
            return;
        }
        UpdateSeriesInfoApi updateSeriesInfoApi = new UpdateSeriesInfoApi(activity);
        updateSeriesInfoApi.setUserid(userid);
        updateSeriesInfoApi.setToken(token);
        updateSeriesInfoApi.setSeries_id(seriesId);
        updateSeriesInfoApi.setProduct_id(productId);
        // The three counts are increments, not totals: pageviewTimes 1 with collections 0 and
        // followTimes 0 adds one view and leaves the other counts as they are.
        updateSeriesInfoApi.setPageview_times(pageviewTimes);
        updateSeriesInfoApi.setCollections(collections);
        updateSeriesInfoApi.setFollow_times(followTimes);
        updateSeriesInfoApi.setListener(new HttpOnNextListener<UpdateSeriesInfoBean>() {
            @Override
            public void onNext(UpdateSeriesInfoBean updateSeriesInfoBean) {
                view.onUpdateSeriesInfo(updateSeriesInfoBean);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.onError("updateSeriesInfo", e);
            }
        });
        updateSeriesInfoApi.setBaseUrl(RBConstants.getDuodrawUrl());
        HttpManager.getInstance().doHttpDeal(activity,updateSeriesInfoApi);
    }

    /**
     * 更新用户观看课程记录
     *
     * @param productId    输入参数，商品id
     * @param watchSecond  输入参数，观看时长，单位秒
     */
    @Override
    public void updateWatchInfo(RxAppCompatActivity activity, int productId,int watchSecond) {
        // The id is checked before the token is read; a zero or negative id ends the call with no
        // callback.
        int userid = AccountManager.getInstance().getUserId();
        if (userid <= 0) {
            return;
        }
        UpdateWatchInfoApi updateWatchInfoApi = new UpdateWatchInfoApi(activity);
        updateWatchInfoApi.setUserid(userid);
        updateWatchInfoApi.setToken(AccountManager.getInstance().getToken());
        updateWatchInfoApi.setProduct_id(productId);
        // watchSecond is sent exactly as given, with no range check in this method.
        updateWatchInfoApi.setWatch_second(watchSecond);
        updateWatchInfoApi.setListener(new HttpOnNextListener<UpdateWatchInfoBean>() {
            @Override
            public void onNext(UpdateWatchInfoBean updateWatchInfoBean) {
                view.onUpdateWatchInfo(updateWatchInfoBean);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.onError("updateWatchInfo",e);
            }
        });
        updateWatchInfoApi.setBaseUrl(RBConstants.getDuodrawUrl());
        HttpManager.getInstance().doHttpDeal(activity,updateWatchInfoApi);
    }
}
