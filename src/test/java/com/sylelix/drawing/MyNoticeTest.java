/*
 * Seeds notices for user 13900000001: ten other users collect one of their works and one follows
 * them. The test then opens the notice list from the profile screen. It checks that the server
 * ends with every notice of this user in state 1, that the badge top view names the work, and that
 * the collect and follow rows open the work's detail and the follower's profile.
 */
package com.sylelix.drawing;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.sylelix.drawing.activity.MyActivity;
import com.sylelix.drawing.activity.MyActivity2;
import com.sylelix.drawing.activity.MyNoticeListActivity;
import com.sylelix.drawing.activity.SquareDetailActivity;
import com.sylelix.drawing.widget.BajiNoticeTopView;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MyNoticeTest extends MySpaceTestBase {

    @Test
    public void readsNoticesMarksThemReadAndOpensTheirScreens() throws Exception {
        signIn("13900000001");
        // The seeded work is found by name; get() throws if no product has it.
        int work = server.store().data.products.stream().filter(p -> p.name.equals("晒太阳的橘猫")).findFirst().get().id;
        // The phones run from 13900001000 to 13900001009. Each signs in separately through
        // otherUser, so the ten collects come from ten users.
        for (int i = 0; i < 10; i++) {
            call("collect_product", otherUser("1390000100" + i) + "&product_type=2&collect=1&product_id=" + work);
        }
        String fan = otherUser("13900000002");
        call("follow/add", fan + "&dst_user_id=" + me().id);

        MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
        tap(my.findViewById(R.id.cl_noti));
        Intent next = started(my, MyNoticeListActivity.class);
        MyNoticeListActivity notices = Robolectric.buildActivity(MyNoticeListActivity.class, next).setup().get();
        waitShows(notices, "「星星画师」关注了你。");
        // Notices addressed to other users pass through the first clause, so this waits only until
        // each of my notices reads state 1.
        waitFor(() -> server.store().data.notices.stream().allMatch(n -> n.userId != me().id || n.state == 1));

        BajiNoticeTopView top = notices.findViewById(R.id.baji_notice_top_view);
        waitFor(top::isShown);
        assertTrue(visibleTexts(notices).contains("晒太阳的橘猫"));

        RecyclerView list = notices.findViewById(R.id.rv_my_noti);
        // The collect notice sits at position 1 and the follow notice at 0. Scrolling first
        // ensures the row is bound before its text is searched.
        list.scrollToPosition(1);
        waitShows(notices, "收藏了你的作品");
        click(notices, "收藏了你的作品");
        Intent detail = started(notices, SquareDetailActivity.class);
        assertEquals(work, detail.getIntExtra("productId", 0));
        list.scrollToPosition(0);
        waitShows(notices, "「星星画师」关注了你。");
        click(notices, "「星星画师」关注了你。");
        Intent profile = started(notices, MyActivity2.class);
        // 2 is the id the follower phone 13900000002 has in the server's data.
        assertEquals(2, profile.getIntExtra("dst_userid", 0));
    }
}
