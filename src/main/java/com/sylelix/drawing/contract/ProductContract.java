/*
 * Declares the product (artwork) screens: collecting, fetching, ranking, viewing detail,
 * favouriting, counting views, speeding audit, deleting drafts, tracking visits, listing by tag
 * and searching. Every View callback defaults to an empty body, and every Presenter method is
 * abstract. The Presenter overloads view: one sends only the nested parameter lists and a count,
 * and the other also sends tag names and history items.
 */
package com.sylelix.drawing.contract;

import com.sylelix.drawing.base_rebuild.BasePresenter;
import com.sylelix.drawing.base_rebuild.BaseView;
import com.sylelix.drawing.bean.product.AccelerateAuditBean;
import com.sylelix.drawing.bean.product.CollectProductBean;
import com.sylelix.drawing.bean.product.DeleteMyDraftBean;
import com.sylelix.drawing.bean.product.GetProductBean;
import com.sylelix.drawing.bean.product.HistoryItem;
import com.sylelix.drawing.bean.product.ProductFavoriteBean;
import com.sylelix.drawing.bean.product.ProductListByTagBean;
import com.sylelix.drawing.bean.product.ProductRankListBean;
import com.sylelix.drawing.bean.product.SearchProductBean;
import com.sylelix.drawing.bean.product.UpdateProductTimesBean;
import com.sylelix.drawing.bean.product.ViewBean;
import com.sylelix.drawing.bean.product.ViewDetailBean;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public class ProductContract {

    public interface View extends BaseView {
        /**
         * Collect and uncollect both deliver a CollectProductBean, so a View tells them apart only
         * by which of the two callbacks fires.
         */
        default void onCollectProduct(CollectProductBean collectProductBean) {
        }

        /**
         * Shares its bean type with onCollectProduct, so code inspecting the bean alone cannot
         * know which action produced it.
         */
        default void onUnCollectProduct(CollectProductBean collectProductBean) {
        }

        default void onGetProduct(GetProductBean getProductBean) {
        }

        default void onGetRank(ProductRankListBean productRankListBean) {
        }

        default void onViewDetail(ViewDetailBean viewDetailBean) {
        }

        default void onFavoriteProduct(ProductFavoriteBean productFavoriteBean) {
        }

        default void onUpdateProductTimes(UpdateProductTimesBean updateProductTimesBean) {
        }

        default void onAccelerateProductAudit(AccelerateAuditBean accelerateAuditBean) {
        }

        default void onDeleteMyDraft(DeleteMyDraftBean deleteMyDraftBean) {
        }

        /**
         * 产品访问跟踪
         *
         * @param viewBean
         */
        default void onView(ViewBean viewBean) {
        }

        default void onGetProductListByTag(ProductListByTagBean productListByTagBean) {
        }

        default void onSearchProduct(SearchProductBean searchProductBean) {
        }

        /**
         * The only abstract member of this View, so it is the one method every implementer has to
         * write.
         */
        void onError(String requestApi, Throwable throwable);
    }

    public interface Presenter extends BasePresenter {
        /**
         * Collect and uncollect take the same productId and productType pair, so a caller
         * switching between them changes only the method called.
         */
        void collectProduct(RxAppCompatActivity rxAppCompatActivity, int productId, int productType);

        void unCollectProduct(RxAppCompatActivity rxAppCompatActivity, int productId, int productType);

        /**
         * Declared with the concrete ArrayList, not List, so a caller holding another List type
         * must copy it into an ArrayList first; deleteMyDraft has the same requirement.
         */
        void getProduct(RxAppCompatActivity rxAppCompatActivity, ArrayList<Integer> productIdList);

        /**
         * rank is a String key, start and end bound the slice as ints, and reverse is an int sent
         * as is.
         */
        void getRank(RxAppCompatActivity rxAppCompatActivity, String rank, int start, int end, int reverse);

        void viewDetail(RxAppCompatActivity rxAppCompatActivity, int productId);

        /**
         * Page views and follows are bumped in one call as two int amounts.
         */
        void updateProductTimes(RxAppCompatActivity rxAppCompatActivity, int productId, int addPageView, int addFollow);

        /**
         * favoriteType is listed before productId here, unlike collectProduct where the type
         * follows the id.
         */
        void favoriteProduct(RxAppCompatActivity rxAppCompatActivity, int favoriteType, int productId, int favorite);

        /**
         * Takes only the product id; the answer arrives as an AccelerateAuditBean.
         */
        void accelerateProductAudit(RxAppCompatActivity rxAppCompatActivity, int productId);

        /**
         * 我的草稿箱批量删除作品
         *
         * @param rxAppCompatActivity
         * @param idList
         */
        void deleteMyDraft(RxAppCompatActivity rxAppCompatActivity, ArrayList<Integer> idList);


        /**
         * 产品访问跟踪
         *
         * @param rxAppCompatActivity
         * @param favouriteParams
         * @param count
         */
        void view(RxAppCompatActivity rxAppCompatActivity,List<List<Object>> favouriteParams, int count);

        /**
         * This overload sends tagNameList and a HistoryItem list alongside the nested favouriteParams
         * lists. The shorter overload sends only the lists and count.
         */
        void view(RxAppCompatActivity rxAppCompatActivity,
                          List<List<Object>> favouriteParams,List<String> tagNameList, List<HistoryItem> history,  int count);

        /**
         * 标签下的作品
         *
         * @param rxAppCompatActivity
         * @param productType
         * @param tagId
         * @param page
         * @param pageCount
         */
        void getProductListByTag(RxAppCompatActivity rxAppCompatActivity, int productType, int tagId, int page, int pageCount);

        /**
         * 搜索下的作品
         * @param rxAppCompatActivity
         * @param keyword
         * @param searchType
         * @param page
         * @param pageCount
         */
        void searchProduct(RxAppCompatActivity rxAppCompatActivity, String keyword, int searchType, int page, int pageCount);
    }
}
