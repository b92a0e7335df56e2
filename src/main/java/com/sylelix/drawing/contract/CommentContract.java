/*
 * Declares the comment feature's Presenter and View on top of BasePresenter and BaseView. Comments
 * are addressed by a String id, while the thing being commented on is an int target_id. Requests
 * return void and take the RxAppCompatActivity first, with outcomes passed back through View
 * callbacks. These callbacks have empty defaults except onError.
 */
package com.sylelix.drawing.contract;

import com.sylelix.drawing.base_rebuild.BasePresenter;
import com.sylelix.drawing.base_rebuild.BaseView;
import com.sylelix.drawing.bean.comment.CreateCommentBean;
import com.sylelix.drawing.bean.comment.DeleteCommentBean;
import com.sylelix.drawing.bean.comment.GetCommentListBean;
import com.sylelix.drawing.bean.comment.ReportCommentEvilBean;
import com.sylelix.drawing.bean.comment.ThumbsCommentBean;
import com.sylelix.drawing.bean.comment.TopCommentBean;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

public class CommentContract {

    public interface Presenter extends BasePresenter {

        /**
         * Takes the int target_id and the commented author's authorUserId as two positional ints,
         * so their order must be kept.
         */
        void createComment(RxAppCompatActivity activity, int target_id, String content, int authorUserId);

        /**
         * Extends replyComment's argument list with a trailing String diaryId. replyCommentId and
         * diaryId are both Strings, so their order is easy to swap.
         */
        void createDiaryComment(RxAppCompatActivity activity, int target_id, String content, int authorUserId, int replyUserId, String replyCommentId, String diaryId);

        /**
         * Addresses the comment by its String id, not by the int target_id used for creating or
         * listing.
         */
        void deleteComment(RxAppCompatActivity activity, String id);

        void getCommentList(RxAppCompatActivity activity, int target_id, int sortType, int page);

        /**
         * Together with unLike, takes only the comment's String id. Both results are
         * ThumbsCommentBean, and they arrive through separate callbacks.
         */
        void like(RxAppCompatActivity activity, String id);
        void replyComment(RxAppCompatActivity activity, int target_id, String content, int authorUserId, int replyUserId, String replyCommentId);

        /**
         * Takes both an int target_id and a String id.
         */
        void reportCommentEvil(RxAppCompatActivity activity, int target_id, String id, int reasonType, String reason);

        /**
         * top is an int flag whose allowed values are not constrained here.
         */
        void topComment(RxAppCompatActivity activity, String id, int top);

        void unLike(RxAppCompatActivity activity, String id);

    }

    public interface View extends BaseView {

        default void onCreateComment(CreateCommentBean bean) {
        }

        default void onDeleteComment(DeleteCommentBean bean) {
        }

        void onError(String message, Throwable e);

        default void onGetCommentList(GetCommentListBean bean) {
        }

        /**
         * onLike and onUnLike share the ThumbsCommentBean type, so only the callback called tells
         * a view which action produced it.
         */
        default void onLike(ThumbsCommentBean bean) {
        }

        default void onReportCommentEvil(ReportCommentEvilBean bean) {
        }

        default void onTopComment(TopCommentBean bean) {
        }

        default void onUnLike(ThumbsCommentBean bean) {
        }

    }
}
