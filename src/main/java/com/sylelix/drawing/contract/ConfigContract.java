/*
 * Declares requests for app-wide configuration data, including the APK, app config, banners,
 * backgrounds, payment info and products, tags and trending keywords. Each call returns void after
 * taking the RxAppCompatActivity, and its outcome reaches a matching View callback. Callbacks
 * default to doing nothing, so a screen overrides only what it asks for. Every view must implement
 * onError.
 */
package com.sylelix.drawing.contract;

import com.sylelix.drawing.base_rebuild.BasePresenter;
import com.sylelix.drawing.base_rebuild.BaseView;
import com.sylelix.drawing.bean.common.BannerListBean;
import com.sylelix.drawing.bean.common.GetApkBean;
import com.sylelix.drawing.bean.common.GetAppConfBean;
import com.sylelix.drawing.bean.common.GetBgListBean;
import com.sylelix.drawing.bean.common.GetPayInfoBean;
import com.sylelix.drawing.bean.common.GetPayProductsBean;
import com.sylelix.drawing.bean.common.SearchTrendingKeywordsBean;
import com.sylelix.drawing.bean.common.TagListBean;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

public class ConfigContract {

    public interface Presenter extends BasePresenter {

        /**
         * qd is passed as a String and versionNum as an int.
         */
        void getApk(RxAppCompatActivity activity, String qd, int versionNum);

        /**
         * tags is a single int. The result is typed GetAppConfBean, although the request is named
         * getAppCfg.
         */
        void getAppCfg(RxAppCompatActivity activity, int tags);

        /**
         * location is an int that selects which banner list to fetch.
         */
        void getBannerList(RxAppCompatActivity activity, int location);

        /**
         * Takes lastBackgroundId plus pageCount rather than a page number, so the caller passes
         * the last id it already holds.
         */
        void getBgList(RxAppCompatActivity activity, int lastBackgroundId, int pageCount);

        /**
         * Like getPayProducts, takes no argument beyond the activity.
         */
        void getPayInfo(RxAppCompatActivity activity);

        void getPayProducts(RxAppCompatActivity activity);

        void getTagList(RxAppCompatActivity activity, int page, int pageCount);

        /**
         * limit is an int with no range checked here.
         */
        void searchTrendingKeywords(RxAppCompatActivity activity, int limit);

    }

    public interface View extends BaseView {
        void onError(String message, Throwable e);

        default void onGetApk(GetApkBean bean) {
        }

        default void onGetAppCfg(GetAppConfBean bean) {
        }

        default void onGetBannerList(BannerListBean bean) {
        }

        default void onGetBgList(GetBgListBean bean) {
        }

        default void onGetPayInfo(GetPayInfoBean bean) {
        }

        default void onGetPayProducts(GetPayProductsBean bean) {
        }

        default void onGetTagList(TagListBean bean) {
        }

        default void onSearchTrendingKeywords(SearchTrendingKeywordsBean bean) {
        }

    }
}
