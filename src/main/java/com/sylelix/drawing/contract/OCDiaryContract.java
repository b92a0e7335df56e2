/*
 * Declares the diary screen of an OC: listing diaries and their comments, creating, deleting,
 * liking, pinning, hiding and reporting entries. The defaults are the reverse of most contracts
 * here. Each View callback is abstract, and each Presenter method defaults to an empty body.
 */
package com.sylelix.drawing.contract;

import com.sylelix.drawing.base_rebuild.BaseBean;
import com.sylelix.drawing.base_rebuild.BasePresenter;
import com.sylelix.drawing.base_rebuild.BaseView;
import com.sylelix.drawing.bean.oc.OCDiaryCommentListBean;
import com.sylelix.drawing.bean.oc.OCDiaryCreateBean;
import com.sylelix.drawing.bean.oc.OCDiaryDeleteBean;
import com.sylelix.drawing.bean.oc.OCDiaryHideBean;
import com.sylelix.drawing.bean.oc.OCDiaryListBean;
import com.sylelix.drawing.bean.oc.OCDiaryReportBean;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

public class OCDiaryContract {

    /**
     * All nine methods here lack bodies, so an implementer must write each one, including
     * callbacks for actions its screen never triggers.
     */
    public interface View extends BaseView {
        void onGetOCDiaryList(OCDiaryListBean ocDiaryListBean);

        void onGetDiaryCommentList(OCDiaryCommentListBean ocDiaryCommentListBean);

        void onCreateOCDiary(OCDiaryCreateBean ocDiaryCreateBean);

        void onDeleteOCDiary(OCDiaryDeleteBean ocDiaryDeleteBean);

        /**
         * Thumbs and top both answer with the bare BaseBean, not their own bean type.
         */
        void onThumbsOCDiary(BaseBean baseBean);

        void onTopOCDiary(BaseBean baseBean);

        void onHideOCDiary(OCDiaryHideBean ocDiaryHideBean);

        void onReportDiaryEvil(OCDiaryReportBean ocDiaryReportBean);

        void onError(String requestApi, Throwable throwable);
    }

    /**
     * Each method has an empty default body, so a Presenter that leaves one unoverridden accepts
     * the call and does nothing, and no View callback follows.
     */
    public interface Presenter extends BasePresenter {
        default void getOCDiaryList(RxAppCompatActivity rxAppCompatActivity, int productId, int sortType, int page, int pageCount) {
        }

        /**
         * Diaries are identified by a String diaryId while products and OCs use int ids; the
         * comment list is paged like the diary list, with sortType, page and pageCount.
         */
        default void getDiaryCommentList(RxAppCompatActivity rxAppCompatActivity, int productId, String diaryId, int sortType, int page, int pageCount) {
        }

        default void createOCDiary(RxAppCompatActivity rxAppCompatActivity, int ocId, int productId, String content, String diaryId, String mood) {
        }

        default void deleteOCDiary(RxAppCompatActivity rxAppCompatActivity, int productId, String diaryId) {
        }

        /**
         * thumbsOCDiary, topOCDiary and hideOCDiary share one shape: a diaryId plus an int status
         * selecting the new state.
         */
        default void thumbsOCDiary(RxAppCompatActivity rxAppCompatActivity, String diaryId, int status) {
        }

        default void topOCDiary(RxAppCompatActivity rxAppCompatActivity, String diaryId, int status) {
        }

        /**
         * reasonType is an int category and reason a free-text String, both sent with the product
         * and diary ids.
         */
        default void reportDiaryEvil(RxAppCompatActivity rxAppCompatActivity, int productId, String diaryId, int reasonType, String reason) {
        }

        default void hideOCDiary(RxAppCompatActivity rxAppCompatActivity, String diaryId, int status) {
        }
    }
}
