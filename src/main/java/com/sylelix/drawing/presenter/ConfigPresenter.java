/*
 * Fetches shared app data for the UI: banners, tags, app config, backgrounds, payment products and
 * info, package info and trending search keywords. Each method builds a request object, usually
 * with the user id and token from AccountManager, points it at RBConstants.getDuodrawUrl() and
 * hands it to HttpManager; the parsed bean comes back through a listener that forwards it to the
 * bound ConfigContract.View. Banners, tags and pay products are kept in static fields shared by
 * all instances after a successful reply, so later calls answer from memory without a request.
 * getAppCfg also passes a successful config to ConfigManager.
 */
package com.sylelix.drawing.presenter;

import android.text.TextUtils;

import com.sylelix.drawing.api.common.BannerListApi;
import com.sylelix.drawing.api.common.GetApkApi;
import com.sylelix.drawing.api.common.GetAppConfApi;
import com.sylelix.drawing.api.common.GetBgListApi;
import com.sylelix.drawing.api.common.GetPayInfoApi;
import com.sylelix.drawing.api.common.GetPayProductsApi;
import com.sylelix.drawing.api.common.SearchTrendingKeywordsApi;
import com.sylelix.drawing.api.common.TagListApi;
import com.sylelix.drawing.bean.common.BannerListBean;
import com.sylelix.drawing.bean.common.GetApkBean;
import com.sylelix.drawing.bean.common.GetAppConfBean;
import com.sylelix.drawing.bean.common.GetBgListBean;
import com.sylelix.drawing.bean.common.GetPayInfoBean;
import com.sylelix.drawing.bean.common.GetPayProductsBean;
import com.sylelix.drawing.bean.common.SearchTrendingKeywordsBean;
import com.sylelix.drawing.bean.common.TagListBean;
import com.sylelix.drawing.conf_rebuild.RBConstants;
import com.sylelix.drawing.contract.ConfigContract;
import com.sylelix.drawing.https_rebuild.HttpManager;
import com.sylelix.drawing.impl_rebuild.HttpOnNextListener;
import com.sylelix.drawing.manager.AccountManager;
import com.sylelix.drawing.manager.ConfigManager;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

public class ConfigPresenter implements ConfigContract.Presenter {

    /**
     * Set only in the constructor; some callbacks check it for null, while others such as
     * getBgList, getPayInfo and getApk call it directly.
     */
    private ConfigContract.View mView;

    public ConfigPresenter(ConfigContract.View view) {
        this.mView = view;
    }

