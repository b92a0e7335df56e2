/*
 * Turns comment actions from the UI (posting, replying, diary comments, likes, listing, reporting,
 * pinning and deleting) into HTTP requests and hands each parsed response back to the bound
 * CommentContract.View. Every action follows the same path: read the user id and token from
 * AccountManager, stop silently if the id is not positive, fill the request object, attach a
 * listener, point it at RBConstants.getDuodrawUrl() and pass it to HttpManager with the activity.
 * The three posting methods first go through CanComment, which throttles them with the static
 * timestamp ts shared by all instances in the process. Results arrive later through listener
 * callbacks, not as return values.
 */
package com.sylelix.drawing.presenter;

import android.text.TextUtils;

import com.sylelix.drawing.R;
import com.sylelix.drawing.api.comment.CreateCommentApi;
import com.sylelix.drawing.api.comment.CreateDiaryCommentApi;
import com.sylelix.drawing.api.comment.DeleteCommentApi;
import com.sylelix.drawing.api.comment.GetCommentListApi;
import com.sylelix.drawing.api.comment.ReplyCommentApi;
import com.sylelix.drawing.api.comment.ReportCommentEvilApi;
import com.sylelix.drawing.api.comment.ThumbsCommentApi;
import com.sylelix.drawing.api.comment.TopCommentApi;
import com.sylelix.drawing.bean.comment.CreateCommentBean;
import com.sylelix.drawing.bean.comment.DeleteCommentBean;
import com.sylelix.drawing.bean.comment.GetCommentListBean;
import com.sylelix.drawing.bean.comment.ReportCommentEvilBean;
import com.sylelix.drawing.bean.comment.ThumbsCommentBean;
import com.sylelix.drawing.bean.comment.TopCommentBean;
import com.sylelix.drawing.conf_rebuild.RBConstants;
import com.sylelix.drawing.contract.CommentContract;
import com.sylelix.drawing.https_rebuild.HttpManager;
import com.sylelix.drawing.impl_rebuild.HttpOnNextListener;
import com.sylelix.drawing.manager.AccountManager;
import com.sylelix.drawing.manager.ConfigManager;
import com.sylelix.drawing.manager.ReportMgr;
import com.sylelix.drawing.widget.CustomToast2;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

public class CommentPresenter implements CommentContract.Presenter {

    /**
     * Receives every response; it is set only in the constructor and the callbacks call it without
     * a null check.
     */
    private CommentContract.View view;

    public CommentPresenter(CommentContract.View view) {
        this.view = view;
    }

