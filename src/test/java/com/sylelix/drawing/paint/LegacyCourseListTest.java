/*
 * Collects lesson 101 for a newly signed-in user through the legacy route, then checks that the
 * paint course list shows its title and a count of （1）.
 */
package com.sylelix.drawing.paint;

import com.sylelix.drawing.AppTestBase;
import com.sylelix.drawing.paint.activity.CourseListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LegacyCourseListTest extends AppTestBase {

    @Test
    public void listsCollectedLessons() throws Exception {
        signIn("13900000079");
        String token = server.store().data.users.get(server.store().data.users.size() - 1).token;
        // A flag of "0" confirms the collection before the list is opened.
        assertEquals("0", call("api/product/collectionProduct", "token=" + token + "&productType=3&productId=101")
                .get("flag").getAsString());
        CourseListActivity a = Robolectric.buildActivity(CourseListActivity.class).setup().get();
        waitFor(() -> visibleTexts(a).contains("第1课 线条练习"));
        assertTrue(visibleTexts(a).contains("（1）"));
    }
}
