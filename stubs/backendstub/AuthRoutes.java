/*
 * Part of the stand-in for the app's backend (see BackendServer): sign-in routes. SMS codes are
 * printed, never sent; WeChat QR sign-in is a plain stand-in that yields a user without a phone.
 */
package backendstub;

import backendstub.BackendServer.Fail;
import backendstub.BackendServer.Req;
import backendstub.BackendServer.Route;
import backendstub.Store.User;

import java.util.Map;

/** send_sms_code, verify_sms_code, login_by_phone, forget_password, update_password, bind_phone_num, wxticket, wxlogin. */
final class AuthRoutes {
    private final Store s;

    AuthRoutes(Store s) {
        this.s = s;
    }

    void register(Map<String, Route> m) {
        m.put("send_sms_code", this::sendSmsCode);
        m.put("verify_sms_code", this::verifySmsCode);
        m.put("login_by_phone", this::loginByPhone);
        m.put("forget_password", this::forgetPassword);
        m.put("update_password", this::updatePassword);
        m.put("bind_phone_num", this::bindPhoneNum);
        m.put("wxticket", r -> Json.obj("ticket", s.randomHex(16)));
        m.put("wxlogin", this::wxLogin);
    }

    static String area(String a) {
        return a == null || a.trim().isEmpty() ? "86" : a.trim().replace("+", "");
    }

    private Object sendSmsCode(Req r) {
        if (!r.str("phone_num").matches("\\d{5,15}")) throw new Fail(-95, "手机号无效");
        s.issueSms(area(r.opt("area_num")), r.str("phone_num"));
        return null;
    }

    private Object verifySmsCode(Req r) {
        if (!s.checkSms(area(r.opt("area_num")), r.str("phone_num"), r.str("sms_code"), false)) throw new Fail(-91, "验证码错误");
        return null;
    }

    /** type "1": SMS code, signing up a new phone; type "0": password. */
    private Object loginByPhone(Req r) {
        String area = area(r.opt("areaNum")), phone = r.str("mobile");
        User u = s.byPhone(area, phone);
        if ("1".equals(r.str("type"))) {
            if (!s.checkSms(area, phone, r.str("code"), true)) throw new Fail(-91, "验证码错误");
            if (u == null) u = s.newUser(area, phone);
        } else {
            if (u == null) throw new Fail(-94, "账号未注册");
            if (!s.checkPassword(u, r.opt("password"))) throw new Fail(-93, "密码错误");
        }
        s.login(u);
        return Json.obj("userid", u.id, "token", u.token, "huashiDevice", u.device);
    }

    /** Issues the reset code for a registered phone. */
    private Object forgetPassword(Req r) {
        String area = area(r.opt("area_num")), phone = r.str("phone_num");
        if (s.byPhone(area, phone) == null) throw new Fail(-94, "账号未注册");
        s.issueSms(area, phone);
        return null;
    }

    /** auth_type 1: auth_key is the old password (empty when none was set); 2: an SMS code for phone. */
    private Object updatePassword(Req r) {
        String pw = r.opt("new_password");
        if (pw == null || pw.trim().length() < 6) throw new Fail(-1, "密码至少6位");
        User u;
        if (r.i("auth_type") == 2) {
            String phone = r.str("phone");
            u = s.byPhone(null, phone);
            if (u == null) throw new Fail(-94, "账号未注册");
            if (!s.checkSms(u.area, phone, r.str("auth_key"), true)) throw new Fail(-91, "验证码错误");
        } else {
            u = r.user();
            if (!u.pwHash.isEmpty() && !s.checkPassword(u, r.opt("auth_key"))) throw new Fail(-10108, "原密码错误");
        }
        s.setPassword(u, pw);
        return null;
    }

    /** Attaches a checked phone to the WeChat user named by uin (authKey must be that user's). */
    private Object bindPhoneNum(Req r) {
        User u = s.user(r.i("uin"));
        if (u == null || u.wxAuthKey.isEmpty() || !u.wxAuthKey.equals(r.str("authKey"))) throw new Fail(-8, "未绑定微信");
        String area = area(r.opt("areaNum")), phone = r.str("phoneNum");
        if (!s.checkSms(area, phone, r.str("verifyCode"), true)) throw new Fail(-91, "验证码错误");
        User other = s.byPhone(area, phone);
        if (other != null && other != u) throw new Fail(-10110, "该手机号已绑定其他账号");
        u.area = area;
        u.phone = phone;
        if (u.nick.isEmpty()) u.nick = r.str("nick");
        if (u.avatar.isEmpty() && !"abc".equals(r.str("icon"))) u.avatar = r.str("icon");
        s.login(u);
        return Json.obj("userid", u.id, "token", u.token, "huashiDevice", u.device, "phoneNum", u.phone);
    }

    /** The same client_code always reaches the same WeChat user; a new one has no phone yet. */
    private Object wxLogin(Req r) {
        String code = r.str("client_code");
        if (code.isEmpty()) throw new Fail(-2, "微信授权失败");
        String openid = "wx" + Integer.toHexString(code.hashCode());
        User u = Store.first(s.data.users, x -> x.wxOpenid.equals(openid));
        boolean newbie = u == null;
        if (newbie) {
            u = s.newUser("86", "");
            u.wxOpenid = openid;
            u.nick = "微信用户" + u.id;
        }
        u.wxAuthKey = s.randomHex(12);
        s.login(u);
        return Json.obj("userid", u.id, "uin", u.id, "openid", openid, "unionid", openid, "phoneNum", u.phone,
                "token", u.token, "huashiDevice", u.device, "authKey", u.wxAuthKey, "nick", u.nick, "icon", u.avatar,
                "newbie", newbie ? 1 : 0, "grant_type", r.i("grant_type"), "register_channel", r.i("register_channel"),
                "login_channel", r.i("login_channel"), "last_login_time", Json.time(s.now()));
    }
}
