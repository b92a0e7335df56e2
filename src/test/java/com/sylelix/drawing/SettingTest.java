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
    public void switchingLanguageRestartsTheAppFromMain() throws Exception {
        signIn("13900000009");
        MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
        tap(my.findViewById(R.id.cl_setting));
        Intent next = started(my, SettingActivity.class);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, next).setup().get();
        tap(settings.findViewById(R.id.cl_account2));
        View languages = dialogShown(settings, "check_language");
        tap(languages.findViewById(R.id.tv_en));
        assertEquals("en", SPUtil.getString(settings, "current_language", "ch"));
        Intent restart = started(settings, MainActivity.class);
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, restart.getFlags());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void aboutShowsTheVersionAndTheAgreement() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        tap(settings.findViewById(R.id.cl_account3));
        Intent next = started(settings, AboutAppActivity.class);
        AboutAppActivity about = Robolectric.buildActivity(AboutAppActivity.class, next).setup().get();
        String version = ((TextView) about.findViewById(R.id.tv_version)).getText().toString();
        assertTrue(version, version.startsWith(about.getString(R.string.app_name) + "V"));
        tap(about.findViewById(R.id.cl_account));
        dialogShown(about, "webview");
    }

    /** The whitelist lives at a fixed outside address that cannot be reached here: the taps must fail quietly. */
    @Test
    public void hiddenGmTapsFailQuietlyWithoutTheWhitelist() throws Exception {
        signIn("13900000009");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        for (int i = 0; i < 3; i++) {
            tap(settings.findViewById(R.id.tv_title));
        }
        pause(3000);
        assertNull(settings.getSupportFragmentManager().findFragmentByTag(DialogManager.TagGM));
        assertFalse(settings.isFinishing());
    }
}
