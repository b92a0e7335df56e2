/*
 * Runs a user task through the backend stub. A task needing 600 of paint_duration is stored, the
 * user signs in, and MainActivity loads the task details into ReportMgr's static map. The drawing
 * screen is then kept open for about two seconds and closed. The test waits for the reported task
 * state, and for the map's remaining value to drop by the reported seconds.
 */
package com.sylelix.drawing.paint;

import com.sylelix.drawing.MainActivity;
import com.sylelix.drawing.manager.AccountManager;
import com.sylelix.drawing.manager.ReportMgr;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;

import backendstub.Store;

import static org.junit.Assert.assertTrue;

/** The time spent on the drawing screen counts towards the user's paint_duration task. */
public class PaintDurationTest extends PaintScreenBase {

    @Test
    public void timeOnThePaintScreenIsReportedToTheTask() throws Exception {
        // The static map is replaced, so a key left by an earlier test cannot satisfy the wait
        // below.
        ReportMgr.TaskDetailEven = new HashMap<>();
        Store.Task task = new Store.Task();
        task.task_id = 90;
        task.task_type = 2;
        task.task_category = "paint";
        task.events.put("paint_duration", 600);
        server.store().data.tasks.add(task);
        signIn("13900000007");
        int me = AccountManager.getInstance().getUserId();
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> ReportMgr.TaskDetailEven.containsKey("paint_duration"));

        start();
        Thread.sleep(2100);
        closeScreen();
        waitFor(() -> server.store().data.taskStates.stream().anyMatch(s -> s.userId == me && s.taskId == 90));

        Store.TaskState state = server.store().data.taskStates.stream().filter(s -> s.taskId == 90).findFirst().get();
        int seconds = state.counts.get("paint_duration");
        // Two to under twenty seconds covers the 2.1 s sleep plus the time to start and close the
        // screen.
        assertTrue(String.valueOf(seconds), seconds >= 2 && seconds < 20);
        waitFor(() -> ReportMgr.TaskDetailEven.get("paint_duration") == 600 - seconds);
    }
}
