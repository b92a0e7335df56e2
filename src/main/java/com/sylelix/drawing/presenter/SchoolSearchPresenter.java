/*
 * Runs a course search for a SchoolSearchContract.View and routes the single response type to one
 * of two view callbacks. getLoginSquare fills SearchCourseApi with page, product type, sort and
 * name, then sends it through HttpManager.doHttpDeal. When the reply arrives, the caller-supplied
 * type decides whether it goes to getHot or getLoginSquare.
 */
package com.sylelix.drawing.presenter;

import com.sylelix.drawing.api.course.SearchCourseApi;
import com.sylelix.drawing.base_rebuild.BaseEntity;
import com.sylelix.drawing.bean.DrawingSquareBean;
import com.sylelix.drawing.contract.SchoolSearchContract;
import com.sylelix.drawing.https_rebuild.HttpManager;
import com.sylelix.drawing.impl_rebuild.HttpOnNextListener;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

public class SchoolSearchPresenter implements SchoolSearchContract.Presenter {
    private SchoolSearchContract.View view;

    public SchoolSearchPresenter(SchoolSearchContract.View view) {
        this.view = view;
    }

    @Override
    public void getLoginSquare(final int type, RxAppCompatActivity activity, int page, String productType, int productSort, String productName) {

        SearchCourseApi loginSquareApi = new SearchCourseApi(activity);
        loginSquareApi.setPage(page);
        loginSquareApi.setProductType(productType);
        loginSquareApi.setProductSort(productSort);
        loginSquareApi.setProductName(productName);
        loginSquareApi.setListener(new HttpOnNextListener<BaseEntity<DrawingSquareBean>>() {
            @Override
            public void onNext(BaseEntity<DrawingSquareBean> entity) {
                // type 1 requests the hot list
                if (type == 1) {
                    view.getHot(entity);
                } else {
                    view.getLoginSquare(entity);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Errors always carry the code 1 whatever type was requested, so this code alone
                // cannot show whether a hot-list load or a square load failed.
                view.onError(1, e);
            }
        });
        HttpManager.getInstance().doHttpDeal(activity, loginSquareApi);

    }
}
