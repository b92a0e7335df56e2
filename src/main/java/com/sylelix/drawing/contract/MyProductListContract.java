package com.sylelix.drawing.contract;

import com.sylelix.drawing.base_rebuild.BasePresenter;
import com.sylelix.drawing.base_rebuild.BaseView;
import com.sylelix.drawing.bean.challenge.ChallengeMyListBean;
import com.sylelix.drawing.bean.product.FollowProductListBean;
import com.sylelix.drawing.bean.product.GetProductListBean;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

public class MyProductListContract {
    public interface Presenter extends BasePresenter {

        void getCollectChallenge(RxAppCompatActivity activity, int page, int type, int orders, int version_type);

        void getCollectCourse(RxAppCompatActivity activity, int page, int type, int orders, int version_type);

        void getCollectDrawing(RxAppCompatActivity activity, int page, int type, int orders, int version_type);
        void getCollectOc(RxAppCompatActivity activity, int page, int type, int orders, int version_type);
        void getCollectTpl(RxAppCompatActivity activity, int page, int type, int orders, int version_type);


        void getFavoriteOc(RxAppCompatActivity activity, int page, int type, int orders, int version_type);
        /**
         * Takes only page and version_type. The result is a FollowProductListBean.
         */
        void getFollowProduct(RxAppCompatActivity activity, int page, int version_type);


        /**
         * Has no version_type, unlike the other calls here. The result arrives as a
         * ChallengeMyListBean.
         */
        void getJoinChallenge(RxAppCompatActivity activity, int page, int type, int orders);

        /**
         * keyword is an int in getMyDraft and getMyDrawing, and version_type comes before it. In
         * the collect calls version_type is last.
         */
        void getMyDraft(RxAppCompatActivity activity, int page, int version_type, int keyword, int type);

        void getMyDrawing(RxAppCompatActivity activity, int page, int version_type, int keyword, int type);

    }

    public interface View extends BaseView {
        void onError(String message, Throwable e);

        /**
         * The collect, favorite, draft and drawing callbacks all receive GetProductListBean. Only
         * the callback that fires tells the results apart.
         */
        default void onGetCollectChallenge(GetProductListBean bean) {
        }

        default void onGetCollectCourse(GetProductListBean bean) {
        }

        default void onGetCollectDrawing(GetProductListBean bean) {
        }
          default void onGetCollectOc(GetProductListBean bean) {
        }
          default void onGetCollectTpl(GetProductListBean bean) {
        }

        default void onGetFavoriteOc(GetProductListBean bean) {
        }

        default void onGetFollowProduct(FollowProductListBean bean) {
        }

        default void onGetJoinChallenge(ChallengeMyListBean bean) {
        }

        default void onGetMyDraft(GetProductListBean bean) {
        }

        default void onGetMyDrawing(GetProductListBean bean) {
        }

    }
}
