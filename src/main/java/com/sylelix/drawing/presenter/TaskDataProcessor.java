/*
 * Reduces a task list to one task per category and, along the way, publishes how many event
 * occurrences unfinished tasks still need. processTaskList groups tasks by category in first-seen
 * order and sums remaining counts per event into a daily map and a once map. It stores those maps
 * in ReportMgr statics and posts EventBus messages, then picks one task per category with
 * findTaskToShow. Finally it orders the picks with TaskComparator: claimable first, then
 * unfinished, then input order.
 */
package com.sylelix.drawing.presenter;

import com.sylelix.drawing.bean.EventMessage;
import com.sylelix.drawing.bean.task.TaskInfo;
import com.sylelix.drawing.bean.task.TaskInfoProgress;
import com.sylelix.drawing.manager.ReportMgr;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class TaskDataProcessor {

    public List<TaskInfo> processTaskList(List<TaskInfo> originalTasks) {

        // Null or empty input returns a new empty list and posts no events.
        if (originalTasks == null || originalTasks.isEmpty()) {
            return new ArrayList<>();
        }

        Map<String, Integer> mapDayEvents = new HashMap<>();
        Map<String, Integer> mapOnceEvents = new HashMap<>();
        // index 0: pending daily-task events found, index 1: pending once-task events found
        List<Boolean> isFindEvents = new ArrayList<>();
        isFindEvents.add(false);
        isFindEvents.add(false);
        Map<String, List<TaskInfo>> tasksByCategory = new LinkedHashMap<>();
        // Set when any task is claimable: type 1 sets bOnce and every other type sets bDaliy. Each
        // flag becomes the 1 or 0 param of its posted message.
        boolean bDaliy =false;
        boolean bOnce =false;
        for (TaskInfo task : originalTasks) {
            if(task.getCan_claim_reward()) {
                if(task.getTask_type() == 1 ) {
                    bOnce = true;
                } else{
                    bDaliy = true;
                }
            }else if(!task.getIs_completed() ) {
                List<TaskInfoProgress> lstProgrss = task.getProgress();
                for(TaskInfoProgress progress : lstProgrss){
                    String strEvent = progress.getEvent();
                    // Remaining occurrences: with finish_count 5 and current_count 2 this is 3. A
                    // second open task needing the same event once more raises that map entry to
                    // 4.
                    int nTimes = progress.getFinish_count()-progress.getCurrent_count();
                    if(task.getTask_type() == 1) {
                        isFindEvents.set(1,true);
                        Integer nCount = mapOnceEvents.get(strEvent) ;
                        if( nCount == null) {
                            mapOnceEvents.put(strEvent,nTimes);
                        } else {
                            mapOnceEvents.put(strEvent,nCount + nTimes);
                        }
                    }else if(task.getTask_type() == 2) {
                        isFindEvents.set(0,true);
                        Integer nCount = mapDayEvents.get(strEvent);
                        if( nCount == null) {
                            mapDayEvents.put(strEvent,nTimes);
                        } else {
                            mapDayEvents.put(strEvent,nCount + nTimes);
                        }
                    }
                }
            }

            String category = task.getTask_category();
            // LinkedHashMap keeps categories in the order they first appear, which fixes the order
            // of the picks before sorting.
            if (!tasksByCategory.containsKey(category)) {
                tasksByCategory.put(category, new ArrayList<>());
            }
            tasksByCategory.get(category).add(task);
        }
        // Published only when an open type 2 task had at least one progress entry; otherwise
        // ReportMgr keeps its previous map and no message 43 is sent.
        if(isFindEvents.get(0)) {
            ReportMgr.TaskDetailEven = mapDayEvents;
            EventMessage message = new EventMessage(43);
            message.setmIntParam(bDaliy?1:0);
            EventBus.getDefault().post(message);
        }
        // Same rule for open type 1 tasks, using message 48 and the once map.
        if(isFindEvents.get(1)) {
            ReportMgr.TaskOnceEven = mapOnceEvents;
            EventMessage message = new EventMessage(48);
            message.setmIntParam(bOnce?1:0);
            EventBus.getDefault().post(message);
        }


        List<TaskInfo> processedTasks = new ArrayList<>();

        for (Map.Entry<String, List<TaskInfo>> entry : tasksByCategory.entrySet()) {
            List<TaskInfo> categoryTasks = entry.getValue();

            categoryTasks = sortTasksByOriginalOrder(categoryTasks, originalTasks);

            TaskInfo taskToShow = findTaskToShow(categoryTasks);

            if (taskToShow != null) {
                processedTasks.add(taskToShow);
            }
        }

        // Keyed by the TaskInfo itself, so if two entries are equal the later index wins.
        Map<TaskInfo, Integer> originalPositionMap = new HashMap<>();
        for (int i = 0; i < originalTasks.size(); i++) {
            originalPositionMap.put(originalTasks.get(i), i);
        }

        Collections.sort(processedTasks, new TaskComparator(originalPositionMap));


        return processedTasks;
    }

    private List<TaskInfo> sortTasksByOriginalOrder(List<TaskInfo> tasks, List<TaskInfo> originalTasks) {
        List<TaskInfo> sortedTasks = new ArrayList<>();

        for (TaskInfo originalTask : originalTasks) {
            if (tasks.contains(originalTask)) {
                sortedTasks.add(originalTask);
            }
        }

        return sortedTasks;
    }

    /**
     * For [completed, open A, open B] with none claimable this returns open A; for [completed X,
     * completed Y] it returns Y, the last one.
     */
    private TaskInfo findTaskToShow(List<TaskInfo> categoryTasks) {
        if (categoryTasks.isEmpty()) {
            return null;
        }

        for (TaskInfo task : categoryTasks) {
            if (task.getCan_claim_reward()) {
                return task;
            }
        }

        for (TaskInfo task : categoryTasks) {
            if (!task.getIs_completed()) {
                return task;
            }
        }

        return categoryTasks.get(categoryTasks.size() - 1);
    }

    private static class TaskComparator implements Comparator<TaskInfo> {
        private final Map<TaskInfo, Integer> originalPositionMap;

        public TaskComparator(Map<TaskInfo, Integer> originalPositionMap) {
            this.originalPositionMap = originalPositionMap;
        }

        @Override
        public int compare(TaskInfo a, TaskInfo b) {
            if (a.getCan_claim_reward() && !b.getCan_claim_reward()) {
                return -1;
            }
            if (!a.getCan_claim_reward() && b.getCan_claim_reward()) {
                return 1;
            }

            if (!a.getIs_completed() && b.getIs_completed()) {
                return -1;
            }
            if (a.getIs_completed() && !b.getIs_completed()) {
                return 1;
            }

            Integer posA = originalPositionMap.get(a);
            Integer posB = originalPositionMap.get(b);
            if (posA == null || posB == null) {
                return 0;
            }

            return Integer.compare(posA, posB);
        }
    }
}
