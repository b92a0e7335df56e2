/*
 * Part of the stand-in for the app's backend (see BackendServer): notices, addresses, lesson series
 * and watch records, templates, and the common routes (app config, version, banners, tags, trending
 * keywords, the dirty-text check, object-store credentials and file URLs, backgrounds).
 */
package backendstub;

import backendstub.BackendServer.Fail;
import backendstub.BackendServer.Req;
import backendstub.BackendServer.Route;
import backendstub.Store.Address;
import backendstub.Store.Lesson;
import backendstub.Store.Notice;
import backendstub.Store.Series;
import backendstub.Store.Template;
import backendstub.Store.User;
import backendstub.Store.Watch;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

/** Notice, address, course, template and common routes. */
final class CommonRoutes {
    private final Store s;

    CommonRoutes(Store s) {
        this.s = s;
    }

    void register(Map<String, Route> m) {
        m.put("get_my_notice", this::notices);
        m.put("read_my_notice", this::readNotice);
        m.put("get_user_address_list", r -> Json.obj("data", Json.obj("address_list", Json.map(Store.page(
                Store.where(s.data.addresses, a -> a.userId == r.user().id && a.activityId == 0), r.i("page", 1), r.i("page_count", 20)),
                s::address))));
        m.put("get_default_user_address", r -> {
            Address a = Store.first(s.data.addresses, x -> x.userId == r.user().id && x.activityId == 0 && x.isDefault);
            return Json.obj("data", a == null ? null : s.address(a));
        });
        m.put("get_user_address_detail", r -> Json.obj("userid", r.meId(), "address_id", r.i("address_id"), "data", s.address(address(r, -10140))));
        m.put("create_user_address", r -> Json.obj("data", s.address(saveAddress(r, new Address(), 0))));
        m.put("update_user_address", r -> {
            Address a = saveAddress(r, address(r, -10134), 0);
            return Json.obj("address_id", a.id, "data", s.address(a));
        });
        m.put("delete_user_address", this::deleteAddress);
        m.put("get_user_activity_address", this::activityAddress);
        m.put("create_user_activity_address", this::createActivityAddress);
        m.put("get_series_list", this::seriesList);
        m.put("get_series_info", this::seriesInfo);
        m.put("get_watch_list", this::watchList);
        m.put("update_series_info", this::updateSeries);
        m.put("update_watch_info", this::updateWatch);
        m.put("get_template_list", this::templateList);
        m.put("search_template", this::searchTemplate);
        m.put("get_template_info", this::templateInfo);
        m.put("get_app_conf", this::appConf);
        m.put("get_apk", r -> Json.obj("apk_info", Json.copy(s.data.apk)));
        m.put("get_banner_list", r -> Json.obj("banner_list", Store.where(s.data.banners,
                b -> r.i("location") < 0 || Json.num(b, "location") == r.i("location"))));
        m.put("get_tag_list", r -> Json.obj("tag_list", Store.page(s.data.tags, r.i("page", 1), r.i("page_count", 100))));
        m.put("search_trending_keywords", this::trending);
        m.put("text_dirty_check", r -> {
            if (s.dirty(r.str("txt"))) throw new Fail(-20, "包含敏感词");
            return null;
        });
        m.put("get_oss_sts_args", this::ossArgs);
        m.put("get_file_url", this::fileUrl);
        m.put("get_background_list", this::backgrounds);
    }

    // ---------------------------------------------------------------- notices

    private Object notices(Req r) {
        User me = r.user();
        List<Notice> list = Store.where(s.data.notices, n -> n.userId == me.id);
        list.sort(Comparator.comparingLong((Notice n) -> -n.time).thenComparingInt(n -> -n.id));
        list = list.subList(0, Math.min(100, list.size()));
        Set<Integer> users = new LinkedHashSet<>();
        for (Notice n : list) users.addAll(n.users);
        return Json.obj("userid", me.id, "related_user_info", s.relatedMap(users, me), "notice_list", Json.map(list, n -> Json.obj(
                "notice_type", n.type, "related_id", n.relatedId, "related_user_ids", n.users, "related_user_id_count", n.count,
                "content", n.content, "state", n.state, "timestamp", Json.time(n.time),
                "ext", Json.obj("oc_id", n.ocId, "collections", n.collections))));
    }

