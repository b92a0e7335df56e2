/*
 * Part of the stand-in for the app's backend (see BackendServer): drawings (drafts, publishing,
 * lists, ranks, search, collects and likes) and their comments.
 */
package backendstub;

import backendstub.BackendServer.Fail;
import backendstub.BackendServer.Req;
import backendstub.BackendServer.Route;
import backendstub.Store.Challenge;
import backendstub.Store.Comment;
import backendstub.Store.Mark;
import backendstub.Store.Oc;
import backendstub.Store.Product;
import backendstub.Store.User;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Product and comment routes. */
final class ProductRoutes {
    private final Store s;

    ProductRoutes(Store s) {
        this.s = s;
    }

    void register(Map<String, Route> m) {
        m.put("create_product", this::createProduct);
        m.put("update_product", this::updateProduct);
        m.put("get_product", this::getProduct);
        m.put("delete_my_draft", this::deleteMyDraft);
        m.put("get_product_list_v2", this::productList);
        m.put("get_product_list_by_tag_id", this::byTag);
        m.put("get_product_rank_list", this::rank);
        m.put("follow/product_list", this::followProducts);
        m.put("search_product", this::search);
        m.put("view_detail", this::viewDetail);
        m.put("view", this::recommend);
        m.put("favorite_product", this::favorite);
        m.put("collect_product", this::collect);
        m.put("update_product_times", this::times);
        m.put("accelerate_product_audit", this::accelerate);
        m.put("get_comment_list", this::commentList);
        m.put("create_comment", this::createComment);
        m.put("thumbs_comment", this::thumbsComment);
        m.put("top_comment", this::topComment);
        m.put("delete_comment", this::deleteComment);
        m.put("report_comment_evil", r -> report(r, "comment", r.str("comment_id")));
    }

    static boolean isDraft(int type) {
        return type == 1 || type == 14;
    }

    /** The daily count and the interval limits on publishing (type 2). */
    private void checkSubmit(User u) {
        long now = s.now();
        String today = Json.day(now);
        List<Product> mine = Store.where(s.data.products, p -> p.userId == u.id && p.submitted > 0 && p.type != 7);
        int max = s.privilege(u, "SubmitDayCount");
        if (max > 0 && Store.count(mine, p -> Json.day(p.submitted).equals(today)) >= max) {
            throw new Fail(-10106, "今日发布次数已用完");
        }
        long last = mine.stream().mapToLong(p -> p.submitted).max().orElse(0);
        int gap = s.privilege(u, "SubmitIntervalSecond");
        if (gap > 0 && now - last < gap) throw new Fail(-10106, "发布太频繁，请" + (gap - (now - last)) + "秒后再试");
    }

    private void fill(Product p, Req r) {
        if (r.opt("product_name") != null) p.name = r.str("product_name");
        if (r.opt("icon_url") != null) p.icon = r.str("icon_url");
        if (r.opt("product_url") != null) p.url = r.str("product_url");
        if (r.opt("product_src_url") != null) p.src = r.str("product_src_url");
        if (r.opt("tag_id") != null) p.tagId = r.i("tag_id");
        if (r.opt("tags") != null) p.tags = r.str("tags");
        if (r.opt("stroke_num") != null) p.strokes = r.i("stroke_num");
        if (r.opt("sticker_num") != null) p.stickers = r.i("sticker_num");
        if (r.opt("is_purely_sticker") != null) p.purelySticker = r.i("is_purely_sticker");
        if (r.opt("drawing_second") != null) p.drawingSecond = r.i("drawing_second");
        if (s.dirty(p.name) || s.dirty(p.tags)) throw new Fail(-20, "包含敏感词");
    }

