/*
 * Follows a VIP purchase from the main screen's VIP button through the product choice, order
 * creation and the payment dialog. Membership must arrive only after Payments.markOrderPaid flags
 * the order in the store, and the member dialog then replaces the payment dialog. The other tests
 * check that a price under ten yuan keeps its fractional part and that the member dialog survives
 * recreation of the activity.
 */
package com.sylelix.drawing;

import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylelix.drawing.activity.VipActivity;
import com.sylelix.drawing.dialog.DialogManager;
import com.sylelix.drawing.manager.AccountManager;
import com.sylelix.drawing.presenter.ConfigPresenter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import backendstub.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class VipBuyTest extends MySpaceTestBase {

    @Test
    public void vipIsGrantedOnlyOnceTheOrderIsPaid() throws Exception {
        signIn("13900000009");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main.findViewById(R.id.iv_vip_center));
        Intent next = started(main, VipActivity.class);
        VipActivity vip = Robolectric.buildActivity(VipActivity.class, next).setup().get();
        waitShows(vip, "月卡");
        click(vip, "月卡");
        View ok = vip.findViewById(R.id.tv_ok);
        int[] at = new int[2];
        ok.getLocationInWindow(at);
        // The pay button's bottom edge must lie within the window height, so it can be reached
        // without scrolling.
        assertTrue("pay button below the screen", at[1] + ok.getHeight() <= vip.getWindow().getDecorView().getHeight());
        tap(ok);
        View pay = dialogShown(vip, DialogManager.TagWxPay);
        waitFor(() -> !server.store().data.orders.isEmpty());
        Store.Order order = server.store().data.orders.get(0);
        // Choosing the month card must create an order for shop id 10001.
        assertEquals("10001", order.shopId);
        ImageView qr = pay.findViewById(R.id.iv_qrcode);
        waitFor(() -> qr.getDrawable() != null);
        // The payment dialog must span at least half the window width, and the QR image must be a
        // square with a positive width.
        assertTrue(pay.getWidth() * 2 >= vip.getWindow().getDecorView().getWidth());
        assertTrue(qr.getWidth() > 0 && qr.getWidth() == qr.getHeight());

        // Lets seven seconds of uptime pass with the order unpaid; any polling in that time must
        // not grant VIP or open the member dialog, and vipEnd stays 0.
        long polled = SystemClock.uptimeMillis() + 7000;
        waitFor(() -> SystemClock.uptimeMillis() > polled);
        assertNull(vip.getSupportFragmentManager().findFragmentByTag(DialogManager.TagJoinMember));
        assertFalse(AccountManager.getInstance().isVip());
        assertEquals(0, me().vipEnd);

        // markOrderPaid must return true, meaning it found the order by its number.
        assertTrue(Payments.markOrderPaid(server.store(), order.no));
        dialogShown(vip, DialogManager.TagJoinMember);
        waitFor(() -> AccountManager.getInstance().isVip());
        // Once paid, the payment dialog must be gone and the member dialog shown instead.
        assertNull(vip.getSupportFragmentManager().findFragmentByTag(DialogManager.TagWxPay));
        // The state label must contain the first ten characters, the date part, of the VIP end
        // time.
        waitFor(() -> ((TextView) vip.findViewById(R.id.tv_vip_state)).getText().toString().contains(
                AccountManager.getInstance().getVipInfo().getVip_end_time().substring(0, 10)));
    }

    @Test
    public void aPriceUnderTenYuanShowsItsFen() throws Exception {
        // The price of 10001 is set to 699, and the cached products are cleared so the screen
        // reads the edited value rather than data loaded earlier.
        server.store().data.payProducts.getAsJsonObject("shopItem").getAsJsonObject("10001").addProperty("price", 699);
        ConfigPresenter.sCachePayProducts = null;
        signIn("13900000009");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main.findViewById(R.id.iv_vip_center));
        VipActivity vip = Robolectric.buildActivity(VipActivity.class, started(main, VipActivity.class)).setup().get();
        waitShows(vip, "月卡");
        // 699 must be shown as "6.99 " with a trailing space, so the part below one yuan is kept.
        waitShows(vip, "6.99 ");
    }

    @Test
    public void theMemberDialogOutlivesTheScreenBeingRecreated() throws Exception {
        signIn("13900000009");
        ActivityController<VipActivity> c = Robolectric.buildActivity(VipActivity.class).setup();
        waitShows(c.get(), "月卡");
        click(c.get(), "月卡");
        tap(c.get().findViewById(R.id.tv_ok));
        dialogShown(c.get(), DialogManager.TagWxPay);
        waitFor(() -> !server.store().data.orders.isEmpty());
        assertTrue(Payments.markOrderPaid(server.store(), server.store().data.orders.get(0).no));
        // The title is read before recreation so it can be compared with the title shown
        // afterwards.
        String title = ((TextView) dialogShown(c.get(), DialogManager.TagJoinMember).findViewById(R.id.tv_title)).getText().toString();
        // Waits until the payment dialog has closed so that only the member dialog has to survive.
        waitFor(() -> c.get().getSupportFragmentManager().findFragmentByTag(DialogManager.TagWxPay) == null);
        // After recreate, c.get() returns the new activity, whose fragment manager must still hold
        // the member dialog with the same title.
        c.recreate();
        View join = dialogShown(c.get(), DialogManager.TagJoinMember);
        assertEquals(title, ((TextView) join.findViewById(R.id.tv_title)).getText().toString());
    }
}
