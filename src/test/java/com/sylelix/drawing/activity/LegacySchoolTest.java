/*
 * Covers the old lessons screens against the local backend: the school list fragment in an empty
 * host activity, the H5 lesson page and its JavaScript bridge, the search screen and its saved
 * history, the course intro's comment dialog, and the full-screen video page. Web pages are
 * checked through Robolectric's WebView shadow, using the last loaded URL, the last evaluated
 * script and the interface registered as android. Signed-in tests read the new user's token from
 * the last user in the store.
 */
package com.sylelix.drawing.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.sylelix.drawing.AppTestBase;
import com.sylelix.drawing.R;
import com.sylelix.drawing.fragment.DrawingSchoolFragment;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.vv.vv_commonlibrary.utils.SPUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The old lessons screens: the school list, the H5 lesson page and video, search and the course intro. */
public class LegacySchoolTest extends AppTestBase {

    /** Nothing in the app hosts DrawingSchoolFragment; any RxAppCompatActivity can. */
    public static class Host extends RxAppCompatActivity {
    }

    /**
     * The WebView is taken as the first child of the first child of webview_parnent_layout; a
     * different nesting makes these casts fail.
     */
    private static ShadowWebView web(Activity a) {
        ViewGroup frame = (ViewGroup) ((ViewGroup) a.findViewById(R.id.webview_parnent_layout)).getChildAt(0);
        return shadowOf((WebView) frame.getChildAt(0));
    }

    @Test
    public void schoolListOpensLessonPage() throws Exception {
        signIn("13900000080");
        String token = server.store().data.users.get(server.store().data.users.size() - 1).token;
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        // commitNow attaches the fragment synchronously, so its list starts loading straight away.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new DrawingSchoolFragment()).commitNow();
        waitFor(() -> visibleTexts(host).contains("第2课 头身比例"));

        tap(((RecyclerView) host.findViewById(R.id.rv_drawing_square)).getChildAt(0));
        Intent next = shadowOf(host).getNextStartedActivity();
        // The lesson id travels as a string extra, not an int.
        assertEquals("101", next.getStringExtra("productId"));
        SchoolDetailActivity page = Robolectric.buildActivity(SchoolDetailActivity.class, next).setup().get();
        // The page URL carries the lesson id and the user's token as query parameters, and the
        // trailing & shows that more parameters follow.
        assertTrue(web(page).getLastLoadedUrl().contains("id=101&huashiToken=" + token + "&"));

        SchoolDetailActivity.AndroidInterface bridge = (SchoolDetailActivity.AndroidInterface) web(page).getJavascriptInterface("android");
        // Once the page reports full screen, Back is consumed and passed to the page as
        // androidBack() instead of leaving the screen.
        bridge.fullScreenState("1");
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        waitFor(() -> "androidBack()".equals(web(page).getLastEvaluatedJavascript()));
        bridge.closeWebView();
        // Closing from the page finishes the activity at once.
        assertTrue(page.isFinishing());
    }

    @Test
    public void signedOutUserSeesLessonsAndIsAskedToLogIn() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new DrawingSchoolFragment()).commitNow();
        waitFor(() -> visibleTexts(host).contains("第1课 线条练习"));
        tap(((RecyclerView) host.findViewById(R.id.rv_drawing_square)).getChildAt(0));
        // For a signed-out user, the tap must start the login screen instead of the lesson page.
        started(host, LoginActivity.class);
    }

    @Test
    public void searchKeepsHistory() {
        SchoolSearchActivity a = Robolectric.buildActivity(SchoolSearchActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.et_input)).setText("线条");
        tap(a.findViewById(R.id.tv_search));
        assertEquals(View.GONE, a.findViewById(R.id.cl_search).getVisibility());
        // Searching hides the history panel and saves the keyword as a JSON array string under
        // search_history.
        assertEquals("[\"线条\"]", SPUtil.get(a, "search_history", ""));

        tap(a.findViewById(R.id.iv_back));
        assertTrue(visibleTexts(a).contains("线条"));
        tap(a.findViewById(R.id.iv_delete_all));
        assertEquals("[]", SPUtil.get(a, "search_history", ""));
        // Clearing empties both the saved array and the history flexbox, and it shows the empty
        // hint.
        assertEquals(0, ((ViewGroup) a.findViewById(R.id.fl_history)).getChildCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_no_history).getVisibility());
    }

    @Test
    public void searchShowsLessonsOrEmptyView() {
        // Each search filters by its keyword: the first keyword shows only its lesson, the second
        // shows only the other lesson, and a keyword with no match shows the empty text.
        SchoolSearchActivity a = Robolectric.buildActivity(SchoolSearchActivity.class, new Intent()).setup().get();
        EditText input = a.findViewById(R.id.et_input);
        input.setText("线条");
        tap(a.findViewById(R.id.tv_search));
        waitFor(() -> visibleTexts(a).contains("第1课 线条练习"));
        assertFalse(visibleTexts(a).contains("第1课 天空"));

        tap(a.findViewById(R.id.iv_back));
        input.setText("天空");
        tap(a.findViewById(R.id.tv_search));
        waitFor(() -> visibleTexts(a).contains("第1课 天空") && !visibleTexts(a).contains("第1课 线条练习"));

        tap(a.findViewById(R.id.iv_back));
        input.setText("恐龙");
        tap(a.findViewById(R.id.tv_search));
        waitFor(() -> visibleTexts(a).contains("没有找到相关课程"));
        assertFalse(visibleTexts(a).contains("第1课 天空"));
    }

    @Test
    public void introTakesComment() {
        CourseIntroActivity a = Robolectric.buildActivity(CourseIntroActivity.class).setup().get();
        tap(a.findViewById(R.id.tv_comment));
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("show_comment_course") != null);
        DialogFragment dialog = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("show_comment_course");
        View root = dialog.requireView();
        ((EditText) root.findViewById(R.id.et_input)).setText("讲得很清楚");
        tap(root.findViewById(R.id.rate4));
        tap(root.findViewById(R.id.tv_submit));
        RecyclerView comments = a.findViewById(R.id.rv_comment);
        // Scrolls so that the row holding the new comment is laid out and its text can be seen.
        comments.scrollToPosition(1);
        waitFor(() -> visibleTexts(a).contains("讲得很清楚"));
        // Submitting also dismisses the dialog.
        assertFalse(dialog.isAdded());
    }

    @Test
    public void fullScreenVideoClosesWithResult() {
        ExpandVideoActivity a = Robolectric.buildActivity(ExpandVideoActivity.class,
                new Intent().putExtra("productId", "101")).setup().get();
        // The video page loads the lesson page on the #/fullScreen route.
        assertTrue(web(a).getLastLoadedUrl().endsWith("#/fullScreen"));
        ((ExpandVideoActivity.AndroidInterface) web(a).getJavascriptInterface("android")).closeExpand();
        assertTrue(a.isFinishing());
        // closeExpand finishes the activity with RESULT_OK for whatever opened it.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }
}
