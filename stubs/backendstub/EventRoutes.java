/*
 * Part of the stand-in for the app's backend (see BackendServer): design challenges and their
 * entries, and claims ("流转": an owner offers a work, others apply, the owner picks a winner).
 */
package backendstub;

import backendstub.BackendServer.Fail;
import backendstub.BackendServer.Req;
import backendstub.BackendServer.Route;
import backendstub.Store.Apply;
import backendstub.Store.Challenge;
import backendstub.Store.Claim;
import backendstub.Store.Product;
import backendstub.Store.User;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Challenge and claim routes. */
final class EventRoutes {
    private final Store s;
    private final ProductRoutes products;

    EventRoutes(Store s) {
        this.s = s;
        this.products = new ProductRoutes(s);
    }

    void register(Map<String, Route> m) {
        m.put("get_recommend_challenge_list", this::recommended);
        m.put("get_challenge_list", this::challengeList);
        m.put("get_my_challenge_list", this::myChallenges);
        m.put("get_challenge_info", r -> Json.obj("userid", r.meId(), "ch_id", r.i("ch_id"),
                "challenge_info", s.challengeInfo(challenge(r), r.me)));
        m.put("get_challenge_product_list", this::entries);
        m.put("update_challenge_times", r -> {
            Challenge c = challenge(r);
            c.pageviews += Math.max(0, r.i("add_pageview"));
            return Json.obj("userid", r.meId(), "ch_id", c.ch_id, "challenge_info", s.challengeInfo(c, r.me));
        });
        m.put("create_claim", this::createClaim);
        m.put("get_claim_info", r -> {
            int me = r.user().id;
            return Json.obj("active_claims_count", Store.count(s.data.claims,
                    c -> c.state == 0 && c.applies.stream().anyMatch(a -> a.userId == me)));
        });
        m.put("get_claim_product", this::claimProduct);
        m.put("get_claimable_product_list", this::claimable);
        m.put("apply_claim_product", this::apply);
        m.put("set_claim_winner", this::setWinner);
    }

    // ---------------------------------------------------------------- challenges

    private Challenge challenge(Req r) {
        Challenge c = Store.first(s.data.challenges, x -> x.ch_id == r.i("ch_id"));
        if (c == null) throw new Fail(-1, "挑战不存在");
        return c;
    }

    private boolean ended(Challenge c) {
        long end = Json.parse(c.ch_end_time);
        return end > 0 && end < s.now();
    }

    /** sort_type 1: latest start first; 0: most entrants first. */
    private List<Challenge> sorted(List<Challenge> list, int sortType) {
        Comparator<Challenge> byStart = Comparator.comparingLong((Challenge c) -> -Json.parse(c.ch_start_time));
        list.sort(sortType == 0 ? Comparator.comparingInt((Challenge c) -> -s.entrants(c.ch_id).size()).thenComparing(byStart) : byStart);
        return list;
    }

    private Object recommended(Req r) {
        int pos = r.i("recommend_pos");
        List<Challenge> list = Store.where(s.data.challenges, c -> !ended(c) && c.ch_recommend == pos);
        if (list.isEmpty()) list = Store.where(s.data.challenges, c -> !ended(c));
        return Json.obj("userid", r.meId(), "recommend_pos", pos,
                "recommend_challenge_list", Json.map(sorted(list, 1), c -> s.challengeInfo(c, r.me)));
    }

    /** status 0 running, 1 ended. */
    private Object challengeList(Req r) {
        boolean over = r.i("status") == 1;
        List<Challenge> list = sorted(Store.where(s.data.challenges, c -> ended(c) == over), r.i("sort_type"));
        return Json.obj("page", r.i("page", 1), "challenge_list",
                Json.map(Store.page(list, r.i("page", 1), r.i("page_count", 20)), c -> s.challengeInfo(c, r.me)));
    }

    private Object myChallenges(Req r) {
        int me = r.user().id;
        List<Challenge> list = sorted(Store.where(s.data.challenges, c -> s.entrants(c.ch_id).contains(me)), r.i("sort_type"));
        return Json.obj("challenge_list", Json.map(Store.page(list, r.i("page", 1), r.i("page_count", 20)),
                c -> s.challengeInfo(c, r.me)));
    }

