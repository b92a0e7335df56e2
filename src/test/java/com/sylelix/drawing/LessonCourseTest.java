/*
 * Tests the lesson area: the series list on the main pager, and a course detail screen opened for
 * series 1. The detail tests share the player singleton from MyExoPlayer, seek it to a set
 * millisecond, and check how whole seconds reach the store or the paint intent. The paywall test
 * uses a second account and completes its order through Payments to show the screen unlocking
 * without any further tap. open() builds the detail screen and waits for the series title, so
 * every detail test starts after the series has loaded.
 */
package com.sylelix.drawing;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.sylelix.drawing.activity.CourseDetailActivity;
import com.sylelix.drawing.utils.MyExoPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import backendstub.Store;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Browse the lesson series, watch a lesson, its VIP paywall and "follow". */
public class LessonCourseTest extends AppTestBase {

    @Test
    public void browseSeries() throws Exception {
        // Signed out, a swipe to page 1 of the main pager is undone, and the pager goes back to
        // page 0.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = main.findViewById(R.id.take_job_viewpager);
        pager.setCurrentItem(1, true);
        waitFor(() -> pager.getCurrentItem() == 0);

        // After sign-in, the school button moves the pager to page 1, and page 1 lists the series.
        signIn("13900000001");
        tap(main.findViewById(R.id.cdv_school));
        waitFor(() -> visibleTexts(main).contains("厚涂风景"));
        assertEquals(1, pager.getCurrentItem());
        assertTrue(visibleTexts(main).contains("零基础画Q版"));
        dropStarted(main);
        RecyclerView list = main.findViewById(R.id.rv_drawing_course);
        // Tapping the first series opens its detail with seriesId 1.
        tap(list.findViewHolderForAdapterPosition(0).itemView);
        Intent next = started(main, CourseDetailActivity.class);
        assertEquals(1, next.getIntExtra("seriesId", 0));
    }

    @Test
    public void watchCollectAndLeave() throws Exception {
        signIn("13900000001");
        ActivityController<CourseDetailActivity> c = open(1);
        CourseDetailActivity a = c.get();
        // The first lesson's video is served from the test server's seed files.
        SimpleExoPlayer player = MyExoPlayer.getInstance().getPlayer();
        waitFor(() -> player.getCurrentMediaItem() != null);
        assertEquals(server.getBaseUrl() + "common-files/seed/lesson-101.mp4",
                player.getCurrentMediaItem().localConfiguration.uri.toString());
        assertTrue(visibleTexts(a).contains("第1课 线条练习"));

        // Collecting the lesson stores a collect mark with type 4 on lesson 101, and the label
        // changes to 已收藏.
        waitFor(() -> visibleTexts(a).contains("收藏"));
        tap(a.findViewById(R.id.ll_collect));
        waitFor(() -> visibleTexts(a).contains("已收藏"));
        assertTrue(server.store().data.marks.stream().anyMatch(m -> m.kind.equals("collect") && m.type == 4 && m.target == 101));

        // Seeking to 65,000 ms and then pressing back reports 65 watched seconds for lesson 101
        // and finishes the activity.
        player.seekTo(65_000);
        tap(a.findViewById(R.id.iv_back));
        waitFor(() -> !server.store().data.watches.isEmpty());
        Store.Watch w = server.store().data.watches.get(0);
        assertEquals(101, w.productId);
        assertEquals(65, w.second);
        assertTrue(a.isFinishing());
    }

    @Test
    public void followOpensPaintAtTheWatchedSecond() throws Exception {
        signIn("13900000001");
        CourseDetailActivity a = open(1).get();
        SimpleExoPlayer player = MyExoPlayer.getInstance().getPlayer();
        waitFor(() -> player.getCurrentMediaItem() != null);
        // At 42,000 ms, follow starts the paint action with drawing_state 4, watchSecond 42 and
        // the video URL. The first lesson's follow_times also rises to 1.
        player.seekTo(42_000);
        tap(a.findViewById(R.id.tv_follow));
        Intent paint = shadowOf(a).getNextStartedActivity();
        assertEquals("com.sylelix.drawing.paint", paint.getAction());
        Bundle b = paint.getBundleExtra("drawing_bundle");
        assertEquals(4, b.getInt("drawing_state"));
        assertEquals(42, b.getInt("watchSecond"));
        assertEquals(server.getBaseUrl() + "common-files/seed/lesson-101.mp4", b.getString("productUrl"));
        waitFor(() -> server.store().data.series.get(0).lessons.get(0).follow_times == 1);
    }

    @Test
    public void vipLessonShowsPaywallUntilPaid() throws Exception {
        // This account gets the paywall: picking item index 1 shows cl_buy and creates an order
        // with status 1, while lesson 101 keeps playing.
        signIn("13900000002");
        CourseDetailActivity a = open(1).get();
        SimpleExoPlayer player = MyExoPlayer.getInstance().getPlayer();
        waitFor(() -> player.getCurrentMediaItem() != null);
        ViewGroup items = a.findViewById(R.id.fl_items);
        tap(items.getChildAt(1));
        View paywall = a.findViewById(R.id.cl_buy);
        assertEquals(View.VISIBLE, paywall.getVisibility());
        waitFor(() -> !server.store().data.orders.isEmpty());
        Store.Order order = server.store().data.orders.get(0);
        assertEquals(1, order.status);
        assertTrue(player.getCurrentMediaItem().localConfiguration.uri.toString().endsWith("lesson-101.mp4"));
        assertTrue(visibleTexts(a).contains("共2课时,成为会员观看完整课程内容"));

        // Marking the order paid on the server hides the paywall and makes the account VIP.
        assertTrue(Payments.markOrderPaid(server.store(), order.no));
        waitFor(() -> paywall.getVisibility() != View.VISIBLE);
        waitFor(() -> com.sylelix.drawing.manager.AccountManager.getInstance().isVip());
    }

    /**
     * Builds the course detail screen for a series id and waits until the series title is shown.
     */
    private ActivityController<CourseDetailActivity> open(int seriesId) {
        ActivityController<CourseDetailActivity> c = Robolectric.buildActivity(CourseDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CourseDetailActivity.class).putExtra("seriesId", seriesId)).setup();
        waitFor(() -> visibleTexts(c.get()).contains("零基础画Q版"));
        return c;
    }
}