    /** Types: 1 draft, 2 publish, 7 OC image, 14 OC draft. Catalog 1 template, 2 OC (0 = new OC), 3 challenge. */
    private Object createProduct(Req r) {
        User u = r.user();
        Product p = new Product();
        p.type = r.i("product_type");
        fill(p, r);
        if (p.type != 1 && p.type != 2 && p.type != 7 && p.type != 14) throw new Fail(-10106, "作品类型无效");
        if (p.icon.isEmpty()) throw new Fail(-10106, "缺少作品图片");
        if (p.type == 1 && Store.count(s.data.products, x -> x.userId == u.id && x.type == 1)
                >= Math.max(1, s.privilege(u, "DraftProductCount"))) {
            throw new Fail(-10106, "草稿数量已达上限");
        }
        if (p.type == 2) checkSubmit(u);
        p.catalog = r.i("catalog");
        p.catalogId = r.i("catalog_id");
        p.templateId = r.i("template_id");
        if (p.catalog == 3) {
            Challenge c = Store.first(s.data.challenges, x -> x.ch_id == p.catalogId);
            long end = c == null ? 0 : Json.parse(c.ch_end_time);
            if (c == null || end > 0 && end < s.now()) throw new Fail(-10106, "挑战不存在或已结束");
        }
        Oc oc = p.catalog == 2 && p.catalogId > 0 ? s.oc(p.catalogId) : null;
        if (p.catalog == 2 && p.catalogId > 0 && (oc == null || oc.userId != u.id)) throw new Fail(-10119, "OC不存在");
        p.id = s.newId();
        p.userId = u.id;
        p.created = p.updated = s.now();
        s.data.products.add(p);
        if (p.catalog == 2 && oc == null) {
            oc = s.newOc(u.id, p.id, p.created);
            p.catalogId = oc.id;
        }
        if (!isDraft(p.type)) {
            p.submitted = p.created;
            s.startAudit(p);
        }
        return Json.obj("userid", u.id, "product_name", p.name, "icon_url", p.icon, "product_url", p.url,
                "product_info", s.product(p, u));
    }

    private Product mine(Req r, int code) {
        Product p = s.product(r.i("product_id"));
        if (p == null || p.userId != r.user().id) throw new Fail(code, "作品不存在");
        return p;
    }

    private Object updateProduct(Req r) {
        User u = r.user();
        Product p = mine(r, -10107);
        int type = r.i("product_type") > 0 ? r.i("product_type") : p.type;
        boolean submit = isDraft(p.type) && !isDraft(type);
        if (submit && type == 2) checkSubmit(u);
        fill(p, r);
        p.type = type;
        p.updated = s.now();
        if (!isDraft(type)) {
            if (submit) p.submitted = p.updated;
            s.startAudit(p);
        }
        return Json.obj("product_id", p.id, "product_type", p.type, "product_info", s.product(p, u));
    }

    private Object getProduct(Req r) {
        List<Object> list = new ArrayList<>();
        for (JsonElement e : Store.array(r.body, "product_id_list")) {
            Product p = s.product(e.getAsInt());
            Object[] sl = p == null ? s.lessonById(e.getAsInt()) : null;
            if (s.visible(p, r.me)) list.add(s.product(p, r.me));
            else if (sl != null) list.add(s.lesson((Store.Series) sl[0], (Store.Lesson) sl[1], r.me));
        }
        return Json.obj("userid", r.meId(), "product_list", list);
    }

    private Object deleteMyDraft(Req r) {
        User u = r.user();
        for (JsonElement e : Store.array(r.body, "product_id_list")) {
            Product p = s.product(e.getAsInt());
            if (p != null && p.userId == u.id && isDraft(p.type)) s.data.products.remove(p);
        }
        return null;
    }

    static Comparator<Product> newest() {
        return Comparator.comparingLong((Product p) -> p.created).reversed().thenComparing(p -> -p.id);
    }

    private List<Product> sorted(List<Product> list, int orderType) {
        if (orderType == 1) list.sort(newest().reversed());
        else if (orderType == 2) list.sort(Comparator.comparingInt((Product p) -> -s.marks("collect", 2, p.id)));
        else list.sort(newest());
        return list;
    }

