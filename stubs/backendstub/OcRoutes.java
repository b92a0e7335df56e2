/*
 * Part of the stand-in for the app's backend (see BackendServer): original characters (OCs), their
 * images, linked works, diaries and diary comments.
 */
package backendstub;

import backendstub.BackendServer.Fail;
import backendstub.BackendServer.Req;
import backendstub.BackendServer.Route;
import backendstub.Store.Diary;
import backendstub.Store.Oc;
import backendstub.Store.OcBind;
import backendstub.Store.Product;
import backendstub.Store.User;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/** OC and OC-diary routes. */
final class OcRoutes {
    /** Fields of OCInfo the server owns; update_oc_info leaves them alone. */
    private static final List<String> OWN = List.of("oc_id", "oc_user_id", "product_id", "oc_status", "oc_favorite_times",
            "oc_pageview_times", "oc_collections", "oc_create_time", "oc_update_time");
    private final Store s;
    private final ProductRoutes products;

    OcRoutes(Store s) {
        this.s = s;
        this.products = new ProductRoutes(s);
    }

    void register(Map<String, Route> m) {
        m.put("get_oc_list", this::list);
        m.put("get_oc_info", this::info);
        m.put("update_oc_info", this::update);
        m.put("update_oc_times", r -> {
            oc(r, false).pageviews += Math.max(0, r.i("add_pageview"));
            return null;
        });
        m.put("submit_oc", this::submit);
        m.put("get_oc_related_product_list", this::related);
        m.put("get_oc_history_product_list", this::history);
        m.put("bind_oc_product", this::bind);
        m.put("unbind_oc_product", this::unbind);
        m.put("create_oc_diary", this::createDiary);
        m.put("get_oc_diary_list", this::diaryList);
        m.put("get_diary_comment_list", this::diaryComments);
        m.put("top_oc_diary", r -> {
            diary(r, true).top = r.i("top") == 1 ? 1 : 0;
            return null;
        });
        m.put("thumbs_oc_diary", this::thumbs);
        m.put("hide_oc_diary", r -> {
            Diary d = diary(r, true);
            d.hide = r.i("hide") == 1 ? 1 : 0;
            return Json.obj("userid", r.meId(), "product_id", d.productId, "diary_id", d.id, "hide", d.hide);
        });
        m.put("delete_oc_diary", r -> {
            Diary d = diary(r, true);
            s.data.diaries.remove(d);
            return null;
        });
        m.put("report_diary_evil", r -> products.report(r, "diary", diary(r, false).id));
    }

    private Oc oc(Req r, boolean mine) {
        Oc oc = s.oc(r.i("oc_id"));
        if (oc == null || oc.status == 5 || (mine || oc.status != 2) && oc.userId != r.meId()) {
            throw new Fail(mine ? -10115 : -10114, "OC不存在");
        }
        return oc;
    }

    private Map<String, Object> productOrNull(int id, User viewer) {
        Product p = s.product(id);
        return s.visible(p, viewer) ? s.product(p, viewer) : null;
    }

    /** oc_status -1 lists all of them (the owner's own view); others see published OCs only. */
    private Object list(Req r) {
        int dst = r.i("dst_userid") > 0 ? r.i("dst_userid") : r.user().id, status = r.i("oc_status");
        boolean self = dst == r.meId();
        List<Oc> list = Store.where(s.data.ocs, o -> o.userId == dst && o.status != 5
                && (status < 0 ? self || o.status == 2 : o.status == status && (self || status == 2)));
        Comparator<Oc> newest = Comparator.comparingLong((Oc o) -> -o.updated);
        list.sort(r.i("order_type") == 1 ? Comparator.comparingInt((Oc o) -> -s.marks("fav", 2, o.id)).thenComparing(newest) : newest);
        return Json.obj("oc_list", Json.map(Store.page(list, r.i("page", 1), r.i("page_count", 20)),
                o -> Json.obj("oc_info", s.ocInfo(o), "product_id", o.productId, "product_info", productOrNull(o.productId, r.me))));
    }

    private Object info(Req r) {
        Oc oc = oc(r, false);
        int me = r.meId();
        Product draft = Store.where(s.data.products, p -> p.catalog == 2 && p.catalogId == oc.id && p.type == 14 && p.userId == me)
                .stream().max(Comparator.comparingLong(p -> p.updated)).orElse(null);
        return Json.obj("userid", me, "oc_id", oc.id, "oc_info", s.ocInfo(oc), "product_info", productOrNull(oc.productId, r.me),
                "oc_draft_product", draft == null ? null : s.product(draft, r.me),
                "oc_collection_state", s.mark("collect", me, 7, oc.id) != null ? 1 : 0,
                "product_favorite_state", s.mark("fav", me, 2, oc.id) != null ? 1 : 0);
    }

