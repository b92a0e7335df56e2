/*
 * Places three pay_native orders for user 13900000009: VIP shop item 10001, badge print 20001 tied
 * to a new badge and address, and 10003. Only the first two are marked paid through Payments. The
 * orders screen opened from settings must list just those two, and the badge row opens its
 * production progress. With no orders, the empty panel's button opens VipActivity and the orders
 * screen finishes.
 */
package com.sylelix.drawing;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.sylelix.drawing.activity.BajiOrderProgressActivity;
import com.sylelix.drawing.activity.MyOrdersActivity;
import com.sylelix.drawing.activity.SettingActivity;
import com.sylelix.drawing.activity.VipActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MyOrdersTest extends MySpaceTestBase {

    @Test
    public void listsPaidOrdersAndOpensABadgeOrdersProgress() throws Exception {
        signIn("13900000009");
        // out_trade_no is the key markOrderPaid later matches the order by.
        String vipOrder = post("pay_native", "shopid=10001&count=1").get("out_trade_no").getAsString();
        int badge = post("update_badge_info", "badge_id=0&badge_status=1&badge_allow_copy=0&badge_name=我的吧唧&badge_img_url=x.png")
                .get("badge_id").getAsInt();
        // Unlike the other routes, this one nests the new id under "data".
        int address = post("create_user_address", "recipient_name=张三&phone_number=13900000009&province=广东省&city=深圳市"
                + "&district=南山区&detailed_address=科技园1号").getAsJsonObject("data").get("address_id").getAsInt();
        String badgeOrder = post("pay_native", "shopid=20001&count=1&badge_id=" + badge + "&address_id=" + address)
                .get("out_trade_no").getAsString();
        // This order is never paid, so its item, 年卡, must stay off the list.
        post("pay_native", "shopid=10003&count=1");
        // markOrderPaid answers false for an unknown or already-paid number, so assertTrue catches
        // a wrong out_trade_no.
        assertTrue(Payments.markOrderPaid(server.store(), vipOrder));
        assertTrue(Payments.markOrderPaid(server.store(), badgeOrder));

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        tap(settings.findViewById(R.id.cl_account5));
        Intent next = started(settings, MyOrdersActivity.class);
        MyOrdersActivity orders = Robolectric.buildActivity(MyOrdersActivity.class, next).setup().get();
        waitShows(orders, "月卡");
        assertTrue(visibleTexts(orders).contains("订单号:" + vipOrder));
        assertFalse(visibleTexts(orders).contains("年卡"));
        ((RecyclerView) orders.findViewById(R.id.rv_my_order)).scrollToPosition(1);
        waitShows(orders, "58mm实体吧唧");
        click(orders, "58mm实体吧唧");
        Intent progress = started(orders, BajiOrderProgressActivity.class);
        // The progress screen receives the badge id returned by update_badge_info.
        assertEquals(badge, progress.getIntExtra("badge_id", 0));
    }

    @Test
    public void noOrdersOffersVip() throws Exception {
        signIn("13900000009");
        MyOrdersActivity orders = Robolectric.buildActivity(MyOrdersActivity.class).setup().get();
        waitFor(() -> orders.findViewById(R.id.cl_empty).isShown());
        tap(orders.findViewById(R.id.tv_empty_ok));
        started(orders, VipActivity.class);
        // Besides opening VipActivity, the empty-state button closes the orders screen.
        assertTrue(orders.isFinishing());
    }
}
