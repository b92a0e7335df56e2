/*
 * Runs the developers' Spine player and Voronoi screens under Robolectric and checks what they
 * show and how they react. The Spine test waits for the animation buttons to lay out, then sets a
 * speed and an animation on the fragment in the container. It then turns alpha on and checks that
 * the replacement fragment starts at time scale 1 but keeps the chosen animation. The Voronoi test
 * renders the content view to a bitmap before and after a touch and requires the two renderings to
 * differ.
 */
package com.sylelix.drawing.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.flexbox.FlexboxLayout;
import com.sylelix.drawing.AppTestBase;
import com.sylelix.drawing.R;
import com.sylelix.drawing.gdx.SpineFragment;
import com.sylelix.drawing.paint.activity.VorTestActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The developers' test screens: the Spine player and the Voronoi view. */
public class DevScreensTest extends AppTestBase {

    /**
     * Renders the view into a new ARGB bitmap of its current size, so the view must already be
     * laid out; a zero width or height makes createBitmap throw.
     */
    private static Bitmap draw(View v) {
        Bitmap bmp = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bmp));
        return bmp;
    }

    private static Set<Integer> colours(Bitmap bmp) {
        Set<Integer> out = new HashSet<>();
        // Samples every fourth pixel in both directions, so a 100 by 100 bitmap gives 25 by 25 =
        // 625 reads; the set keeps only distinct ARGB values.
        for (int y = 0; y < bmp.getHeight(); y += 4) {
            for (int x = 0; x < bmp.getWidth(); x += 4) {
                out.add(bmp.getPixel(x, y));
            }
        }
        return out;
    }

    @Test
    public void spinePlayerListsSkinsAndSwitchesModes() {
        SpineTestActivity a = Robolectric.buildActivity(SpineTestActivity.class).setup().get();
        FlexboxLayout animations = a.findViewById(R.id.flexbox_animations);
        // The flexbox fills with animation names asynchronously, so wait until a child exists and
        // has a height before reading texts or tapping it.
        waitFor(() -> animations.getChildCount() > 0 && animations.getChildAt(0).getHeight() > 0);
        assertTrue(visibleTexts(a).contains("default"));
        assertTrue(visibleTexts(a).contains("box"));

        SpineFragment first = (SpineFragment) a.getSupportFragmentManager().findFragmentById(R.id.fl_spine_container);
        tap(a.findViewById(R.id.btn_speed_fast));
        // The fast speed button must show up as a time scale of exactly 2 on the fragment's
        // animation state.
        waitFor(() -> first.getAnimationState().getTimeScale() == 2f);
        tap(animations.getChildAt(0));
        // Tapping the first child must make "box" the animation on track 0.
        waitFor(() -> first.getAnimationState().getCurrent(0).getAnimation().getName().equals("box"));

        tap(a.findViewById(R.id.btn_alpha_on));
        // Turning alpha on replaces the fragment in the container, so the old reference is stale
        // and a new one has to be looked up.
        waitFor(() -> a.getSupportFragmentManager().findFragmentById(R.id.fl_spine_container) != first);
        SpineFragment pma = (SpineFragment) a.getSupportFragmentManager().findFragmentById(R.id.fl_spine_container);
        // The new fragment builds its animation state later, so wait for it before asserting.
        waitFor(() -> pma.getAnimationState() != null);
        // The speed falls back to 1 in the new fragment, while the chosen animation carries over.
        assertEquals(1f, pma.getAnimationState().getTimeScale(), 0f);
        assertEquals("box", pma.getAnimationState().getCurrent(0).getAnimation().getName());
    }

    @Test
    public void voronoiRedrawsOnTouch() {
        VorTestActivity a = Robolectric.buildActivity(VorTestActivity.class).setup().get();
        View cells = ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        Bitmap before = draw(cells);
        // More than two distinct sampled colours shows that several cells were painted, not a
        // blank or two-tone view.
        assertTrue(colours(before).size() > 2);

        cells.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // A down event at (10, 10) must trigger a redraw that differs pixel for pixel from the
        // first rendering.
        assertFalse(before.sameAs(draw(cells)));
    }
}