    /** 1 drafts, 5 works; collections: 2 works, 4 lessons, 6 templates, 7 OCs, 8 challenges; 9 liked OCs. */
    private Object productList(Req r) {
        User me = r.me;
        int dst = r.i("dst_userid") > 0 ? r.i("dst_userid") : r.user().id;
        int type = r.i("product_type"), page = r.i("page", 1), size = r.i("page_count", 20);
        boolean self = me != null && me.id == dst;
        Map<String, Object> out = Json.obj("userid", r.meId(), "dst_userid", dst, "product_type", type, "page", page,
                "page_count", size);
        if (type == 1 || type == 5) {
            List<Product> list = Store.where(s.data.products, p -> p.userId == dst
                    && (type == 1 ? self && p.type == 1 : !isDraft(p.type) && (self || Store.isPublic(p))));
            out.put("product_list", Json.map(Store.page(sorted(list, r.i("order_type")), page, size), p -> s.product(p, me)));
            return out;
        }
        String kind = type == 9 ? "fav" : "collect";
        int markType = type == 9 ? 2 : type;
        List<Mark> marks = Store.where(s.data.marks, m -> m.kind.equals(kind) && m.userId == dst && m.type == markType);
        marks.sort(Comparator.comparingLong((Mark m) -> m.time).reversed());
        List<Object> list = new ArrayList<>();
        for (Mark m : Store.page(marks, page, size)) {
            Map<String, Object> c = Json.obj("collection_product_id", m.target, "product_id", m.target,
                    "create_time", Json.time(m.time));
            if (type == 2) {
                Product p = s.product(m.target);
                if (p == null) continue;
                c.put("product_info", s.product(p, me));
            } else if (type == 4) {
                Object[] sl = s.lessonById(m.target);
                if (sl == null) continue;
                c.put("product_info", s.lesson((Store.Series) sl[0], (Store.Lesson) sl[1], me));
            } else if (type == 6) {
                Store.Template t = Store.first(s.data.templates, x -> x.tpl_id == m.target);
                if (t == null) continue;
                c.put("template_info", s.templateInfo(t));
            } else if (type == 7 || type == 9) {
                Oc oc = s.oc(m.target);
                if (oc == null) continue;
                c.put("oc_info", s.ocInfo(oc));
                Product p = s.product(oc.productId);
                if (p != null) c.put("product_info", s.product(p, me));
            } else if (type == 8) {
                Challenge ch = Store.first(s.data.challenges, x -> x.ch_id == m.target);
                if (ch == null) continue;
                c.put("challenge_info", s.challengeInfo(ch, me));
            }
            list.add(c);
        }
        out.put("collection_list", list);
        return out;
    }

    private List<Product> publicWorks() {
        return Store.where(s.data.products, p -> Store.isPublic(p) && p.type != 7);
    }

    private boolean hasTag(Product p, int tagId) {
        Store.Tag t = Store.first(s.data.tags, x -> x.tag_id == tagId);
        return tagId <= 0 || p.tagId == tagId || t != null && p.tags.contains(t.tag);
    }

    private Object byTag(Req r) {
        int tag = r.i("tag_id");
        List<Product> list = Store.where(publicWorks(), p -> hasTag(p, tag));
        list.sort(newest());
        return Json.obj("userid", r.meId(), "product_type", r.i("product_type"), "tag_id", tag, "page", r.i("page", 1),
                "page_count", r.i("page_count", 20),
                "product_list", Json.map(Store.page(list, r.i("page", 1), r.i("page_count", 20)), p -> s.product(p, r.me)));
    }

    private double score(Product p) {
        return s.marks("collect", 2, p.id) * 3 + s.marks("fav", 1, p.id) * 2 + p.followTimes * 2 + p.pageviews * 0.1
                + Store.count(s.data.comments, c -> c.productId == p.id && !c.deleted);
    }

