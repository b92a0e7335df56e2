/*
 * Part of the stand-in for the app's backend (see BackendServer): its store. A plain in-memory model,
 * saved as JSON under the data folder after every change and seeded at first start from seed.json.
 */
package backendstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;

/** The server's data and the operations shared by several route groups. Callers synchronize on it. */
public final class Store {
    /** Everything the server keeps, saved whole as store.json. */
    public static final class Data {
        public int nextId = 1000;
        // Operator content, copied from the seed at first start.
        public JsonObject conf = new JsonObject(), payProducts = new JsonObject(), apk = new JsonObject();
        public JsonObject badge = new JsonObject(), server = new JsonObject();
        public List<String> dirtyWords = new ArrayList<>();
        public List<Series> series = new ArrayList<>();
        public List<Challenge> challenges = new ArrayList<>();
        public List<Template> templates = new ArrayList<>();
        public List<Task> tasks = new ArrayList<>();
        public List<Tag> tags = new ArrayList<>();
        public List<JsonObject> goods = new ArrayList<>(), itemConfigs = new ArrayList<>(), banners = new ArrayList<>();
        public List<JsonObject> backgrounds = new ArrayList<>(), messages = new ArrayList<>(), apps = new ArrayList<>();
        // What users create.
        public List<User> users = new ArrayList<>();
        public List<Product> products = new ArrayList<>();
        public List<Mark> marks = new ArrayList<>();
        public List<Comment> comments = new ArrayList<>();
        public List<Follow> follows = new ArrayList<>();
        public List<Oc> ocs = new ArrayList<>();
        public List<OcBind> ocBinds = new ArrayList<>();
        public List<Diary> diaries = new ArrayList<>();
        public List<Claim> claims = new ArrayList<>();
        public List<Badge> badges = new ArrayList<>();
        public List<Item> items = new ArrayList<>();
        public List<Order> orders = new ArrayList<>();
        public List<Purchase> purchases = new ArrayList<>();
        public List<Notice> notices = new ArrayList<>();
        public List<Address> addresses = new ArrayList<>();
        public List<Watch> watches = new ArrayList<>();
        public List<TaskState> taskStates = new ArrayList<>();
        public List<Report> reports = new ArrayList<>();
        public Map<String, Integer> searches = new LinkedHashMap<>();
        public Map<String, Sms> sms = new LinkedHashMap<>();
    }

    public static final class User {
        public int id, backgroundId, coin, cutoutFree, cutoutBought;
        public String area = "86", phone = "", pwHash = "", salt = "", nick = "", avatar = "";
        public String token = "", device = "", wxOpenid = "", wxAuthKey = "", cutoutDay = "";
        public long created, vipStart, vipEnd, lastComment;
        public Map<String, Integer> equipped = new LinkedHashMap<>();
        public List<Integer> blocked = new ArrayList<>();
    }

    /**
     * A drawing: type 1 draft, 2 published, 7 OC image, 14 OC draft, 15 in circulation, 16 circulated.
     * authorId: the earlier author of a work that came to its owner through a claim; 0 for an original.
     */
    public static final class Product {
        public int id, userId, authorId, type, state, catalog, catalogId, templateId, tagId;
        public int strokes, stickers, purelySticker, drawingSecond, pageviews, followTimes;
        public String name = "", icon = "", url = "", src = "", tags = "";
        public long created, updated, submitted, auditUntil;
    }

    /** A collect ("collect") or a like ("fav") of a product, lesson, template, OC or challenge. */
    public static final class Mark {
        public String kind;
        public int userId, type, target;
        public long time;
    }

    public static final class Comment {
        public String id, replyId = "", diaryId = "", content = "";
        public int productId, userId, replyUserId, top;
        public long time;
        public boolean deleted;
        public List<Integer> thumbs = new ArrayList<>();
    }

    public static final class Follow {
        public int from, to;
        public long time;
    }

    /** An original character: status 0 draft, 1 in review, 2 published; info holds the OCInfo text fields. */
    public static final class Oc {
        public int id, userId, productId, status, pageviews;
        public long created, updated, auditUntil;
        public JsonObject info = new JsonObject();
    }

    public static final class OcBind {
        public int ocId, productId;
        public String name = "", desc = "";
        public long time;
    }

    public static final class Diary {
        public String id, content = "", mood = "";
        public int ocId, productId, userId, top, hide;
        public long created, updated;
        public List<Integer> thumbs = new ArrayList<>();
    }