    /**
     * JSON {userid, token, oc_id, oc_info}: copies the text fields the owner may change; a dirty one is
     * named in msg. A new product_id in oc_info makes that approved work of the owner the OC's image;
     * with oc_id 0 it starts a new OC.
     */
    private Object update(Req r) {
        JsonObject in = r.body.has("oc_info") && r.body.get("oc_info").isJsonObject() ? r.body.getAsJsonObject("oc_info") : new JsonObject();
        for (Map.Entry<String, JsonElement> e : in.entrySet()) {
            if (e.getValue().isJsonPrimitive() && s.dirty(e.getValue().getAsString())) throw new Fail(-20, "dirty " + e.getKey());
        }
        Oc oc = r.i("oc_id") > 0 ? oc(r, true) : null;
        int pid = Json.num(in, "product_id");
        if (pid > 0 && (oc == null || pid != oc.productId)) {
            Product p = s.product(pid);
            if (p == null || p.userId != r.user().id || p.state != 0) throw new Fail(-10116, "OC形象无效");
            if (oc == null) oc = s.newOc(p.userId, p.id, s.now());
            oc.productId = p.id;
        }
        if (oc == null) oc = oc(r, true);
        for (Map.Entry<String, JsonElement> e : in.entrySet()) {
            if (!OWN.contains(e.getKey()) && e.getValue().isJsonPrimitive()) oc.info.add(e.getKey(), e.getValue());
        }
        oc.updated = s.now();
        return Json.obj("msg", "保存成功", "userid", r.meId(), "oc_id", oc.id, "oc_info", s.ocInfo(oc));
    }

    /** Sends the OC with its chosen image to review. */
    private Object submit(Req r) {
        Oc oc = oc(r, true);
        Product p = s.product(r.i("product_id") > 0 ? r.i("product_id") : oc.productId);
        if (p == null || p.userId != oc.userId) throw new Fail(-10116, "OC形象无效");
        if (Json.str(oc.info, "oc_name").trim().isEmpty()) throw new Fail(-10116, "请先填写OC名字");
        if (p.type == 14 || p.type == 1) {
            p.type = p.catalog == 2 ? 7 : 2;
            p.submitted = p.updated = s.now();
            s.startAudit(p);
        }
        oc.productId = p.id;
        oc.status = 1;
        oc.auditUntil = s.now() + Json.num(s.data.server, "audit_seconds");
        oc.updated = s.now();
        s.settle();
        return null;
    }

    private Object related(Req r) {
        Oc oc = oc(r, false);
        List<OcBind> binds = Store.where(s.data.ocBinds, b -> b.ocId == oc.id && s.visible(s.product(b.productId), r.me));
        binds.sort(Comparator.comparingLong((OcBind b) -> -b.time));
        return Json.obj("userid", r.meId(), "oc_id", oc.id, "oc_user_id", oc.userId, "all_products_count", binds.size(),
                "product_list", Json.map(Store.page(binds, r.i("page", 1), r.i("page_count", 20)), b -> Json.obj(
                        "oc_info", Json.obj("product_id", b.productId, "oc_name", b.name, "oc_desc", b.desc),
                        "product_info", s.product(s.product(b.productId), r.me))));
    }

    private Object history(Req r) {
        Oc oc = oc(r, false);
        List<Product> list = Store.where(s.data.products, p -> p.catalog == 2 && p.catalogId == oc.id && s.visible(p, r.me));
        list.sort(ProductRoutes.newest());
        return Json.obj("userid", r.meId(), "oc_id", oc.id, "oc_info", s.ocInfo(oc), "all_products_count", list.size(),
                "product_list", Json.map(list, p -> s.product(p, r.me)));
    }

    /** Links one of the caller's published works to an OC, with a name and a line about it. */
    private Object bind(Req r) {
        User me = r.user();
        Oc oc = oc(r, false);
        Product p = s.product(r.i("product_id"));
        if (p == null || p.userId != me.id || !Store.isPublic(p)) throw new Fail(-10119, "作品无效");
        if (s.dirty(r.str("oc_name")) || s.dirty(r.str("oc_desc"))) throw new Fail(-20, "包含敏感词");
        OcBind b = Store.first(s.data.ocBinds, x -> x.ocId == oc.id && x.productId == p.id);
        if (b == null) {
            if (Store.count(s.data.ocBinds, x -> x.ocId == oc.id) >= 50) throw new Fail(-10120, "关联作品已达上限");
            b = new OcBind();
            b.ocId = oc.id;
            b.productId = p.id;
            s.data.ocBinds.add(b);
        }
        b.name = r.str("oc_name");
        b.desc = r.str("oc_desc");
        b.time = s.now();
        return Json.obj("userid", me.id, "oc_id", oc.id, "product_id", p.id, "oc_name", b.name, "oc_desc", b.desc);
    }

