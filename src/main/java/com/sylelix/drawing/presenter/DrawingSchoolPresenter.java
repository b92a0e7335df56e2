/*
 * Loads one page of the drawing square, either the public feed or the one that needs login, and
 * passes the wrapped result to the view. Both methods switch off the progress display, copy page,
 * product type and sort into the request and dispatch it through HttpManager. Neither reads
 * AccountManager or sets a base URL here. Both report success to view.getSquare and failure to
 * view.onError with the same code 1.
 */
package com.sylelix.drawing.presenter;

import com.sylelix.drawing.api.DrawingSquareApi;
import com.sylelix.drawing.api.LoginDrawingSquareApi;
import com.sylelix.drawing.base_rebuild.BaseEntity;
import com.sylelix.drawing.bean.DrawingSquareBean;
import com.sylelix.drawing.contract.DrawingSchoolContract;
import com.sylelix.drawing.https_rebuild.HttpManager;
import com.sylelix.drawing.impl_rebuild.HttpOnNextListener;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

/**
 * <pre>
 *     desc   : 画画广场 presenter
 * </pre>
 */

public class DrawingSchoolPresenter implements DrawingSchoolContract.Presenter {

    private DrawingSchoolContract.View view;

    public DrawingSchoolPresenter(DrawingSchoolContract.View view) {
        this.view = view;
    }


    /**
     * 获取画画广场
     * page 页码
     */
    @Override
    public void getSquare(RxAppCompatActivity activity, int page, String productType, int productSort) {
        DrawingSquareApi drawingSquareApi = new DrawingSquareApi(activity);
        // Progress display is switched off, so no progress indicator is requested while this page
        // loads.
        drawingSquareApi.setShowProgress(false);
        drawingSquareApi.setPage(page);
        drawingSquareApi.setProductType(productType);
        drawingSquareApi.setProductSort(productSort);
        drawingSquareApi.setListener(new HttpOnNextListener<BaseEntity<DrawingSquareBean>>() {
            @Override
            public void onNext(BaseEntity<DrawingSquareBean> drawingSquareEntity) {
                // The view receives the BaseEntity wrapper itself, not the inner
                // DrawingSquareBean.
                view.getSquare(drawingSquareEntity);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // This is the same error code 1 that getLoginSquare uses, so the code alone does
                // not show the view which of the two requests failed.
                view.onError(1, e);
            }
        });
        HttpManager.getInstance().doHttpDeal(activity, drawingSquareApi);
    }

    /**
     * 获取需要登陆才能访问的广场
     * page 页码
     */
    @Override
    public void getLoginSquare(RxAppCompatActivity activity, int page, String productType, int productSort) {
        // Differs from getSquare only in the api class; no user id or token is set or checked
        // here, and the result goes to the same view.getSquare callback.
        LoginDrawingSquareApi loginDrawingSquareApi = new LoginDrawingSquareApi(activity);
        loginDrawingSquareApi.setShowProgress(false);
        loginDrawingSquareApi.setPage(page);
        loginDrawingSquareApi.setProductType(productType);
        loginDrawingSquareApi.setProductSort(productSort);
        loginDrawingSquareApi.setListener(new HttpOnNextListener<BaseEntity<DrawingSquareBean>>() {
            @Override
            public void onNext(BaseEntity<DrawingSquareBean> drawingSquareEntity) {
                view.getSquare(drawingSquareEntity);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.onError(1, e);
            }
        });
        HttpManager.getInstance().doHttpDeal(activity, loginDrawingSquareApi);
    }

}