    /** notice_type 0 marks every notice read; otherwise the notices of that type and related_id. */
    private Object readNotice(Req r) {
        User me = r.user();
        for (Notice n : s.data.notices) {
            if (n.userId == me.id && (r.i("notice_type") == 0 || n.type == r.i("notice_type")
                    && (r.opt("related_id") == null || n.relatedId.equals(r.str("related_id"))))) {
                n.state = 1;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- addresses

    private Address address(Req r, int code) {
        Address a = Store.first(s.data.addresses, x -> x.id == r.i("address_id") && x.userId == r.user().id);
        if (a == null) throw new Fail(code, "地址不存在");
        return a;
    }

    /** Creates (id 0) or updates an address from the fields sent; the user keeps exactly one default. */
    private Address saveAddress(Req r, Address a, int activityId) {
        User me = r.user();
        if (r.opt("recipient_name") != null) a.name = r.str("recipient_name");
        if (r.opt("phone_number") != null) a.phone = r.str("phone_number");
        if (r.opt("province") != null) a.province = r.str("province");
        if (r.opt("city") != null) a.city = r.str("city");
        if (r.opt("district") != null) a.district = r.str("district");
        if (r.opt("detailed_address") != null) a.detail = r.str("detailed_address");
        if (r.opt("notes") != null) a.notes = r.str("notes");
        if (r.opt("create_from") != null) a.from = r.str("create_from");
        if (r.opt("update_from") != null) a.from = r.str("update_from");
        a.fromKey = r.i("create_from_key", r.i("update_from_key", a.fromKey));
        if (a.name.isEmpty() || !a.phone.matches("[+\\d\\- ]{5,20}") || a.province.isEmpty() || a.detail.isEmpty()) {
            throw new Fail(-10132, "请填写完整的收货信息");
        }
        if (s.dirty(a.name + a.detail + a.notes)) throw new Fail(-20, "包含敏感词");
        if (a.id == 0) {
            a.id = s.newId();
            a.userId = me.id;
            a.activityId = activityId;
            s.data.addresses.add(a);
        }
        List<Address> mine = Store.where(s.data.addresses, x -> x.userId == me.id && x.activityId == 0);
        if (activityId == 0 && ("true".equals(r.str("is_default")) || Store.first(mine, x -> x.isDefault) == null)) {
            for (Address x : mine) x.isDefault = x == a;
        }
        return a;
    }

    private Object deleteAddress(Req r) {
        Address a = address(r, -10135);
        s.data.addresses.remove(a);
        if (a.isDefault) {
            Address next = Store.first(s.data.addresses, x -> x.userId == a.userId && x.activityId == 0);
            if (next != null) next.isDefault = true;
        }
        return null;
    }

    private Object activityAddress(Req r) {
        User me = r.user();
        Address act = Store.first(s.data.addresses, x -> x.userId == me.id && x.activityId == r.i("activity_id") && r.i("activity_id") > 0);
        Address def = Store.first(s.data.addresses, x -> x.userId == me.id && x.activityId == 0 && x.isDefault);
        return Json.obj("activity_id", r.i("activity_id"), "activity_address", act == null ? null : s.address(act),
                "default_address", def == null ? null : s.address(def));
    }

    /** One shipping address per activity; sending again replaces it. */
    private Object createActivityAddress(Req r) {
        User me = r.user();
        if (r.i("activity_id") <= 0) throw new Fail(-10141, "活动无效");
        Address old = Store.first(s.data.addresses, x -> x.userId == me.id && x.activityId == r.i("activity_id"));
        Address a = saveAddress(r, old == null ? new Address() : old, r.i("activity_id"));
        return Json.obj("activity_id", a.activityId, "data", s.address(a));
    }

    // ---------------------------------------------------------------- lesson series

    private Series series(int id) {
        Series se = Store.first(s.data.series, x -> x.series_id == id);
        if (se == null) throw new Fail(-1, "课程不存在");
        return se;
    }

    /** Paged by cursor: the series after last_series_id, in id order. */
    private Object seriesList(Req r) {
        List<Series> list = new ArrayList<>(s.data.series);
        list.sort(Comparator.comparingInt(x -> x.series_id));
        list.removeIf(x -> x.series_id <= r.i("last_series_id"));
        int n = r.i("page_count") > 0 ? r.i("page_count") : 20;
        return Json.obj("userid", r.meId(), "last_series_id", r.i("last_series_id"), "page_count", n,
                "series_list", Json.map(list.subList(0, Math.min(n, list.size())), se -> s.seriesInfo(se)));
    }

    private Object seriesInfo(Req r) {
        Series se = series(r.i("series_id"));
        Map<String, Object> info = s.seriesInfo(se);
        info.put("product_list", Json.map(se.lessons, l -> s.lesson(se, l, r.me)));
        return Json.obj("userid", r.meId(), "series_id", se.series_id, "series_info", info);
    }

    private Object watchList(Req r) {
        int dst = r.i("dst_userid") > 0 ? r.i("dst_userid") : r.user().id;
        List<Watch> list = Store.where(s.data.watches, w -> w.userId == dst);
        list.sort(Comparator.comparingLong((Watch w) -> -w.time));
        List<Object> out = new ArrayList<>();
        for (Watch w : list) {
            Object[] sl = s.lessonById(w.productId);
            if (sl == null) continue;
            Map<String, Object> m = s.lesson((Series) sl[0], (Lesson) sl[1], r.me);
            m.putAll(Json.obj("watch_id", w.id, "watch_time", Json.time(w.time), "watch_second", w.second));
            out.add(m);
        }
        return Json.obj("userid", r.meId(), "dst_userid", dst, "watch_list", out);
    }

    /** Adds views and follow-draws to a series or one of its lessons. */
    private Object updateSeries(Req r) {
        Series se = series(r.i("series_id"));
        Lesson l = Store.first(se.lessons, x -> x.product_id == r.i("product_id"));
        if (l != null) {
            l.pageview_times += Math.max(0, r.i("pageview_times"));
            l.follow_times += Math.max(0, r.i("follow_times"));
        } else {
            se.pageview_times += Math.max(0, r.i("pageview_times"));
            se.follow_times += Math.max(0, r.i("follow_times"));
        }
        Map<String, Object> info = s.seriesInfo(se);
        return Json.obj("userid", r.meId(), "series_id", se.series_id, "product_id", r.i("product_id"),
                "pageview_times", info.get("pageview_times"), "collections", info.get("collections"), "follow_times", info.get("follow_times"));
    }

    private Object updateWatch(Req r) {
        User me = r.user();
        if (s.lessonById(r.i("product_id")) == null) throw new Fail(-1, "课程不存在");
        Watch w = Store.first(s.data.watches, x -> x.userId == me.id && x.productId == r.i("product_id"));
        if (w == null) {
            w = new Watch();
            w.id = s.newId();
            w.userId = me.id;
            w.productId = r.i("product_id");
            s.data.watches.add(w);
        }
        w.second = Math.max(0, r.i("watch_second"));
        w.time = s.now();
        return null;
    }

    // ---------------------------------------------------------------- templates

    private Map<String, Object> creators(List<Template> list) {
        Map<String, Object> m = new java.util.LinkedHashMap<>();
        for (Template t : list) {
            User u = s.user(t.tpl_user_id);
            if (u != null) m.put("" + u.id, s.templateCreator(u));
        }
        return m;
    }

    /** sort_type 1: most used first; otherwise newest first. */
    private Object templateList(Req r) {
        List<Template> list = Store.where(s.data.templates, t -> t.tpl_status == 0);
        Comparator<Template> newest = Comparator.comparingLong((Template t) -> -Json.parse(t.tpl_create_time));
        list.sort(r.i("sort_type") == 1 ? Comparator.comparingInt((Template t) -> -(int) s.templateInfo(t).get("tpl_fellow_count"))
                .thenComparing(newest) : newest);
        List<Template> pg = Store.page(list, r.i("page", 1), r.i("page_count", 20));
        return Json.obj("template_list", Json.map(pg, s::templateInfo), "template_creator_dict", creators(pg));
    }

    /** Templates whose tags or title hold any of the tags sent (comma separated). */
    private Object searchTemplate(Req r) {
        String[] wanted = r.str("tags").split("[,，\\s]+");
        List<Template> list = Store.where(s.data.templates, t -> t.tpl_status == 0 && Stream.of(wanted)
                .anyMatch(w -> !w.isEmpty() && (t.tpl_tags.contains(w) || t.tpl_title.contains(w))));
        return Json.obj("template_list", Json.map(Store.page(list, r.i("page", 1), r.i("page_count", 20)), s::templateInfo));
    }

    private Object templateInfo(Req r) {
        Template t = Store.first(s.data.templates, x -> x.tpl_id == r.i("tpl_id"));
        if (t == null) throw new Fail(-1, "模板不存在");
        User u = s.user(t.tpl_user_id);
        return Json.obj("userid", r.meId(), "tpl_id", t.tpl_id, "template_info", s.templateInfo(t),
                "template_creator", u == null ? null : s.templateCreator(u),
                "collection_state", s.mark("collect", r.meId(), 6, t.tpl_id) != null ? 1 : 0);
    }

    // ---------------------------------------------------------------- common

    /** The tag library is the seed's and never changes while the stand-in runs. */
    private static final int TAGS_UPDATE_TIME = 1;

    /**
     * The operator's config. "tags" is the update_time of the caller's tag library; when it is older
     * the library is added as tags_conf, rows of [tag, pinyin, pinyin initials, works using it].
     */
    private Object appConf(Req r) {
        Map<String, Object> conf = Json.copy(s.data.conf);
        if (r.i("tags") < TAGS_UPDATE_TIME) {
            conf.put("tags_conf", Json.obj("total", s.data.tags.size(), "update_time", TAGS_UPDATE_TIME,
                    "tags", Json.map(s.data.tags, t -> List.of(t.tag, "", "",
                            Store.count(s.data.products, p -> p.tagId == t.tag_id || p.tags.contains(t.tag))))));
        }
        return Json.obj("appid", r.i("appid"), "conf", conf);
    }

    private Object trending(Req r) {
        List<Map.Entry<String, Integer>> list = new ArrayList<>(s.data.searches.entrySet());
        list.sort(Map.Entry.<String, Integer>comparingByValue().reversed());
        List<Object> out = new ArrayList<>();
        int limit = r.i("limit") > 0 ? r.i("limit") : 10;
        for (int i = 0; i < Math.min(limit, list.size()); i++) {
            out.add(Json.obj("keyword", list.get(i).getKey(), "count", list.get(i).getValue(), "rank", i + 1));
        }
        return Json.obj("keywords", out);
    }

    /** Temporary object-store credentials (a stand-in issues fake ones) for bucket 0 common or 1 limited. */
    private Object ossArgs(Req r) {
        // The key id, secret and token are random hex that real OSS would reject as an unknown
        // access key. The app can upload with them only because this server's object store never
        // checks a signature.
        r.user();
        String bucket = Json.str(s.data.server, r.i("bucket_num") == 1 ? "limited_bucket" : "common_bucket");
        String exp = Json.fmt("yyyy-MM-dd'T'HH:mm:ss'Z'", "UTC").format(new java.util.Date((s.now() + 3600) * 1000));
        String id = "STS." + s.randomHex(8), secret = s.randomHex(16), token = s.randomHex(24);
        return Json.obj("AccessKeyId", id, "accessKeyId", id, "AccessKeySecret", secret, "accessKeySecret", secret,
                "SecurityToken", token, "securityToken", token, "Expiration", exp, "expiration", exp, "bucket", bucket);
    }

    /** The URL of a stored file, found by its name (the last part of its key). VIP templates need VIP. */
    private Object fileUrl(Req r) {
        String name = r.str("file_name");
        if (name.isEmpty() || name.contains("/")) throw new Fail(-1, "文件名无效");
        Template t = Store.first(s.data.templates, x -> x.tpl_file_url.endsWith("/" + name));
        if (t != null && t.tpl_vip == 1 && !s.isVip(r.me)) throw new Fail(-1, "会员专享模板");
        Path root = new File(s.dataDir, "files").toPath();
        try (Stream<Path> files = Files.exists(root) ? Files.walk(root) : Stream.empty()) {
            Path hit = files.filter(p -> p.getFileName().toString().equals(name) && Files.isRegularFile(p)).findFirst().orElse(null);
            if (hit == null) throw new Fail(-1, "文件不存在");
            return Json.obj("file_url", r.base + root.relativize(hit).toString().replace(File.separatorChar, '/'));
        } catch (IOException e) {
            throw new Fail(-15, e.toString());
        }
    }

    private Object backgrounds(Req r) {
        List<JsonObject> list = Store.where(s.data.backgrounds, b -> Json.num(b, "background_id") > r.i("last_background_id"));
        int n = r.i("page_count") > 0 ? r.i("page_count") : 20;
        return Json.obj("userid", r.meId(), "last_background_id", r.i("last_background_id"), "page_count", n,
                "background_list", Json.map(list.subList(0, Math.min(n, list.size())), b -> {
                    Map<String, Object> m = Json.copy(b);
                    m.put("use_times", Store.count(s.data.users, u -> u.backgroundId == Json.num(b, "background_id")));
                    return m;
                }));
    }
}
