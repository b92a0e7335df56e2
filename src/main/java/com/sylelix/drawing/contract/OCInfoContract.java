/*
 * Declares the OC (character) information screen: reading and editing an OC, bumping its view
 * count, listing OCs, submitting an OC to a product, and binding or unbinding it to products.
 * Every View callback defaults to an empty body, so a screen overrides only the replies it uses.
 * Every Presenter method is abstract, so implementations must supply them all.
 */
package com.sylelix.drawing.contract;

import com.sylelix.drawing.base_rebuild.BasePresenter;
import com.sylelix.drawing.base_rebuild.BaseView;
import com.sylelix.drawing.bean.oc.OCBindProductBean;
import com.sylelix.drawing.bean.oc.OCHistoryProductListBean;
import com.sylelix.drawing.bean.oc.OCInfo;
import com.sylelix.drawing.bean.oc.OCInfoBean;
import com.sylelix.drawing.bean.oc.OCInfoUpdateBean;
import com.sylelix.drawing.bean.oc.OCListBean;
import com.sylelix.drawing.bean.oc.OCRelatedProductListBean;
import com.sylelix.drawing.bean.oc.OCSubmitBean;
import com.sylelix.drawing.bean.oc.OCTimesBean;
import com.sylelix.drawing.bean.oc.OCUnbindProductBean;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

public class OCInfoContract {

    public interface View extends BaseView {
        default void onGetOCInfo(OCInfoBean ocInfoBean) {
        }

        default void onUpdateOCInfo(OCInfoUpdateBean ocInfoUpdateBean) {
        }

        default void onUpdateOCTimes(OCTimesBean ocTimesBean) {
        }

        default void onGetOCList(OCListBean ocListBean) {
        }

        default void onSubmitOC(OCSubmitBean ocSubmitBean) {
        }

        default void onGetOCHistoryProductList(OCHistoryProductListBean ocHistoryProductListBean) {
        }

        default void onGetOCRelatedProductList(OCRelatedProductListBean ocRelatedProductListBean) {
        }

        default void onBindOCProduct(OCBindProductBean ocBindProductBean) {
        }

        default void onUnbindOCProduct(OCUnbindProductBean ocUnbindProductBean) {
        }

        void onError(String requestApi, Throwable throwable);
    }

    public interface Presenter extends BasePresenter {
        void getOCInfo(RxAppCompatActivity rxAppCompatActivity, int ocId);

        /**
         * Unlike the other requests, which carry loose ids and values, the edited fields travel as
         * one OCInfo object next to the ocId.
         */
        void updateOCInfo(RxAppCompatActivity rxAppCompatActivity, int ocId, OCInfo ocInfo);

        /**
         * addPageview is an int amount sent for the given ocId; the contract does not restrict its
         * sign or size.
         */
        void updateOCTimes(RxAppCompatActivity rxAppCompatActivity, int ocId, int addPageview);

        /**
         * orderType comes last, after page and pageCount, so callers must keep that order;
         * dstUserId and ocStatus select whose OCs and in which state.
         */
        void getOCList(RxAppCompatActivity rxAppCompatActivity, int dstUserId, int ocStatus, int page, int pageCount, int orderType);

        void submitOC(RxAppCompatActivity rxAppCompatActivity, int ocId, int productId);

        void getOCHistoryProductList(RxAppCompatActivity rxAppCompatActivity, int ocId);

        /**
         * ocUserId is passed alongside ocId, followed by the same page and pageCount pair as
         * getOCList.
         */
        void getOCRelatedProductList(RxAppCompatActivity rxAppCompatActivity, int ocId, int ocUserId, int page, int pageCount);

        /**
         * Binding carries an ocName and ocDesc String with the ids, while unbinding needs only the
         * two ids.
         */
        void bindOCProduct(RxAppCompatActivity rxAppCompatActivity, int ocId, int productId, String ocName, String ocDesc);

        void unbindOCProduct(RxAppCompatActivity rxAppCompatActivity, int ocId, int productId);
    }
}
