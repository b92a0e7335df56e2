package com.sylelix.drawing;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.flyco.tablayout.CommonTabLayout;
import com.sylelix.drawing.fragment.ExploreRecommendFragment;
import com.sylelix.drawing.manager.CacheManager;
import com.sylelix.drawing.manager.UserPreferenceManager;
import com.sylelix.drawing.presenter.CommentPresenter;
import com.sylelix.drawing.presenter.ConfigPresenter;
import com.sylelix.drawing.utils.ActivityCollector;
import com.sylelix.drawing.utils.Utils;

import org.junit.Before;

import java.lang.reflect.Field;
import java.util.Set;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the home, discovery and social job tests. */
abstract class HomeTestBase extends AppTestBase {

    /** Screens, caches, the comment clock and the feed's preferences and seen works are statics that outlive a test. */
    @Before
    public void resetHomeState() throws Exception {
        ActivityCollector.activities.clear();
        ConfigPresenter.sCacheBannerList = null;
        CommentPresenter.ts = 0;
        field(CacheManager.class, "INSTANCE").set(null, null);
        field(UserPreferenceManager.class, "instance").set(null, null);
        ((Set<?>) field(ExploreRecommendFragment.class, "viewedProductIds").get(null)).clear();
    }

    private static Field field(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** A tap past the app's 300 ms double-tap guard. */
    static void click(View v) throws Exception {
        field(Utils.class, "lastClickTime").set(null, 0L);
        assertTrue(v.performClick());
    }

    static View find(View v, Predicate<View> p) {
        if (p.test(v)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View hit = find(((ViewGroup) v).getChildAt(i), p);
                if (hit != null) return hit;
            }
        }
        return null;
    }

    /** The shown TextView under root with exactly this text, or null. */
    static View text(View root, String s) {
        return find(root, v -> v.isShown() && v instanceof TextView && s.contentEquals(((TextView) v).getText()));
    }

    /** The row of a list (by id) that shows the text, scrolling the list to it. */
    static View row(Activity a, int list, String s) {
        RecyclerView rv = a.findViewById(list);
        for (int p = 0; ; p++) {
            for (int i = 0; i < rv.getChildCount(); i++) {
                if (text(rv.getChildAt(i), s) != null) return rv.getChildAt(i);
            }
            if (p >= rv.getAdapter().getItemCount()) throw new AssertionError("no row " + s);
            rv.scrollToPosition(p);
            rv.measure(View.MeasureSpec.makeMeasureSpec(rv.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(rv.getHeight(), View.MeasureSpec.EXACTLY));
            rv.layout(rv.getLeft(), rv.getTop(), rv.getRight(), rv.getBottom());
        }
    }

    /** Taps tab i of a CommonTabLayout (tabs in its first child) or a CustomTabView (tabs as children). */
    static void tab(Activity a, int tabs, int i) {
        ViewGroup t = a.findViewById(tabs);
        ((ViewGroup) (t instanceof CommonTabLayout ? t.getChildAt(0) : t)).getChildAt(i).performClick();
    }

    /** The dialog fragment of that type that is showing now, or null. */
    static <T extends DialogFragment> T shown(FragmentActivity a, Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** The next activity the screen started must be cls; returns its intent. */
    static Intent started(Activity a, Class<?> cls) {
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return next;
    }
}