    /** Readable without login: the square feed's ranks, ordered from the store's counts. */
    private Object rank(Req r) {
        String rank = r.str("rank");
        long now = s.now();
        List<Product> list;
        Comparator<Product> order;
        if (rank.startsWith("oc")) {
            list = Store.where(s.data.products, p -> {
                Oc oc = p.catalog == 2 ? s.oc(p.catalogId) : null;
                return Store.isPublic(p) && p.type == 7 && oc != null && oc.status == 2 && oc.productId == p.id;
            });
            if (rank.equals("ocview")) order = Comparator.comparingInt((Product p) -> -s.oc(p.catalogId).pageviews);
            else if (rank.equals("ocpublishtime")) order = Comparator.comparingLong((Product p) -> -s.oc(p.catalogId).updated);
            else order = Comparator.comparingInt((Product p) -> -s.marks("fav", 2, p.catalogId));
        } else {
            list = publicWorks();
            if (rank.equals("new")) {
                order = newest();
            } else if (rank.equals("favourite")) {
                order = Comparator.comparingInt((Product p) -> -s.marks("collect", 2, p.id));
            } else if (rank.equals("monthly_favorite")) {
                order = Comparator.comparingInt((Product p) -> -Store.count(s.data.marks, m -> m.kind.equals("collect")
                        && m.type == 2 && m.target == p.id && m.time > now - 30 * 86400L));
            } else if (rank.equals("prefer") || rank.equals("recommend")) {
                order = Comparator.comparingDouble((Product p) -> -score(p));
            } else {
                throw new Fail(-1, "未知排行");
            }
        }
        list.sort(order.thenComparing(newest()));
        if (r.i("reverse") == 1) Collections.reverse(list);
        int start = Math.max(0, r.i("start")), end = Math.min(list.size() - 1, r.i("end"));
        List<Object> data = new ArrayList<>();
        Set<Integer> authors = new LinkedHashSet<>();
        for (int i = start; i <= end; i++) {
            Map<String, Object> m = s.product(list.get(i), r.me);
            m.put("rank", i + 1);
            data.add(m);
            authors.add(list.get(i).userId);
        }
        return Json.obj("rank", rank, "start", start, "end", end, "rank_data_list", data,
                "dst_user_info", Json.map(authors, id -> s.userInfo(s.user(id), r.me)));
    }

    private Object followProducts(Req r) {
        User me = r.user();
        List<Product> list = Store.where(publicWorks(), p -> s.following(me.id, p.userId));
        list.sort(newest());
        return Json.obj("product_list", Json.map(Store.page(list, r.i("page", 1), r.i("page_count", 20)), p -> s.product(p, me)));
    }

    /** search_type 0 works (with their authors), 1 users. Keywords are counted for the trending list. */
    private Object search(Req r) {
        String kw = r.str("keyword");
        int type = r.i("search_type"), page = r.i("page", 1), size = r.i("page_count", 20);
        if (!kw.isEmpty() && page <= 1) s.data.searches.merge(kw, 1, Integer::sum);
        String k = kw.toLowerCase();
        if (type == 1) {
            List<User> users = Store.where(s.data.users, u -> !k.isEmpty() && (u.nick.toLowerCase().contains(k) || ("" + u.id).equals(k)));
            return Json.obj("search_type", type, "userItems", Json.map(Store.page(users, page, size), u -> s.userInfo(u, r.me)));
        }
        List<Product> list = Store.where(publicWorks(), p -> !k.isEmpty() && (p.name.toLowerCase().contains(k)
                || p.tags.toLowerCase().contains(k)));
        list.sort(Comparator.comparingDouble((Product p) -> -score(p)).thenComparing(newest()));
        List<Product> pageList = Store.page(list, page, size);
        Set<Integer> authors = new LinkedHashSet<>();
        for (Product p : pageList) authors.add(p.userId);
        return Json.obj("search_type", type, "productItems", Json.map(pageList, p -> s.product(p, r.me)),
                "user_info_list", Json.map(authors, id -> s.userInfo(s.user(id), r.me)));
    }

