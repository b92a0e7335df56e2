package com.sylelix.drawing;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import backendstub.Store;

/**
 * The payment service's part, which the billing stand-in never plays: its callback for a paid WeChat
 * Native order. Only tests call it; it changes the stand-in's store as that callback would.
 */
final class Payments {

    private Payments() {
    }

    /**
     * Marks a pay_native order paid and grants what it bought (VIP time, coins and bonuses, or the
     * badge order, which the app then reads as paid: pay type 2). False for an unknown or paid order.
     */
    static boolean markOrderPaid(Store store, String outTradeNo) {
        synchronized (store) {
            Store.Order o = store.data.orders.stream().filter(x -> x.no.equals(outTradeNo)).findFirst().orElse(null);
            Store.User u = o == null ? null : store.user(o.userId);
            if (u == null || o.status == 3) return false;
            o.status = 3;
            o.updated = store.now();
            JsonObject item = store.payItem(o.shopId);
            int count = Math.max(o.count, 1);
            if (store.data.payProducts.getAsJsonObject("badge_shop").has(o.shopId)) {
                Store.Badge b = store.data.badges.stream().filter(x -> x.id == o.badgeId).findFirst().orElse(null);
                if (b != null) {
                    b.payType = 2;
                    b.produceStatus = 1;
                    b.status = Math.max(b.status, 1);
                    b.allowCopy = o.allowCopy;
                    b.addressId = o.addressId;
                    b.tradeGid = item.get("ItemID").getAsInt();
                    b.updated = o.updated;
                }
            } else if (item.get("ItemType").getAsInt() == 1) {
                long months = (long) item.get("ItemCount").getAsInt() * count;
                if (!store.isVip(u)) u.vipStart = o.updated;
                u.vipEnd = Math.max(u.vipEnd, o.updated) + months * 30 * 86400;
            } else {
                store.grant(u, item.get("ItemID").getAsInt(), item.get("ItemCount").getAsInt() * count, 0);
            }
            if (item.has("Bonus")) {
                for (JsonElement be : item.getAsJsonArray("Bonus")) {
                    JsonObject b = be.getAsJsonObject();
                    store.grant(u, b.get("ItemID").getAsInt(), b.get("ItemCount").getAsInt(), b.get("Duration").getAsInt());
                }
            }
            store.saveIfChanged();
            return true;
        }
    }
}
