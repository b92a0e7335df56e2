/*
 * Checks the task center dialog opened from the personal page. One test claims a finished daily
 * task's coin reward once; the other switches to the achievement task list.
 */
package com.sylelix.drawing;

import android.view.View;

import com.sylelix.drawing.activity.MyActivity;
import com.sylelix.drawing.dialog.DialogManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class TaskCenterTest extends MySpaceTestBase {

    @Test
    public void claimsADoneTaskRewardOnce() throws Exception {
        signIn("13900000009");
        // Launching MainActivity is expected to complete task 1 on the server, and the test waits
        // for that state before opening the task center.
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> server.store().data.taskStates.stream().anyMatch(t -> t.taskId == 1 && t.completed > 0));

        MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
        waitShows(my, "100");
        tap(my.findViewById(R.id.cl_task));
        View tasks = dialogShown(my, DialogManager.TagTaskCenter);
        waitShows(tasks, "领取");
        assertTrue(visibleTexts(tasks).contains("每日登录:"));

        click(tasks, "领取");
        waitFor(() -> "领取成功".equals(toast()));
        // The balance shown before the claim, 100, must become 110 in the store.
        assertEquals(110, me().coin);
        waitShows(tasks, "已完成");
        // Clicking the finished task again only shows a toast; the balance checks after the page
        // refreshes prove there was no second payout.
        click(tasks, "已完成");
        assertEquals("任务已完成", toast());
        waitFor(() -> visibleTexts(my).contains("110"));
        assertEquals(110, me().coin);
    }

    @Test
    public void achievementTasksCanBeOpened() throws Exception {
        signIn("13900000009");
        MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
        tap(my.findViewById(R.id.cl_task));
        View tasks = dialogShown(my, DialogManager.TagTaskCenter);
        waitShows(tasks, "成就任务");
        click(tasks, "成就任务");
        waitShows(tasks, "获得一个装扮:");
    }
}
