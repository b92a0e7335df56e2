package com.sylelix.drawing;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import android.widget.Toast;

import com.sylelix.drawing.manager.AccountManager;
import com.sylelix.drawing.utils.Utils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;

import backendstub.Store;

import static org.robolectric.Shadows.shadowOf;

/** What the account tests share: typing, tapping, the app's toast, the next screen, the stand-in's user. */
abstract class AccountTestBase extends AppTestBase {

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** A tap by a user, who taps more than 300 ms after the last one (Utils.canClick). */
    static void tap(Activity a, int id) {
        try {
            Field last = Utils.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        a.findViewById(id).performClick();
    }

    /** The text of the latest CustomToast. */
    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.message)).getText().toString();
    }

    /** Taps the confirm button of the CenterDialog on screen. */
    static void confirmDialog() {
        ShadowDialog.getLatestDialog().findViewById(com.vv.vv_commonlibrary.R.id.tv_center_confirm).performClick();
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

    Store.User user(String phone) {
        return server.store().data.users.stream().filter(u -> u.phone.equals(phone)).findFirst().orElse(null);
    }

    /** Whether the stand-in takes this phone and password (a sign-in of its own: it renews the user's token). */
    boolean passwordWorks(String phone, String password) throws IOException {
        return call("login_by_phone", "appid=60000&areaNum=86&type=0&mobile=" + phone + "&password=" + password)
                .get("ret_code").getAsInt() == 0;
    }

    /** Lets the app and the stand-in run for a while (to see that nothing comes of an action). */
    void pause(long ms) {
        long until = System.currentTimeMillis() + ms;
        waitFor(() -> System.currentTimeMillis() > until);
    }

    static boolean loggedIn() {
        return AccountManager.getInstance().hasLogin();
    }
}
