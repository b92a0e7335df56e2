/*
 * Exercises comments on a seeded work in SquareDetailActivity: sending, replying, likes, sort
 * order, owner-only pin and delete, reports and blocking. Before each test two comments by user 2
 * are added to the first product, and openComments opens the work through WorkDetailTest.open and
 * waits for them. Sends normally go through send, which resets the client's interval and moves the
 * store clock on; sendNow is called directly only to hit that interval. Results are checked
 * against the store's comments, reports and users as well as against rows found by their text.
 */
package com.sylelix.drawing;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sylelix.drawing.activity.SquareDetailActivity;
import com.sylelix.drawing.dialog.InputPanelDialog;
import com.sylelix.drawing.dialog.ReportDialog;
import com.sylelix.drawing.dialog.WarmTipDialog;
import com.sylelix.drawing.manager.AccountManager;
import com.sylelix.drawing.presenter.CommentPresenter;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import backendstub.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Comments on a work, their owner tools, reports and blocks. */
@Config(qualifiers = "w411dp-h1400dp")
public class WorkCommentTest extends HomeTestBase {

    /**
     * The first seeded product; seedComments sets it again before each test.
     */
    private Store.Product cat;

    /** User 1's cat picture carries two comments by user 2. */
    @Before
    public void seedComments() {
        cat = server.store().data.products.get(0);
        // The two ages make the first comment 100 seconds older than the second, so the sort
        // checks can rely on their order.
        comment("c9001", "好可爱", 200);
        comment("c9002", "画得真好", 100);
    }

    private void comment(String id, String text, int ageSec) {
        Store.Comment c = new Store.Comment();
        c.id = id;
        c.productId = cat.id;
        c.userId = 2;
        c.content = text;
        // Times are in whole seconds; subtracting ageSec gives older comments smaller values.
        c.time = System.currentTimeMillis() / 1000 - ageSec;
        server.store().data.comments.add(c);
    }

    private Store.Comment stored(String id) {
        // Returns null when no stored comment has the id, instead of throwing.
        return server.store().data.comments.stream().filter(c -> c.id.equals(id)).findFirst().orElse(null);
    }

    private SquareDetailActivity openComments() throws Exception {
        SquareDetailActivity a = WorkDetailTest.open(cat);
        // The comment opener must be shown before it is tapped.
        waitFor(() -> a.findViewById(R.id.ll_show_comment).isShown());
        tap(a.findViewById(R.id.ll_show_comment));
        waitFor(() -> text(a.findViewById(R.id.rv_comment), "好可爱") != null);
        return a;
    }

    /** Sends through the input panel; the client's and the server's comment intervals are moved past. */
    private void send(SquareDetailActivity a, String text) throws Exception {
        // Zeroing CommentPresenter.ts and moving the store clock 11 seconds on lets the next send
        // pass both interval checks; calling sendNow directly skips this and hits the client's
        // check.
        CommentPresenter.ts = 0;
        server.store().clockOffset += 11;
        sendNow(a, text);
    }

    private void sendNow(SquareDetailActivity a, String text) throws Exception {
        // Waits for both the panel and its send button, since the panel may not exist yet when the
        // previous tap returns.
        waitFor(() -> shown(a, InputPanelDialog.class) != null
                && text(shown(a, InputPanelDialog.class).getDialog().getWindow().getDecorView(), "发送") != null);
        InputPanelDialog panel = shown(a, InputPanelDialog.class);
        panel.setText(text);
        tap(text(panel.getDialog().getWindow().getDecorView(), "发送"));
    }

    /** The first comment row (after the banner) shows the text. */
    private static boolean firstIs(SquareDetailActivity a, String s) {
        RecyclerView rv = a.findViewById(R.id.rv_comment);
        // Scrolling to the top lays out the first rows; find then takes the first tv_content it
        // meets in the tree.
        rv.scrollToPosition(0);
        View first = find(rv, v -> v.getId() == R.id.tv_content);
        return first != null && text(first, s) != null;
    }