    public static final class Claim {
        public int id, productId, userId, days, collectRequired, commentRequired, winnerId, winnerProductId, state;
        public String message = "";
        public long start, end, updated;
        public List<Apply> applies = new ArrayList<>();
    }

    public static final class Apply {
        public int userId;
        public String content = "";
        public long time;
    }

    /** A badge design; payType 0 = unpaid, 1 = paid with coins, 2 = paid order (as the app reads them). */
    public static final class Badge {
        public int id, userId, status, productId, allowCopy, addressId, payType, produceStatus, compensationStatus, tradeGid;
        public String name = "", base = "", style = "", baseUrl = "", imgUrl = "";
        public long created, updated;
    }

    /** An owned item; name, icon and category override the item config (used for coin-paid badges). */
    public static final class Item {
        public int instId, userId, itemId, count, category;
        public long expire, time;
        public String name, icon;
    }

    public static final class Order {
        public String no, shopId = "";
        public int userId, status = 1, amount, count, badgeId, allowCopy, addressId;
        public long created, updated;
    }

    public static final class Purchase {
        public int userId, goodsId, priceItem, price;
        public long time;
    }

    public static final class Notice {
        public int id, userId, type, state, collections, ocId;
        public String relatedId = "", content = "";
        public List<Integer> users = new ArrayList<>();
        public int count;
        public long time;
    }

    public static final class Address {
        public int id, userId, activityId, fromKey;
        public boolean isDefault;
        public String name = "", phone = "", province = "", city = "", district = "", detail = "", notes = "", from = "";
    }

    public static final class Watch {
        public int id, userId, productId, second;
        public long time;
    }

    public static final class TaskState {
        public int userId, taskId;
        public String period;
        public Map<String, Integer> counts = new LinkedHashMap<>();
        public boolean rewarded;
        public long completed, rewardedAt;
    }

    public static final class Report {
        public int userId, reasonType;
        public String kind, target, reason;
        public long time;
    }

    public static final class Sms {
        public String code;
        public long expire;
        public boolean verified;
    }

    public static final class Series {
        public int series_id, pageview_times, follow_times;
        public String series_name = "", series_content = "", series_url = "", create_time = "";
        public List<Lesson> lessons = new ArrayList<>();
    }

    public static final class Lesson {
        public int product_id, tutorial, vip, video_second, pageview_times, follow_times;
        public String product_name = "", icon_url = "", product_url = "";
    }

    public static final class Template {
        public int tpl_id, tpl_user_id, tpl_vip, tpl_score, tpl_status;
        public String tpl_title = "", tpl_desc = "", tpl_subjects = "", tpl_file_url = "", tpl_image_url = "";
        public String tpl_image_thumb_url = "", tpl_tags = "", tpl_create_time = "";
    }

    public static final class Challenge {
        public int ch_id, ch_template_id, ch_recommend, ch_catalog, pageviews;
        public String ch_title = "", ch_desc = "", ch_cover_url = "", ch_cover_icon = "", ch_reward = "";
        public String ch_start_time = "", ch_end_time = "";
        public List<String> ch_demo_url = new ArrayList<>();
    }

    /** A task: task_type 1 once, 2 daily; events maps each counted event to the count that completes it. */
    public static final class Task {
        public int task_id, task_type;
        public String task_name = "", task_des = "", icon = "", task_category = "";
        public Map<String, Integer> events = new LinkedHashMap<>();
        public List<JsonObject> rewards = new ArrayList<>();
    }

    public static final class Tag {
        public int tag_id;
        public String tag = "";
    }

    public static final int COIN = 1001;
    static final String[] SLOTS = {"", "", "", "avatar_item_inst_id", "avatar_frame_item_inst_id", "main_bg_item_inst_id",
            "comment_bg_item_inst_id", "product_frame_item_inst_id"};

    public final Data data;
    public final File dataDir;
    /** Seconds added to the clock; tests move time forward with it (SMS expiry, challenge ends). */
    public long clockOffset;
    private final File file;
    private final SecureRandom random = new SecureRandom();
    private String saved = "";

    private Store(Data data, File dataDir) {
        this.data = data;
        this.dataDir = dataDir;
        this.file = new File(dataDir, "store.json");
    }

