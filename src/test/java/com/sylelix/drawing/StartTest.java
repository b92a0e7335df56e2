/*
 * Starts MainActivity with no sign-in, waits until more than three texts are visible and prints
 * them, with no further assertions.
 */
package com.sylelix.drawing;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertTrue;

public class StartTest extends AppTestBase {

    @Test
    public void startsLoggedOut() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> visibleTexts(c.get()).size() > 3);
        System.out.println(visibleTexts(c.get()));
    }
}