    @Test
    public void visitorCommentsRepliesLikesAndSortsButDirtyTextIsRefused() throws Exception {
        signIn("13900000009");
        int me = AccountManager.getInstance().getUserId();
        SquareDetailActivity a = openComments();

        tap(a.findViewById(R.id.et_input_bottom));
        // Text holding the dirty word must be refused with a toast, and the store must still hold
        // only the two seeded comments.
        send(a, "badword 你好");
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("内容含有敏感词，请修改后再发", toast());
        assertEquals(2, server.store().data.comments.size());

        send(a, "太治愈了");
        waitFor(() -> text(a.findViewById(R.id.rv_comment), "太治愈了") != null);
        // Index 2 is the first comment after the two seeded ones, and a top-level comment has
        // replyUserId 0.
        Store.Comment mine = server.store().data.comments.get(2);
        assertEquals(me, mine.userId);
        assertEquals(0, mine.replyUserId);
        tap(a.findViewById(R.id.et_input_bottom));
        // Sending again at once, without send's resets, must be stopped by the client: the toast
        // starts with comment_warn1 and the store still has three comments.
        sendNow(a, "再来一条");
        assertTrue(toast().startsWith(a.getString(R.string.comment_warn1)));
        assertEquals(3, server.store().data.comments.size());

        // Replying through iv_reply stores replyUserId 2 and the replied comment's id, and the
        // reply, being newest, comes first in the list.
        tap(row(a, R.id.rv_comment, "好可爱").findViewById(R.id.iv_reply));
        send(a, "@星星画师 同感");
        waitFor(() -> server.store().data.comments.size() == 4 && firstIs(a, "@星星画师 同感"));
        Store.Comment reply = server.store().data.comments.get(3);
        assertEquals(2, reply.replyUserId);
        assertEquals("c9001", reply.replyId);

        tap(row(a, R.id.rv_comment, "好可爱").findViewById(R.id.iv_like));
        // A like is stored as my user id in the comment's thumbs list, and the row's count then
        // reads 1.
        waitFor(() -> stored("c9001").thumbs.contains(me));
        assertEquals("1", ((TextView) row(a, R.id.rv_comment, "好可爱").findViewById(R.id.tv_like)).getText().toString());

        // rb_2 must bring the older seeded comment to the top, and rb_1 must bring the newest
        // reply back.
        tap(a.findViewById(R.id.rb_2));
        waitFor(() -> firstIs(a, "好可爱"));
        tap(a.findViewById(R.id.rb_1));
        waitFor(() -> firstIs(a, "@星星画师 同感"));
    }

    @Test
    public void likingACommentListedWithoutThumbsCountsTheLike() throws Exception {
        Store.Comment bare = stored("c9002");
        // thumbs is null while the comments are listed, then gets an empty list after the screen
        // has loaded, so the client holds a comment without thumbs while the store can still
        // record the like.
        bare.thumbs = null;
        signIn("13900000009");
        int me = AccountManager.getInstance().getUserId();
        SquareDetailActivity a = openComments();
        bare.thumbs = new ArrayList<>();

        tap(row(a, R.id.rv_comment, "画得真好").findViewById(R.id.iv_like));
        waitFor(() -> bare.thumbs.contains(me));
        assertEquals("1", ((TextView) row(a, R.id.rv_comment, "画得真好").findViewById(R.id.tv_like)).getText().toString());
        // A second tap on the same button must remove the like and empty the list.
        tap(row(a, R.id.rv_comment, "画得真好").findViewById(R.id.iv_like));
        waitFor(() -> bare.thumbs.isEmpty());
    }

