/*
 * Exercises the shop: buying goods for coins and wearing them, refusal when coins run short,
 * member-only and free goods, and sorting the user's own items. Each test signs in and opens
 * ShopActivity, either directly or through the intent started from MyActivity. It then checks the
 * UI (texts, toasts, dialogs, popup rows) against the store of the test server. Some tests edit
 * that store's users, goods or items before the screen is built so the screen loads the changed
 * data. firstOfMine and priceLabelShown are helpers used by the last two tests.
 */
package com.sylelix.drawing;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;

import com.sylelix.drawing.activity.MyActivity;
import com.sylelix.drawing.activity.ShopActivity;
import com.sylelix.drawing.dialog.DialogManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import backendstub.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShopTest extends MySpaceTestBase {

    @Test
    public void exchangesABackgroundForCoinsAndWearsIt() throws Exception {
        signIn("13900000001");
        MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
        tap(my.findViewById(R.id.cl_shop));
        Intent next = started(my, ShopActivity.class);
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class, next).setup().get();
        // cv_top_shop switches to the goods for sale; cv_top_my, used later, switches to the items
        // the user owns.
        tap(shop.findViewById(R.id.cv_top_shop));
        waitShows(shop, "星空主页背景");
        click(shop, "星空主页背景");
        waitShows(shop, "兑换");
        tap(shop.findViewById(R.id.cl_choose_goods));
        View exchange = dialogShown(shop, DialogManager.TagShopExchange);
        // The exchange dialog must show the price 100 before the purchase is confirmed.
        assertTrue(visibleTexts(exchange).contains("100"));
        tap(exchange.findViewById(R.id.cv_confirm));
        waitFor(() -> "恭喜获得".equals(toast()));
        // Checks the balance held in the store and not only the toast text.
        assertEquals(400, me().coin);
        // Keeps the instance id of this user's new item 5001 so the equip step can be matched to
        // that exact instance; get() throws if the exchange stored no such item.
        int bg = server.store().data.items.stream().filter(i -> i.userId == me().id && i.itemId == 5001).findFirst().get().instId;

        tap(shop.findViewById(R.id.cv_top_my));
        // The fixed pause lets the owned list load before its item is clicked by name.
        pause(800);
        click(shop, "星空主页背景");
        waitShows(shop, "装备");
        tap(shop.findViewById(R.id.cl_choose_user));
        waitFor(() -> "装备成功".equals(toast()));
        // Equipping must store this instance id under main_bg_item_inst_id in the user's equipped
        // map.
        assertEquals(bg, (int) me().equipped.get("main_bg_item_inst_id"));
    }

    @Test
    public void exchangeRefusedWithoutEnoughCoins() throws Exception {
        signIn("13900000009");
        // The balance is lowered in the store before the shop opens, so the screen loads 30 coins.
        me().coin = 30;
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class).setup().get();
        tap(shop.findViewById(R.id.cv_top_shop));
        waitShows(shop, "星空主页背景");
        click(shop, "星空主页背景");
        tap(shop.findViewById(R.id.cl_choose_goods));
        tap(dialogShown(shop, DialogManager.TagShopExchange).findViewById(R.id.cv_confirm));
        waitFor(() -> "金币不足".equals(toast()));
        assertEquals(30, me().coin);
        // noneMatch over all of this user's items also catches a grant that happened despite the
        // refusal toast.
        assertTrue(server.store().data.items.stream().noneMatch(i -> i.userId == me().id));
    }

    @Test
    public void memberOnlyGoodsSendANonMemberToVipAndFreeGoodsAreClaimed() throws Exception {
        signIn("13900000009");
        // A deep copy of goods entry 4 leaves the seeded entry untouched; the new id and name keep
        // it distinct, and item_count 0 in its price makes it free.
        JsonObject free = server.store().data.goods.get(4).deepCopy();
        free.addProperty("goods_id", 99);
        free.addProperty("goods_name", "免费作品框");
        free.getAsJsonObject("goods_price").addProperty("item_count", 0);
        server.store().data.goods.add(free);
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class).setup().get();

        // cv_left_comment selects the comment-frame category, and the shop tab then lists the
        // member-only frame.
        tap(shop.findViewById(R.id.cv_left_comment));
        tap(shop.findViewById(R.id.cv_top_shop));
        waitShows(shop, "云朵评论框");
        priceLabelShown(shop, "会员专享");
        click(shop, "云朵评论框");
        dialogShown(shop, DialogManager.TagBuyVip);
        // For a non-member, clicking member-only goods must only open the buy-VIP dialog and
        // record no purchase.
        assertTrue(server.store().data.purchases.isEmpty());

        // cv_left_drawing switches to the category that holds the free copy, which was built from
        // goods entry 4.
        tap(shop.findViewById(R.id.cv_left_drawing));
        tap(shop.findViewById(R.id.cv_top_shop));
        waitShows(shop, "免费作品框");
        priceLabelShown(shop, "免费");
        click(shop, "免费作品框");
        waitShows(shop, "免费领取");
        tap(shop.findViewById(R.id.cl_choose_goods));
        waitFor(() -> "恭喜获得".equals(toast()));
        assertEquals(100, me().coin);
        // Claiming must grant item 7001 to this user while the coin count reads 100.
        assertTrue(server.store().data.items.stream().anyMatch(i -> i.userId == me().id && i.itemId == 7001));
    }

    @Test
    public void sortingMyItemsByStatusListsTheNewestFirstAndMarksTheChoice() throws Exception {
        signIn("13900000009");
        // Item 5001 is granted twice; the first grant is renamed and its time moved back 1000 so
        // the two rows can be told apart and ordered by time.
        Store.Item old = server.store().grant(me(), 5001, 1, 0);
        old.name = "旧日主页背景";
        old.time -= 1000;
        server.store().grant(me(), 5001, 1, 0);
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class).setup().get();
        // With the default order the renamed, older item is listed first.
        waitFor(() -> "旧日主页背景".equals(firstOfMine(shop)));

        tap(shop.findViewById(R.id.cv_sort));
        // The sort choices live in the latest popup window, reached through Robolectric's shadow
        // of the application.
        ViewGroup rows = shadowOf(shop.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.flex_items);
        assertTrue(visibleTexts(rows).containsAll(Arrays.asList("按时间获得", "按状态")));
        // Waits for the second row to be laid out and checks its label has width, so the tap lands
        // on a measured view.
        waitFor(() -> rows.getChildAt(1).getHeight() > 0);
        assertTrue(rows.getChildAt(1).findViewById(R.id.tv_item).getWidth() > 0);
        tap(rows.getChildAt(1));
        // Sorting by status puts the newer grant, which still has its seeded name, at the top.
        waitFor(() -> "星空主页背景".equals(firstOfMine(shop)));
        assertEquals("按状态", ((TextView) shop.findViewById(R.id.tv_sort)).getText().toString());
        // The chosen row gets blue text and a translucent blue background, while the first row
        // keeps grey text.
        assertEquals(Color.parseColor("#3598FE"), ((TextView) rows.getChildAt(1).findViewById(R.id.tv_item)).getCurrentTextColor());
        assertEquals(Color.parseColor("#293598fe"), ((ColorDrawable) rows.getChildAt(1).findViewById(R.id.cl_item).getBackground()).getColor());
        assertEquals(Color.parseColor("#878787"), ((TextView) rows.getChildAt(0).findViewById(R.id.tv_item)).getCurrentTextColor());
    }

    private static String firstOfMine(ShopActivity shop) {
        // Returns null while rv_user is empty so waitFor can keep polling; otherwise returns the
        // tv_name of its first child.
        ViewGroup rv = shop.findViewById(R.id.rv_user);
        return rv.getChildCount() == 0 ? null : ((TextView) rv.getChildAt(0).findViewById(R.id.tv_name)).getText().toString();
    }

    /** A goods cell shows the label in place of a price, with a size. */
    private void priceLabelShown(ShopActivity shop, String label) {
        waitShows(shop, label);
        // Searches the whole window for the label and requires it to be tv_price_font, so the
        // label stands in the price slot and not elsewhere.
        View v = text(shop.getWindow().getDecorView(), label);
        assertEquals(R.id.tv_price_font, v.getId());
        assertTrue(v.getWidth() > 0 && v.getHeight() > 0);
    }
}
