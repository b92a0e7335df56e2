/*
 * Drives the badge center dialog from the profile screen against the backend stub. A user who owns
 * a badge from the shop equips it in the first slot. A user without VIP who taps the second slot
 * is sent to the VIP purchase dialog and gets no second slot.
 */
package com.sylelix.drawing;

import android.view.View;

import com.sylelix.drawing.activity.MyActivity;
import com.sylelix.drawing.dialog.DialogManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class BadgeCenterTest extends MySpaceTestBase {

    @Test
    public void wearsAnOwnedBadgeInTheFirstSlot() throws Exception {
        signIn("13900000009");
        post("shop/purchase", "goods_id=7");
        // Buying goods 7 is expected to create an owned item with item id 8101. Its instance id is
        // the value slot 1 must hold at the end.
        int badge = server.store().data.items.stream().filter(i -> i.userId == me().id && i.itemId == 8101).findFirst().get().instId;

        MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
        tap(my.findViewById(R.id.cl_badges));
        View center = dialogShown(my, DialogManager.TagBadgeCenter);
        waitShows(center, "LV. 1");
        // The manage button is tapped twice: once to enter selection, and again after the badge is
        // picked to submit it. The success toast marks the server's reply.
        tap(center.findViewById(R.id.iv_manage_btn));
        waitShows(center, "新手徽章");
        click(center, "新手徽章");
        tap(center.findViewById(R.id.iv_manage_btn));
        waitFor(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(badge, (int) me().equipped.get("badge_slot1_item_inst_id"));
    }

    @Test
    public void moreSlotsNeedVip() throws Exception {
        signIn("13900000009");
        MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
        tap(my.findViewById(R.id.cl_badges));
        View center = dialogShown(my, DialogManager.TagBadgeCenter);
        waitShows(center, "LV. 0");
        // The second slot is locked for a non-VIP user, so the tap only shows the toast and the
        // VIP dialog.
        tap(center.findViewById(R.id.iv_item_bg2));
        assertEquals("VIP用户可解锁更多槽位", ShadowToast.getTextOfLatestToast());
        dialogShown(my, DialogManager.TagBuyVip);
        assertNull(me().equipped.get("badge_slot2_item_inst_id"));
    }
}
