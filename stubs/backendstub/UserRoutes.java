/*
 * Part of the stand-in for the app's backend (see BackendServer): profiles, follows, blocks and the
 * operator's user messages.
 */
package backendstub;

import backendstub.BackendServer.Fail;
import backendstub.BackendServer.Req;
import backendstub.BackendServer.Route;
import backendstub.Store.Follow;
import backendstub.Store.User;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/** get_user_info, get_batch_user_info, get_vip_info, update_user_info, get_user_message, follow/*, user_relation_mgr. */
final class UserRoutes {
    private final Store s;

    UserRoutes(Store s) {
        this.s = s;
    }

    void register(Map<String, Route> m) {
        m.put("get_user_info", this::getUserInfo);
        m.put("get_batch_user_info", this::getBatchUserInfo);
        m.put("get_vip_info", this::getVipInfo);
        m.put("update_user_info", this::updateUserInfo);
        m.put("get_user_message", this::getUserMessage);
        m.put("follow/add", r -> follow(r, true));
        m.put("follow/remove", r -> follow(r, false));
        m.put("follow/following", r -> followList(r, true));
        m.put("follow/followers", r -> followList(r, false));
        m.put("user_relation_mgr", this::relation);
    }

    private Object getUserInfo(Req r) {
        int dst = r.i("dst_userid") > 0 ? r.i("dst_userid") : r.user().id;
        User u = s.user(dst);
        if (u == null) throw new Fail(-10001, "用户不存在");
        return Json.obj("userid", r.meId(), "dst_userid", dst, "flags", r.i("flags"), "data", s.userInfo(u, r.me));
    }

    private Object getBatchUserInfo(Req r) {
        List<Object> list = new ArrayList<>();
        for (int id : Store.ids(r.str("dst_userids"))) {
            User u = s.user(id);
            if (u != null) list.add(s.userInfo(u, r.me));
        }
        return Json.obj("userid", r.meId(), "flags", r.i("flags"), "dst_user_info", list);
    }

    private Object getVipInfo(Req r) {
        User me = r.user();
        List<Object> dst = new ArrayList<>();
        for (int id : Store.ids(r.str("dst_userids"))) {
            User u = s.user(id);
            if (u != null) dst.add(s.vipInfo(u));
        }
        Map<String, Object> out = s.vipInfo(me);
        out.put("uin", me.id);
        out.put("dst_userids", Store.ids(r.str("dst_userids")));
        out.put("dst_vip", dst);
        return out;
    }

    /** Exactly one of nick, head_icon_url, background_id, or phone with its SMS code. */
    private Object updateUserInfo(Req r) {
        User u = r.user();
        if (r.opt("nick") != null) {
            String nick = r.str("nick");
            if (s.dirty(nick)) throw new Fail(-20, "包含敏感词");
            if (nick.isEmpty() || nick.length() > 20) throw new Fail(-10103, "昵称无效");
            u.nick = nick;
        } else if (r.opt("head_icon_url") != null) {
            if (r.str("head_icon_url").isEmpty()) throw new Fail(-10105, "头像无效");
            u.avatar = r.str("head_icon_url");
        } else if (r.opt("background_id") != null) {
            int id = r.i("background_id");
            JsonObject bg = Store.first(s.data.backgrounds, b -> Json.num(b, "background_id") == id);
            if (id != 0 && bg == null) throw new Fail(-10104, "背景不存在");
            if (bg != null && Json.num(bg, "vip") == 1 && !s.isVip(u)) throw new Fail(-10104, "会员专享背景");
            u.backgroundId = id;
        } else if (r.opt("phone") != null) {
            String phone = r.str("phone");
            User other = s.byPhone(null, phone);
            if (other != null && other != u) throw new Fail(-10110, "该手机号已绑定其他账号");
            String area = s.data.sms.containsKey(u.area + "-" + phone) ? u.area
                    : s.data.sms.keySet().stream().filter(k -> k.endsWith("-" + phone)).map(k -> k.substring(0, k.indexOf('-')))
                    .findFirst().orElse(u.area);
            if (!s.checkSms(area, phone, r.str("sms_code"), true)) throw new Fail(-91, "验证码错误");
            u.area = area;
            u.phone = phone;
        } else {
            throw new Fail(-1, "参数错误");
        }
        return Json.obj("userid", u.id, "nick", u.nick, "head_icon_url", u.avatar, "background_id", u.backgroundId);
    }

    /** The operator's messages (H5 pages or dialogs) that are live now. */
    private Object getUserMessage(Req r) {
        long now = s.now();
        List<Object> actions = new ArrayList<>();
        for (JsonObject msg : s.data.messages) {
            long from = Json.parse(Json.str(msg, "start_time")), to = Json.parse(Json.str(msg, "end_time"));
            if ((from == 0 || from <= now) && (to == 0 || now < to)) {
                actions.add(Json.obj("action", Json.num(msg, "action"), "data", Json.copy(msg.get("data"))));
            }
        }
        return Json.obj("actions", actions);
    }

    private Object follow(Req r, boolean on) {
        User me = r.user();
        User dst = s.user(r.i("dst_user_id"));
        if (dst == null || dst == me) throw new Fail(-1, "用户无效");
        Follow f = Store.first(s.data.follows, x -> x.from == me.id && x.to == dst.id);
        if (on && f == null) {
            f = new Follow();
            f.from = me.id;
            f.to = dst.id;
            f.time = s.now();
            s.data.follows.add(f);
            s.notify(dst.id, 22, "" + me.id, me.id, me.nick + "关注了你", null);
        } else if (!on && f != null) {
            s.data.follows.remove(f);
        }
        return null;
    }

    private Object followList(Req r, boolean following) {
        User me = r.user();
        List<Follow> list = Store.where(s.data.follows, f -> following ? f.from == me.id : f.to == me.id);
        list.sort(Comparator.comparingLong((Follow f) -> f.time).reversed());
        List<Object> items = new ArrayList<>();
        for (Follow f : Store.page(list, r.i("page", 1), r.i("page_count", 20))) {
            User other = s.user(following ? f.to : f.from);
            if (other == null) continue;
            items.add(Json.obj("user_info", s.related(other, me), "create_time", Json.time(f.time), "target_user_id", other.id,
                    "is_my_follower", s.following(other.id, me.id), "is_my_following", s.following(me.id, other.id),
                    "is_un_follow", false));
        }
        return Json.obj("page", r.i("page", 1), "page_count", r.i("page_count", 20), "total", list.size(),
                following ? "following_list" : "followers_list", items);
    }

    /** operation 2 blocks the user, 3 unblocks. */
    private Object relation(Req r) {
        User me = r.user();
        int dst = r.i("dst_user_id");
        if (s.user(dst) == null || dst == me.id) throw new Fail(-1, "用户无效");
        me.blocked.remove((Integer) dst);
        if (r.i("operation") == 2) me.blocked.add(dst);
        else if (r.i("operation") != 3) throw new Fail(-1, "参数错误");
        return null;
    }
}
