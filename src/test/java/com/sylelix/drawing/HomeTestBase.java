package com.sylelix.drawing;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.flyco.tablayout.CommonTabLayout;

import java.util.function.Predicate;

/** Shared steps of the home, discovery and social job tests. */
abstract class HomeTestBase extends AppTestBase {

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
        tap(((ViewGroup) (t instanceof CommonTabLayout ? t.getChildAt(0) : t)).getChildAt(i));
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
}
