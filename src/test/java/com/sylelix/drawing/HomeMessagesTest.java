/*
 * Seeds banners, server messages and an app-update entry in the test server's store, then starts
 * the home or settings screen and checks which dialog or page each one leads to. Every web target
 * is checked through the html_url extra of the started web view. The first test builds a second
 * home screen to show that the winner message, unlike the popup banner, shows only once. The
 * update tests check the download and the installer intent, and both results of the manual check
 * in settings.
 */
package com.sylelix.drawing;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sylelix.drawing.activity.SettingActivity;
import com.sylelix.drawing.activity.WebViewActivity;
import com.sylelix.drawing.dialog.BannerPopDialog;
import com.sylelix.drawing.dialog.ChallengeWinnerDialog;
import com.sylelix.drawing.dialog.NewVersionDialog2;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Banners and server messages on the home screen, and the app update. */
public class HomeMessagesTest extends HomeTestBase {

    /**
     * Gson's parseString reads leniently, so the seeds below can use unquoted keys and single
     * quotes.
     */
    private static JsonObject json(String s) {
        return JsonParser.parseString(s).getAsJsonObject();
    }

    /**
     * Asserts that the next started activity is the web page and that it loads exactly this URL.
     */
    private static void assertOpens(Activity a, String url) {
        assertEquals(url, started(a, WebViewActivity.class).getStringExtra("html_url"));
    }

    @Test
    public void popupFloatingBannerAndWinnerMessageLeadToTheirPages() throws Exception {
        // Location 3 is the banner the popup dialog shows and location 4 the floating one, as the
        // taps below prove.
        server.store().data.banners.add(json("{banner_id:7,banner_name:'夏日挑战',pic_url:'',html_url:'http://127.0.0.1/h5/pop',location:3}"));
        server.store().data.banners.add(json("{banner_id:8,banner_name:'浮窗',pic_url:'',html_url:'http://127.0.0.1/h5/float',location:4}"));
        // A message with action 2 that carries dialog data opens the challenge-winner dialog.
        server.store().data.messages.add(json("{action:2,data:{dialog_id:1,show_type:1,title:'猫咪挑战冠军',"
                + "content1:'恭喜获得第一名',content2:'奖励已发放',html_url:'http://127.0.0.1/h5/winner'}}"));
        signIn("13900000001");
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Both dialogs are up at the same time, so the wait covers the two together.
        waitFor(() -> shown(a, BannerPopDialog.class) != null && shown(a, ChallengeWinnerDialog.class) != null);

        BannerPopDialog pop = shown(a, BannerPopDialog.class);
        assertEquals("夏日挑战", ((TextView) pop.getDialog().findViewById(R.id.tv_title)).getText().toString());
        tap(pop.getDialog().findViewById(R.id.cv_join));
        assertOpens(a, "http://127.0.0.1/h5/pop");

        ChallengeWinnerDialog win = shown(a, ChallengeWinnerDialog.class);
        assertEquals("恭喜获得第一名", ((TextView) win.getDialog().findViewById(R.id.tv_content1)).getText().toString());
        tap(win.getDialog().findViewById(R.id.cv_confirm));
        assertOpens(a, "http://127.0.0.1/h5/winner");

        View fl = a.findViewById(R.id.iv_banner_float);
        waitFor(fl::isShown);
        tap(fl);
        assertOpens(a, "http://127.0.0.1/h5/float");
        // Both dialogs must be closed before a second home screen is built.
        waitFor(() -> shown(a, BannerPopDialog.class) == null && shown(a, ChallengeWinnerDialog.class) == null);

        // A fresh home screen shows the popup banner again but not the winner message.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> shown(again, BannerPopDialog.class) != null);
        assertNull("a once-a-day message shows once", shown(again, ChallengeWinnerDialog.class));
    }

    @Test
    public void forcedUpdateAtStartDownloadsTheApkAndOpensTheInstaller() throws Exception {
        // The bytes are written where the test server serves common-files, so the downloaded copy
        // must match them, as the last assert checks.
        byte[] apk = "PK-new-build".getBytes();
        File f = new File(server.store().dataDir, "files/common-files/apk/app-2.apk");
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), apk);
        // force_update true must hide the dialog's close button. The home screen starts with no
        // sign-in, so the update check runs while signed out.
        server.store().data.apk = json("{apk_id:2,packet_name:'com.sylelix.drawing',version_desc:'修复了画笔',version_string:'1.1.0',"
                + "force_update:true,qd:'official',version_num:2,download_url:'{base}common-files/apk/app-2.apk'}");
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> shown(a, NewVersionDialog2.class) != null);
        NewVersionDialog2 d = shown(a, NewVersionDialog2.class);
        assertEquals("修复了画笔", d.tv_content.getText().toString());
        assertEquals(View.GONE, d.getView().findViewById(R.id.iv_dialog_delete).getVisibility());

        // Tapping update downloads the file into the external Download directory as app_2.apk. It
        // then starts a VIEW intent with the APK MIME type, which is the package installer.
        tap(d.updateTv);
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent install = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File got = new File(a.getExternalFilesDir("Download"), "app_2.apk");
        assertArrayEquals(apk, Files.readAllBytes(got.toPath()));
    }

    @Test
    public void settingsCheckSaysUpToDateOrShowsAForcedUpdate() throws Exception {
        signIn("13900000001");
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // cl_account4 runs the version check. With the seeded entry the answer is the up-to-date
        // toast, found by searching the toast's view for its text.
        tap(s.findViewById(R.id.cl_account4));
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertNotNull(find(ShadowToast.getLatestToast().getView(),
                v -> v instanceof TextView && ((TextView) v).getText().toString().equals("已是最新版本")));

        // Raising version_num to 3 with force_update makes the same tap open the update dialog
        // instead.
        server.store().data.apk.addProperty("version_num", 3);
        server.store().data.apk.addProperty("force_update", true);
        tap(s.findViewById(R.id.cl_account4));
        waitFor(() -> shown(s, NewVersionDialog2.class) != null);
    }
}