    /** order_by 0 most collected (hottest), 1 newest, as the app's OrderType has them. */
    private Object entries(Req r) {
        Challenge c = challenge(r);
        List<Product> list = Store.where(s.data.products, p -> p.catalog == 3 && p.catalogId == c.ch_id && Store.isPublic(p));
        list.sort(r.i("order_by") == 1 ? ProductRoutes.newest() : Comparator.comparingInt((Product p) -> -s.marks("collect", 2, p.id))
                .thenComparing(ProductRoutes.newest()));
        List<Product> pg = Store.page(list, r.i("page", 1), r.i("page_count", 20));
        Set<Integer> users = new LinkedHashSet<>();
        for (Product p : pg) users.add(p.userId);
        return Json.obj("userid", r.meId(), "ch_id", c.ch_id, "order_by", r.i("order_by"), "page", r.i("page", 1),
                "page_count", r.i("page_count", 20), "challenge_product_count", list.size(),
                "challenge_product_list", Json.map(pg, p -> s.product(p, r.me)), "related_user_info", s.relatedMap(users, r.me));
    }

    // ---------------------------------------------------------------- claims

    private int active(int userId) {
        return Store.count(s.data.claims, c -> c.userId == userId && c.state == 0);
    }

    private Claim openClaim(int productId) {
        return Store.first(s.data.claims, c -> c.productId == productId && c.state == 0);
    }

    Map<String, Object> claimInfo(Claim c, User viewer) {
        Product p = s.product(c.productId);
        return Json.obj("claim_id", c.id, "src_product_id", c.productId, "src_user_id", c.userId, "dst_user_id", c.winnerId,
                "dst_product_id", c.winnerProductId, "cash_type", 0, "cash", 0, "start_time", Json.time(c.start),
                "end_time", Json.time(c.end), "update_time", Json.time(c.updated), "message", c.message,
                "claim_days", c.days, "claim_state", c.state, "collect_claim", c.collectRequired, "comment_claim", c.commentRequired,
                "claim_rules", Json.obj("collect_required", c.collectRequired == 1, "comment_required", c.commentRequired == 1,
                        "description", c.message),
                "apply_count", c.applies.size(), "is_applied", viewer != null && c.applies.stream().anyMatch(a -> a.userId == viewer.id),
                "product_info", p == null ? null : s.product(p, viewer));
    }

    /** Opens a claim on one of the caller's published works for claim_days days. */
    private Object createClaim(Req r) {
        User me = r.user();
        Product p = s.product(r.i("product_id"));
        if (p == null || p.userId != me.id || p.type != 2 || p.state != 0) throw new Fail(-10124, "只有已发布的作品可以流转");
        if (openClaim(p.id) != null) throw new Fail(-10125, "该作品已在流转中");
        if (r.i("claim_days") < 1 || r.i("claim_days") > 30) throw new Fail(-1, "截止时间无效");
        if (r.i("collect_claim") != 1 && r.i("comment_claim") != 1) throw new Fail(-1, "请至少选择一项申请资格");
        if (s.dirty(r.str("message"))) throw new Fail(-20, "包含敏感词");
        int max = s.privilege(me, "max_claims_count");
        if (max > 0 && active(me.id) >= max) throw new Fail(-10129, "同时流转的作品已达上限");
        Claim c = new Claim();
        c.id = s.newId();
        c.productId = p.id;
        c.userId = me.id;
        c.days = r.i("claim_days");
        c.collectRequired = r.i("collect_claim");
        c.commentRequired = r.i("comment_claim");
        c.message = r.str("message");
        c.start = c.updated = s.now();
        c.end = c.start + c.days * 86400L;
        s.data.claims.add(c);
        p.type = 15;
        return Json.obj("userid", me.id, "product_id", p.id, "claim_days", c.days, "collect_claim", c.collectRequired,
                "comment_claim", c.commentRequired, "claim_info", claimInfo(c, me), "end_time", Json.time(c.end));
    }

