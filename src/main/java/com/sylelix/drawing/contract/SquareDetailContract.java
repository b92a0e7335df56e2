/*
 * Defines the detail screen for one square item chosen by id: loading the detail and its comments,
 * adding a comment, collecting and uncollecting, and updating follows. Each presenter call has a
 * same-named view callback receiving a BaseEntity, with EmptyBean where only success matters.
 */
package com.sylelix.drawing.contract;

import com.sylelix.drawing.base_rebuild.BaseEntity;
import com.sylelix.drawing.base_rebuild.BasePresenter;
import com.sylelix.drawing.base_rebuild.BaseView;
import com.sylelix.drawing.bean.comment.CommentListBean;
import com.sylelix.drawing.bean.EmptyBean;
import com.sylelix.drawing.bean.SquareDetailBean;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

/**
 * The outer class only groups the two nested interfaces; it declares no members of its own.
 */
public class SquareDetailContract {

    public interface View extends BaseView {

        void getDetailSquare(BaseEntity<SquareDetailBean> t);

        void getCommentList(BaseEntity<CommentListBean> t);

        void addComment(BaseEntity<EmptyBean> t);

        void collect(BaseEntity<EmptyBean> t);

        void unCollect(BaseEntity<EmptyBean> t);

        void updateFollows(BaseEntity<EmptyBean> t);

        /**
         * Unlike the other contracts, errors are reported with an int type instead of a message
         * string.
         */
        void onError(int type, Throwable e);
    }

    public interface Presenter extends BasePresenter {

        void getDetailSquare(RxAppCompatActivity context, int id);

        void getCommentList(RxAppCompatActivity context, int id);

        void addComment(RxAppCompatActivity context, int id, String content);

        void collect(RxAppCompatActivity context, int id, int productType);

        void unCollect(RxAppCompatActivity context, int id);

        void updateFollows(RxAppCompatActivity context, int id, int followTimes);
    }

}
