/*
 * Declares the challenge feature's Presenter and View, which extend the shared BasePresenter and
 * BaseView. Requests return void and take the RxAppCompatActivity first. Results map to View
 * callbacks with empty defaults, and onError is the only View member a view must implement.
 */
package com.sylelix.drawing.contract;

import com.sylelix.drawing.base_rebuild.BasePresenter;
import com.sylelix.drawing.base_rebuild.BaseView;
import com.sylelix.drawing.bean.challenge.ChallengeInfoBean;
import com.sylelix.drawing.bean.challenge.ChallengeListBean;
import com.sylelix.drawing.bean.challenge.ChallengeProductListBean;
import com.sylelix.drawing.bean.challenge.ChallengeRecListBean;
import com.sylelix.drawing.bean.challenge.ChallengeTimesBean;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

/**
 * A class used only as a namespace, so its nested interfaces need explicit public modifiers. They
 * are implicitly static and are named as ChallengeContract.Presenter and ChallengeContract.View.
 */
public class ChallengeContract {

    public interface Presenter extends BasePresenter {

        void getChallengeInfo(RxAppCompatActivity activity, int id);

        /**
         * Four positional ints. Swapping status with sortType, or page with pageSize, still
         * compiles.
         */
        void getChallengeList(RxAppCompatActivity activity, int status, int sortType, int page, int pageSize);

        void getChallengeProductList(RxAppCompatActivity activity, int id, int orderBy, int page, int pageSize);

        void getRecChallengeList(RxAppCompatActivity activity, int recommendPos);

        /**
         * addPageview is an int passed as given, with no sign or range check at this level.
         */
        void updateChallengeTimes(RxAppCompatActivity activity, int id, int addPageview);

    }

    public interface View extends BaseView {
        void onError(String message, Throwable e);

        default void onGetChallengeInfo(ChallengeInfoBean bean) {
        }

        default void onGetChallengeList(ChallengeListBean bean) {
        }

        default void onGetChallengeProductList(ChallengeProductListBean bean) {
        }

        default void onGetRecChallengeList(ChallengeRecListBean bean) {
        }

        default void onUpdateChallengeTimes(ChallengeTimesBean bean) {
        }

    }
}
