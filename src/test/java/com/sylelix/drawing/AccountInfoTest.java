/*
 * Drives the account info screen against the test backend. Each test signs a user in through the
 * backend's SMS login, opens the screen under Robolectric, then checks what it shows and what the
 * backend stores afterwards. Copying the user ID is checked through the system clipboard and the
 * latest toast. Changing the phone number runs two screens: first prove the old number, then
 * verify the new one, each opened by next() from the intent the previous screen started. The last
 * test opens the second screen on its own to check that a number another account holds is refused.
 */
package com.sylelix.drawing;

import android.content.ClipboardManager;
import android.content.Context;

import com.sylelix.drawing.activity.AccountMsgActivity;
import com.sylelix.drawing.activity.ModifyPhoneNumActivity;
import com.sylelix.drawing.activity.ModifyPhontNumActivity2;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The account info screen, copying the user ID, and changing the phone number. */
public class AccountInfoTest extends AccountTestBase {

    @Test
    public void showsAccountAndCopiesUserId() throws Exception {
        signIn("13900000001");
        AccountMsgActivity info = Robolectric.buildActivity(AccountMsgActivity.class).setup().get();
        // The account data arrives from the backend after setup, so the test waits until the
        // number is shown with its +86 area prefix.
        waitFor(() -> visibleTexts(info).contains("+8613900000001"));
        // The ID is taken from the backend's record, so the test assumes no fixed value.
        String id = String.valueOf(user("13900000001").id);
        assertTrue(visibleTexts(info).contains(id));
        tap(info, R.id.cl_userid);
        ClipboardManager clipboard = (ClipboardManager) info.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied ID must be the first item of the clipboard's primary clip, as plain text.
        assertEquals(id, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("用户ID已复制", toast());
    }

    @Test
    public void changesPhoneNumberAfterProvingTheOldOne() throws Exception {
        signIn("13900000001");
        AccountMsgActivity info = Robolectric.buildActivity(AccountMsgActivity.class).setup().get();
        waitFor(() -> visibleTexts(info).contains("+8613900000001"));
        int me = user("13900000001").id;
        tap(info, R.id.cl_account);
        // Tapping the account row first asks for confirmation in a dialog; confirmDialog idles the
        // main looper so the dialog is up, then taps its confirm button.
        confirmDialog();
        ModifyPhoneNumActivity step1 = next(info, ModifyPhoneNumActivity.class);
        tap(step1, R.id.tv_get_verify);
        // sms() waits until the backend has issued a code and the app has shown its "sent" toast;
        // the code goes into the et_password field.
        type(step1, R.id.et_password, sms("13900000001"));
        tap(step1, R.id.tv_next);
        ModifyPhontNumActivity2 step2 = next(step1, ModifyPhontNumActivity2.class);
        type(step2, R.id.et_phone_num, "13700000021");
        tap(step2, R.id.tv_get_verify);
        type(step2, R.id.et_password, sms("13700000021"));
        tap(step2, R.id.tv_next);
        // Both screens close once the backend accepts the new number.
        waitFor(() -> step1.isFinishing() && step2.isFinishing());

        // The same user ID now owns the new number and the old number has no user, so the account
        // was moved rather than a second one made.
        assertEquals(me, user("13700000021").id);
        assertNull(user("13900000001"));
        waitFor(() -> visibleTexts(info).contains("+8613700000021"));
    }

    @Test
    public void phoneOfAnotherUserIsRefused() throws Exception {
        signIn("13900000001");
        int me = user("13900000001").id;
        // The second screen is opened directly, without proving the old number first.
        ModifyPhontNumActivity2 step2 = Robolectric.buildActivity(ModifyPhontNumActivity2.class).setup().get();
        type(step2, R.id.et_phone_num, "13900000002");
        tap(step2, R.id.tv_get_verify);
        type(step2, R.id.et_password, sms("13900000002"));
        tap(step2, R.id.tv_next);
        waitFor(() -> "该手机号已绑定其他账号".equals(toast()));
        assertFalse(step2.isFinishing());
        assertEquals(me, user("13900000001").id);
        // Exactly one user still holds the number, so the refused request changed no one.
        assertEquals(1, server.store().data.users.stream().filter(u -> u.phone.equals("13900000002")).count());
    }
}