    /** The latest claim on a work with its applications (newest first). */
    private Object claimProduct(Req r) {
        int pid = r.i("product_id");
        Claim c = Store.where(s.data.claims, x -> x.productId == pid).stream().max(Comparator.comparingLong(x -> x.start)).orElse(null);
        if (c == null) throw new Fail(-10126, "流转不存在");
        List<Apply> applies = new ArrayList<>(c.applies);
        applies.sort(Comparator.comparingLong((Apply a) -> -a.time));
        List<Apply> pg = Store.page(applies, r.i("page", 1), r.i("page_count", 20));
        Set<Integer> users = new LinkedHashSet<>();
        for (Apply a : pg) users.add(a.userId);
        return Json.obj("claim_info", claimInfo(c, r.me), "claim_comments", Json.obj("total_count", applies.size(),
                "related_user_info", s.relatedMap(users, r.me), "comment_list", Json.map(pg, a -> Json.obj(
                        "createUserId", a.userId, "commentContent", a.content, "updateTime", Json.time(a.time)))));
    }

    /** Open claims of other users; sort_type 1 newest first, otherwise ending soonest first. */
    private Object claimable(Req r) {
        int me = r.user().id;
        List<Claim> list = Store.where(s.data.claims, c -> c.state == 0 && c.userId != me);
        list.sort(r.i("sort_type") == 1 ? Comparator.comparingLong((Claim c) -> -c.start) : Comparator.comparingLong((Claim c) -> c.end));
        List<Claim> pg = Store.page(list, r.i("page", 1), r.i("page_count", 20));
        Set<Integer> owners = new LinkedHashSet<>();
        for (Claim c : pg) owners.add(c.userId);
        return Json.obj("claim_info_list", Json.map(pg, c -> Json.obj("claim_info", claimInfo(c, r.me),
                "product_info", s.product(s.product(c.productId), r.me))),
                "dst_user_info", Json.map(owners, id -> s.userInfo(s.user(id), r.me)));
    }

    /** Applies for an open claim; its rules are checked (collect first; the message counts as the comment). */
    private Object apply(Req r) {
        User me = r.user();
        Product p = s.product(r.i("product_id"));
        Claim c = p == null ? null : openClaim(p.id);
        if (c == null) throw new Fail(-10126, "流转不存在或已结束");
        if (c.userId == me.id) throw new Fail(-10128, "不能申请自己的作品");
        if (c.applies.stream().anyMatch(a -> a.userId == me.id)) throw new Fail(-10128, "已申请过");
        if (c.collectRequired == 1 && s.mark("collect", me.id, 2, p.id) == null) throw new Fail(-10130, "请先收藏该作品");
        String text = r.str("content");
        if (text.isEmpty()) throw new Fail(-1, "请填写留言");
        if (s.dirty(text)) throw new Fail(-20, "包含敏感词");
        Apply a = new Apply();
        a.userId = me.id;
        a.content = text;
        a.time = s.now();
        c.applies.add(a);
        c.updated = a.time;
        if (c.commentRequired == 1) {
            products.addComment(me, p, text);
            s.notify(p.userId, 4, "" + p.id, me.id, text, null);
        }
        return Json.obj("msg", "申请已提交");
    }

    /** The owner picks an applicant, who receives a copy of the work; the others are told. */
    private Object setWinner(Req r) {
        User me = r.user();
        Product p = s.product(r.i("product_id"));
        Claim c = p == null ? null : openClaim(p.id);
        if (c == null || c.userId != me.id) throw new Fail(-10126, "流转不存在");
        int winner = r.i("winner_user_id");
        if (c.applies.stream().noneMatch(a -> a.userId == winner)) throw new Fail(-10128, "该用户未申请");
        Product w = new Product();
        w.id = s.newId();
        w.userId = winner;
        w.authorId = p.authorId > 0 ? p.authorId : p.userId;
        w.type = 2;
        w.name = p.name;
        w.icon = p.icon;
        w.url = p.url;
        w.src = p.src;
        w.tags = p.tags;
        w.tagId = p.tagId;
        w.created = w.updated = s.now();
        s.data.products.add(w);
        p.type = 16;
        c.state = 1;
        c.winnerId = winner;
        c.winnerProductId = w.id;
        c.updated = w.created;
        s.notify(winner, 15, "" + w.id, me.id, "恭喜！你获得了作品《" + p.name + "》。", null);
        for (Apply a : c.applies) {
            if (a.userId != winner) s.notify(a.userId, 16, "" + p.id, me.id, "很遗憾，作品《" + p.name + "》已流转给其他画友。", null);
        }
        return Json.obj("product_id", p.id, "winner_user_id", winner, "winner_product", s.product(w, me));
    }
}
