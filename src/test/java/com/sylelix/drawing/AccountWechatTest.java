/*
 * Logs in with WeChat by calling the login screen's onAuthFinish with a client code, as the SDK
 * would after a scan. The backend maps that code to a WeChat user. The first test prepares the
 * user at the backend beforehand, with a phone already bound. The second uses a fresh code, so the
 * app asks for a phone to bind before it finishes logging in.
 */
package com.sylelix.drawing;

import com.google.gson.JsonObject;
import com.sylelix.drawing.activity.BindPhoneNumActivity;
import com.sylelix.drawing.activity.LoginActivity;
import com.sylelix.drawing.manager.AccountManager;
import com.tencent.mm.opensdk.diffdev.OAuthErrCode;

import org.junit.Test;
import org.robolectric.Robolectric;

import backendstub.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * WeChat QR login. WeChat cannot be reached here, so the test reports the scan to the
 * screen's OAuthListener as the SDK does once the user has scanned and agreed.
 */
public class AccountWechatTest extends AccountTestBase {

    @Test
    public void scanOfUserWithPhoneLogsIn() throws Exception {
        // wxlogin answers the uin and authKey for this client code, which bind_phone_num needs,
        // together with the SMS code, to tie the phone to the WeChat user.
        JsonObject wx = call("wxlogin", "appid=60000&client_code=wx-code-1&grant_type=2");
        call("send_sms_code", "phone_num=13700000011&area_num=86");
        call("bind_phone_num", "appid=60000&uin=" + wx.get("uin").getAsInt() + "&authKey=" + wx.get("authKey").getAsString()
                + "&areaNum=86&phoneNum=13700000011&verifyCode=" + server.store().smsCode("86", "13700000011") + "&nick=&icon=abc");

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertFalse(visibleTexts(login).contains("微信登录"));
        login.onAuthFinish(OAuthErrCode.WechatAuth_Err_OK, "wx-code-1");
        waitFor(login::isFinishing);
        assertEquals(user("13700000011").token, AccountManager.getInstance().getToken());
        // No further screen was started: a user with a phone needs no bind step.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void scanOfNewUserBindsPhoneThenLogsIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.onAuthFinish(OAuthErrCode.WechatAuth_Err_OK, "wx-code-2");
        // A new WeChat user has no phone yet, so the login screen starts the bind screen.
        BindPhoneNumActivity bind = next(login, BindPhoneNumActivity.class);
        type(bind, R.id.et_phone_num, "13700000012");
        tap(bind, R.id.tv_get_verify);
        type(bind, R.id.et_password, sms("13700000012"));
        tap(bind, R.id.tv_next);
        waitFor(() -> bind.isFinishing() && login.isFinishing());

        Store.User user = user("13700000012");
        // The saved WeChat login's uin is the bound user's ID, and that user has a WeChat openid,
        // so binding made the WeChat user the account that now holds the token.
        assertEquals(AccountManager.getInstance().getWxLoginBean().getUin(), user.id);
        assertEquals(user.token, AccountManager.getInstance().getToken());
        assertFalse(user.wxOpenid.isEmpty());
    }
}
