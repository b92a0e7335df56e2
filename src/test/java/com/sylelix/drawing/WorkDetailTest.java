/*
 * Opens a work's SquareDetailActivity by product id and checks what a viewer sees and can do. The
 * first test covers the title, view counting, collecting, following, the quality gate and the
 * image preview. The second checks the plain author row on a work freshly created by another user.
 * open is also used by WorkCommentTest.
 */
package com.sylelix.drawing;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sylelix.drawing.activity.SquareDetailActivity;
import com.sylelix.drawing.dialog.BuyVipDialog;
import com.sylelix.drawing.dialog.PreviewImageDialog;
import com.sylelix.drawing.manager.AccountManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backendstub.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Viewing a work. */
public class WorkDetailTest extends HomeTestBase {

    /**
     * Static and package-private so other tests build the same screen; productId is the only extra
     * in the intent.
     */
    static SquareDetailActivity open(Store.Product p) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SquareDetailActivity.class).putExtra("productId", p.id);
        return Robolectric.buildActivity(SquareDetailActivity.class, i).setup().get();
    }

    private static String textOf(View v) {
        return ((TextView) v).getText().toString();
    }

    @Test
    public void showsTheWorkCountsTheViewCollectsAndGatesOriginalQuality() throws Exception {
        signIn("13900000009");
        int me = AccountManager.getInstance().getUserId();
        Store.Product cat = server.store().data.products.get(0);
        SquareDetailActivity a = open(cat);
        // The wait also needs the store's page views to reach 321, so it passes only once the
        // visit has been counted on the server.
        waitFor(() -> textOf(a.findViewById(R.id.tv_product_name)).contains("晒太阳的橘猫") && cat.pageviews == 321);
        // field reads the private mProductInfo by reflection; waiting for it ensures the screen
        // holds the work's data before anything is touched.
        waitFor(() -> textOf(a.findViewById(R.id.tv_quality)).equals("高清") && field(a, "mProductInfo") != null);

        View collect = a.findViewById(R.id.ll_collect);
        // A touch at the centre of ll_collect must store exactly one mark, by me, and show the
        // count 1.
        touch(collect, collect.getWidth() / 2f, collect.getHeight() / 2f);
        waitFor(() -> server.store().data.marks.size() == 1 && textOf(a.findViewById(R.id.cb_collect)).trim().equals("1"));
        assertEquals(me, server.store().data.marks.get(0).userId);

        tap(a.findViewById(R.id.ll_show_comment));
        waitFor(() -> a.findViewById(R.id.cv_follow_btn).getWidth() > 0);
        tap(a.findViewById(R.id.cv_follow_btn));
        waitFor(() -> server.store().data.follows.size() == 1);
        // Following from the detail page must target user 1, the cat picture's author.
        assertEquals(1, server.store().data.follows.get(0).to);

        tap(a.findViewById(R.id.cv_quality));
        ViewGroup items = shadowOf(a.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.flex_items);
        waitFor(() -> items.getChildAt(2).getHeight() > 0);
        // The third quality choice is gated: picking it opens BuyVipDialog, and the quality label
        // does not change.
        tap(items.getChildAt(2));
        waitFor(() -> shown(a, BuyVipDialog.class) != null);
        assertEquals("高清", textOf(a.findViewById(R.id.tv_quality)));

        tap(a.findViewById(R.id.iv_portrait));
        // Tapping the portrait must open the image preview dialog.
        waitFor(() -> shown(a, PreviewImageDialog.class) != null);
    }

    @Test
    public void aUsersOwnWorkShowsThePlainAuthorRowToOthers() throws Exception {
        signIn("13900000002");
        Store.User owner = me();
        // Creates the work through the server API as the second user, taking the new id from
        // product_info.product_id, and then signs in as a different viewer.
        int id = call("create_product", "userid=" + owner.id + "&token=" + owner.token + "&product_type=2&product_name=窗边的月亮"
                + "&icon_url=" + server.getBaseUrl() + "common-files/seed/work-3.png").getAsJsonObject("product_info")
                .get("product_id").getAsInt();
        signIn("13900000009");
        SquareDetailActivity a = open(server.store().data.products.stream().filter(p -> p.id == id).findFirst().get());
        waitFor(() -> a.findViewById(R.id.ll_show_comment).isShown());
        tap(a.findViewById(R.id.ll_show_comment));
        pause(1000); // the author rows are laid out 200 ms after the image has loaded
        assertTrue(a.findViewById(R.id.cv_follow_btn).isShown());
        assertEquals("关注", textOf(a.findViewById(R.id.tv_follow_btn)));
        assertEquals(owner.nick, textOf(a.findViewById(R.id.tv_nickname)));
        // cl_user_claim is gone and no visible text ends with " 获得", so only the plain author row
        // is shown.
        assertEquals(View.GONE, a.findViewById(R.id.cl_user_claim).getVisibility());
        assertFalse(visibleTexts(a).stream().anyMatch(t -> t.endsWith(" 获得")));
    }
}
