/*
 * Covers the home square feed: its rank tabs, the tag row and the in-feed banner. It also covers
 * the login gates while signed out, the follow-all suggestion on an empty follow tab, the OC list,
 * and collecting from the feed or from the detail screen. Each test starts from start(), which
 * waits until the seeded feed is shown. Assertions read the adapter's data list through names(),
 * the visible rows through row() and collects(), and the records the test server stores.
 */
package com.sylelix.drawing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.flyco.tablayout.CommonTabLayout;
import com.google.gson.JsonParser;
import com.sylelix.drawing.activity.LoginActivity;
import com.sylelix.drawing.activity.OCProfileActivity;
import com.sylelix.drawing.activity.SquareDetailActivity;
import com.sylelix.drawing.activity.WebViewActivity;
import com.sylelix.drawing.adapter.DrawingSquareAdapter;
import com.sylelix.drawing.bean.product.ProductIntro;
import com.sylelix.drawing.manager.AccountManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import backendstub.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The square feed's tabs, tag row and banner, follows, the OC hotel and collecting. */
public class HomeSquareTest extends HomeTestBase {

    /**
     * Builds the home screen and waits until the square feed shows the seeded work 晒太阳的橘猫, the
     * starting point of every test.
     */
    private MainActivity start() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> visibleTexts(a).contains("晒太阳的橘猫"));
        return a;
    }

    /**
     * Reads product names from the adapter's data list rather than from the visible rows, so works
     * scrolled off screen count too.
     */
    private static List<String> names(Activity a) {
        List<String> out = new ArrayList<>();
        RecyclerView rv = a.findViewById(R.id.rv_drawing_square);
        for (ProductIntro p : ((DrawingSquareAdapter) rv.getAdapter()).getDataList()) out.add(p.getProduct_name());
        return out;
    }

    /**
     * Returns the collect count as the row's tv_collect shows it; row() scrolls the feed until the
     * row is found.
     */
    private static String collects(Activity a, String name) {
        return ((TextView) row(a, R.id.rv_drawing_square, name).findViewById(R.id.tv_collect)).getText().toString();
    }

    @Test
    public void browsesRankTabsTagRowAndBanner() throws Exception {
        // Clears the seeded banners and adds one at location 0, the feed banner tapped at the end.
        server.store().data.banners.clear();
        server.store().data.banners.add(JsonParser.parseString(
                "{banner_id:9,banner_name:'春日活动',pic_url:'',html_url:'http://127.0.0.1/h5/spring',location:0}").getAsJsonObject());
        signIn("13900000009");
        MainActivity a = start();

        // Tab 4 lists all six works in its own order, from 同人练习 first to 晒太阳的橘猫 last.
        tab(a, R.id.ctl_tabs, 4);
        waitFor(() -> names(a).size() == 6 && names(a).get(0).equals("同人练习"));
        assertEquals("晒太阳的橘猫", names(a).get(5));

        // Tab 6 shows the tag row. After one full draw pass over the window, tag 2 of ctl_tabs2
        // narrows the feed to two works.
        tab(a, R.id.ctl_tabs, 6);
        waitFor(() -> visibleTexts(a).contains("风景"));
        View root = a.getWindow().getDecorView();
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        tab(a, R.id.ctl_tabs2, 2);
        waitFor(() -> names(a).size() == 2);
        assertTrue(names(a).containsAll(List.of("雨后的街角", "星空下的海")));

        // The banner is a RecyclerView nested in the feed's first row. The wait lasts until it has
        // bound a child, and tapping that child opens the banner's html_url.
        RecyclerView rv = a.findViewById(R.id.rv_drawing_square);
        waitFor(() -> rv.getChildCount() > 0
                && find(rv.getChildAt(0), v -> v instanceof RecyclerView && ((RecyclerView) v).getChildCount() > 0) != null);
        tap(((RecyclerView) find(rv.getChildAt(0), v -> v instanceof RecyclerView)).getChildAt(0));
        assertEquals("http://127.0.0.1/h5/spring", started(a, WebViewActivity.class).getStringExtra("html_url"));
    }

    @Test
    public void loggedOutTapsOnGatedControlsOpenLogin() throws Exception {
        // Signed out, tabs 0 and 3, the explore and search buttons and collect each open login
        // instead of acting. The current tab stays 1 and no mark is stored.
        MainActivity a = start();
        tab(a, R.id.ctl_tabs, 0);
        started(a, LoginActivity.class);
        tab(a, R.id.ctl_tabs, 3);
        started(a, LoginActivity.class);
        assertEquals(1, ((CommonTabLayout) a.findViewById(R.id.ctl_tabs)).getCurrentTab());
        tap(a.findViewById(R.id.iv_explore_float));
        started(a, LoginActivity.class);
        tap(a.findViewById(R.id.iv_search));
        started(a, LoginActivity.class);
        tap(row(a, R.id.rv_drawing_square, "晒太阳的橘猫").findViewById(R.id.cv_collect));
        started(a, LoginActivity.class);
        assertTrue(server.store().data.marks.isEmpty());
    }

    @Test
    public void emptyFollowTabSuggestsPaintersAndFollowsThemAll() throws Exception {
        // With no follows, tab 0 shows suggested painters. Follow-all stores two follows, each
        // from this user.
        signIn("13900000009");
        MainActivity a = start();
        tab(a, R.id.ctl_tabs, 0);
        waitFor(() -> a.findViewById(R.id.cdv_follow_all) != null && text(a.findViewById(R.id.rv_recommend), "猫咪与鱼") != null);
        tap(a.findViewById(R.id.cdv_follow_all));
        int me = AccountManager.getInstance().getUserId();
        waitFor(() -> server.store().data.follows.size() == 2);
        for (Store.Follow f : server.store().data.follows) assertEquals(me, f.from);

        // Leaving tab 0 and coming back reloads it. The followed feed then lists six works, and
        // the suggestion panel is hidden.
        tab(a, R.id.ctl_tabs, 1);
        tab(a, R.id.ctl_tabs, 0);
        waitFor(() -> names(a).size() == 6);
        assertTrue(a.findViewById(R.id.sr_drawing_square).isShown());
        assertFalse(a.findViewById(R.id.fl_recommend_follow).isShown());
    }

    @Test
    public void ocHotelListsPublishedOcsAndOpensTheProfile() throws Exception {
        signIn("13900000009");
        MainActivity a = start();
        // Tab 3 lists the published OCs with a 0人敲门 count. Tapping one's picture opens its profile
        // with the first OC's id.
        tab(a, R.id.ctl_tabs, 3);
        waitFor(() -> a.findViewById(R.id.sr_oc).isShown() && text(a.findViewById(R.id.rv_oc), "小橘") != null);
        assertTrue(visibleTexts(a).contains("0人敲门"));
        tap(row(a, R.id.rv_oc, "小橘").findViewById(R.id.iv_drawing));
        Intent oc = started(a, OCProfileActivity.class);
        assertEquals(server.store().data.ocs.get(0).id, oc.getIntExtra("oc_id", 0));
    }

    @Test
    public void collectsAndUncollectsAWorkFromTheFeed() throws Exception {
        signIn("13900000009");
        MainActivity a = start();
        int me = AccountManager.getInstance().getUserId();
        // The first tap stores a collect mark for this user on the first seeded product and shows
        // 1. A second tap removes the mark and shows 0.
        tap(row(a, R.id.rv_drawing_square, "晒太阳的橘猫").findViewById(R.id.cv_collect));
        waitFor(() -> server.store().data.marks.size() == 1 && collects(a, "晒太阳的橘猫").equals("1"));
        Store.Mark m = server.store().data.marks.get(0);
        assertEquals("collect", m.kind);
        assertEquals(me, m.userId);
        assertEquals(server.store().data.products.get(0).id, m.target);

        tap(row(a, R.id.rv_drawing_square, "晒太阳的橘猫").findViewById(R.id.cv_collect));
        waitFor(() -> server.store().data.marks.isEmpty() && collects(a, "晒太阳的橘猫").equals("0"));
    }

    @Test
    public void collectingInTheDetailUpdatesTheFeedRowUnderTheBanner() throws Exception {
        signIn("13900000009");
        MainActivity a = start();
        RecyclerView rv = a.findViewById(R.id.rv_drawing_square);
        // Waits until the banner row and at least one work row are bound. It then builds the
        // detail screen from the intent that the picture tap started.
        waitFor(() -> ((DrawingSquareAdapter) rv.getAdapter()).isShowBanner() && rv.getChildCount() > 1);
        tap(row(a, R.id.rv_drawing_square, "晒太阳的橘猫").findViewById(R.id.iv_drawing));
        SquareDetailActivity d = Robolectric.buildActivity(SquareDetailActivity.class, started(a, SquareDetailActivity.class)).setup().get();
        // mProductInfo is read by reflection; waiting for it makes sure the detail has loaded its
        // product before collecting.
        waitFor(() -> field(d, "mProductInfo") != null);
        View collect = d.findViewById(R.id.ll_collect);
        // The collect control gets a touch event at its centre instead of a click.
        touch(collect, collect.getWidth() / 2f, collect.getHeight() / 2f);
        waitFor(() -> server.store().data.marks.size() == 1);
        // The row in the first activity changes to 1 even though the feed was never reloaded.
        waitFor(() -> collects(a, "晒太阳的橘猫").equals("1"));
    }
}
