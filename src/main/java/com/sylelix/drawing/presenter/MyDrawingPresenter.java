/*
 * Fetches pages of collected works and of a given user's drawings, and forwards the
 * BaseEntity-wrapped results to the view. Each method fills a request api with paging and filter
 * fields, attaches a listener and dispatches it through HttpManager. No AccountManager values or
 * base URL are set here. Both methods report failures to view.onError with code 1.
 */
package com.sylelix.drawing.presenter;

import com.sylelix.drawing.api.product.MyCollectApi;
import com.sylelix.drawing.api.product.MyDrawListApi;
import com.sylelix.drawing.base_rebuild.BaseEntity;
import com.sylelix.drawing.bean.DrawingSquareBean;
import com.sylelix.drawing.contract.MyDrawingContract;
import com.sylelix.drawing.https_rebuild.HttpManager;
import com.sylelix.drawing.impl_rebuild.HttpOnNextListener;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

/**
 * <pre>
 *     desc   : 我的画画广场 presenter
 * </pre>
 */

public class MyDrawingPresenter implements MyDrawingContract.Presenter {

    private MyDrawingContract.View view;

    public MyDrawingPresenter(MyDrawingContract.View view) {
        this.view = view;
    }

    /**
     * 获取My收藏列表
     */
    @Override
    public void getLoginSquare(RxAppCompatActivity activity, int page, String productType) {
        // The request sent is MyCollectApi with page and product type only; unlike getMyDraw, no
        // sort field is set, and the result goes to view.getLoginSquare.
        MyCollectApi myCollectApi = new MyCollectApi(activity);
        myCollectApi.setPage(page);
        myCollectApi.setProductType(productType);
        myCollectApi.setListener(new HttpOnNextListener<BaseEntity<DrawingSquareBean>>() {
            @Override
            public void onNext(BaseEntity<DrawingSquareBean> drawingSquareBeanBaseEntity) {
                view.getLoginSquare(drawingSquareBeanBaseEntity);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Uses the same error code 1 as getMyDraw, so the code alone does not tell the
                // view which list failed.
                view.onError(1, e);
            }
        });
        HttpManager.getInstance().doHttpDeal(activity, myCollectApi);
    }

    /**
     * 获取My画画列表
     *
     * @param userId 用户Id 获取别人画画列表
     */
    @Override
    public void getMyDraw(RxAppCompatActivity activity, int userId, int page, String productType, int productSort) {
        MyDrawListApi myDrawListApi = new MyDrawListApi(activity);
        // userId is sent as given, so passing another user's id fetches that user's drawings;
        // nothing here substitutes the logged-in id.
        myDrawListApi.setUserId(userId);
        myDrawListApi.setPage(page);
        myDrawListApi.setProductType(productType);
        myDrawListApi.setProductSort(productSort);
        myDrawListApi.setListener(new HttpOnNextListener<BaseEntity<DrawingSquareBean>>() {
            @Override
            public void onNext(BaseEntity<DrawingSquareBean> drawingSquareBeanBaseEntity) {
                view.getMyDraw(drawingSquareBeanBaseEntity);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.onError(1, e);
            }
        });
        // Dispatch happens only after the user, paging, filter and sort fields and the listener
        // are all set; the result goes to view.getMyDraw.
        HttpManager.getInstance().doHttpDeal(activity, myDrawListApi);
    }

}