    /** Loads dataDir/store.json, or seeds a new store from the seed file at first start. */
    static Store open(File dataDir, File seed) throws IOException {
        dataDir.mkdirs();
        File f = new File(dataDir, "store.json");
        if (f.exists()) {
            Store s = new Store(Json.GSON.fromJson(Files.readString(f.toPath()), Data.class), dataDir);
            s.saved = Json.PRETTY.toJson(s.data);
            return s;
        }
        String text = seed != null && seed.exists() ? Files.readString(seed.toPath())
                : new String(Objects.requireNonNull(Store.class.getResourceAsStream("seed.json"), "seed.json").readAllBytes(),
                StandardCharsets.UTF_8);
        JsonObject root = JsonParser.parseString(text).getAsJsonObject();
        Store s = new Store(Json.GSON.fromJson(root, Data.class), dataDir);
        s.seedExtras(root);
        s.saveIfChanged();
        return s;
    }

    /** Demo users with their works, and the sample files (PNGs, JSON and pages) the seed refers to. */
    private void seedExtras(JsonObject root) throws IOException {
        long now = now();
        for (JsonElement ue : root.getAsJsonArray("demoUsers")) {
            JsonObject u = ue.getAsJsonObject();
            User user = newUser(Json.str(u, "area"), Json.str(u, "phone"));
            if (u.has("id")) user.id = Json.num(u, "id");
            user.nick = Json.str(u, "nick");
            user.avatar = Json.str(u, "avatar");
            user.coin = Json.num(u, "coin");
            setPassword(user, Json.str(u, "password"));
            for (JsonElement pe : u.getAsJsonArray("products")) {
                JsonObject p = pe.getAsJsonObject();
                Product pr = new Product();
                pr.id = newId();
                pr.userId = user.id;
                pr.type = p.has("oc") ? 7 : 2;
                pr.name = Json.str(p, "name");
                pr.icon = pr.url = Json.str(p, "icon");
                pr.tags = Json.str(p, "tags");
                pr.tagId = Json.num(p, "tag_id");
                pr.pageviews = Json.num(p, "views");
                pr.created = pr.updated = now - Json.num(p, "daysAgo") * 86400L;
                data.products.add(pr);
                if (p.has("oc")) {
                    Oc oc = newOc(user.id, pr.id, pr.created);
                    oc.status = 2;
                    oc.info = p.getAsJsonObject("oc");
                    pr.catalog = 2;
                    pr.catalogId = oc.id;
                }
            }
        }
        for (Map.Entry<String, JsonElement> e : root.getAsJsonObject("files").entrySet()) {
            File f = objectFile(e.getKey());
            f.getParentFile().mkdirs();
            if (e.getValue().isJsonObject()) {
                Files.writeString(f.toPath(), e.getValue().toString());
                continue;
            }
            if (!e.getValue().getAsString().startsWith("#")) {
                Files.writeString(f.toPath(), e.getValue().getAsString());
                continue;
            }
            Color c = Color.decode(e.getValue().getAsString());
            BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < 64; y++) {
                for (int x = 0; x < 64; x++) img.setRGB(x, y, ((x + y) / 8) % 2 == 0 ? c.getRGB() : c.darker().getRGB());
            }
            ImageIO.write(img, "png", f);
        }
    }

    /** Writes store.json when anything changed since the last save. */
    public void saveIfChanged() {
        String now = Json.PRETTY.toJson(data);
        if (now.equals(saved)) return;
        try {
            File tmp = new File(dataDir, "store.json.tmp");
            Files.writeString(tmp.toPath(), now);
            Files.move(tmp.toPath(), file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            saved = now;
        } catch (IOException e) {
            throw new IllegalStateException("cannot save " + file, e);
        }
    }

    /** The file that holds an object-store object "bucket/key". */
    File objectFile(String bucketAndKey) {
        File root = new File(dataDir, "files");
        for (String seg : bucketAndKey.split("/")) {
            if (seg.isEmpty() || seg.equals("..") || seg.equals(".")) throw new IllegalArgumentException(bucketAndKey);
        }
        return new File(root, bucketAndKey);
    }

    public long now() {
        return System.currentTimeMillis() / 1000 + clockOffset;
    }

    int newId() {
        return ++data.nextId;
    }

    String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    // ---------------------------------------------------------------- users, passwords, SMS

    public User user(int id) {
        return first(data.users, u -> u.id == id);
    }

    User byPhone(String area, String phone) {
        return phone == null || phone.isEmpty() ? null
                : first(data.users, u -> u.phone.equals(phone) && (area == null || u.area.equals(area)));
    }

    User byToken(String token) {
        return token == null || token.isEmpty() ? null : first(data.users, u -> u.token.equals(token));
    }

    User newUser(String area, String phone) {
        User u = new User();
        u.id = newId();
        u.area = area == null || area.isEmpty() ? "86" : area;
        u.phone = phone == null ? "" : phone;
        u.nick = u.phone.length() >= 4 ? "画友" + u.phone.substring(u.phone.length() - 4) : "画友" + u.id;
        u.created = now();
        u.coin = Json.num(data.server, "new_user_coin");
        data.users.add(u);
        return u;
    }

    /** Starts a session: a new random token (the old one stops working) and a device id. */
    void login(User u) {
        u.token = randomHex(16);
        u.device = "dev" + randomHex(6);
    }

    void setPassword(User u, String pw) {
        u.salt = randomHex(8);
        u.pwHash = pw == null || pw.isEmpty() ? "" : sha(u.salt + pw);
    }

    boolean checkPassword(User u, String pw) {
        return !u.pwHash.isEmpty() && pw != null && u.pwHash.equals(sha(u.salt + pw));
    }

    /** Issues a 6-digit code for a phone, replacing any earlier one; it is printed, never sent. */
    String issueSms(String area, String phone) {
        Sms s = new Sms();
        s.code = String.format("%06d", random.nextInt(1000000));
        s.expire = now() + 300;
        data.sms.put(area + "-" + phone, s);
        System.out.println("SMS code for " + area + "-" + phone + ": " + s.code);
        return s.code;
    }

    /** True when the code matches the latest unexpired one for the phone; consume removes it. */
    boolean checkSms(String area, String phone, String code, boolean consume) {
        String key = area + "-" + phone;
        Sms s = data.sms.get(key);
        boolean ok = s != null && s.expire >= now() && s.code.equals(code);
        if (ok) s.verified = true;
        if (ok && consume) data.sms.remove(key);
        return ok;
    }

    /** Uses up a code that checkSms already accepted (a later step that sends no code, like the legacy reset). */
    boolean takeVerified(String area, String phone) {
        Sms s = data.sms.get(area + "-" + phone);
        boolean ok = s != null && s.verified && s.expire >= now();
        if (ok) data.sms.remove(area + "-" + phone);
        return ok;
    }

    /** The latest code issued for a phone (for tests, which cannot read the printed line). */
    public synchronized String smsCode(String area, String phone) {
        Sms s = data.sms.get(area + "-" + phone);
        return s == null ? null : s.code;
    }

    public boolean isVip(User u) {
        return u != null && u.vipEnd > now();
    }

    /** The privilege block (normal or vip) of get_app_conf that applies to the user. */
    int privilege(User u, String key) {
        JsonObject p = data.conf.getAsJsonObject("privilege");
        return p == null ? 0 : Json.num(p.getAsJsonObject(isVip(u) ? "vip" : "normal"), key);
    }

    boolean dirty(String text) {
        if (text == null) return false;
        String t = text.toLowerCase();
        for (String w : data.dirtyWords) if (!w.isEmpty() && t.contains(w.toLowerCase())) return true;
        return false;
    }

    boolean following(int from, int to) {
        return first(data.follows, f -> f.from == from && f.to == to) != null;
    }

    // ---------------------------------------------------------------- products, OCs, marks

    Product product(int id) {
        return first(data.products, p -> p.id == id);
    }

    /** Published and approved, so anybody may see it. */
    static boolean isPublic(Product p) {
        return p.state == 0 && (p.type == 2 || p.type == 7 || p.type == 15 || p.type == 16);
    }

    boolean visible(Product p, User viewer) {
        return p != null && (isPublic(p) || viewer != null && viewer.id == p.userId);
    }

    Oc oc(int id) {
        return first(data.ocs, o -> o.id == id);
    }

    Oc newOc(int userId, int productId, long time) {
        Oc oc = new Oc();
        oc.id = newId();
        oc.userId = userId;
        oc.productId = productId;
        oc.created = oc.updated = time;
        data.ocs.add(oc);
        return oc;
    }

    /** Sends a submitted product or OC through review: approved at once, or after server.audit_seconds. */
    void startAudit(Product p) {
        int secs = Json.num(data.server, "audit_seconds");
        p.state = 2;
        p.auditUntil = now() + secs;
        if (secs <= 0) settle();
    }

    /** Applies what time decides: reviews that are due, and claims that ran out. */
    void settle() {
        long now = now();
        for (Product p : data.products) {
            if (p.state == 2 && p.auditUntil <= now) approve(p);
        }
        for (Oc oc : data.ocs) {
            if (oc.status == 1 && oc.auditUntil <= now) {
                oc.status = 2;
                oc.updated = now;
                notify(oc.userId, 7, "" + oc.id, 0, Json.str(oc.info, "oc_name"), null);
            }
        }
        for (Claim c : data.claims) {
            if (c.state == 0 && c.end <= now) {
                c.state = 2;
                c.updated = now;
                Product p = product(c.productId);
                if (p != null && p.type == 15) p.type = 2;
                String name = p == null ? "" : p.name;
                notify(c.userId, 17, "" + c.productId, 0, "作品《" + name + "》的流转已到期，无人获选。", null);
                for (Apply a : c.applies) notify(a.userId, 17, "" + c.productId, 0, "作品《" + name + "》的流转已结束。", null);
            }
        }
    }

    private void approve(Product p) {
        p.state = 0;
        p.updated = now();
        if (p.type != 7) notify(p.userId, 1, "" + p.id, 0, p.name, null);
    }

    Mark mark(String kind, int userId, int type, int target) {
        return first(data.marks, m -> m.kind.equals(kind) && m.userId == userId && m.type == type && m.target == target);
    }

    int marks(String kind, int type, int target) {
        return count(data.marks, m -> m.kind.equals(kind) && m.type == type && m.target == target);
    }

    /** Sets or clears a mark; returns true when the state changed. */
    boolean setMark(String kind, int userId, int type, int target, boolean on) {
        Mark m = mark(kind, userId, type, target);
        if (on == (m != null)) return false;
        if (on) {
            m = new Mark();
            m.kind = kind;
            m.userId = userId;
            m.type = type;
            m.target = target;
            m.time = now();
            data.marks.add(m);
        } else {
            data.marks.remove(m);
        }
        return true;
    }

    // ---------------------------------------------------------------- notices, items, coins, orders

    /** Writes a notice; likes, follow-draws and collects on one target gather into one notice. */
    Notice notify(int userId, int type, String relatedId, int fromUser, String content, Integer ocId) {
        if (userId <= 0 || userId == fromUser) return null;
        boolean gather = type == 2 || type == 3 || type == 5 || type == 9 || type == 10 || type == 24;
        Notice n = gather ? first(data.notices, x -> x.userId == userId && x.type == type && x.relatedId.equals(relatedId)) : null;
        if (n == null) {
            n = new Notice();
            n.id = newId();
            n.userId = userId;
            n.type = type;
            n.relatedId = relatedId;
            data.notices.add(n);
        } else {
            data.notices.remove(n);
            data.notices.add(n);
        }
        if (fromUser > 0) {
            n.users.remove((Integer) fromUser);
            n.users.add(fromUser);
            n.count++;
        }
        if (ocId != null) n.ocId = ocId;
        n.content = content == null ? "" : content;
        n.state = 0;
        n.time = now();
        return n;
    }

    JsonObject itemConfig(int itemId) {
        return first(data.itemConfigs, c -> Json.num(c, "item_id") == itemId);
    }

    Item item(int instId) {
        return first(data.items, i -> i.instId == instId);
    }

    /** Gives an item: coins (1001) go to the balance; others stack, or extend when they expire. */
    public Item grant(User u, int itemId, int count, int durationSec) {
        if (itemId == COIN) {
            u.coin += count;
            return null;
        }
        long now = now();
        Item it = first(data.items, i -> i.userId == u.id && i.itemId == itemId && i.name == null);
        if (it == null) {
            it = new Item();
            it.instId = newId();
            it.userId = u.id;
            it.itemId = itemId;
            it.time = now;
            it.expire = durationSec > 0 ? now + durationSec : 0;
            data.items.add(it);
        } else if (durationSec > 0 && it.expire > 0) {
            it.expire = Math.max(it.expire, now) + durationSec;
        } else if (durationSec <= 0) {
            it.expire = 0;
        }
        it.count += Math.max(count, 1);
        return it;
    }

    /** Takes coins; false (nothing taken) when the balance is short. */
    boolean pay(User u, int itemId, int count) {
        if (count <= 0) return true;
        if (itemId == COIN) {
            if (u.coin < count) return false;
            u.coin -= count;
            return true;
        }
        Item it = first(data.items, i -> i.userId == u.id && i.itemId == itemId && i.count >= count);
        if (it == null) return false;
        it.count -= count;
        return true;
    }

    public JsonObject payItem(String shopId) {
        for (String group : new String[]{"shopItem", "badge_shop"}) {
            JsonObject g = data.payProducts.getAsJsonObject(group);
            if (g != null && shopId != null && g.has(shopId)) return g.getAsJsonObject(shopId);
        }
        return null;
    }

    // ---------------------------------------------------------------- views: the shapes the app reads

    Map<String, Object> vipInfo(User u) {
        boolean vip = isVip(u);
        return Json.obj("userid", u.id, "vip_lvl", vip ? 1 : 0, "vip_flag", vip ? 1 : 0,
                "vip_start_time", Json.time(u.vipStart), "vip_end_time", Json.time(u.vipEnd));
    }

    Map<String, Object> related(User u, User viewer) {
        int rel = viewer == null ? 0 : viewer.blocked.contains(u.id) ? 2 : following(viewer.id, u.id) ? 1 : 0;
        return Json.obj("user_id", u.id, "user_nick_name", u.nick, "head_icon_url", u.avatar, "relation", rel);
    }

    /** related_user_info: {"<id>": RelatedUserInfo} for the given users. */
    Map<String, Object> relatedMap(Iterable<Integer> ids, User viewer) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (Integer id : ids) {
            User u = user(id);
            if (u != null) m.put("" + id, related(u, viewer));
        }
        return m;
    }

    Map<String, Object> userInfo(User u, User viewer) {
        boolean self = viewer != null && viewer.id == u.id;
        JsonObject bg = first(data.backgrounds, b -> Json.num(b, "background_id") == u.backgroundId);
        List<Object> equipped = new ArrayList<>();
        for (Map.Entry<String, Integer> e : u.equipped.entrySet()) {
            Item it = item(e.getValue());
            if (it != null) equipped.add(userItem(it, u));
        }
        int favs = 0;
        for (Product p : data.products) if (p.userId == u.id && isPublic(p)) favs += marks("collect", 2, p.id);
        return Json.obj("userId", u.id, "userNickName", u.nick, "headIconUrl", u.avatar,
                "areaNum", self ? u.area : "", "phoneNum", self ? u.phone : "",
                "password", self && !u.pwHash.isEmpty() ? "******" : "", "createTime", Json.time(u.created),
                "background_id", u.backgroundId, "background_url", bg == null ? "" : Json.str(bg, "icon_url"),
                "coin", self ? u.coin : 0, "draft_count", self ? count(data.products, p -> p.userId == u.id && p.type == 1) : 0,
                "product_count", count(data.products, p -> p.userId == u.id && isPublic(p)),
                "favourite_count", favs, "follow_count", count(data.follows, f -> f.from == u.id),
                "follower_count", count(data.follows, f -> f.to == u.id), "vip_info", vipInfo(u),
                "equipped_item_list", equipped,
                "is_my_following", viewer != null && following(viewer.id, u.id),
                "is_my_follower", viewer != null && following(u.id, viewer.id));
    }

    Map<String, Object> userItem(Item it, User owner) {
        JsonObject c = itemConfig(it.itemId);
        Map<String, Object> m = Json.copy(c);
        m.put("item_inst_id", it.instId);
        m.put("item_id", it.itemId);
        if (it.name != null) m.put("item_name", it.name);
        if (it.icon != null) m.put("item_icon", it.icon);
        if (it.category > 0) m.put("item_category", it.category);
        m.put("item_count", it.count);
        m.put("expired_ts", (int) it.expire);
        boolean eq = owner != null && owner.equipped.containsValue(it.instId);
        m.put("is_equipped", eq);
        m.put("is_used", eq ? 1 : 0);
        return m;
    }

    /**
     * One shape for ProductInfo, ProductIntro and the product list's ProductBean (Gson skips the rest).
     * audit_state -3: waiting in the review queue, where the owner may pay to speed the review up.
     */
    Map<String, Object> product(Product p, User viewer) {
        User a = user(p.userId);
        int me = viewer == null ? 0 : viewer.id;
        Template t = first(data.templates, x -> x.tpl_id == p.templateId);
        Oc oc = p.catalog == 2 ? oc(p.catalogId) : null;
        List<String> labels = new ArrayList<>();
        for (String s : p.tags.split("[,，#\\s]+")) if (!s.isEmpty()) labels.add(s);
        Claim claim = first(data.claims, c -> c.productId == p.id && c.state == 0);
        return Json.obj("product_id", p.id, "product_name", p.name, "product_type", p.type, "product_state", p.state,
                "audit_state", p.state == 2 ? -3 : 0, "audit_time", p.state == 2 ? Json.time(p.auditUntil) : "",
                "catalog", p.catalog, "catalog_id", p.catalogId, "template_id", p.templateId,
                "template_name", t == null ? "" : t.tpl_title, "tag_id", p.tagId, "tags", p.tags, "preset_label_list", labels,
                "icon_url", p.icon, "product_url", p.url, "product_src_url", p.src, "drawing_second", p.drawingSecond,
                "create_time", Json.time(p.created), "update_time", Json.time(p.updated),
                "end_time", claim == null ? "" : Json.time(claim.end),
                "create_user_id", p.userId, "user_id", p.userId, "author_user_id", p.authorId,
                "user_nick_name", a == null ? "" : a.nick, "head_icon_url", a == null ? "" : a.avatar,
                "background_id", a == null ? 0 : a.backgroundId, "vip", isVip(a) ? 1 : 0,
                "pageview_times", p.pageviews, "follow_times", p.followTimes, "collections", marks("collect", 2, p.id),
                "thumb", marks("fav", 1, p.id), "comment_count",
                count(data.comments, c -> c.productId == p.id && !c.deleted && c.diaryId.isEmpty()),
                "collect_state", mark("collect", me, 2, p.id) != null ? 1 : 0,
                "collection_state", mark("collect", me, 2, p.id) != null ? 1 : 0,
                "favorite_state", mark("fav", me, 1, p.id) != null ? 1 : 0,
                "follow_state", a != null && me > 0 && following(me, a.id) ? 1 : 0,
                "is_my_following", a != null && me > 0 && following(me, a.id),
                "is_my_follower", a != null && me > 0 && following(a.id, me),
                "oc_info", oc == null ? null : ocInfo(oc));
    }

    Map<String, Object> ocInfo(Oc oc) {
        Map<String, Object> m = Json.copy(oc.info);
        m.putAll(Json.obj("oc_id", oc.id, "oc_user_id", oc.userId, "product_id", oc.productId, "oc_status", oc.status,
                "oc_favorite_times", marks("fav", 2, oc.id), "oc_pageview_times", oc.pageviews,
                "oc_collections", marks("collect", 7, oc.id), "oc_create_time", Json.time(oc.created),
                "oc_update_time", Json.time(oc.updated)));
        return m;
    }

    Map<String, Object> challengeInfo(Challenge c, User viewer) {
        int me = viewer == null ? 0 : viewer.id;
        long end = Json.parse(c.ch_end_time);
        Map<String, Object> m = Json.copy(Json.tree(c));
        m.remove("pageviews");
        m.putAll(Json.obj("ch_status", end > 0 && end < now() ? 1 : 0, "ch_pageview_times", c.pageviews,
                "ch_collection_times", marks("collect", 8, c.ch_id), "ch_favourite_times", marks("fav", 4, c.ch_id),
                "ch_player_count", entrants(c.ch_id).size(), "enroll", entrants(c.ch_id).contains(me) ? 1 : 0,
                "collection_state", mark("collect", me, 8, c.ch_id) != null ? 1 : 0));
        return m;
    }

    List<Integer> entrants(int chId) {
        List<Integer> ids = new ArrayList<>();
        for (Product p : data.products) {
            if (p.catalog == 3 && p.catalogId == chId && p.type != 1 && !ids.contains(p.userId)) ids.add(p.userId);
        }
        return ids;
    }

    /** A lesson as the course screens read it; a VIP lesson's video is withheld from non-VIP viewers. */
    Map<String, Object> lesson(Series se, Lesson l, User viewer) {
        Map<String, Object> m = Json.copy(Json.tree(l));
        if (l.vip == 1 && !isVip(viewer)) m.put("product_url", "");
        m.putAll(Json.obj("collections", marks("collect", 4, l.product_id), "product_series", se.series_id,
                "collect_state", mark("collect", viewer == null ? 0 : viewer.id, 4, l.product_id) != null ? 1 : 0,
                "create_time", se.create_time, "series_info", seriesInfo(se)));
        return m;
    }

    Map<String, Object> seriesInfo(Series se) {
        int collections = 0, views = se.pageview_times, follows = se.follow_times;
        for (Lesson l : se.lessons) {
            collections += marks("collect", 4, l.product_id);
            views += l.pageview_times;
            follows += l.follow_times;
        }
        return Json.obj("series_id", se.series_id, "series_name", se.series_name, "series_content", se.series_content,
                "series_url", se.series_url, "video_count", se.lessons.size(), "pageview_times", views,
                "collections", collections, "follow_times", follows, "create_time", se.create_time, "update_time", se.create_time);
    }

    /** The series and lesson with a lesson id, or null. */
    Object[] lessonById(int productId) {
        for (Series se : data.series) {
            for (Lesson l : se.lessons) if (l.product_id == productId) return new Object[]{se, l};
        }
        return null;
    }

    Map<String, Object> templateInfo(Template t) {
        Map<String, Object> m = Json.copy(Json.tree(t));
        m.putAll(Json.obj("tpl_fellow_count", count(data.products, p -> p.templateId == t.tpl_id),
                "tpl_product_count", count(data.products, p -> p.templateId == t.tpl_id && isPublic(p)),
                "tpl_collection_count", marks("collect", 6, t.tpl_id), "tpl_update_time", t.tpl_create_time));
        return m;
    }

    Map<String, Object> templateCreator(User u) {
        return Json.obj("userId", u.id, "userNickName", u.nick, "headIconUrl", u.avatar, "status", 1,
                "createTime", Json.time(u.created), "background_id", u.backgroundId,
                "product_count", count(data.products, p -> p.userId == u.id && isPublic(p)), "is_admin", false);
    }

    Map<String, Object> badgeInfo(Badge b) {
        return Json.obj("badge_id", b.id, "user_id", b.userId, "badge_status", b.status, "badge_name", b.name,
                "badge_base", b.base, "badge_style", b.style, "badge_product_id", b.productId,
                "badge_base_url", b.baseUrl, "badge_img_url", b.imgUrl, "badge_address_id", b.addressId,
                "badge_trade_gid", b.tradeGid, "badge_allow_copy", b.allowCopy, "badge_create_time", Json.time(b.created),
                "badge_update_time", Json.time(b.updated), "badge_pay_type", b.payType,
                "badge_produce_status", b.produceStatus, "badge_compensation_status", b.compensationStatus);
    }

    Map<String, Object> address(Address a) {
        return Json.obj("address_id", a.id, "recipient_name", a.name, "phone_number", a.phone, "province", a.province,
                "city", a.city, "district", a.district, "detailed_address", a.detail,
                "full_address", a.province + a.city + a.district + a.detail, "notes", a.notes, "is_default", a.isDefault);
    }

    // ---------------------------------------------------------------- small list helpers

    static <T> T first(List<T> list, Predicate<T> p) {
        for (T t : list) if (p.test(t)) return t;
        return null;
    }

    static <T> int count(List<T> list, Predicate<T> p) {
        int n = 0;
        for (T t : list) if (p.test(t)) n++;
        return n;
    }

    static <T> List<T> where(List<T> list, Predicate<T> p) {
        List<T> out = new ArrayList<>();
        for (T t : list) if (p.test(t)) out.add(t);
        return out;
    }

    /** One page (1-based) of a list. */
    static <T> List<T> page(List<T> list, int page, int size) {
        if (size <= 0) size = 20;
        int from = Math.max(page - 1, 0) * size;
        return from >= list.size() ? new ArrayList<>() : new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }

    static List<Integer> ids(String csv) {
        List<Integer> out = new ArrayList<>();
        for (String s : Arrays.asList(csv == null ? new String[0] : csv.split(","))) {
            try {
                out.add(Integer.parseInt(s.trim()));
            } catch (NumberFormatException ignored) {
                // skipped
            }
        }
        return out;
    }

    static JsonArray array(JsonObject o, String k) {
        return o != null && o.has(k) && o.get(k).isJsonArray() ? o.getAsJsonArray(k) : new JsonArray();
    }

    private static String sha(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