    //banner轮播列表缓存
    public static BannerListBean sCacheBannerList;
    /**
     * Answers from sCacheBannerList when it holds a value and a view is bound, skipping the login
     * check and the request. The cache is not keyed by location, so the first successful list is
     * served for every location while the field holds it. Otherwise a logged-in user is required,
     * and only a reply with return code 0 fills the cache.
     */
    @Override
    public void getBannerList(RxAppCompatActivity mAty,final int location) {
        if (sCacheBannerList != null && mView != null) {
            mView.onGetBannerList(sCacheBannerList);
            return;
        }
        // http 调用
        AccountManager accountManager = AccountManager.getInstance();
        final int userid = accountManager.getUserId();
        String access_token = accountManager.getToken();
        if (userid <= 0) {
            return;
        }

        BannerListApi api = new BannerListApi(mAty);
        api.setUserid(userid);
        api.setToken(access_token);
        api.setLocation(location);
        api.setListener(new HttpOnNextListener<BannerListBean>() {
            @Override
            public void onNext(final BannerListBean bean) {
                // The empty-string prefix makes the code text so it compares against "0"; failed
                // replies still reach the view but are not cached, so the next call asks the
                // server again.
                if (TextUtils.equals("0",""+bean.getRet_code())) {
                    //缓存轮播数据，方便重复使用
                    sCacheBannerList = bean;
                }
                if (mView != null) {
                    mView.onGetBannerList(bean);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
        api.setBaseUrl(RBConstants.getDuodrawUrl());
        HttpManager.getInstance().doHttpDeal(mAty, api);
    }

    //TagList缓存
    public static TagListBean sCacheTagList;
    /**
     * Same cache pattern as banners: a hit ignores page and pageCount and returns the stored list,
     * so only the first successful page is kept and served.
     */
    @Override
    public void getTagList(RxAppCompatActivity mAty,int page,int pageCount) {
        if (sCacheTagList != null && mView != null) {
            mView.onGetTagList(sCacheTagList);
            return;
        }

        AccountManager accountManager = AccountManager.getInstance();
        String access_token = accountManager.getToken();
        int userid = accountManager.getUserId();
        if (userid <= 0) {
            return;
        }

        TagListApi api = new TagListApi(mAty);
        api.setUserid(userid);
        api.setToken(access_token);
        api.setPage(page);
        api.setPage_count(pageCount);
        api.setListener(new HttpOnNextListener<TagListBean>() {
            @Override
            public void onNext(final TagListBean bean) {
                if (TextUtils.equals("0",""+bean.getRet_code())) {
                    //缓存标签数据，方便重复使用
                    sCacheTagList = bean;
                }
                if (mView != null) {
                    mView.onGetTagList(bean);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);

            }
        });
        api.setBaseUrl(RBConstants.getDuodrawUrl());
        HttpManager.getInstance().doHttpDeal(mAty, api);
    }

    /**
     * Sends no user id or token, so it can run before login; appid is the fixed 60000 also sent by
     * getPayProducts. A successful config is handed to ConfigManager.setConf before the view
     * callback runs.
     */
    @Override
    public void getAppCfg(RxAppCompatActivity aty,int tags) {
        GetAppConfApi api = new GetAppConfApi(aty);
        api.setAppid(60000);
        api.setTags(tags);
        api.setListener(new HttpOnNextListener<GetAppConfBean>() {
            @Override
            public void onNext(GetAppConfBean bean) {
                if (TextUtils.equals("0",""+bean.getRet_code())) {
                    ConfigManager.getInstance().setConf(bean);
                }
                if (mView != null) {
                    mView.onGetAppCfg(bean);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
        api.setBaseUrl(RBConstants.getDuodrawUrl());
        HttpManager.getInstance().doHttpDeal(aty, api);
    }

    /**
     * Pages by the last background id seen plus a page size rather than by page number; the view
     * is called without a null check and errors are not forwarded.
     */
    @Override
    public void getBgList(RxAppCompatActivity aty,int lastBackgroundId,int pageCount) {
        AccountManager accountManager = AccountManager.getInstance();
        String access_token = accountManager.getToken();
        int userid = accountManager.getUserId();
        if (userid <= 0) {
            return;
        }
        GetBgListApi api = new GetBgListApi(aty);
        api.setUserid(userid);
        api.setToken(access_token);
        api.setLast_background_id(lastBackgroundId);
        api.setPage_count(pageCount);
        api.setListener(new HttpOnNextListener<GetBgListBean>() {
            @Override
            public void onNext(GetBgListBean bean) {
                mView.onGetBgList(bean);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
        api.setBaseUrl(RBConstants.getDuodrawUrl());
        HttpManager.getInstance().doHttpDeal(aty, api);
    }

    /**
     * Filled only by a zero return code; unlike the other caches, a hit is served without checking
     * mView.
     */
    public static GetPayProductsBean sCachePayProducts;
    @Override
    public void getPayProducts(RxAppCompatActivity aty) {
        if (sCachePayProducts != null) {
            mView.onGetPayProducts(sCachePayProducts);
            return;
        }
        AccountManager accountManager = AccountManager.getInstance();
        String access_token = accountManager.getToken();
        int userid = accountManager.getUserId();
        if (userid <= 0) {
            return;
        }
        GetPayProductsApi api = new GetPayProductsApi(aty);
        api.setUserid(userid);
        api.setToken(access_token);
        api.setAppid(60000);
        api.setListener(new HttpOnNextListener<GetPayProductsBean>() {
            @Override
            public void onNext(GetPayProductsBean bean) {
                // The view gets the reply before it is cached; on failure the cache stays empty,
                // so the next call requests again.
                mView.onGetPayProducts(bean);
                if (TextUtils.equals(""+bean.getRet_code(),"0")) {
                    sCachePayProducts = bean;
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (mView != null) {
                    mView.onError("getPayProducts",e);
                }
            }
        });
        api.setBaseUrl(RBConstants.getDuodrawUrl());
        HttpManager.getInstance().doHttpDeal(aty, api);
    }

    /**
     * Never cached, so each call makes a request; errors reach the view tagged getPayInfo when one
     * is bound.
     */
    @Override
    public void getPayInfo(RxAppCompatActivity aty) {
        AccountManager accountManager = AccountManager.getInstance();
        String access_token = accountManager.getToken();
        int userid = accountManager.getUserId();
        if (userid <= 0) {
            return;
        }
        GetPayInfoApi getPayInfoApi = new GetPayInfoApi(aty);
        getPayInfoApi.setUserid(userid);
        getPayInfoApi.setToken(access_token);
        getPayInfoApi.setListener(new HttpOnNextListener<GetPayInfoBean>() {
            @Override
            public void onNext(GetPayInfoBean bean) {
                mView.onGetPayInfo(bean);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (mView != null) {
                    mView.onError("getPayInfo",e);
                }
            }
        });

        getPayInfoApi.setBaseUrl(RBConstants.getDuodrawUrl());
        HttpManager.getInstance().doHttpDeal(aty, getPayInfoApi);
    }

    /**
     * Sends only qd and the version number, with no user id or token, so it can run before login.
     */
    @Override
    public void getApk(RxAppCompatActivity aty, String qd, int versionNum) {
        GetApkApi api = new GetApkApi(aty);
        api.setQd(qd);
        api.setVersion_num(versionNum);
        api.setListener(new HttpOnNextListener<GetApkBean>() {
            @Override
            public void onNext(GetApkBean bean) {
                mView.onGetApk(bean);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mView.onError("getApk",e);
            }
        });
        api.setBaseUrl(RBConstants.getDuodrawUrl());
        HttpManager.getInstance().doHttpDeal(aty, api);
    }

    /**
     * limit is sent unchanged; both callbacks check the view for null before forwarding.
     */
    @Override
    public void searchTrendingKeywords(RxAppCompatActivity aty,int limit) {
        AccountManager accountManager = AccountManager.getInstance();
        String access_token = accountManager.getToken();
        int userid = accountManager.getUserId();
        if (userid <= 0) {
            return;
        }

        SearchTrendingKeywordsApi api = new SearchTrendingKeywordsApi(aty);
        api.setUserid(userid);
        api.setToken(access_token);
        api.setLimit(limit);
        api.setListener(new HttpOnNextListener<SearchTrendingKeywordsBean>() {
            @Override
            public void onNext(SearchTrendingKeywordsBean bean) {
                if (mView != null) {
                    mView.onSearchTrendingKeywords(bean);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (mView != null) {
                    mView.onError("searchTrendingKeywords",e);
                }
            }
        });
        api.setBaseUrl(RBConstants.getDuodrawUrl());
        HttpManager.getInstance().doHttpDeal(aty, api);
    }

}
