/*
 * Logs in on LoginActivity by phone with either an SMS code or a password, and checks the result
 * both in AccountManager and in the backend's store. Each test switches the screen's mode by
 * tapping its tab, types into the fields, ticks the agreement and taps login, then waits for the
 * screen to finish or for the toast that refuses. The first test starts from MainActivity, where
 * the avatar opens login when logged out and MyActivity once logged in. The refusal tests also
 * check that no account was made and nothing was logged in, and that the checks made on the screen
 * send no request.
 */
package com.sylelix.drawing;

import android.widget.ListView;
import android.widget.TextView;

import com.sahooz.library.countrypicker.Country;
import com.sylelix.drawing.activity.LoginActivity;
import com.sylelix.drawing.activity.MyActivity;
import com.sylelix.drawing.manager.AccountManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import backendstub.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Log in with phone and SMS code or password on LoginActivity, from the app's start, and the rules they rest on. */
public class AccountLoginTest extends AccountTestBase {

    /**
     * mode is the view id of a tab (cl_login_verify for SMS, cl_login_pwd for password); tapping
     * it switches the screen into that mode before the test types.
     */
    private LoginActivity open(int mode) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login, mode);
        return login;
    }

    @Test
    public void startsLoggedOutThenLogsInBySmsCode() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until a product name from the backend's store is on screen, so the main screen has
        // loaded before the avatar is tapped.
        waitFor(() -> server.store().data.products.stream().anyMatch(p -> visibleTexts(main).contains(p.name)));

        tap(main, R.id.cl_avatar);
        LoginActivity login = next(main, LoginActivity.class);
        tap(login, R.id.cl_login_verify);
        type(login, R.id.et_phone_num, "13700000009");
        tap(login, R.id.tv_get_verify);
        type(login, R.id.et_verify_code, sms("13700000009"));
        // Ticks the agreement; without it the login is not sent, as the last test shows.
        tap(login, R.id.fl_protocol);
        tap(login, R.id.tv_login);
        waitFor(login::isFinishing);

        Store.User user = user("13700000009");
        assertEquals(user.token, AccountManager.getInstance().getToken());
        // The token is set when login answers, but the user data is fetched afterwards, so the
        // test waits for it.
        waitFor(() -> AccountManager.getInstance().getData() != null);
        assertEquals(user.id, AccountManager.getInstance().getData().getUserId());
        tap(main, R.id.cl_avatar);
        // Logged in, the same avatar now opens MyActivity instead of LoginActivity.
        next(main, MyActivity.class);
    }

    @Test
    public void logsInWithPassword() {
        LoginActivity login = open(R.id.cl_login_pwd);
        assertTrue(visibleTexts(login).contains("登录"));
        type(login, R.id.et_phone_num, "13900000001");
        type(login, R.id.et_password, "demo1234");
        tap(login, R.id.fl_protocol);
        tap(login, R.id.tv_login);
        waitFor(login::isFinishing);
        assertEquals("登录成功", toast());
        assertEquals(user("13900000001").token, AccountManager.getInstance().getToken());
    }

    @Test
    public void pickedCountryCodeGoesWithTheSmsRequest() {
        LoginActivity login = open(R.id.cl_login_verify);
        tap(login, R.id.tv_country_select);
        waitFor(() -> login.getSupportFragmentManager().findFragmentByTag("country") != null);
        // The country list lives in the fragment tagged "country"; the loop scans its items until
        // the one with code 852, then clicks that position.
        ListView list = find(login.getSupportFragmentManager().findFragmentByTag("country").getView(), ListView.class);
        int hk = 0;
        while (((Country) list.getItemAtPosition(hk)).code != 852) {
            hk++;
        }
        list.performItemClick(null, hk, hk);
        // The selector's text must end with the picked code, +852.
        assertTrue(((TextView) login.findViewById(R.id.tv_country_select)).getText().toString().endsWith("+852"));
        type(login, R.id.et_phone_num, "51234567");
        tap(login, R.id.tv_get_verify);
        // The backend holds a code under area 852 for this number, so the picked code went with
        // the request instead of the default 86.
        waitFor(() -> server.store().smsCode("852", "51234567") != null);
    }

    @Test
    public void wrongSmsCodeIsRefused() {
        LoginActivity login = open(R.id.cl_login_verify);
        type(login, R.id.et_phone_num, "13700000009");
        tap(login, R.id.tv_get_verify);
        String code = sms("13700000009");
        // Picks a code that surely differs from the issued one: 111111 if the issued code is
        // 000000, otherwise 000000.
        type(login, R.id.et_verify_code, code.equals("000000") ? "111111" : "000000");
        tap(login, R.id.fl_protocol);
        tap(login, R.id.tv_login);
        waitFor(() -> "请输入正确的验证码".equals(toast()));
        assertFalse(login.isFinishing() || loggedIn());
        // No user exists for the number, so the refused login made no account.
        assertNull(user("13700000009"));
    }

    @Test
    public void unregisteredPhoneAndWrongPasswordAreRefused() {
        LoginActivity login = open(R.id.cl_login_pwd);
        tap(login, R.id.fl_protocol);
        type(login, R.id.et_phone_num, "13700000009");
        type(login, R.id.et_password, "demo1234");
        tap(login, R.id.tv_login);
        waitFor(() -> "该手机号尚未注册".equals(toast()));
        assertNull(user("13700000009"));

        type(login, R.id.et_phone_num, "13900000001");
        // One character more than the user's real password.
        type(login, R.id.et_password, "demo12345");
        tap(login, R.id.tv_login);
        waitFor(() -> "手机号或密码错误".equals(toast()));
        assertFalse(login.isFinishing() || loggedIn());
    }

    @Test
    public void agreementAndPasswordLengthStopTheRequest() {
        LoginActivity login = open(R.id.cl_login_verify);
        type(login, R.id.et_phone_num, "13700000009");
        tap(login, R.id.tv_get_verify);
        type(login, R.id.et_verify_code, sms("13700000009"));
        tap(login, R.id.tv_login);
        // Without the agreement ticked, the screen animates the agreement row instead of logging
        // in.
        assertNotNull(login.findViewById(R.id.ll_procotol).getAnimation());

        tap(login, R.id.cl_login_pwd);
        tap(login, R.id.fl_protocol);
        type(login, R.id.et_phone_num, "13900000001");
        // "demo1" has 5 characters, under the 6 minimum, so the screen refuses it with a toast
        // right away.
        type(login, R.id.et_password, "demo1");
        tap(login, R.id.tv_login);
        assertEquals("密码须为6到16位字母或数字", toast());
        // Gives any request that might have gone out time to answer before checking that nothing
        // logged in.
        pause(500);
        assertFalse(login.isFinishing() || loggedIn());
        // The code sent in the first half is still recorded for that phone at the backend.
        assertNotNull(server.store().smsCode("86", "13700000009"));
    }
}