    private Object viewDetail(Req r) {
        Product p = s.product(r.i("product_id"));
        if (!s.visible(p, r.me)) throw new Fail(-10101, "作品不存在");
        return Json.obj("product_id", p.id, "product_info", s.product(p, r.me));
    }

    /** The recommend feed: unseen public works, those with the wanted tags first, then by score. */
    private Object recommend(Req r) {
        Set<Integer> seen = new LinkedHashSet<>();
        for (JsonElement e : Store.array(r.body, "history")) {
            if (e.isJsonObject()) seen.add(Json.num(e.getAsJsonObject(), "product_id"));
        }
        List<String> tags = new ArrayList<>();
        for (JsonElement e : Store.array(r.body, "intent_tags")) tags.add(e.getAsString());
        List<Product> list = publicWorks();
        list.sort(Comparator.comparingInt((Product p) -> seen.contains(p.id) ? 1 : 0)
                .thenComparingInt(p -> tags.stream().anyMatch(t -> !t.isEmpty() && p.tags.contains(t)) ? 0 : 1)
                .thenComparingDouble(p -> -score(p)).thenComparing(newest()));
        int count = r.i("count") > 0 ? r.i("count") : 10;
        return Json.obj("product_list", Json.map(list.subList(0, Math.min(count, list.size())), p -> s.product(p, r.me)));
    }

    /** favorite_type 1 product, 2 OC, 3 template, 4 challenge. */
    private Object favorite(Req r) {
        User me = r.user();
        int type = r.i("favorite_type"), id = r.i("product_id");
        boolean on = r.i("favorite") == 1;
        int owner;
        if (type == 1) owner = exists(s.product(id)) ? s.product(id).userId : 0;
        else if (type == 2) owner = s.oc(id) != null ? s.oc(id).userId : 0;
        else if (type == 3) owner = Store.first(s.data.templates, t -> t.tpl_id == id) != null ? -1 : 0;
        else if (type == 4) owner = Store.first(s.data.challenges, c -> c.ch_id == id) != null ? -1 : 0;
        else throw new Fail(-1, "参数错误");
        if (owner == 0) throw new Fail(-10101, "内容不存在");
        if (s.setMark("fav", me.id, type, id, on) && on) {
            if (type == 1) s.notify(owner, 2, "" + id, me.id, s.product(id).name, null);
            if (type == 2) s.notify(owner, 9, "" + id, me.id, Json.str(s.oc(id).info, "oc_name"), null);
        }
        return Json.obj("favorite", s.mark("fav", me.id, type, id) != null ? 1 : 0);
    }

    private boolean exists(Product p) {
        return p != null && Store.isPublic(p);
    }

    /** product_type 2 work, 4 lesson, 6 template, 7 OC, 8 challenge. */
    private Object collect(Req r) {
        User me = r.user();
        int type = r.i("product_type"), id = r.i("product_id");
        boolean on = r.i("collect") == 1;
        boolean found = type == 2 ? s.visible(s.product(id), me) : type == 4 ? s.lessonById(id) != null
                : type == 6 ? Store.first(s.data.templates, t -> t.tpl_id == id) != null
                : type == 7 ? s.oc(id) != null : type == 8 && Store.first(s.data.challenges, c -> c.ch_id == id) != null;
        if (!found) throw new Fail(-10101, "内容不存在");
        if (s.setMark("collect", me.id, type, id, on) && on) {
            if (type == 2) {
                Store.Notice n = s.notify(s.product(id).userId, 24, "" + id, me.id, s.product(id).name, null);
                if (n != null) n.collections = s.marks("collect", 2, id);
            } else if (type == 7) {
                s.notify(s.oc(id).userId, 10, "" + id, me.id, Json.str(s.oc(id).info, "oc_name"), null);
            }
        }
        return Json.obj("collect", s.mark("collect", me.id, type, id) != null ? 1 : 0);
    }

