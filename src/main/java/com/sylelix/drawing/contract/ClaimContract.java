/*
 * Declares the claim feature's Presenter and View on top of BasePresenter and BaseView. Each
 * request returns void after taking the RxAppCompatActivity, and its outcome reaches a View
 * callback. All success callbacks have empty defaults, so a view overrides only those it needs,
 * while onError stays abstract.
 */
package com.sylelix.drawing.contract;

import com.sylelix.drawing.base_rebuild.BasePresenter;
import com.sylelix.drawing.base_rebuild.BaseView;
import com.sylelix.drawing.bean.claim.ApplyClaimProductBean;
import com.sylelix.drawing.bean.claim.CreateClaimBean;
import com.sylelix.drawing.bean.claim.GetClaimInfoBean;
import com.sylelix.drawing.bean.claim.GetClaimProductBean;
import com.sylelix.drawing.bean.claim.GetClaimableProductListBean;
import com.sylelix.drawing.bean.claim.SetClaimWinnerBean;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

/**
 * Acts only as a holder for the nested public interfaces.
 */
public class ClaimContract {

    public interface Presenter extends BasePresenter {
        /**
         * id is an int and reason is a free-form String.
         */
        void applyClaimProduct(RxAppCompatActivity activity, int id, String reason);

        /**
         * createClaim carries collectClaim and commentClaim as well as id, claimDays and reason.
         */
        void createClaim(RxAppCompatActivity activity, int id, int claimDays, int collectClaim, int commentClaim, String reason);

        /**
         * Takes no id, unlike getClaimProduct.
         */
        void getClaimInfo(RxAppCompatActivity activity);

        void getClaimProduct(RxAppCompatActivity activity, int id, int page, int pageSize);

        void getClaimableProductList(RxAppCompatActivity activity, int sortType, int page, int pageSize);

        /**
         * Both arguments are ints, so swapping the claim id and winnerUserId still compiles.
         */
        void setClaimWinner(RxAppCompatActivity activity, int id, int winnerUserId);

    }

    public interface View extends BaseView {

        default void onApplyClaimProduct(ApplyClaimProductBean bean) {
        }

        default void onCreateClaim(CreateClaimBean bean) {
        }

        /**
         * Sits between the default callbacks but has no body, so every implementing view must
         * define it.
         */
        void onError(String message, Throwable e);

        default void onGetClaimInfo(GetClaimInfoBean bean) {
        }

        default void onGetClaimProduct(GetClaimProductBean bean) {
        }

        default void onGetClaimableProductList(GetClaimableProductListBean bean) {
        }

        default void onSetClaimWinner(SetClaimWinnerBean bean) {
        }

    }
}
