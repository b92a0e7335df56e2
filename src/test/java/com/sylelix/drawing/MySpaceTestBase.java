package com.sylelix.drawing;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.sylelix.drawing.manager.AccountManager;

import java.io.IOException;

/** What the "my space" job tests share: calls as the signed-in user, waits on shown texts, clicks by text. */
abstract class MySpaceTestBase extends AppTestBase {

    /** Waits until the activity shows the text; a timeout names what it shows instead. */
    void waitShows(Activity activity, String text) {
        waitShows(activity.getWindow().getDecorView(), text);
    }

    /** Waits until the view (a dialog's window, say) shows the text. */
    void waitShows(View root, String text) {
        try {
            waitFor(() -> text(root, text) != null);
        } catch (AssertionError e) {
            throw new AssertionError("no " + text + " in " + visibleTexts(root));
        }
    }

    /** Waits for the dialog fragment that DialogManager shows under the tag; answers its window's root view. */
    View dialogShown(FragmentActivity activity, String tag) {
        return dialog(activity, tag).getDialog().getWindow().getDecorView();
    }

    /** A route called as the signed-in user. */
    JsonObject post(String route, String form) throws IOException {
        AccountManager a = AccountManager.getInstance();
        return call(route, "userid=" + a.getUserId() + "&token=" + a.getToken() + "&" + form);
    }

    /** Signs another phone's user in at the stand-in only; answers its "userid=..&token=.." form part. */
    String otherUser(String phone) throws IOException {
        JsonObject login = login(phone);
        return "userid=" + login.get("userid").getAsInt() + "&token=" + login.get("token").getAsString();
    }

    /** Taps the shown view that says the text, or its nearest clickable parent. */
    static void click(View root, String text) {
        View v = text(root, text);
        if (v == null) throw new AssertionError("no view shows " + text);
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        tap(v);
    }

    static void click(Activity activity, String text) {
        click(activity.getWindow().getDecorView(), text);
    }
}
