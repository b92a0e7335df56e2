/*
 * Declares templates: a sorted, paged list, one template's info by id, and a paged tag search. The
 * outer type is an interface, so its nested View and Presenter are implicitly public and static;
 * View callbacks default to empty bodies.
 */
package com.sylelix.drawing.contract;

import com.sylelix.drawing.base_rebuild.BasePresenter;
import com.sylelix.drawing.base_rebuild.BaseView;
import com.sylelix.drawing.bean.template.TemplateInfoBean;
import com.sylelix.drawing.bean.template.TemplateListBean;
import com.sylelix.drawing.bean.template.TemplateSearchBean;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

public interface TemplateContract {

    /**
     * Only onError is abstract, so a View must implement at least that.
     */
    interface View extends BaseView {
        default void onGetTemplateList(TemplateListBean templateListBean) {
        }

        default void onGetTemplateInfo(TemplateInfoBean templateInfoBean) {
        }

        default void onSearchTemplate(TemplateSearchBean templateSearchBean) {
        }

        void onError(String requestApi, Throwable throwable);
    }

    interface Presenter extends BasePresenter {
        /**
         * page and pageCount page the templates in sortType order. searchTemplate pages the same
         * way, but by tags.
         */
        void getTemplateList(RxAppCompatActivity rxAppCompatActivity, int sortType, int page, int pageCount);

        /**
         * A single int tplId selects the template.
         */
        void getTemplateInfo(RxAppCompatActivity rxAppCompatActivity, int tplId);

        /**
         * tags travels as one String, so several tags have to be joined by the caller before the
         * call.
         */
        void searchTemplate(RxAppCompatActivity rxAppCompatActivity, String tags, int page, int pageCount);
    }
}
