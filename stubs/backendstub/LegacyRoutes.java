/*
 * Part of the stand-in for the app's backend (see BackendServer): the older /huashi/api/... routes
 * (envelope {flag, msg, data}) used by the register, personal page, my-lists and course-search
 * screens. The caller is known by the huashi-token header (or a token field).
 */
package backendstub;

import backendstub.BackendServer.Fail;
import backendstub.BackendServer.Req;
import backendstub.BackendServer.Route;
import backendstub.Store.Lesson;
import backendstub.Store.Mark;
import backendstub.Store.Product;
import backendstub.Store.Series;
import backendstub.Store.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Legacy auth, product, comment and file routes. */
final class LegacyRoutes {
    private final Store s;
    private final ProductRoutes products;
    private final Map<String, Route> common = new HashMap<>();
    private final Map<String, List<Long>> failures = new HashMap<>();

    LegacyRoutes(Store s) {
        this.s = s;
        this.products = new ProductRoutes(s);
        new CommonRoutes(s).register(common);
    }

    void register(Map<String, Route> m) {
        m.put("auth/sendMessage", r -> {
            if (!r.str("phoneNum").matches("\\d{5,15}")) throw new Fail(-1, "手机号无效");
            s.issueSms(AuthRoutes.area(r.opt("areaNum")), r.str("phoneNum"));
            return null;
        });
        m.put("auth/login", this::login);
        m.put("auth/getUserInfo", r -> {
            User u = r.i("userId") > 0 ? s.user(r.i("userId")) : r.user();
            if (u == null) throw new Fail(-10001, "用户不存在");
            return s.userInfo(u, r.me);
        });
        m.put("auth/updateUserInfo", this::updateUserInfo);
        m.put("auth/checkMessage", this::checkMessage);
        m.put("auth/register", this::register);
        m.put("auth/forgetPassword", this::forgetPassword);
        m.put("auth/updatePassword", this::updatePassword);
        m.put("product/getProductList", this::square);
        m.put("product/getProductListWithLogin", this::square);
        m.put("product/getCollectionProductList", this::collections);
        m.put("product/getList", this::personage);
        m.put("comment/getCommentList", this::comments);
        m.put("comment/createComment", r -> {
            Product p = s.product(r.i("productId"));
            String text = r.str("commentContent");
            if (!s.visible(p, r.user()) || text.isEmpty()) throw new Fail(-1, "参数错误");
            if (s.dirty(text)) throw new Fail(-20, "包含敏感词");
            products.addComment(r.me, p, text);
            s.notify(p.userId, 4, "" + p.id, r.me.id, text, null);
            return null;
        });
        m.put("product/collectionProduct", r -> collect(r, true));
        m.put("product/cancleCollectionProduct", r -> collect(r, false));
        m.put("product/createProduct", this::createProduct);
        m.put("product/updateProduct", this::updateProduct);
        m.put("file/getOssSTSArgs", this::ossArgs);
        m.put("product/getProduct", r -> {
            Product p = s.product(r.i("productId"));
            if (!s.visible(p, r.me)) throw new Fail(-1, "作品不存在");
            Map<String, Object> out = item(p.id, p.name, p.icon, p.url);
            out.putAll(Json.obj("createUserId", p.userId, "pageviewTimes", p.pageviews, "followTimes", p.followTimes,
                    "collections", s.marks("collect", 2, p.id)));
            return out;
        });
        m.put("apk/getApk", r -> Json.obj("apkId", Json.num(s.data.apk, "apk_id"), "forceUpdate", Json.str(s.data.apk, "force_update").equals("true"),
                "qd", Json.str(s.data.apk, "qd"), "versionString", Json.str(s.data.apk, "version_string"),
                "versionNum", Json.num(s.data.apk, "version_num"), "downloadUrl", Json.str(s.data.apk, "download_url")));
        m.put("app/appList", this::appList);
        m.put("file/getFileUrl", this::fileUrl);
    }

    private Object ossArgs(Req r) {
        r.p.put("bucket_num", r.str("bucketNum"));
        return common.get("get_oss_sts_args").call(r);
    }

    @SuppressWarnings("unchecked")
    private Object fileUrl(Req r) {
        r.p.put("file_name", r.str("fileName"));
        Map<String, Object> out = (Map<String, Object>) common.get("get_file_url").call(r);
        out.put("fileUrl", out.get("file_url"));
        return out;
    }

    /** The operator's app market list, filtered by category and state, one page (pageNum 1-based). */
    private Object appList(Req r) {
        List<com.google.gson.JsonObject> all = Store.where(s.data.apps, a -> (r.str("category").isEmpty()
                || r.str("category").equals(Json.str(a, "category"))) && (r.str("state").isEmpty() || r.str("state").equals(Json.str(a, "state"))));
        int num = Math.max(1, r.i("pageNum")), size = r.i("pageSize") > 0 ? r.i("pageSize") : 10;
        List<com.google.gson.JsonObject> pg = Store.page(all, num, size);
        return Json.obj("pageNum", num, "pageSize", size, "size", pg.size(), "startRow", (num - 1) * size + 1,
                "endRow", (num - 1) * size + pg.size(), "total", all.size(), "pages", (all.size() + size - 1) / size, "list", pg);
    }