    private Object times(Req r) {
        Product p = s.product(r.i("product_id"));
        Object[] sl = p == null ? s.lessonById(r.i("product_id")) : null;
        if (sl != null) {
            Store.Lesson l = (Store.Lesson) sl[1];
            l.pageview_times += Math.max(0, r.i("add_pageview"));
            l.follow_times += Math.max(0, r.i("add_follow"));
            return Json.obj("product_id", l.product_id, "pageview_times", l.pageview_times, "follow_times", l.follow_times);
        }
        if (!s.visible(p, r.me)) throw new Fail(-10101, "作品不存在");
        p.pageviews += Math.max(0, r.i("add_pageview"));
        if (r.i("add_follow") > 0) {
            p.followTimes += r.i("add_follow");
            s.notify(p.userId, 3, "" + p.id, r.meId(), p.name, null);
        }
        return Json.obj("product_id", p.id, "add_pageview", r.i("add_pageview"), "add_follow", r.i("add_follow"),
                "pageview_times", p.pageviews, "follow_times", p.followTimes);
    }

    /** Pays the fee from get_app_conf (privilege.normal.accelerate_product_audit_fee) to end a review now. */
    private Object accelerate(Req r) {
        User u = r.user();
        Product p = mine(r, -10101);
        if (p.state != 2) throw new Fail(-1, "作品不在审核中");
        JsonObject fee = s.data.conf.getAsJsonObject("privilege").getAsJsonObject("normal")
                .getAsJsonObject("accelerate_product_audit_fee");
        if (!s.pay(u, Json.num(fee, "item_id"), Json.num(fee, "item_count"))) throw new Fail(-1200, "金币不足");
        p.auditUntil = s.now();
        s.settle();
        return Json.obj("msg", "审核已完成");
    }

    // ---------------------------------------------------------------- comments

    Map<String, Object> commentInfo(Comment c) {
        Product p = s.product(c.productId);
        boolean auther = p != null && (p.authorId > 0 ? p.authorId : p.userId) == c.userId;
        return Json.obj("commentId", c.id, "productId", c.productId, "commentContent", c.content,
                "createDate", Json.time(c.time), "updateTime", Json.time(c.time), "createUserId", c.userId,
                "thumbsUpUserIds", c.thumbs, "top", c.top, "auther", auther, "isAuther", auther,
                "reply_user_id", c.replyUserId, "reply_comment_id", c.replyId, "diary_id", c.diaryId);
    }

    /** Comments on a product (diaryId "") or on a diary: pinned first, then newest (0) or most liked (1). */
    List<Comment> comments(int productId, String diaryId, int sort) {
        List<Comment> list = Store.where(s.data.comments, c -> !c.deleted && c.diaryId.equals(diaryId)
                && (!diaryId.isEmpty() || c.productId == productId));
        Comparator<Comment> byTime = Comparator.comparingLong((Comment c) -> -c.time);
        Collections.reverse(list); // the stable sort keeps the newer of two comments in one second first
        list.sort(Comparator.comparingInt((Comment c) -> -c.top)
                .thenComparing(sort == 1 ? Comparator.comparingInt((Comment c) -> -c.thumbs.size()).thenComparing(byTime) : byTime));
        return list;
    }

    Map<String, Object> commentPage(List<Comment> list, int page, int size, User viewer) {
        List<Comment> pg = Store.page(list, page, size);
        Set<Integer> users = new LinkedHashSet<>();
        for (Comment c : pg) {
            users.add(c.userId);
            if (c.replyUserId > 0) users.add(c.replyUserId);
        }
        List<Object> evil = new ArrayList<>();
        for (Store.Report rep : s.data.reports) {
            if (viewer != null && rep.userId == viewer.id && rep.kind.equals("comment")) evil.add(Json.obj("comment_id", rep.target,
                    "reporter_user_id", rep.userId, "report_time", Json.time(rep.time)));
        }
        return Json.obj("page", page, "comment_list", Json.map(pg, this::commentInfo), "evil_list", evil,
                "related_user_info", s.relatedMap(users, viewer), "total_count", list.size());
    }

