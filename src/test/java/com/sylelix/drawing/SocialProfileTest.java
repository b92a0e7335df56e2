/*
 * Covers following from another user's profile (MyActivity2 opened with dst_userid), the follows
 * and fans lists of FollowFansActivity, and the painter suggestions shown to someone who follows
 * nobody. Marks and follows are seeded straight into the test server's store. Each follow or
 * unfollow the app makes is checked there by list size and by the from and to ids.
 */
package com.sylelix.drawing;

import android.content.Intent;
import android.widget.TextView;

import com.sylelix.drawing.activity.FollowFansActivity;
import com.sylelix.drawing.activity.MyActivity2;
import com.sylelix.drawing.manager.AccountManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backendstub.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Following and unfollowing, another user's profile, my follows and fans. */
public class SocialProfileTest extends HomeTestBase {

    /**
     * Adds a follow from one user id to another directly in the store, bypassing the app; the time
     * is in whole seconds.
     */
    private void follow(int from, int to) {
        Store.Follow f = new Store.Follow();
        f.from = from;
        f.to = to;
        f.time = System.currentTimeMillis() / 1000;
        server.store().data.follows.add(f);
    }

    private static String textOf(MyActivity2 a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void anotherUsersProfileShowsWorksOcsAndCollectionsAndFollows() throws Exception {
        // A collect mark by user 1 on product 4, with type 2, gives user 1's collections tab
        // something to list.
        Store.Mark m = new Store.Mark();
        m.kind = "collect";
        m.userId = 1;
        m.type = 2;
        m.target = server.store().data.products.get(4).id;
        server.store().data.marks.add(m);
        signIn("13900000009");
        int me = AccountManager.getInstance().getUserId();
        // dst_userid 1 opens user 1's profile while the signed-in account is another user.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MyActivity2.class).putExtra("dst_userid", 1);
        MyActivity2 a = Robolectric.buildActivity(MyActivity2.class, i).setup().get();
        // Waits for both the nickname and a work in the drawings list, since the two arrive
        // separately.
        waitFor(() -> textOf(a, R.id.et_nickname).equals("小橘画画") && text(a.findViewById(R.id.rv_my_drawing), "雨后的街角") != null);
        // No follow was seeded here, so user 1's fan count must read 0 and the button must offer
        // to follow.
        assertEquals("0", textOf(a, R.id.tv_fans));
        assertEquals("关注", textOf(a, R.id.tv_follow_btn));

        // Index 1 of each tab layout switches first to the OCs and then to the collections.
        tab(a, R.id.tab_my_drawing, 1);
        waitFor(() -> text(a.findViewById(R.id.rv_my_oc), "小橘") != null);
        tab(a, R.id.tab_my, 1);
        waitFor(() -> text(a.findViewById(R.id.rv_collect_drawing), "星空下的海") != null);

        // The same button toggles: the first tap stores one follow from me to user 1 and relabels
        // the button, and the second tap removes it again.
        tap(a.findViewById(R.id.cv_follow_btn));
        waitFor(() -> server.store().data.follows.size() == 1);
        assertEquals(me, server.store().data.follows.get(0).from);
        assertEquals(1, server.store().data.follows.get(0).to);
        assertEquals("已关注", textOf(a, R.id.tv_follow_btn));
        tap(a.findViewById(R.id.cv_follow_btn));
        waitFor(() -> server.store().data.follows.isEmpty());
        assertEquals("关注", textOf(a, R.id.tv_follow_btn));
    }

    @Test
    public void myFollowsAndFansListUnfollowAndFollowBack() throws Exception {
        signIn("13900000009");
        int me = AccountManager.getInstance().getUserId();
        // One follow out to user 1 and one in from user 2 give each list a row.
        follow(me, 1);
        follow(2, me);
        FollowFansActivity a = Robolectric.buildActivity(FollowFansActivity.class).setup().get();
        waitFor(() -> text(a.findViewById(R.id.rv_follow), "小橘画画") != null);
        // Tapping the button on user 1's row unfollows, so only the follow from user 2 remains.
        tap(row(a, R.id.rv_follow, "小橘画画").findViewById(R.id.cv_follow_btn));
        waitFor(() -> server.store().data.follows.size() == 1);

        tab(a, R.id.ctl_tabs, 1);
        waitFor(() -> text(a.findViewById(R.id.rv_fans), "星星画师") != null);
        // A fan who is not followed back shows the follow-back label on the row.
        assertTrue(text(row(a, R.id.rv_fans, "星星画师"), "回关") != null);
        tap(row(a, R.id.rv_fans, "星星画师").findViewById(R.id.cv_follow_btn));
        waitFor(() -> server.store().data.follows.stream().anyMatch(f -> f.from == me && f.to == 2));
        // Tapping the row itself, not its button, starts that fan's profile with dst_userid 2.
        tap(row(a, R.id.rv_fans, "星星画师"));
        assertEquals(2, started(a, MyActivity2.class).getIntExtra("dst_userid", 0));
    }

    @Test
    public void withNoFollowsTheFollowTabSuggestsPainters() throws Exception {
        signIn("13900000009");
        // Nothing was seeded for this account, so the follow tab must show the recommendation
        // panel with the follow-all button and a suggested painter.
        FollowFansActivity a = Robolectric.buildActivity(FollowFansActivity.class).setup().get();
        waitFor(() -> a.findViewById(R.id.fl_recommend_follow).isShown() && a.findViewById(R.id.cdv_follow_all) != null
                && text(a.findViewById(R.id.rv_recommend), "猫咪与鱼") != null);
    }
}