    private static Map<String, Object> tokens(User u) {
        return Json.obj("huashiToken", u.token, "huashiLoginDevice", u.device);
    }

    /** SMS (msg) or password login; three failures within ten minutes lock the phone for ten minutes. */
    private Object login(Req r) {
        String area = AuthRoutes.area(r.opt("areaNum")), phone = r.str("phoneNum");
        long now = s.now();
        List<Long> fails = failures.computeIfAbsent(area + "-" + phone, k -> new ArrayList<>());
        fails.removeIf(t -> t < now - 600);
        if (fails.size() >= 3) throw new Fail(-7, "账号登录异常已超过三次");
        User u = s.byPhone(area, phone);
        if (u == null) throw new Fail(-94, "账号未注册");
        boolean ok = r.str("msg").isEmpty() ? s.checkPassword(u, r.opt("password")) : s.checkSms(area, phone, r.str("msg"), true);
        if (!ok) {
            fails.add(now);
            throw new Fail(-93, "账号或密码错误");
        }
        fails.clear();
        s.login(u);
        return tokens(u);
    }

    private Object updateUserInfo(Req r) {
        User u = r.user();
        if (!r.str("userNickName").isEmpty()) {
            if (s.dirty(r.str("userNickName"))) throw new Fail(-20, "包含敏感词");
            u.nick = r.str("userNickName");
        }
        if (!r.str("headIconUrl").isEmpty()) u.avatar = r.str("headIconUrl");
        return null;
    }

    /** Checks the code; a registered phone is signed in at once, a new one goes on to register. */
    private Object checkMessage(Req r) {
        String area = AuthRoutes.area(r.opt("areaNum")), phone = r.str("phoneNum");
        if (!s.checkSms(area, phone, r.str("msg"), false)) throw new Fail(-91, "验证码错误");
        User u = s.byPhone(area, phone);
        if (u == null) return Json.obj("huashiToken", "", "huashiLoginDevice", "");
        s.login(u);
        return tokens(u);
    }

    private Object register(Req r) {
        String area = AuthRoutes.area(r.opt("areaNum")), phone = r.str("phoneNum");
        if (r.str("password").length() < 6) throw new Fail(-1, "密码至少6位");
        if (s.byPhone(area, phone) != null) throw new Fail(-10110, "该手机号已注册");
        if (!s.checkSms(area, phone, r.str("msg"), true)) throw new Fail(-91, "验证码错误");
        User u = s.newUser(area, phone);
        s.setPassword(u, r.str("password"));
        s.login(u);
        return tokens(u);
    }

    /** Sets a new password for a phone whose code checkMessage accepted. */
    private Object forgetPassword(Req r) {
        String area = AuthRoutes.area(r.opt("areaNum")), phone = r.str("phoneNum");
        User u = s.byPhone(area, phone);
        if (u == null) throw new Fail(-94, "账号未注册");
        if (r.str("newPassword").length() < 6 || !r.str("newPassword").equals(r.str("twiceNewPassword"))) {
            throw new Fail(-1, "两次密码不一致");
        }
        if (!s.takeVerified(area, phone)) throw new Fail(-91, "请先验证手机号");
        s.setPassword(u, r.str("newPassword"));
        s.login(u);
        return tokens(u);
    }

    private Object updatePassword(Req r) {
        User u = r.user();
        if (!u.pwHash.isEmpty() && !s.checkPassword(u, r.opt("oldPassword"))) throw new Fail(-10108, "原密码错误");
        if (r.str("newPassword").length() < 6 || !r.str("newPassword").equals(r.str("twiceNewPassword"))) {
            throw new Fail(-1, "两次密码不一致");
        }
        s.setPassword(u, r.str("newPassword"));
        return Json.obj();
    }

    private static Map<String, Object> item(int id, String name, String icon, String url) {
        return Json.obj("productId", id, "productName", name, "iconUrl", icon, "productUrl", url);
    }

    /** A lesson row; productSeries lets the my-courses list open the lesson in its series. */
    private Map<String, Object> lessonItem(Series se, Lesson l, User viewer) {
        Map<String, Object> out = item(l.product_id, l.product_name, l.icon_url, (String) s.lesson(se, l, viewer).get("product_url"));
        out.put("productSeries", String.valueOf(se.series_id));
        return out;
    }

    private Map<String, Object> page(List<Map<String, Object>> all, Req r) {
        return Json.obj("total", all.size(), "list", Store.page(all, r.i("page", 1), 20));
    }