    private Object unbind(Req r) {
        User me = r.user();
        OcBind b = Store.first(s.data.ocBinds, x -> x.ocId == r.i("oc_id") && x.productId == r.i("product_id"));
        Product p = s.product(r.i("product_id"));
        Oc oc = s.oc(r.i("oc_id"));
        if (b == null || (p == null || p.userId != me.id) && (oc == null || oc.userId != me.id)) throw new Fail(-10119, "未关联");
        s.data.ocBinds.remove(b);
        return Json.obj("userid", me.id, "oc_id", b.ocId, "product_id", b.productId);
    }

    // ---------------------------------------------------------------- diaries

    private Diary diary(Req r, boolean mine) {
        Diary d = Store.first(s.data.diaries, x -> x.id.equals(r.str("diary_id")));
        if (d == null || mine && d.userId != r.user().id || !mine && d.hide == 1 && d.userId != r.meId()) {
            throw new Fail(mine ? -10113 : -10122, "日记不存在");
        }
        return d;
    }

    /** A new diary entry (daily count limited by MaxOcDiaryCount), or an edit when diary_id is given. */
    private Object createDiary(Req r) {
        User me = r.user();
        Oc oc = oc(r, true);
        String text = r.str("content");
        if (text.isEmpty()) throw new Fail(-1, "内容不能为空");
        if (s.dirty(text) || s.dirty(r.str("mood"))) throw new Fail(-20, "包含敏感词");
        Diary d;
        if (!r.str("diary_id").isEmpty()) {
            d = diary(r, true);
        } else {
            long now = s.now();
            List<Diary> mine = Store.where(s.data.diaries, x -> x.ocId == oc.id);
            int max = s.privilege(me, "MaxOcDiaryCount");
            if (max > 0 && Store.count(mine, x -> Json.day(x.created).equals(Json.day(now))) >= max) {
                throw new Fail(-10117, "今日日记已达上限");
            }
            long last = mine.stream().mapToLong(x -> x.created).max().orElse(0);
            if (now - last < Math.max(1, s.privilege(me, "CommentIntervalSecond"))) throw new Fail(-10121, "发布太频繁");
            d = new Diary();
            d.id = "d" + s.newId();
            d.ocId = oc.id;
            d.userId = me.id;
            d.created = now;
            s.data.diaries.add(d);
        }
        d.productId = r.i("product_id") > 0 ? r.i("product_id") : oc.productId;
        d.content = text;
        d.mood = r.str("mood");
        d.updated = s.now();
        return Json.obj("diary_id", d.id);
    }

    Map<String, Object> diaryInfo(Diary d) {
        return Json.obj("diaryId", d.id, "createUserId", d.userId, "ocId", d.ocId, "productId", d.productId,
                "diaryContent", d.content, "mood", d.mood, "diaryState", 0, "thumbsUpUserIds", d.thumbs, "top", d.top,
                "hide", d.hide, "createDate", Json.time(d.created), "updateDate", Json.time(d.updated),
                "comment_count", Store.count(s.data.comments, c -> !c.deleted && c.diaryId.equals(d.id)));
    }

    /** Diaries of the OC whose image is product_id: pinned first, then newest (0) or most liked (1). */
    private Object diaryList(Req r) {
        int pid = r.i("product_id"), me = r.meId();
        List<Diary> list = Store.where(s.data.diaries, d -> {
            Oc oc = s.oc(d.ocId);
            return (d.productId == pid || oc != null && oc.productId == pid) && (d.hide == 0 || d.userId == me);
        });
        Comparator<Diary> newest = Comparator.comparingLong((Diary d) -> -d.created);
        list.sort(Comparator.comparingInt((Diary d) -> -d.top).thenComparing(r.i("sort_type") == 1
                ? Comparator.comparingInt((Diary d) -> -d.thumbs.size()).thenComparing(newest) : newest));
        List<Object> evil = new ArrayList<>();
        for (Store.Report rep : s.data.reports) {
            if (rep.userId == me && rep.kind.equals("diary")) evil.add(Json.obj("diary_id", rep.target));
        }
        return Json.obj("diary_list", Json.map(Store.page(list, r.i("page", 1), r.i("page_count", 20)), this::diaryInfo),
                "evil_list", evil);
    }

    private Object diaryComments(Req r) {
        Diary d = diary(r, false);
        Map<String, Object> out = products.commentPage(products.comments(d.productId, d.id, r.i("sort_type")),
                r.i("page", 1), r.i("page_count", 20), r.me);
        out.put("diary_id", d.id);
        return out;
    }

    private Object thumbs(Req r) {
        User me = r.user();
        Diary d = diary(r, false);
        d.thumbs.remove((Integer) me.id);
        if (r.i("thumbs") == 1) d.thumbs.add(me.id);
        return null;
    }
}
