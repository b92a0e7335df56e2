package com.sylelix.drawing;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.sylelix.drawing.manager.AccountManager;

import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import backendstub.Store;

/** What the "my space" job tests share: calls as the signed-in user, waits on shown texts, clicks by text. */
abstract class MySpaceTestBase extends AppTestBase {

    /** Waits until the activity shows the text; a timeout names what it shows instead. */
    void waitShows(Activity activity, String text) {
        waitShows(activity.getWindow().getDecorView(), text);
    }

    /** Waits until the view (a dialog's window, say) shows the text. */
    void waitShows(View root, String text) {
        try {
            waitFor(() -> find(root, text) != null);
        } catch (AssertionError e) {
            throw new AssertionError("no " + text + " in " + texts(root));
        }
    }

    /** Waits for the dialog fragment that DialogManager shows under the tag; answers its window's root view. */
    View dialogShown(FragmentActivity activity, String tag) {
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) instanceof DialogFragment
                && ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog() != null);
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog().getWindow().getDecorView();
    }

    /** Lets the answers to requests already sent arrive (the stand-in answers within milliseconds). */
    void settle() {
        long until = System.currentTimeMillis() + 800;
        waitFor(() -> System.currentTimeMillis() > until);
    }

    /** A route called as the signed-in user. */
    JsonObject post(String route, String form) throws IOException {
        AccountManager a = AccountManager.getInstance();
        return call(route, "userid=" + a.getUserId() + "&token=" + a.getToken() + "&" + form);
    }

    /** Signs another phone's user in at the stand-in only; answers its "userid=..&token=.." form part. */
    String otherUser(String phone) throws IOException {
        call("send_sms_code", "phone_num=" + phone + "&area_num=86");
        JsonObject login = call("login_by_phone", "appid=60000&areaNum=86&type=1&mobile=" + phone
                + "&code=" + server.store().smsCode("86", phone));
        return "userid=" + login.get("userid").getAsInt() + "&token=" + login.get("token").getAsString();
    }

    Store.User me() {
        int id = AccountManager.getInstance().getUserId();
        return server.store().data.users.stream().filter(u -> u.id == id).findFirst().get();
    }

    static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.message)).getText().toString();
    }

    /** A click as a user makes it: later than the app's global 300 ms debounce (Utils.canClick). */
    static void tap(View v) {
        try {
            Thread.sleep(310);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        v.performClick();
    }

    /** Taps the shown view that says the text, or its nearest clickable parent. */
    static void click(View root, String text) {
        View v = find(root, text);
        if (v == null) throw new AssertionError("no view shows " + text);
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        tap(v);
    }

    /** The texts shown under a view (a dialog's window, say). */
    static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collectTexts(root, out);
        return out;
    }

    private static void collectTexts(View view, List<String> out) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectTexts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    static void click(Activity activity, String text) {
        click(activity.getWindow().getDecorView(), text);
    }

    /** The shown view that says the text, or null. */
    static View find(View view, String text) {
        if (!view.isShown()) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View hit = find(((ViewGroup) view).getChildAt(i), text);
                if (hit != null) return hit;
            }
        }
        return null;
    }
}