    @Test
    public void onlyTheOwnerPinsAndDeletes() throws Exception {
        signIn("13900000009");
        SquareDetailActivity visitor = openComments();
        // A visitor's more panel shows only cl_more, and the author controls stay hidden.
        View row = row(visitor, R.id.rv_comment, "画得真好");
        tap(row.findViewById(R.id.iv_more));
        assertTrue(row.findViewById(R.id.cl_more).isShown());
        assertFalse(row.findViewById(R.id.cl_more_author).isShown());
        assertFalse(row.findViewById(R.id.rg_author_top).isShown());
        assertFalse(row.findViewById(R.id.rg_author_delete).isShown());

        // Signs in again as the work's owner and opens a new screen, whose more panel shows the
        // author controls.
        signIn("13900000001");
        SquareDetailActivity owner = openComments();
        row = row(owner, R.id.rv_comment, "画得真好");
        tap(row.findViewById(R.id.iv_more));
        assertTrue(row.findViewById(R.id.cl_more_author).isShown());
        tap(row.findViewById(R.id.rg_author_top));
        // Pinning sets top to 1 in the store and shows ll_top on the row, while the other comment
        // keeps top 0.
        waitFor(() -> stored("c9002").top == 1 && row(owner, R.id.rv_comment, "画得真好").findViewById(R.id.ll_top).isShown());
        assertEquals(0, stored("c9001").top);

        tap(row(owner, R.id.rv_comment, "好可爱").findViewById(R.id.iv_more));
        tap(row(owner, R.id.rv_comment, "好可爱").findViewById(R.id.rg_author_delete));
        // Deleting first asks for confirmation in a WarmTipDialog; afterwards the comment is
        // flagged deleted in the store and its text leaves the list.
        waitFor(() -> shown(owner, WarmTipDialog.class) != null);
        tap(shown(owner, WarmTipDialog.class).getDialog().findViewById(R.id.cv_confirm));
        waitFor(() -> stored("c9001").deleted && text(owner.findViewById(R.id.rv_comment), "好可爱") == null);
    }

    @Test
    public void visitorReportsACommentAndTheOwnerBlocksItsAuthor() throws Exception {
        signIn("13900000009");
        SquareDetailActivity visitor = openComments();
        tap(row(visitor, R.id.rv_comment, "好可爱").findViewById(R.id.iv_more));
        tap(row(visitor, R.id.rv_comment, "好可爱").findViewById(R.id.cl_more));
        waitFor(() -> shown(visitor, ReportDialog.class) != null);
        ReportDialog report = shown(visitor, ReportDialog.class);
        // iv_select2 picks the second reason, stored as reasonType 2 with the comment id as the
        // report target.
        tap(report.getDialog().findViewById(R.id.iv_select2));
        tap(report.getDialog().findViewById(R.id.tv_ok));
        waitFor(() -> server.store().data.reports.size() == 1);
        Store.Report r = server.store().data.reports.get(0);
        assertEquals("c9001", r.target);
        assertEquals(2, r.reasonType);
        waitFor(() -> "已举报".contentEquals(((TextView) row(visitor, R.id.rv_comment, "好可爱").findViewById(R.id.tv_report)).getText()));
        // Reopening the more panel after the report must still show the reported label.
        tap(row(visitor, R.id.rv_comment, "好可爱").findViewById(R.id.iv_more));
        assertNotNull(text(row(visitor, R.id.rv_comment, "好可爱"), "已举报"));

        signIn("13900000001");
        SquareDetailActivity owner = openComments();
        tap(row(owner, R.id.rv_comment, "好可爱").findViewById(R.id.iv_more));
        tap(row(owner, R.id.rv_comment, "好可爱").findViewById(R.id.rg_author_blacklist));
        waitFor(() -> shown(owner, WarmTipDialog.class) != null);
        tap(shown(owner, WarmTipDialog.class).getDialog().findViewById(R.id.cv_confirm));
        // users.get(0) must now list user 2, the comments' author, among the users it has blocked.
        waitFor(() -> server.store().data.users.get(0).blocked.contains(2));
        waitFor(() -> text(owner.findViewById(R.id.rv_comment), "好可爱") == null);
        // The blocked author's comment is hidden and a notice takes its place in the list.
        assertNotNull(text(owner.findViewById(R.id.rv_comment), "为您自动隐藏黑名单用户的发言"));
    }
}
