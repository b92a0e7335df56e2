/*
 * Logs the app out in two ways: through the Settings button, and when the server stops taking the
 * app's token. Each test checks that AccountManager no longer holds a login and that MainActivity
 * starts LoginActivity.
 */
package com.sylelix.drawing;

import com.sylelix.drawing.activity.LoginActivity;
import com.sylelix.drawing.activity.SettingActivity;
import com.sylelix.drawing.manager.AccountManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

/** Log out from Settings; and a token the server no longer takes (-14) logs the app out. */
public class AccountLogoutTest extends AccountTestBase {

    @Test
    public void logsOutFromSettings() throws Exception {
        signIn("13900000002");
        // MainActivity is running, and has loaded the account data, before the logout, so the
        // logout sends it on to LoginActivity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> AccountManager.getInstance().getData() != null);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        tap(settings, R.id.tv_loginout);
        confirmDialog();
        assertFalse(loggedIn());
        next(main, LoginActivity.class);
    }

    @Test
    public void tokenTakenOverElsewhereLogsOut() throws Exception {
        signIn("13900000001");
        String mine = AccountManager.getInstance().getToken();
        // passwordWorks is a login of its own at the backend, which gives the user a new token;
        // the test confirms the app's stored token is now out of date.
        passwordWorks("13900000001", "demo1234");
        assertNotEquals(mine, user("13900000001").token);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Started with the old token, the main screen is logged out and opens LoginActivity.
        next(main, LoginActivity.class);
        assertFalse(loggedIn());
    }
}