    private Object commentList(Req r) {
        Product p = s.product(r.i("product_id"));
        if (!s.visible(p, r.me)) throw new Fail(-10102, "作品不存在");
        return commentPage(comments(p.id, "", r.i("sort_type")), r.i("page", 1), r.i("page_count", 20), r.me);
    }

    /** A product comment, a reply (reply_user_id, reply_comment_id) or an OC diary comment (diary_id). */
    private Object createComment(Req r) {
        User me = r.user();
        Product p = s.product(r.i("product_id"));
        String text = r.str("content");
        if (!s.visible(p, me)) throw new Fail(-10100, "作品不存在");
        if (text.isEmpty()) throw new Fail(-10100, "评论不能为空");
        if (s.dirty(text)) throw new Fail(-20, "包含敏感词");
        User owner = s.user(p.userId);
        if (owner != null && owner.blocked.contains(me.id)) throw new Fail(-10123, "你已被作者拉黑");
        int gap = s.privilege(me, "CommentIntervalSecond");
        if (gap > 0 && s.now() - me.lastComment < gap) throw new Fail(-10100, "评论太频繁");
        Store.Diary diary = r.str("diary_id").isEmpty() ? null : Store.first(s.data.diaries, d -> d.id.equals(r.str("diary_id")));
        if (!r.str("diary_id").isEmpty() && diary == null) throw new Fail(-10122, "日记不存在");
        Comment c = addComment(me, p, text);
        c.replyUserId = r.i("reply_user_id");
        c.replyId = r.str("reply_comment_id");
        c.diaryId = diary == null ? "" : diary.id;
        if (diary != null) s.notify(diary.userId, 8, diary.id, me.id, Json.str(s.oc(diary.ocId).info, "oc_name"), diary.ocId);
        else if (c.replyUserId > 0) s.notify(c.replyUserId, 6, "" + p.id, me.id, text, null);
        else s.notify(p.userId, 4, "" + p.id, me.id, text, null);
        return Json.obj("comment_id", c.id);
    }

    Comment addComment(User me, Product p, String text) {
        Comment c = new Comment();
        c.id = "c" + s.newId();
        c.productId = p.id;
        c.userId = me.id;
        c.content = text;
        c.time = me.lastComment = s.now();
        s.data.comments.add(c);
        return c;
    }

    private Comment comment(Req r) {
        Comment c = Store.first(s.data.comments, x -> x.id.equals(r.str("comment_id")) && !x.deleted);
        if (c == null) throw new Fail(-10102, "评论不存在");
        return c;
    }

    private Object thumbsComment(Req r) {
        User me = r.user();
        Comment c = comment(r);
        c.thumbs.remove((Integer) me.id);
        if (r.i("thumbs") == 1) {
            c.thumbs.add(me.id);
            s.notify(c.userId, 5, "" + c.productId, me.id, c.content, null);
        }
        return null;
    }

    /** Only the work's owner pins comments. */
    private Object topComment(Req r) {
        Comment c = comment(r);
        Product p = s.product(c.productId);
        if (p == null || p.userId != r.user().id) throw new Fail(-10102, "只有作者可以置顶");
        c.top = r.i("top") == 1 ? 1 : 0;
        return Json.obj("top", c.top);
    }

    private Object deleteComment(Req r) {
        User me = r.user();
        Comment c = comment(r);
        Product p = s.product(c.productId);
        if (c.userId != me.id && (p == null || p.userId != me.id)) throw new Fail(-10102, "无权删除");
        c.deleted = true;
        return null;
    }

    Object report(Req r, String kind, String target) {
        Store.Report rep = new Store.Report();
        rep.userId = r.user().id;
        rep.kind = kind;
        rep.target = target;
        rep.reasonType = r.i("reason_type");
        rep.reason = r.str("reason");
        rep.time = s.now();
        if (target.isEmpty()) throw new Fail(-1, "参数错误");
        s.data.reports.add(rep);
        return null;
    }
}