    @Override
    public void createComment(RxAppCompatActivity aty, int productId, String content, int autherUserId) {
        // 限制评论与回复频率
        if (!CanComment(aty)) return;
        CreateCommentApi api = new CreateCommentApi(aty);
        int userid = AccountManager.getInstance().getUserId();
        // This return comes after CanComment has already moved ts forward, so a call without a
        // logged-in user still starts a new interval and nothing reaches the view.
        if (userid <= 0) return;
        api.setUserid(userid);
        api.setToken(AccountManager.getInstance().getToken());
        api.setProduct_id(productId);
        api.setContent(content);
        api.setAuther_user_id(autherUserId);
        api.setListener(new HttpOnNextListener<CreateCommentBean>() {
            @Override
            public void onNext(CreateCommentBean bean) {
                // The view gets the reply whatever its return code; only the success branch below
                // touches the throttle and task reporting.
                view.onCreateComment(bean);
                // 记录 评论时间s
                if (TextUtils.equals("0",""+bean.getRet_code())) {
                    ts = System.currentTimeMillis() / 1000;
                    // 上报任务事件：发表评论
                    ReportMgr.inst().reportTaskEvent("post_comment", 1);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // The first argument names the action, so one onError in the view can serve
                // several requests.
                view.onError("createComment",e);
            }
        });
        api.setBaseUrl(RBConstants.getDuodrawUrl());
        HttpManager.getInstance().doHttpDeal(aty, api);
    }

    /**
     * Seconds since the epoch of the last accepted or successful post, shared by all presenter
     * instances; the starting value 0 lets the first post through because the elapsed time then
     * equals the whole epoch time.
     */
    public static long ts = 0;
    /**
     * Returns true and stamps ts with the current second when at least the interval from private
     * config CommentIntervalSecond (default 10) has passed; otherwise shows a toast with the
     * seconds left and returns false. Example with interval 10, ts 1000 and now 1004: passDtS is
     * 4, leftTime is -6, so the toast shows 6s and the post is blocked; at now 1010 leftTime is 0
     * and the post is allowed.
     */
    public static boolean CanComment(RxAppCompatActivity aty) {
        int commentIntervalSec = ConfigManager.getInstance().getPrivCfg("CommentIntervalSecond", 10);
        // 距上次评论经过的时间s
        long passDtS = System.currentTimeMillis() / 1000 - ts;
        // Negative means still waiting; its absolute value is the wait left in whole seconds.
        long leftTime = passDtS - commentIntervalSec;
        if (leftTime >= 0) {
            // Stamping here, before the request is sent, means a second call inside the interval
            // is refused even while the first request has not yet answered.
            ts = System.currentTimeMillis() / 1000;
            return true;
        } else {
            CustomToast2.showToast(aty.getString(R.string.comment_warn1) + " " +
                    Math.abs(leftTime)+"s "+aty.getString(R.string.comment_warn2));
            return false;
        }
    }

    /**
     * Same flow as createComment plus the target user and comment ids; success reports
     * reply_comment instead of post_comment. The result still goes to onCreateComment, so the view
     * cannot tell a reply from a new comment by the callback alone.
     */
    @Override
    public void replyComment(RxAppCompatActivity aty, int productId, String content,
                                int autherUserId, int replayUserId, String replyCommentId) {
        // 限制评论与回复频率
        if (!CanComment(aty)) return;

        ReplyCommentApi api = new ReplyCommentApi(aty);
        int userid = AccountManager.getInstance().getUserId();
        if (userid <= 0) return;
        api.setUserid(userid);
        api.setToken(AccountManager.getInstance().getToken());
        api.setProduct_id(productId);
        api.setContent(content);
        api.setAuther_user_id(autherUserId);
        api.setReply_user_id(replayUserId);
        api.setReply_comment_id(replyCommentId);
        api.setListener(new HttpOnNextListener<CreateCommentBean>() {
            @Override
            public void onNext(CreateCommentBean bean) {
                view.onCreateComment(bean);

                // 记录 评论时间s
                if ( TextUtils.equals("0",""+bean.getRet_code())) {
                    ts = System.currentTimeMillis() / 1000;
                    // 上报任务事件：回复评论
                    ReportMgr.inst().reportTaskEvent("reply_comment", 1);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.onError("replyComment",e);
            }
        });
        api.setBaseUrl(RBConstants.getDuodrawUrl());
        HttpManager.getInstance().doHttpDeal(aty, api);
    }

    /**
     * Throttled like the other posting methods and also carries the diary id, but success only
     * restamps ts and reports no task event.
     */
    @Override
    public void createDiaryComment(RxAppCompatActivity aty, int productId, String content,
                                   int autherUserId, int replyUserId, String replyCommentId, String diaryId) {
        if (!CanComment(aty)) return;

        CreateDiaryCommentApi api = new CreateDiaryCommentApi(aty);
        int userid = AccountManager.getInstance().getUserId();
        if (userid <= 0) return;
        api.setUserid(userid);
        api.setToken(AccountManager.getInstance().getToken());
        api.setProduct_id(productId);
        api.setContent(content);
        api.setAuther_user_id(autherUserId);
        api.setReply_user_id(replyUserId);
        api.setReply_comment_id(replyCommentId);
        api.setDiary_id(diaryId);
        api.setListener(new HttpOnNextListener<CreateCommentBean>() {
            @Override
            public void onNext(CreateCommentBean bean) {
                view.onCreateComment(bean);
                // 记录 评论时间s
                if (TextUtils.equals("0",""+bean.getRet_code())) {
                    ts = System.currentTimeMillis() / 1000;
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.onError("createDiaryComment",e);
            }
        });
        api.setBaseUrl(RBConstants.getDuodrawUrl());
        HttpManager.getInstance().doHttpDeal(aty, api);
    }

    /**
     * like and unLike share ThumbsCommentApi and differ only in the thumbs flag, 1 to add and 0 to
     * remove. Errors stop at the base listener; the view gets no onError for them.
     */
    @Override
    public void like(RxAppCompatActivity aty, String commentId) {
        ThumbsCommentApi api = new ThumbsCommentApi(aty);
        int userid = AccountManager.getInstance().getUserId();
        if (userid <= 0) return;
        api.setUserid(userid);
        api.setToken(AccountManager.getInstance().getToken());
        api.setComment_id(commentId);
        api.setThumbs(1);
        api.setListener(new HttpOnNextListener<ThumbsCommentBean>() {
            @Override
            public void onNext(ThumbsCommentBean bean) {
                view.onLike(bean);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);

            }
        });
        api.setBaseUrl(RBConstants.getDuodrawUrl());
        HttpManager.getInstance().doHttpDeal(aty, api);
    }

    @Override
    public void unLike(RxAppCompatActivity aty, String commentId) {
        ThumbsCommentApi api = new ThumbsCommentApi(aty);
        int userid = AccountManager.getInstance().getUserId();
        if (userid <= 0) return;
        api.setUserid(userid);
        api.setToken(AccountManager.getInstance().getToken());
        api.setComment_id(commentId);
        api.setThumbs(0);
        api.setListener(new HttpOnNextListener<ThumbsCommentBean>() {
            @Override
            public void onNext(ThumbsCommentBean bean) {
                view.onUnLike(bean);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);

            }
        });
        api.setBaseUrl(RBConstants.getDuodrawUrl());
        HttpManager.getInstance().doHttpDeal(aty, api);
    }

    /**
     * Fetches one page of a product's comments in the given sort order; page and sortType are sent
     * unchecked. Failures reach only the base onError, so the view receives nothing on error.
     */
    @Override
    public void getCommentList(RxAppCompatActivity aty, int productId, int sortType, int page) {
        GetCommentListApi api = new GetCommentListApi(aty);
        int userid = AccountManager.getInstance().getUserId();
        if (userid <= 0) return;
        api.setUserid(userid);
        api.setToken(AccountManager.getInstance().getToken());
        api.setProduct_id(productId);
        api.setSort_type(sortType);
        api.setPage(page);
        api.setListener(new HttpOnNextListener<GetCommentListBean>() {
            @Override
            public void onNext(GetCommentListBean bean) {
                view.onGetCommentList(bean);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

        });
        api.setBaseUrl(RBConstants.getDuodrawUrl());
        HttpManager.getInstance().doHttpDeal(aty, api);
    }

    /**
     * Sends a report on a comment with a reason code and free text; as with the list call,
     * failures are not forwarded to the view.
     */
    @Override
    public void reportCommentEvil(RxAppCompatActivity aty, int productId, String commentId, int reasonType, String reason) {
        ReportCommentEvilApi api = new ReportCommentEvilApi(aty);
        int userid = AccountManager.getInstance().getUserId();
        if (userid <= 0) return;
        api.setUserid(userid);
        api.setToken(AccountManager.getInstance().getToken());
        api.setProduct_id(productId);
        api.setComment_id(commentId);
        api.setReason_type(reasonType);
        api.setReason(reason);
        api.setListener(new HttpOnNextListener<ReportCommentEvilBean>() {
            @Override
            public void onNext(ReportCommentEvilBean bean) {
                view.onReportCommentEvil(bean);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
        api.setBaseUrl(RBConstants.getDuodrawUrl());
        HttpManager.getInstance().doHttpDeal(aty, api);
    }

    /**
     * The top value is sent as given; unlike likes, errors are passed to view.onError tagged
     * topComment.
     */
    @Override
    public void topComment(RxAppCompatActivity aty, String commentId, int top) {
        TopCommentApi api = new TopCommentApi(aty);
        int userid = AccountManager.getInstance().getUserId();
        if (userid <= 0) return;
        api.setUserid(userid);
        api.setToken(AccountManager.getInstance().getToken());
        api.setComment_id(commentId);
        api.setTop(top);
        api.setListener(new HttpOnNextListener<TopCommentBean>() {
            @Override
            public void onNext(TopCommentBean bean) {
                view.onTopComment(bean);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.onError("topComment",e);
            }
        });
        api.setBaseUrl(RBConstants.getDuodrawUrl());
        HttpManager.getInstance().doHttpDeal(aty, api);
    }

    /**
     * Needs only the comment id besides the credentials; the tag deleteComment lets the view tell
     * which request failed in its shared onError.
     */
    @Override
    public void deleteComment(RxAppCompatActivity aty, String commentId) {
        DeleteCommentApi api = new DeleteCommentApi(aty);
        int userid = AccountManager.getInstance().getUserId();
        if (userid <= 0) return;
        api.setUserid(userid);
        api.setToken(AccountManager.getInstance().getToken());
        api.setComment_id(commentId);
        api.setListener(new HttpOnNextListener<DeleteCommentBean>() {
            @Override
            public void onNext(DeleteCommentBean bean) {
                view.onDeleteComment(bean);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.onError("deleteComment",e);
            }
        });
        api.setBaseUrl(RBConstants.getDuodrawUrl());
        HttpManager.getInstance().doHttpDeal(aty, api);
    }
}
