/*
 * Checks the courses screen reached from settings. Watch progress posted for a lesson shows up as
 * a row under its series, and tapping that row opens the lesson with the same product and second.
 * With no progress, the empty panel's button leads to the main screen.
 */
package com.sylelix.drawing;

import android.content.Intent;

import com.sylelix.drawing.activity.CourseDetailActivity;
import com.sylelix.drawing.activity.MyCoursesActivity;
import com.sylelix.drawing.activity.SettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MyCoursesTest extends MySpaceTestBase {

    @Test
    public void listsWatchedLessonsAndResumesOne() throws Exception {
        signIn("13900000009");
        // Progress is posted before any screen is built, so the list's first load already has 95
        // seconds on product 101.
        post("update_watch_info", "product_id=101&watch_second=95");

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        tap(settings.findViewById(R.id.cl_account6));
        Intent next = started(settings, MyCoursesActivity.class);
        MyCoursesActivity courses = Robolectric.buildActivity(MyCoursesActivity.class, next).setup().get();
        waitShows(courses, "第1课 线条练习");
        assertTrue(visibleTexts(courses).contains("零基础画Q版"));
        click(courses, "第1课 线条练习");
        Intent detail = started(courses, CourseDetailActivity.class);
        // The extras are the posted 101 and 95, plus series 1, which holds that lesson.
        assertEquals(1, detail.getIntExtra("seriesId", 0));
        assertEquals(101, detail.getIntExtra("productId", 0));
        assertEquals(95, detail.getIntExtra("watchSecond", 0));
    }

    @Test
    public void noLessonsLeadToTheLessonsTab() throws Exception {
        signIn("13900000009");
        MyCoursesActivity courses = Robolectric.buildActivity(MyCoursesActivity.class).setup().get();
        // This user has no progress, so the empty panel is expected; waitFor covers the
        // asynchronous load.
        waitFor(() -> courses.findViewById(R.id.cl_empty).isShown());
        tap(courses.findViewById(R.id.tv_empty_ok));
        started(courses, MainActivity.class);
    }
}
