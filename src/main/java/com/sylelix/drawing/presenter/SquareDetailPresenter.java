/*
 * Backs a product detail screen, with every call keyed by productId. It loads a product's details
 * and its comment list, adds a comment, collects or uncollects the product, and sends a
 * follow-times update. Every method builds its own request object, attaches a listener that
 * forwards the entity to the matching view method, and passes the request to the shared
 * HttpManager. Nothing is kept between calls except the view, and no method triggers another. For
 * example, addComment does not reload the comment list.
 */
package com.sylelix.drawing.presenter;

import com.sylelix.drawing.api.AddCommentApi;
import com.sylelix.drawing.api.CollectApi;
import com.sylelix.drawing.api.CommentListApi;
import com.sylelix.drawing.api.SquareDetailApi;
import com.sylelix.drawing.api.UnCollectApi;
import com.sylelix.drawing.api.UpdateFollowApi;
import com.sylelix.drawing.base_rebuild.BaseEntity;
import com.sylelix.drawing.bean.comment.CommentListBean;
import com.sylelix.drawing.bean.EmptyBean;
import com.sylelix.drawing.bean.SquareDetailBean;
import com.sylelix.drawing.contract.SquareDetailContract;
import com.sylelix.drawing.https_rebuild.HttpManager;
import com.sylelix.drawing.impl_rebuild.HttpOnNextListener;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

public class SquareDetailPresenter implements SquareDetailContract.Presenter {

    /**
     * All six listeners share this field, and each one dereferences it without a null check.
     */
    private SquareDetailContract.View view;

    public SquareDetailPresenter(SquareDetailContract.View view){this.view=view;}

    @Override
    public void getDetailSquare(RxAppCompatActivity rxAppCompatActivity, int productId) {
        SquareDetailApi squareDetailApi = new SquareDetailApi(rxAppCompatActivity);
        // Nothing in this presenter orders getDetailSquare against getCommentList; each response
        // goes to its own view method.
        squareDetailApi.setProductId(productId);
        squareDetailApi.setListener(new HttpOnNextListener<BaseEntity<SquareDetailBean>>() {
            @Override
            public void onNext(BaseEntity<SquareDetailBean> entity) {
                view.getDetailSquare(entity);
            }
        });
        HttpManager.getInstance().doHttpDeal(rxAppCompatActivity,squareDetailApi);
    }

    /**
     * This is the same request as the square presenter's collect, but here failures reach the view
     * as view.onError(1, e).
     */
    @Override
    public void collect(RxAppCompatActivity rxAppCompatActivity, int productId, int productType) {
        CollectApi collectApi = new CollectApi(rxAppCompatActivity);
        collectApi.setProductId(productId);
        collectApi.setProductType(productType);
        collectApi.setListener(new HttpOnNextListener<BaseEntity<EmptyBean>>() {
            @Override
            public void onNext(BaseEntity<EmptyBean> entity) {
                view.collect(entity);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Code 1 is sent for both collect and unCollect failures, so the code alone does
                // not tell the view which of the two failed.
                view.onError(1,e);
            }
        });
        HttpManager.getInstance().doHttpDeal(rxAppCompatActivity,collectApi);
    }

    @Override
    public void unCollect(RxAppCompatActivity rxAppCompatActivity, int productId) {
        UnCollectApi unCollectApi = new UnCollectApi(rxAppCompatActivity);
        unCollectApi.setProductId(productId);
        unCollectApi.setListener(new HttpOnNextListener<BaseEntity<EmptyBean>>() {
            @Override
            public void onNext(BaseEntity<EmptyBean> entity) {
                view.unCollect(entity);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.onError(1,e);
            }
        });
        HttpManager.getInstance().doHttpDeal(rxAppCompatActivity,unCollectApi);
    }

    @Override
    public void addComment(RxAppCompatActivity rxAppCompatActivity, int productId, String commentContent) {
        AddCommentApi addCommentApi = new AddCommentApi(rxAppCompatActivity);
        addCommentApi.setProductId(productId);
        // commentContent is sent as given, with no empty or length check in this presenter.
        addCommentApi.setCommentContent(commentContent);
        // There is no onError override here, and the same holds for getDetailSquare,
        // getCommentList and updateFollows. Only collect and unCollect report failures to the
        // view.
        addCommentApi.setListener(new HttpOnNextListener<BaseEntity<EmptyBean>>() {
            @Override
            public void onNext(BaseEntity<EmptyBean> entity) {
                view.addComment(entity);
            }
        });
        HttpManager.getInstance().doHttpDeal(rxAppCompatActivity,addCommentApi);
    }

    @Override
    public void getCommentList(RxAppCompatActivity rxAppCompatActivity, int productId) {
        CommentListApi commentListApi = new CommentListApi(rxAppCompatActivity);
        commentListApi.setProductId(productId);
        commentListApi.setListener(new HttpOnNextListener<BaseEntity<CommentListBean>>() {
            @Override
            public void onNext(BaseEntity<CommentListBean> entity) {
                view.getCommentList(entity);
            }
        });
        HttpManager.getInstance().doHttpDeal(rxAppCompatActivity,commentListApi);
    }

    @Override
    public void updateFollows(RxAppCompatActivity rxAppCompatActivity, int productId,int followTimes) {
        UpdateFollowApi updateFollowApi = new UpdateFollowApi(rxAppCompatActivity);
        updateFollowApi.setProductId(productId);
        updateFollowApi.setFollowTimes(followTimes);
        updateFollowApi.setListener(new HttpOnNextListener<BaseEntity<EmptyBean>>() {
            @Override
            public void onNext(BaseEntity<EmptyBean> entity) {
                view.updateFollows(entity);
            }
        });
        HttpManager.getInstance().doHttpDeal(rxAppCompatActivity,updateFollowApi);
    }
}
