/*
 * Exercises the old sign-up screen against the local backend. Setup asks for an SMS code for
 * PHONE, waits for the send button to disable, and then fills in the code the backend stored and a
 * password. Each test taps sign-up with the agreement ticked or not. It then checks the toast,
 * whether the screen finished, and whether the backend created the user.
 */
package com.sylelix.drawing.activity;

import android.widget.CheckBox;
import android.widget.EditText;

import com.sylelix.drawing.AppTestBase;
import com.sylelix.drawing.R;
import com.sylelix.drawing.manager.AccountManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import backendstub.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

/** The old sign-up screen on /huashi/api/auth: SMS code, then phone, code and password. */
public class LegacyRegisterTest extends AppTestBase {

    private static final String PHONE = "13900000077";
    private RegisterActivity a;

    /**
     * True once the backend holds a user with PHONE. The refusal tests use it to prove that
     * nothing was created.
     */
    private boolean registered() {
        return server.store().data.users.stream().anyMatch(u -> u.phone.equals(PHONE));
    }

    /** Opens the screen, asks for a code for PHONE and fills in the code and a password. */
    @Before
    public void requestCode() {
        a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.et_phone_num)).setText(PHONE);
        tap(a.findViewById(R.id.tv_get_verify));
        // The send button disables after the request goes out; waiting for that ensures the
        // backend has a code before it is read.
        waitFor(() -> !a.findViewById(R.id.tv_get_verify).isEnabled());
        ((EditText) a.findViewById(R.id.et_verify_code)).setText(server.store().smsCode("86", PHONE));
        ((EditText) a.findViewById(R.id.et_password)).setText("secret77");
    }

    @Test
    public void registersNewPhone() {
        ((CheckBox) a.findViewById(R.id.cb_protocol)).setChecked(true);
        tap(a.findViewById(R.id.tv_logoin));
        waitFor(a::isFinishing);

        assertEquals("注册成功", toast());
        Store.User u = user(PHONE);
        assertEquals(u.token, AccountManager.getInstance().getToken());
        // A non-empty hash on the record shows the password was saved.
        assertFalse(u.pwHash.isEmpty());
    }

    @Test
    public void wrongCodeIsRefused() {
        ((EditText) a.findViewById(R.id.et_verify_code)).setText("1" + server.store().smsCode("86", PHONE));
        ((CheckBox) a.findViewById(R.id.cb_protocol)).setChecked(true);
        tap(a.findViewById(R.id.tv_logoin));
        waitFor(() -> "验证码错误".equals(toast()));
        assertFalse(a.isFinishing());
        assertFalse(registered());
    }

    @Test
    public void untickedAgreementShakesAndSendsNothing() {
        tap(a.findViewById(R.id.tv_logoin));
        // With the box unticked, the tap only animates the agreement row, so the check needs no
        // wait.
        assertNotNull(a.findViewById(R.id.ll_procotol).getAnimation());
        assertFalse(registered());
    }
}
