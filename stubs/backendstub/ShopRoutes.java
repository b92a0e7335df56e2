/*
 * Part of the stand-in for the app's backend (see BackendServer): the coin shop and owned items,
 * badges, tasks, and WeChat Native pay orders. Orders are created and stay unpaid: nothing here
 * marks one paid; only a test may, changing the store as the payment service's callback would.
 */
package backendstub;

import backendstub.BackendServer.Fail;
import backendstub.BackendServer.Req;
import backendstub.BackendServer.Route;
import backendstub.Store.Badge;
import backendstub.Store.Item;
import backendstub.Store.Order;
import backendstub.Store.Task;
import backendstub.Store.TaskState;
import backendstub.Store.User;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Shop, item, badge, task and pay routes. */
final class ShopRoutes {
    private static final String[] SHELVES = {"avatar_frame_shelf", "avatar_shelf", "badge_shelf", "comment_background_shelf",
            "item_shelf", "main_background_shelf", "product_frame_shelf"};
    private final Store s;

    ShopRoutes(Store s) {
        this.s = s;
    }

    void register(Map<String, Route> m) {
        m.put("shop/get_goods", this::goods);
        m.put("shop/purchase", this::purchase);
        m.put("shop/get_purchase_log", this::purchaseLog);
        m.put("get_user_item_list", this::userItems);
        m.put("get_item_config_list", r -> Json.obj("item_config_list", Store.where(s.data.itemConfigs,
                c -> r.i("item_category") <= 0 || Json.num(c, "item_category") == r.i("item_category"))));
        m.put("get_item_config", r -> {
            JsonObject c = s.itemConfig(r.i("item_id"));
            if (c == null) throw new Fail(-1, "物品不存在");
            return Json.obj("item_config", c);
        });
        m.put("equip_item", this::equip);
        m.put("consume_item", this::consume);
        m.put("get_badge_info_list", this::badgeList);
        m.put("get_badge_info_detail", r -> Json.obj("badge_info", s.badgeInfo(badge(r)), "coinBalance", r.user().coin));
        m.put("update_badge_info", this::updateBadge);
        m.put("transparent_badge", this::cutout);
        m.put("badge_cutout_status", r -> cutoutStatus(r.user()));
        m.put("badge_pay_by_coin", this::badgePayByCoin);
        m.put("badge_compensation", this::compensation);
        m.put("get_task_list", this::taskList);
        m.put("report_event", this::reportEvent);
        m.put("claim_task_reward", this::claimReward);
        m.put("get_pay_products", r -> {
            Map<String, Object> out = Json.copy(s.data.payProducts);
            out.putAll(Json.obj("userid", r.meId(), "appid", r.i("appid"), "uin", r.meId()));
            return out;
        });
        m.put("pay_native", this::payNative);
        m.put("query_pay_result", this::queryPay);
        m.put("get_pay_info", this::payInfo);
    }

    // ---------------------------------------------------------------- shop and items

    private JsonObject goodsById(int id) {
        return Store.first(s.data.goods, g -> Json.num(g, "goods_id") == id);
    }

    private Map<String, Object> goodsInfo(JsonObject g, boolean detail) {
        Map<String, Object> m = Json.copy(g);
        List<Object> items = new ArrayList<>();
        for (JsonElement e : Store.array(g, "goods_list")) {
            Map<String, Object> it = Json.copy(e);
            JsonObject c = s.itemConfig(Json.num(e.getAsJsonObject(), "item_id"));
            if (detail && c != null) it.put("item_properties", Json.copy(c.get("item_properties")));
            items.add(it);
        }
        m.put("goods_list", items);
        return m;
    }

    private Object goods(Req r) {
        String shelf = r.str("shelf_type");
        Map<String, Object> shelves = new LinkedHashMap<>();
        for (String name : SHELVES) {
            if (!shelf.isEmpty() && !shelf.equals(name)) continue;
            shelves.put(name, Json.map(Store.where(s.data.goods, g -> Json.str(g, "shelf_type").equals(name)),
                    g -> goodsInfo(g, r.i("with_item_detail") == 1)));
        }
        return Json.obj("shelf_type", shelf, "shelves", shelves);
    }

