/*
 * Drives the login screen and the path from settings to About under Robolectric, and checks which
 * page the "webview" dialog loads each time. The login dialog is closed and gone before the
 * settings screen starts. The shownPage helper waits until the dialog is drawn, then reads the URL
 * its WebView was last told to load.
 */
package com.sylelix.drawing;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.sylelix.drawing.activity.AboutAppActivity;
import com.sylelix.drawing.activity.LoginActivity;
import com.sylelix.drawing.activity.SettingActivity;
import com.sylelix.drawing.dialog.WebViewDialog;

import org.junit.Test;
import org.robolectric.Robolectric;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The agreement and privacy pages in WebViewDialog, from the login screen's links and from About. */
public class AccountAgreementTest extends AccountTestBase {

    @Test
    public void loginLinksAndAboutOpenTheTerms() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView protocol = login.findViewById(R.id.tv_protocol);
        // Collects every ClickableSpan over the whole protocol text; the test clicks the first one
        // returned, which must open the service terms.
        ClickableSpan[] links = ((Spanned) protocol.getText()).getSpans(0, protocol.length(), ClickableSpan.class);
        links[0].onClick(protocol);
        assertEquals(WebViewDialog.USER_SERVICE_PROXY + "_ch.html", shownPage(login));
        DialogFragment dialog = (DialogFragment) login.getSupportFragmentManager().findFragmentByTag("webview");
        tap(dialog.getView().findViewById(R.id.tv_close));
        // Closing goes through a fragment transaction, so the tag lingers until waitFor has run
        // the main looper.
        waitFor(() -> login.getSupportFragmentManager().findFragmentByTag("webview") == null);

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        tap(settings, R.id.cl_account3);
        AboutAppActivity about = next(settings, AboutAppActivity.class);
        assertTrue(visibleTexts(about).stream().anyMatch(t -> t.endsWith("V1.0")));
        tap(about, R.id.cl_account2);
        assertEquals(WebViewDialog.PRIVATE_PROXY + "_ch.html", shownPage(about));
    }

    /** The page that the shown "webview" dialog's WebView was told to load. */
    private String shownPage(FragmentActivity host) {
        // find only returns a shown WebView, so this relies on dialog() having waited for the
        // dialog to be laid out.
        WebView web = find(dialog(host, "webview").getView().findViewById(R.id.webview_parnent_layout), WebView.class);
        return shadowOf(web).getLastLoadedUrl();
    }
}