    private List<Map<String, Object>> lessons(String name, User viewer) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Series se : s.data.series) {
            for (Lesson l : se.lessons) {
                if (name.isEmpty() || l.product_name.contains(name) || se.series_name.contains(name)) {
                    out.add(lessonItem(se, l, viewer));
                }
            }
        }
        return out;
    }

    /** productType "3" lists lessons (productName searches them); otherwise works, of userId when given. */
    private Object square(Req r) {
        if (r.str("productType").equals("3")) return page(lessons(r.str("productName"), r.me), r);
        int owner = r.i("userId");
        List<Product> list = Store.where(s.data.products, p -> owner > 0 ? p.userId == owner && s.visible(p, r.me) && p.type != 1
                : Store.isPublic(p) && p.type != 7);
        list.sort(ProductRoutes.newest());
        List<Map<String, Object>> all = new ArrayList<>();
        for (Product p : list) all.add(item(p.id, p.name, p.icon, p.url));
        return page(all, r);
    }

    private List<Map<String, Object>> collected(User u, String type) {
        boolean lessons = type.equals("3");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Mark m : Store.where(s.data.marks, x -> x.kind.equals("collect") && x.userId == u.id && x.type == (lessons ? 4 : 2))) {
            if (lessons) {
                Object[] sl = s.lessonById(m.target);
                if (sl != null) {
                    out.add(lessonItem((Series) sl[0], (Lesson) sl[1], u));
                }
            } else if (s.product(m.target) != null) {
                Product p = s.product(m.target);
                out.add(item(p.id, p.name, p.icon, p.url));
            }
        }
        return out;
    }

    private Object collections(Req r) {
        return page(collected(r.user(), r.str("productType")), r);
    }

    /** The personal page's three rows: my works, collected works, collected lessons. */
    private Object personage(Req r) {
        User u = r.user();
        List<Map<String, Object>> works = new ArrayList<>();
        for (Product p : Store.where(s.data.products, p -> p.userId == u.id && p.type != 1 && p.type != 14)) {
            works.add(item(p.id, p.name, p.icon, p.url));
        }
        List<Map<String, Object>> c2 = collected(u, "2"), c3 = collected(u, "3");
        return Json.obj("product1Count", works.size(), "product1s", works.subList(0, Math.min(3, works.size())),
                "product2Count", c2.size(), "product2s", c2.subList(0, Math.min(3, c2.size())),
                "product3Count", c3.size(), "product3s", c3.subList(0, Math.min(3, c3.size())));
    }

    private Object comments(Req r) {
        Product p = s.product(r.i("productId"));
        if (!s.visible(p, r.me)) throw new Fail(-1, "作品不存在");
        List<Object> vos = new ArrayList<>();
        for (Store.Comment c : products.comments(p.id, "", 0)) {
            User u = s.user(c.userId);
            Map<String, Object> m = products.commentInfo(c);
            m.put("createUserName", u == null ? "" : u.nick);
            m.put("headIconUrl", u == null ? "" : u.avatar);
            vos.add(m);
        }
        return Json.obj("commentVos", vos);
    }

    private Object collect(Req r, boolean on) {
        User me = r.user();
        int type = r.i("productType") == 3 ? 4 : 2;
        if (on && (type == 2 ? !s.visible(s.product(r.i("productId")), me) : s.lessonById(r.i("productId")) == null)) {
            throw new Fail(-1, "作品不存在");
        }
        if (!on && s.mark("collect", me.id, 4, r.i("productId")) != null) type = 4;
        s.setMark("collect", me.id, type, r.i("productId"), on);
        return s.userInfo(me, me);
    }

    private Object createProduct(Req r) {
        User me = r.user();
        Product p = new Product();
        p.id = s.newId();
        p.userId = me.id;
        p.type = r.i("productType") == 1 ? 1 : 2;
        p.name = r.str("productName");
        p.icon = r.str("iconUrl");
        p.url = r.str("productUrl");
        if (p.icon.isEmpty()) throw new Fail(-1, "缺少作品图片");
        if (s.dirty(p.name)) throw new Fail(-20, "包含敏感词");
        p.created = p.updated = s.now();
        s.data.products.add(p);
        Product followed = s.product(r.i("followProductId"));
        if (followed != null) followed.followTimes++;
        if (p.type == 2) {
            p.submitted = p.created;
            s.startAudit(p);
        }
        return null;
    }

    /** Edits one of the caller's works, or (followTimes alone) adds follow-draws to any visible work. */
    private Object updateProduct(Req r) {
        User me = r.user();
        Product p = s.product(r.i("productId"));
        if (!s.visible(p, me)) throw new Fail(-1, "作品不存在");
        if (r.opt("followTimes") != null && r.opt("productName") == null) {
            p.followTimes += Math.max(0, r.i("followTimes"));
            return null;
        }
        if (p.userId != me.id) throw new Fail(-1, "无权修改");
        if (s.dirty(r.str("productName"))) throw new Fail(-20, "包含敏感词");
        if (r.opt("productName") != null) p.name = r.str("productName");
        if (!r.str("iconUrl").isEmpty()) p.icon = r.str("iconUrl");
        if (!r.str("productUrl").isEmpty()) p.url = r.str("productUrl");
        p.updated = s.now();
        return null;
    }
}