    int category(Item it) {
        return it.category > 0 ? it.category : Json.num(s.itemConfig(it.itemId), "item_category");
    }

    private boolean owned(User u, int itemId) {
        return Store.first(s.data.items, i -> i.userId == u.id && i.itemId == itemId && i.count > 0 && i.expire == 0) != null;
    }

    /** Pays the price in coins and grants the goods' items; member goods need VIP. */
    private Object purchase(Req r) {
        User u = r.user();
        JsonObject g = goodsById(r.i("goods_id"));
        if (g == null) throw new Fail(-1, "商品不存在");
        if (Json.num(g, "vip_free") == 1 && !s.isVip(u)) throw new Fail(-1, "会员专享");
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : Store.array(g, "goods_list")) items.add(e.getAsJsonObject());
        boolean allOwned = !items.isEmpty() && items.stream().allMatch(i -> owned(u, Json.num(i, "item_id"))
                && Json.num(s.itemConfig(Json.num(i, "item_id")), "item_category") > 2);
        if (allOwned) throw new Fail(-1211, "已拥有");
        JsonObject price = g.getAsJsonObject("goods_price");
        if (!s.pay(u, Json.num(price, "item_id"), Json.num(price, "item_count"))) throw new Fail(-1200, "金币不足");
        for (JsonObject i : items) s.grant(u, Json.num(i, "item_id"), Math.max(1, Json.num(i, "item_count")), Json.num(i, "item_duration"));
        Store.Purchase p = new Store.Purchase();
        p.userId = u.id;
        p.goodsId = Json.num(g, "goods_id");
        p.priceItem = Json.num(price, "item_id");
        p.price = Json.num(price, "item_count");
        p.time = s.now();
        s.data.purchases.add(p);
        return Json.obj("msg", "购买成功");
    }

    private Object purchaseLog(Req r) {
        User u = r.user();
        List<Store.Purchase> list = Store.where(s.data.purchases, p -> p.userId == u.id && (r.i("goods_id") <= 0 || p.goodsId == r.i("goods_id")));
        list.sort(Comparator.comparingLong((Store.Purchase p) -> -p.time));
        return Json.obj("total", list.size(), "log_list", Json.map(Store.page(list, r.i("page", 1), r.i("page_count", 20)), p -> Json.obj(
                "goods_id", p.goodsId, "goods_name", Json.str(goodsById(p.goodsId), "goods_name"), "item_id", p.priceItem,
                "item_count", p.price, "status", 1, "create_time", Json.time(p.time))));
    }

    private Map<String, Object> equipped(User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String slot : new String[]{"avatar_frame", "avatar", "main_bg", "comment_bg", "product_frame", "badge_slot1", "badge_slot2",
                "badge_slot3"}) {
            m.put(slot + "_item_inst_id", u.equipped.getOrDefault(slot + "_item_inst_id", 0));
        }
        return m;
    }

    /** category -1 or 0 lists all; expired items only with include_expired 1. */
    private Object userItems(Req r) {
        User u = r.user();
        long now = s.now();
        int cat = r.i("category");
        List<Item> list = Store.where(s.data.items, i -> i.userId == u.id && i.count > 0 && (cat <= 0 || category(i) == cat)
                && (r.i("include_expired") == 1 || i.expire == 0 || i.expire > now));
        list.sort(r.i("sort_type") == 1 ? Comparator.comparingLong((Item i) -> i.time) : Comparator.comparingLong((Item i) -> -i.time));
        return Json.obj("category", cat, "sort_type", r.i("sort_type"), "include_expired", r.i("include_expired"),
                "total_count", list.size(), "item_list", Json.map(list, i -> s.userItem(i, u)), "equipped_items", equipped(u));
    }

    /** Wears (equip 1) or takes off an item; badges use slots 0-2, of which only a member may use 1 and 2. */
    private Object equip(Req r) {
        User u = r.user();
        Item it = s.item(r.i("item_inst_id"));
        if (it == null || it.userId != u.id || it.count <= 0) throw new Fail(-1211, "未拥有该物品");
        int cat = category(it);
        String slot = cat == 8 ? "badge_slot" + (r.i("equip_slot_index") + 1) + "_item_inst_id" : cat < Store.SLOTS.length ? Store.SLOTS[cat] : "";
        if (slot.isEmpty() || cat == 8 && (r.i("equip_slot_index") < 0 || r.i("equip_slot_index") > 2)) throw new Fail(-1211, "该物品不能装备");
        if (r.i("equip") == 1) {
            if (it.expire > 0 && it.expire < s.now()) throw new Fail(-1211, "物品已过期");
            JsonObject props = s.itemConfig(it.itemId) == null ? null : s.itemConfig(it.itemId).getAsJsonObject("item_properties");
            if (Json.num(props, "vip_free") == 1 && !s.isVip(u)) throw new Fail(-1211, "会员专享");
            if (cat == 8 && r.i("equip_slot_index") > 0 && !s.isVip(u)) throw new Fail(-1211, "会员可佩戴更多徽章");
            u.equipped.values().removeIf(v -> v == it.instId);
            u.equipped.put(slot, it.instId);
        } else {
            u.equipped.values().removeIf(v -> v == it.instId);
        }
        return Json.obj("msg", "", "item_inst_id", it.instId, "item_id", it.itemId, "item_category", cat, "equip", r.i("equip"));
    }

    private Object consume(Req r) {
        User u = r.user();
        Item it = s.item(r.i("item_inst_id"));
        if (it == null || it.userId != u.id || it.count <= 0 || it.expire > 0 && it.expire < s.now()) throw new Fail(-1200, "物品数量不足");
        it.count--;
        if (it.count == 0) u.equipped.values().removeIf(v -> v == it.instId);
        return null;
    }

    // ---------------------------------------------------------------- badges

    private Badge badge(Req r) {
        Badge b = Store.first(s.data.badges, x -> x.id == r.i("badge_id"));
        if (b == null || b.userId != r.user().id) throw new Fail(-1, "徽章不存在");
        return b;
    }

    /** pay_flag 1 paid, 2 unpaid, otherwise all; order_type 1 oldest first. */
    private Object badgeList(Req r) {
        User u = r.user();
        int flag = r.i("pay_flag");
        List<Badge> list = Store.where(s.data.badges, b -> b.userId == u.id && (flag == 1 ? b.payType > 0 : flag != 2 || b.payType == 0));
        list.sort(r.i("order_type") == 1 ? Comparator.comparingLong((Badge b) -> b.updated) : Comparator.comparingLong((Badge b) -> -b.updated));
        return Json.obj("page", r.i("page", 1), "pay_flag", flag,
                "badge_list", Json.map(Store.page(list, r.i("page", 1), r.i("page_count", 20)), s::badgeInfo));
    }

    /** badge_id 0 creates a badge design; otherwise the caller's design is updated with the fields sent. */
    private Object updateBadge(Req r) {
        User u = r.user();
        Badge b;
        if (r.i("badge_id") <= 0) {
            b = new Badge();
            b.id = s.newId();
            b.userId = u.id;
            b.created = s.now();
            s.data.badges.add(b);
        } else {
            b = badge(r);
        }
        if (s.dirty(r.str("badge_name"))) throw new Fail(-20, "包含敏感词");
        if (r.opt("badge_name") != null) b.name = r.str("badge_name");
        if (r.opt("badge_base") != null) b.base = r.str("badge_base");
        if (r.opt("badge_style") != null) b.style = r.str("badge_style");
        if (r.i("badge_product_id") > 0) b.productId = r.i("badge_product_id");
        if (r.opt("badge_base_url") != null) b.baseUrl = r.str("badge_base_url");
        if (r.opt("badge_img_url") != null) b.imgUrl = r.str("badge_img_url");
        if (r.opt("badge_status") != null) b.status = r.i("badge_status");
        if (r.opt("badge_allow_copy") != null) b.allowCopy = r.i("badge_allow_copy");
        b.updated = s.now();
        return Json.obj("badge_id", b.id, "badge_info", s.badgeInfo(b));
    }

    private void resetCutoutDay(User u) {
        String today = Json.day(s.now());
        if (!today.equals(u.cutoutDay)) {
            u.cutoutDay = today;
            u.cutoutFree = 0;
            u.cutoutBought = 0;
        }
    }

    private Map<String, Object> cutoutStatus(User u) {
        resetCutoutDay(u);
        JsonObject c = s.data.badge;
        int free = Math.max(0, Json.num(c, "daily_free_times") - (s.isVip(u) ? 0 : u.cutoutFree)), limit = Json.num(c, "daily_buy_limit");
        long tomorrow = Json.parse(Json.day(s.now() + 86400) + " 00:00:00");
        return Json.obj("dailyBuyCount", u.cutoutBought, "dailyBuyLimit", limit, "freeTimesLeft", free,
                "boughtTimesLeft", 0, "deductType", "coin",
                "deductAmount", Json.num(c, "cutout_coin"), "reachDailyBuyLimit", u.cutoutBought >= limit, "coinBalance", u.coin,
                "nextFreeResetTime", Json.time(tomorrow), "payByCoin", Json.num(c, "pay_by_coin"),
                "compensation_start_time", Json.str(c, "compensation_start_time"),
                "compensation_end_time", Json.str(c, "compensation_end_time"),
                "compensation", Json.copy(c).get("compensation"), "client_tips", Json.copy(c.get("client_tips")));
    }

    /**
     * Background removal: free for VIPs, else daily free uses first, then a coin fee up to the daily limit (coins are
     * paid per use, so no bought uses are ever left over). The image is kept as sent.
     */
    private Object cutout(Req r) {
        User u = r.user();
        Badge b = badge(r);
        if (r.str("badge_base_url").isEmpty()) throw new Fail(-1, "缺少图片");
        resetCutoutDay(u);
        JsonObject c = s.data.badge;
        if (!s.isVip(u) && u.cutoutFree < Json.num(c, "daily_free_times")) {
            u.cutoutFree++;
        } else if (!s.isVip(u)) {
            if (u.cutoutBought >= Json.num(c, "daily_buy_limit")) throw new Fail(-1, "今日次数已用完");
            if (!s.pay(u, Store.COIN, Json.num(c, "cutout_coin"))) throw new Fail(-1200, "金币不足");
            u.cutoutBought++;
        }
        b.baseUrl = r.str("badge_base_url");
        b.imgUrl = b.baseUrl;
        b.updated = s.now();
        Map<String, Object> out = cutoutStatus(u);
        out.put("badge_info", s.badgeInfo(b));
        return out;
    }

    /** Buys the electronic badge with coins: it becomes a wearable item (category 8). */
    private Object badgePayByCoin(Req r) {
        User u = r.user();
        Badge b = badge(r);
        if (b.payType != 0) throw new Fail(-1, "该徽章已支付");
        if (b.imgUrl.isEmpty()) throw new Fail(-1, "徽章还未制作");
        if (!s.pay(u, Store.COIN, Json.num(s.data.badge, "pay_by_coin"))) throw new Fail(-1200, "金币不足");
        b.payType = 1;
        b.status = Math.max(b.status, 1);
        b.updated = s.now();
        Item it = new Item();
        it.instId = s.newId();
        it.userId = u.id;
        it.itemId = Json.num(s.data.badge, "coin_badge_item_id");
        it.count = 1;
        it.category = 8;
        it.name = b.name;
        it.icon = b.imgUrl;
        it.time = b.updated;
        s.data.items.add(it);
        return Json.obj("badge_id", b.id, "badge_info", s.badgeInfo(b));
    }

    /** Grants the compensation items once for a badge paid by order (pay type 2), inside the compensation window. */
    private Object compensation(Req r) {
        User u = r.user();
        Badge b = badge(r);
        JsonObject c = s.data.badge;
        long now = s.now();
        if (b.payType != 2 || b.compensationStatus != 0) throw new Fail(-1, "不符合补偿条件");
        if (now < Json.parse(Json.str(c, "compensation_start_time")) || now > Json.parse(Json.str(c, "compensation_end_time"))) {
            throw new Fail(-1, "不在补偿时间内");
        }
        for (JsonElement e : Store.array(c, "compensation")) {
            s.grant(u, Json.num(e.getAsJsonObject(), "ItemID"), Json.num(e.getAsJsonObject(), "ItemCount"), 0);
        }
        b.compensationStatus = 1;
        b.updated = now;
        return Json.obj("msg", "补偿已发放");
    }

    // ---------------------------------------------------------------- tasks

    private TaskState state(User u, Task t, boolean create) {
        String period = t.task_type == 2 ? Json.day(s.now()) : "once";
        TaskState ts = Store.first(s.data.taskStates, x -> x.userId == u.id && x.taskId == t.task_id && x.period.equals(period));
        if (ts == null && create) {
            ts = new TaskState();
            ts.userId = u.id;
            ts.taskId = t.task_id;
            ts.period = period;
            s.data.taskStates.add(ts);
        }
        return ts;
    }

    private static boolean done(Task t, TaskState ts) {
        return ts != null && t.events.entrySet().stream().allMatch(e -> ts.counts.getOrDefault(e.getKey(), 0) >= e.getValue());
    }

    /** state 0 in progress, 2 reward waiting, 1 rewarded. */
    private Map<String, Object> taskInfo(Task t, User u) {
        TaskState ts = state(u, t, false);
        boolean done = done(t, ts), rewarded = ts != null && ts.rewarded;
        List<Object> progress = new ArrayList<>();
        for (Map.Entry<String, Integer> e : t.events.entrySet()) {
            progress.add(Json.obj("event", e.getKey(), "current_count", ts == null ? 0 : ts.counts.getOrDefault(e.getKey(), 0),
                    "finish_count", e.getValue()));
        }
        return Json.obj("task_id", t.task_id, "task_name", t.task_name, "task_des", t.task_des, "icon", t.icon,
                "task_type", t.task_type, "task_category", t.task_category, "state", rewarded ? 1 : done ? 2 : 0,
                "progress", progress, "rewards", t.rewards, "can_receive", done && !rewarded, "can_claim_reward", done && !rewarded,
                "is_completed", done, "is_rewarded", rewarded, "receive_time", "",
                "complete_time", done ? Json.time(ts.completed) : "", "reward_time", rewarded ? Json.time(ts.rewardedAt) : "");
    }

    /** task_type 0 all, 1 once, 2 daily; an empty task_category means all. */
    private Object taskList(Req r) {
        User u = r.user();
        int type = r.i("task_type");
        String cat = r.str("task_category");
        return Json.obj("task_list", Json.map(Store.where(s.data.tasks, t -> (type <= 0 || t.task_type == type)
                && (cat.isEmpty() || cat.equals(t.task_category))), t -> taskInfo(t, u)));
    }

    /** Counts an event toward every unfinished task that uses it; answers the tasks it completed. */
    private Object reportEvent(Req r) {
        User u = r.user();
        String event = r.str("event");
        int n = Math.max(1, r.i("count"));
        List<Integer> completed = new ArrayList<>();
        for (Task t : s.data.tasks) {
            if (!t.events.containsKey(event)) continue;
            TaskState ts = state(u, t, true);
            if (done(t, ts)) continue;
            ts.counts.put(event, Math.min(t.events.get(event), ts.counts.getOrDefault(event, 0) + n));
            if (done(t, ts)) {
                ts.completed = s.now();
                completed.add(t.task_id);
            }
        }
        return Json.obj("completed_tasks", completed);
    }

    private Object claimReward(Req r) {
        User u = r.user();
        Task t = Store.first(s.data.tasks, x -> x.task_id == r.i("task_id"));
        if (t == null) throw new Fail(-1, "任务不存在");
        TaskState ts = state(u, t, false);
        if (!done(t, ts)) throw new Fail(-1, "任务未完成");
        if (ts.rewarded) throw new Fail(-1, "奖励已领取");
        for (JsonObject rw : t.rewards) s.grant(u, Json.num(rw, "item_id"), Json.num(rw, "item_count"), Json.num(rw, "item_duration"));
        ts.rewarded = true;
        ts.rewardedAt = s.now();
        return Json.obj("task_id", t.task_id, "reward_list", t.rewards);
    }

    // ---------------------------------------------------------------- pay (orders stay unpaid)

    /** Creates an unpaid order for a VIP/coin product (shopItem) or a badge order (badge_shop). */
    private Object payNative(Req r) {
        User u = r.me != null ? r.me : s.user(r.i("userid"));
        JsonObject item = s.payItem(r.str("shopid"));
        if (u == null || item == null) throw new Fail(-21, "订单创建失败");
        Order o = new Order();
        o.count = Math.max(1, r.i("count"));
        double amount = Json.num(item, "price") * o.count;
        if (s.data.payProducts.getAsJsonObject("badge_shop").has(r.str("shopid"))) {
            Badge b = Store.first(s.data.badges, x -> x.id == r.i("badge_id") && x.userId == u.id);
            Store.Address a = Store.first(s.data.addresses, x -> x.id == r.i("address_id") && x.userId == u.id);
            if (b == null || b.payType == 2) throw new Fail(-21, "徽章无效");
            if (a == null) throw new Fail(-10132, "请选择收货地址");
            JsonObject rule = item.getAsJsonObject("Badge");
            if (r.i("badge_allow_copy") == 1 && rule != null && rule.get("AllowCopyDiscount").getAsFloat() > 0) {
                amount -= (int) rule.get("AllowCopyDiscount").getAsFloat();
            }
            for (JsonElement area : Store.array(rule, "ShippingFeePlusArea")) {
                if (a.province.contains(area.getAsString())) amount += rule.get("ShippingFeePlus").getAsFloat();
            }
            o.badgeId = b.id;
            o.addressId = a.id;
            o.allowCopy = r.i("badge_allow_copy");
        }
        o.no = "wx" + s.now() + s.randomHex(4);
        o.userId = u.id;
        o.shopId = r.str("shopid");
        o.amount = (int) Math.round(amount);
        o.created = o.updated = s.now();
        s.data.orders.add(o);
        // The code_url returned here is a path on this stub server, not a WeChat Pay payment link,
        // so opening or scanning it pays nothing and query_pay_result keeps reporting the status
        // the order was created with.
        String code = r.base + "stub/pay/" + o.no;
        return Json.obj("out_trade_no", o.no, "code_url", code, "result", Json.GSON.toJson(Json.obj("code_url", code)));
    }

    private Object queryPay(Req r) {
        int uid = r.me != null ? r.me.id : r.i("userid");
        Order o = Store.first(s.data.orders, x -> x.no.equals(r.str("out_trade_no")) && x.userId == uid);
        if (o == null) throw new Fail(-22, "订单不存在");
        return Json.obj("out_trade_no", o.no, "shopid", o.shopId, "amount", o.amount, "status", o.status);
    }

    private Object payInfo(Req r) {
        User u = r.user();
        List<Order> paid = Store.where(s.data.orders, o -> o.userId == u.id && o.status == 3);
        paid.sort(Comparator.comparingLong((Order o) -> -o.updated));
        return Json.obj("pay_list", Json.map(paid, o -> {
            Badge b = Store.first(s.data.badges, x -> x.id == o.badgeId);
            return Json.obj("out_trade_no", o.no, "shop_id", Integer.parseInt(o.shopId.replaceAll("\\D", "0")), "amount", o.amount,
                    "update_time", Json.time(o.updated), "shop_item_detail", Json.obj("badge_info", b == null ? null : s.badgeInfo(b)));
        }));
    }
}
