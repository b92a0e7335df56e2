/*
 * Declares the requests behind a user's product lists: collected items by type, favorites, drafts,
 * own drawings, followed products and joined challenges. Each request returns void after taking
 * the RxAppCompatActivity, so results come back only through View callbacks. These callbacks have
 * empty defaults except onError, which every view must implement. The eight requests whose names
 * start with getCollect, getFavorite or getMy share one signature and one result type.
 */
package com.sylelix.drawing.contract;

import com.sylelix.drawing.base_rebuild.BasePresenter;
import com.sylelix.drawing.base_rebuild.BaseView;
import com.sylelix.drawing.bean.challenge.ChallengeMyListBean;
import com.sylelix.drawing.bean.product.FollowProductListBean;
import com.sylelix.drawing.bean.product.GetProductListBean;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

public class MyProductListContract {
    public interface Presenter extends BasePresenter {

        /**
         * Five getCollect requests share the argument list userId, page, pageCount, orderType.
         * Four positional ints means a swapped pair compiles without error.
         */
        void getCollectChallenge(RxAppCompatActivity activity, int userId, int page, int pageCount, int orderType);

        void getCollectCourse(RxAppCompatActivity activity, int userId, int page, int pageCount, int orderType);

        void getCollectDrawing(RxAppCompatActivity activity, int userId, int page, int pageCount, int orderType);
        void getCollectOc(RxAppCompatActivity activity, int userId, int page, int pageCount, int orderType);
        void getCollectTpl(RxAppCompatActivity activity, int userId, int page, int pageCount, int orderType);


        /**
         * Uses the same userId, page, pageCount and orderType list as the getCollect requests.
         */
        void getFavoriteOc(RxAppCompatActivity activity, int userId, int page, int pageCount, int orderType);
        /**
         * Takes only page and pageCount. The result is a FollowProductListBean.
         */
        void getFollowProduct(RxAppCompatActivity activity, int page, int pageCount);


        /**
         * The result arrives as a ChallengeMyListBean.
         */
        void getJoinChallenge(RxAppCompatActivity activity, int sortType, int page, int pageCount);

        /**
         * Like getMyDrawing, takes the shared four-int argument list.
         */
        void getMyDraft(RxAppCompatActivity activity, int userId, int page, int pageCount, int orderType);

        void getMyDrawing(RxAppCompatActivity activity, int userId, int page, int pageCount, int orderType);

    }

    public interface View extends BaseView {
        void onError(String message, Throwable e);

        /**
         * Gets GetProductListBean, the same type as the other collect, favorite and "my" lists,
         * while getJoinChallenge's result uses a different bean.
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

        /**
         * Gets FollowProductListBean, which differs from the GetProductListBean used by the
         * collect and "my" callbacks.
         */
        default void onGetFollowProduct(FollowProductListBean bean) {
        }

        default void onGetJoinChallenge(ChallengeMyListBean bean) {
        }

        default void onGetMyDraft(GetProductListBean bean) {
        }

        /**
         * Receives the same GetProductListBean type as onGetMyDraft, so the callback called is the
         * only thing that tells the two lists apart.
         */
        default void onGetMyDrawing(GetProductListBean bean) {
        }

    }
}
