/*
 * Resets a forgotten password by SMS, starting from the login screen, and changes a password from
 * the account info screen by giving the old one. Results are checked through passwordWorks, which
 * tries the phone and password at the backend's login. The last test checks that mismatched new
 * passwords are refused on the screen, and that a wrong old password is refused by the backend.
 * Neither screen closes, and both users keep their password.
 */
package com.sylelix.drawing;

import android.content.Intent;

import com.sylelix.drawing.activity.AccountMsgActivity;
import com.sylelix.drawing.activity.LoginActivity;
import com.sylelix.drawing.activity.ModifyPasswordActivity;
import com.sylelix.drawing.activity.SettingPasswordActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Reset a forgotten password, set or change it; and the checks they rest on. */
public class AccountPasswordTest extends AccountTestBase {

    /**
     * tv_logoin first sends the phone and SMS code; the second password field showing proves the
     * screen moved on, and the same button later submits the new password.
     */
    private ModifyPasswordActivity resetToStep2(String phone) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login, R.id.cl_login_pwd);
        tap(login, R.id.tv_forget_password);
        ModifyPasswordActivity reset = next(login, ModifyPasswordActivity.class);
        type(reset, R.id.et_phone_num, phone);
        tap(reset, R.id.tv_get_verify);
        type(reset, R.id.et_verify_code, sms(phone));
        tap(reset, R.id.tv_logoin);
        assertTrue(reset.findViewById(R.id.et_password_two).isShown());
        return reset;
    }

    @Test
    public void resetsForgottenPasswordBySmsCode() throws Exception {
        ModifyPasswordActivity reset = resetToStep2("13900000002");
        type(reset, R.id.et_password, "fresh123");
        type(reset, R.id.et_password_two, "fresh123");
        tap(reset, R.id.tv_logoin);
        waitFor(reset::isFinishing);
        assertEquals("修改成功", toast());
        assertTrue(passwordWorks("13900000002", "fresh123"));
        // The old password no longer works, so the reset replaced it rather than adding one.
        assertFalse(passwordWorks("13900000002", "demo1234"));
    }

    @Test
    public void changesPasswordFromAccountInfo() throws Exception {
        signIn("13900000001");
        AccountMsgActivity info = Robolectric.buildActivity(AccountMsgActivity.class).setup().get();
        waitFor(() -> visibleTexts(info).contains("修改密码"));
        tap(info, R.id.cl_account2);
        SettingPasswordActivity change = next(info, SettingPasswordActivity.class);
        // demo1234 is the user's current password, which the backend accepts elsewhere in these
        // tests.
        type(change, R.id.et_original, "demo1234");
        type(change, R.id.et_new1, "fresh123");
        type(change, R.id.et_new2, "fresh123");
        tap(change, R.id.tv_next);
        waitFor(change::isFinishing);
        assertTrue(passwordWorks("13900000001", "fresh123"));
    }

    @Test
    public void mismatchAndWrongOldPasswordAreRefused() throws Exception {
        ModifyPasswordActivity reset = resetToStep2("13900000002");
        type(reset, R.id.et_password, "fresh123");
        // The two new passwords differ only in the last character; the screen refuses at once, so
        // no waitFor is needed.
        type(reset, R.id.et_password_two, "fresh124");
        tap(reset, R.id.tv_logoin);
        assertEquals("两次输入的密码不一致", toast());

        // The second half uses another user, signed in so the change screen can send its request.
        signIn("13900000001");
        SettingPasswordActivity change = Robolectric.buildActivity(SettingPasswordActivity.class,
                new Intent().putExtra("current_language", "******")).setup().get();
        type(change, R.id.et_original, "wrong123");
        type(change, R.id.et_new1, "fresh123");
        type(change, R.id.et_new2, "fresh123");
        tap(change, R.id.tv_next);
        waitFor(() -> "更新密码失败".equals(toast()));
        // Lets any late answer arrive before checking that neither screen closed.
        pause(300);
        assertFalse(reset.isFinishing() || change.isFinishing());
        assertTrue(passwordWorks("13900000002", "demo1234") && passwordWorks("13900000001", "demo1234"));
    }
}
