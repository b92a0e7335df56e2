/*
 * Loads pages of the drawing square and toggles a product's collected state, relaying each server
 * reply to one view. Every method builds a fresh request object, sets its parameters and an
 * HttpOnNextListener, then passes it to the shared HttpManager instance. The listener is set
 * before doHttpDeal so that callbacks have a target. The two listing methods differ only in
 * request class, view callback and progress flag, and both report failures to the view with code
 * 1. collect and unCollect leave failures to the base listener.
 */
package com.sylelix.drawing.presenter;

import com.sylelix.drawing.api.CollectApi;
import com.sylelix.drawing.api.DrawingSquareApi;
import com.sylelix.drawing.api.LoginDrawingSquareApi;
import com.sylelix.drawing.api.UnCollectApi;
import com.sylelix.drawing.base_rebuild.BaseEntity;
import com.sylelix.drawing.bean.DrawingSquareBean;
import com.sylelix.drawing.bean.EmptyBean;
import com.sylelix.drawing.contract.DrawingSquareContract;
import com.sylelix.drawing.https_rebuild.HttpManager;
import com.sylelix.drawing.impl_rebuild.HttpOnNextListener;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

public class DrawingSquarePresenter implements DrawingSquareContract.Presenter {

    /**
     * Package-private, unlike the private view field in the other presenters. Every callback
     * created in this class shares it.
     */
    DrawingSquareContract.View view;

    public DrawingSquarePresenter(DrawingSquareContract.View view){this.view=view;}

    @Override
    public void getSquare(RxAppCompatActivity rxAppCompatActivity,int page,String productType,int productSort) {
        DrawingSquareApi drawingSquareApi = new DrawingSquareApi(rxAppCompatActivity);
        // getLoginSquare passes true here, so the two listings differ in this flag even for the
        // same page, type and sort.
        drawingSquareApi.setShowProgress(false);
        drawingSquareApi.setPage(page);
        drawingSquareApi.setProductType(productType);
        drawingSquareApi.setProductSort(productSort);
        drawingSquareApi.setListener(new HttpOnNextListener<BaseEntity<DrawingSquareBean>>() {
            @Override
            public void onNext(BaseEntity<DrawingSquareBean> entity) {
                view.getSquare(entity);
            }
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Code 1 is the only error code this presenter sends. Both listing methods send
                // it, so the view cannot tell from the code which listing failed.
                view.onError(1,e);
            }
        });
        HttpManager.getInstance().doHttpDeal(rxAppCompatActivity,drawingSquareApi);
    }

    @Override
    public void getLoginSquare(RxAppCompatActivity rxAppCompatActivity,int page,String productType,int productSort) {
        LoginDrawingSquareApi drawingSquareApi = new LoginDrawingSquareApi(rxAppCompatActivity);
        drawingSquareApi.setShowProgress(true);
        drawingSquareApi.setPage(page);
        drawingSquareApi.setProductType(productType);
        drawingSquareApi.setProductSort(productSort);
        drawingSquareApi.setListener(new HttpOnNextListener<BaseEntity<DrawingSquareBean>>() {
            @Override
            public void onNext(BaseEntity<DrawingSquareBean> entity) {
                view.getLoginSquare(entity);
            }
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.onError(1,e);
            }
        });
        HttpManager.getInstance().doHttpDeal(rxAppCompatActivity,drawingSquareApi);
    }

    @Override
    public void collect(RxAppCompatActivity rxAppCompatActivity,int productId,int productType) {
        CollectApi collectApi = new CollectApi(rxAppCompatActivity);
        collectApi.setProductId(productId);
        collectApi.setProductType(productType);
        // There is no onError override, so a failed collect reaches neither view.collect nor
        // view.onError from this presenter.
        collectApi.setListener(new HttpOnNextListener<BaseEntity<EmptyBean>>() {
            @Override
            public void onNext(BaseEntity<EmptyBean> entity) {
                view.collect(entity);
            }
        });
        HttpManager.getInstance().doHttpDeal(rxAppCompatActivity,collectApi);
    }

    @Override
    public void unCollect(RxAppCompatActivity rxAppCompatActivity,int productId) {
        UnCollectApi unCollectApi = new UnCollectApi(rxAppCompatActivity);
        unCollectApi.setProductId(productId);
        // As with collect, a failed uncollect produces no view callback here. Only productId is
        // sent, with no product type.
        unCollectApi.setListener(new HttpOnNextListener<BaseEntity<EmptyBean>>() {
            @Override
            public void onNext(BaseEntity<EmptyBean> entity) {
                view.unCollect(entity);
            }
        });
        HttpManager.getInstance().doHttpDeal(rxAppCompatActivity,unCollectApi);
    }

}
