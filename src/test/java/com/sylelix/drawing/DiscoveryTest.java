/*
 * Drives the explore swipe feed and the search screen as a signed-in user, then checks the test
 * server's store for the follows, marks and search counts each tap should leave. Each step taps a
 * view and waits until the store or the screen catches up before it asserts. The page helper finds
 * the page the swipe feed shows now, and the list helpers from the base class find rows by their
 * text.
 */
package com.sylelix.drawing;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.sylelix.drawing.activity.ExploreActivity;
import com.sylelix.drawing.activity.MyActivity2;
import com.sylelix.drawing.activity.SearchActivity;
import com.sylelix.drawing.activity.SquareDetailActivity;
import com.sylelix.drawing.dialog.BuyVipDialog;
import com.sylelix.drawing.manager.AccountManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import backendstub.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The recommended swipe feed and the search for works and users. */
public class DiscoveryTest extends HomeTestBase {

    /**
     * Returns the item view of the page ViewPager2 shows now. It gets there through the pager's
     * inner RecyclerView (its first child) at the current item's adapter position. The result is
     * null until that page is bound and laid out, so callers check for null before reading its
     * text.
     */
    private static View page(ExploreActivity a) {
        ViewPager2 vp = a.findViewById(R.id.vp_explore);
        RecyclerView.ViewHolder h = ((RecyclerView) vp.getChildAt(0)).findViewHolderForAdapterPosition(vp.getCurrentItem());
        return h == null ? null : h.itemView;
    }

    @Test
    public void recommendedFeedFollowsCollectsCommentsAndGatesOriginalQuality() throws Exception {
        signIn("13900000009");
        int me = AccountManager.getInstance().getUserId();
        ExploreActivity a = Robolectric.buildActivity(ExploreActivity.class).setup().get();
        waitFor(() -> page(a) != null && text(page(a), "星空下的海") != null);
        // The fifth seeded product is the one the feed opens on, so its id is the target expected
        // for the like below.
        Store.Product sea = server.store().data.products.get(4);

        // Following and liking each add one record: the follow goes to user 2, and the mark ties
        // this user to the shown work.
        tap(page(a).findViewById(R.id.iv_follow));
        tap(page(a).findViewById(R.id.ll_like));
        waitFor(() -> server.store().data.follows.size() == 1 && server.store().data.marks.size() == 1);
        assertEquals(2, server.store().data.follows.get(0).to);
        assertEquals(me, server.store().data.marks.get(0).userId);
        assertEquals(sea.id, server.store().data.marks.get(0).target);

        // The comment button posts nothing; it opens the work's detail with showType 3.
        tap(page(a).findViewById(R.id.ll_comment));
        Intent detail = started(a, SquareDetailActivity.class);
        assertEquals(sea.id, detail.getIntExtra("productId", 0));
        assertEquals(3, detail.getIntExtra("showType", 0));

        // The third entry of the quality popup is picked. Its height is awaited first so the tap
        // lands on a laid-out view. The VIP gate then opens and the label stays on 高清, so the
        // choice is not applied.
        tap(a.findViewById(R.id.cv_quality));
        ViewGroup items = shadowOf(a.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.flex_items);
        waitFor(() -> items.getChildAt(2).getHeight() > 0);
        tap(items.getChildAt(2));
        waitFor(() -> shown(a, BuyVipDialog.class) != null);
        assertEquals("高清", ((TextView) a.findViewById(R.id.tv_quality)).getText().toString());

        ((ViewPager2) a.findViewById(R.id.vp_explore)).setCurrentItem(1, false);
        waitFor(() -> page(a) != null && text(page(a), "晒太阳的橘猫") != null);
    }

    @Test
    public void searchesWorksByTrendingKeywordThenFindsAndFollowsAUser() throws Exception {
        // Seeds the trending keyword with a count of 5; tapping it as a hot word raises the count
        // to 6, as asserted below.
        server.store().data.searches.put("猫", 5);
        signIn("13900000009");
        int me = AccountManager.getInstance().getUserId();
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
        waitFor(() -> text(a.findViewById(R.id.rv_hot), "猫") != null);
        // The tap goes to the text's parent, which is the whole hot-word item.
        tap(((View) text(a.findViewById(R.id.rv_hot), "猫").getParent()));
        waitFor(() -> text(a.findViewById(R.id.rv_work), "猫咪与鱼") != null);
        assertTrue(text(a.findViewById(R.id.rv_work), "晒太阳的橘猫") != null);
        assertEquals(6, (int) server.store().data.searches.get("猫"));

        // row() scrolls the result list if needed; collecting this row marks the sixth seeded
        // product.
        View row = row(a, R.id.rv_work, "猫咪与鱼");
        tap(row.findViewById(R.id.cv_collect));
        waitFor(() -> server.store().data.marks.size() == 1);
        assertEquals(server.store().data.products.get(5).id, server.store().data.marks.get(0).target);

        ((EditText) a.findViewById(R.id.et_search)).setText("星星");
        tap(a.findViewById(R.id.tv_search));
        waitFor(() -> a.findViewById(R.id.cl_empty).isShown());
        tab(a, R.id.ctl_tabs, 1);
        waitFor(() -> text(a.findViewById(R.id.rv_user), "星星画师") != null);
        View user = row(a, R.id.rv_user, "星星画师");
        // Following the painter stores a follow from this user to user 2, and tapping the row
        // opens that user's page with dst_userid 2.
        tap(user.findViewById(R.id.cv_follow_btn));
        waitFor(() -> server.store().data.follows.size() == 1);
        assertEquals(me, server.store().data.follows.get(0).from);
        assertEquals(2, server.store().data.follows.get(0).to);
        tap(user);
        assertEquals(2, started(a, MyActivity2.class).getIntExtra("dst_userid", 0));
    }
}
