/*
 * Drives the settings screen and checks the results in stored preferences, started intents, shown
 * dialogs and the test server's base URL. The screen is reached from the personal page, and the
 * tests cover the language dialog, the about page and a hidden gesture on the title. The language
 * test calls switchLanguage twice, switching to English and then back. Each call returns the
 * MainActivity rebuilt from the restart intent, so later checks read that new activity and not the
 * finished settings screen.
 */
package com.sylelix.drawing;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.sylelix.drawing.activity.AboutAppActivity;
import com.sylelix.drawing.activity.MyActivity;
import com.sylelix.drawing.activity.SettingActivity;
import com.sylelix.drawing.dialog.DialogManager;
import com.vv.vv_commonlibrary.utils.SPUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class SettingTest extends MySpaceTestBase {

    @Test
    public void switchingLanguageRestartsTheAppFromMainInThatLanguage() throws Exception {
        signIn("13900000009");
        // The flow starts on MyActivity and reaches SettingActivity only through the intent that
        // its row click started, which is then fed into a new controller.
        MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
        waitShows(my, "设置");
        tap(my.findViewById(R.id.cl_setting));
        Intent next = started(my, SettingActivity.class);
        MainActivity main = switchLanguage(Robolectric.buildActivity(SettingActivity.class, next).setup().get(), R.id.tv_en);
        // "ch" is only the fallback for a missing key, so reading "en" proves the choice was
        // written; on the way back the same default means a removed key would also pass.
        assertEquals("en", SPUtil.getString(main, "current_language", "ch"));
        waitShows(main, "Square");
        waitShows(main, "Learn");
        // A fresh settings screen built without an intent must already show the English label
        // before switching back.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        waitShows(settings, "Language");
        main = switchLanguage(settings, R.id.tv_ch);
        assertEquals("ch", SPUtil.getString(main, "current_language", "ch"));
        waitShows(main, "广场");
        waitShows(main, "学画画");
    }

    /** Settings → language → the choice; answers the MainActivity that the switch restarts. */
    private MainActivity switchLanguage(SettingActivity settings, int choice) {
        // cl_account2 opens the language dialog, found by its tag; the choice id is looked up
        // inside that dialog's view, not the activity.
        tap(settings.findViewById(R.id.cl_account2));
        View languages = dialogShown(settings, "check_language");
        tap(languages.findViewById(choice));
        Intent restart = started(settings, MainActivity.class);
        // Compares the flags for equality, so the intent must carry exactly these two; both
        // together clear the back stack on restart.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, restart.getFlags());
        // The settings screen must finish itself so it is not left beneath the restarted main
        // screen.
        assertTrue(settings.isFinishing());
        return Robolectric.buildActivity(MainActivity.class, restart).setup().get();
    }

    @Test
    public void aboutShowsTheVersionAndTheAgreement() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        tap(settings.findViewById(R.id.cl_account3));
        Intent next = started(settings, AboutAppActivity.class);
        AboutAppActivity about = Robolectric.buildActivity(AboutAppActivity.class, next).setup().get();
        String version = ((TextView) about.findViewById(R.id.tv_version)).getText().toString();
        // The version text must begin with the app name followed by "V"; the message argument
        // prints the actual text if this fails.
        assertTrue(version, version.startsWith(about.getString(R.string.app_name) + "V"));
        // On the about page cl_account opens the agreement, which is shown as the dialog tagged
        // "webview".
        tap(about.findViewById(R.id.cl_account));
        dialogShown(about, "webview");
    }

    /** Three taps on the title read the whitelist (from the test domain's host): its users get GMDialog, others don't. */
    @Test
    public void threeTitleTapsOpenGmOnlyForAWhitelistedUser() throws Exception {
        signIn("13900000001");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        for (int i = 0; i < 3; i++) {
            tap(settings.findViewById(R.id.tv_title));
        }
        // The GM dialog must show the test server's base URL, so it reports the domain actually in
        // use at runtime.
        waitShows(dialogShown(settings, DialogManager.TagGM), "当前域名:" + server.getBaseUrl());

        signIn("13900000009");
        SettingActivity other = Robolectric.buildActivity(SettingActivity.class).setup().get();
        for (int i = 0; i < 3; i++) {
            tap(other.findViewById(R.id.tv_title));
        }
        // The two-second pause gives the whitelist answer time to arrive, so the missing dialog is
        // not just a reply still in flight.
        pause(2000);
        assertNull(other.getSupportFragmentManager().findFragmentByTag(DialogManager.TagGM));
        // The non-whitelisted path must not close the screen either.
        assertFalse(other.isFinishing());
    }
}
