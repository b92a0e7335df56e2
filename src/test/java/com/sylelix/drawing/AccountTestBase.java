package com.sylelix.drawing;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.sylelix.drawing.manager.AccountManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

import static org.robolectric.Shadows.shadowOf;

/** What the account tests share: typing, tapping, the next screen, the stand-in's SMS code and password check. */
abstract class AccountTestBase extends AppTestBase {

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static void tap(Activity a, int id) {
        tap(a.findViewById(id));
    }

    /** Taps the confirm button of the CenterDialog on screen. */
    static void confirmDialog() {
        shadowOf(Looper.getMainLooper()).idle();
        tap(ShadowDialog.getLatestDialog().findViewById(com.vv.vv_commonlibrary.R.id.tv_center_confirm));
    }

    /** Waits until the activity starts one of the given class, then starts that screen as Android would. */
    <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent i;
            while (found[0] == null && (i = shadowOf(from).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        return Robolectric.buildActivity(cls, found[0]).setup().get();
    }

    /** The code the stand-in issued for an 86 phone, once the app has shown that it was sent. */
    String sms(String phone) {
        String sent = RuntimeEnvironment.getApplication().getString(R.string.verify_send);
        waitFor(() -> server.store().smsCode("86", phone) != null && sent.equals(toast()));
        return server.store().smsCode("86", phone);
    }

    /** Whether the stand-in takes this phone and password (a sign-in of its own: it renews the user's token). */
    boolean passwordWorks(String phone, String password) throws IOException {
        return call("login_by_phone", "appid=60000&areaNum=86&type=0&mobile=" + phone + "&password=" + password)
                .get("ret_code").getAsInt() == 0;
    }

    static boolean loggedIn() {
        return AccountManager.getInstance().hasLogin();
    }
}
