/*
 * Shows daily and achievement tasks in a two-tab dialog. Each task button either claims a reward
 * or opens a screen where the task can be advanced. initData first asks the shop presenter for
 * item configs, and onGetItemConfigList then requests the type 2 and type 1 task lists. Each
 * onGetTaskList response refills only the list that matches its first task's type, sets that tab's
 * red dot and redraws whichever tab isDailyTasksSelected points at. A successful claim resets the
 * click throttle, refetches the selected list and hands the rewards to BadgeManager.
 */
package com.sylelix.drawing.dialog;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylelix.drawing.MainActivity;
import com.sylelix.drawing.R;
import com.sylelix.drawing.activity.ShopActivity;
import com.sylelix.drawing.adapter.TaskListAdapter;
import com.sylelix.drawing.base_rebuild.RBBaseDialog;
import com.sylelix.drawing.bean.shop.GetItemConfigListBean;
import com.sylelix.drawing.bean.task.TaskClaimRewardBean;
import com.sylelix.drawing.bean.task.TaskInfo;
import com.sylelix.drawing.bean.task.TaskInfoProgress;
import com.sylelix.drawing.bean.task.TaskListBean;
import com.sylelix.drawing.contract.NoticeContract;
import com.sylelix.drawing.contract.ShopContract;
import com.sylelix.drawing.contract.TaskContract;
import com.sylelix.drawing.manager.BadgeManager;
import com.sylelix.drawing.presenter.NoticePresenter;
import com.sylelix.drawing.presenter.ShopPresenter;
import com.sylelix.drawing.presenter.TaskPresenter;
import com.sylelix.drawing.widget.CustomToast;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务中心对话框
 */
public class TaskCenterDialog extends RBBaseDialog implements TaskContract.View, NoticeContract.View, ShopContract.View {

    private ConstraintLayout dialogContainer;
    private ImageView ivClose;
    private TextView tvDailyTasks;
    private TextView tvAchievementTasks;
    private ScrollView scrollTasks;
    /**
     * Built in code rather than taken from the layout. It sits inside the layout's task container
     * with wrapped height, so the surrounding ScrollView does all the scrolling.
     */
    private RecyclerView rvTasksList;
    private TaskListAdapter taskAdapter;
    private View vDailyRedDot;
    private View vAchievementRedDot;

    /**
     * Assigned only in newInstance. View setup, colour lookups and every presenter call read it.
     */
    private RxAppCompatActivity context;
    private TaskPresenter taskPresenter;
    private NoticePresenter noticePres;
    private ShopPresenter shopPres;

    // 任务数据
    private List<TaskInfo> dailyTasks = new ArrayList<>();
    /**
     * Both lists are filled only by onGetTaskList. The adapter starts on dailyTasks, and switchTab
     * hands it one list or the other.
     */
    private List<TaskInfo> achievementTasks = new ArrayList<>();
    private boolean isDailyTasksSelected = true; // 默认选中每日任务
    /**
     * Time of the last accepted claim in milliseconds. It is compared against CLICK_INTERVAL in
     * itemBtnClick and reset to 0 when a claim succeeds.
     */
    private long lastClickTime = 0L; // 上次点击时间
    private static final long CLICK_INTERVAL = 2000; // 2秒间隔

    /**
     * Creates the TaskPresenter here, while the notice and shop presenters are created only in
     * initData. loadTaskList and claims therefore rely on this factory having been used.
     */
    public static TaskCenterDialog newInstance(RxAppCompatActivity context) {
        TaskCenterDialog dialog = new TaskCenterDialog();
        dialog.context = context;
        dialog.taskPresenter = new TaskPresenter(dialog);
        return dialog;
    }

    // 任务操作监听器
    private OnTaskActionListener listener;

    public void setOnTaskActionListener(OnTaskActionListener listener) {
        this.listener = listener;
    }

    /**
     * Outside hooks that run after the dialog's own handling: a task tap after itemBtnClick, every
     * switchTab call, and the close button before dismiss.
     */
    public interface OnTaskActionListener {
        void onTaskAction(TaskInfo task, String action);

        void onTabSwitch(boolean isDailyTasks);

        void onCloseClick();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_task_center;
    }

    @Override
    public void initView() {
        dialogContainer = root.findViewById(R.id.dialog_container);
        ivClose = root.findViewById(R.id.iv_close);
        tvDailyTasks = root.findViewById(R.id.tv_daily_tasks);
        tvAchievementTasks = root.findViewById(R.id.tv_achievement_tasks);
        scrollTasks = root.findViewById(R.id.scroll_tasks);

        // 初始化红点视图
        vDailyRedDot = root.findViewById(R.id.v_daily_red_dot);
        vAchievementRedDot = root.findViewById(R.id.v_achievement_red_dot);

        // 创建RecyclerView
        rvTasksList = new RecyclerView(context);
        rvTasksList.setLayoutManager(new LinearLayoutManager(context));
        rvTasksList.setNestedScrollingEnabled(false); // 禁用嵌套滚动，让ScrollView处理滚动

        // 将RecyclerView添加到ll_tasks_container中
        RelativeLayout llTasksContainer = root.findViewById(R.id.ll_tasks_container);
        llTasksContainer.removeAllViews(); // 清除原有内容
        llTasksContainer.addView(rvTasksList, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        // 初始化适配器
        taskAdapter = new TaskListAdapter(context, dailyTasks, ShopPresenter.sItemConfigList);
        // Each item tap is handled here first, as a claim or as navigation, and is then forwarded
        // to the outside listener with the adapter's action string.
        taskAdapter.setOnTaskActionListener(new TaskListAdapter.OnTaskActionListener() {
            @Override
            public void onTaskAction(TaskInfo task, String action) {
                itemBtnClick(task);
                if (listener != null) {
                    listener.onTaskAction(task, action);
                }
            }
        });
        rvTasksList.setAdapter(taskAdapter);

        // 初始化选中状态为每日任务
        switchTab(true);
    }

    /**
     * Only the item config request starts here. Task lists are fetched in onGetItemConfigList, so
     * if the config request fails, onError just logs and both lists stay empty.
     */
    @Override
    public void initData() {
        // 初始化NoticePresenter
        noticePres = new NoticePresenter(this);
        // 初始化ShopPresenter
        shopPres = new ShopPresenter(this);
        // 获取物品配置列表
        shopPres.getItemConfigList(context, -1);
    }

    @Override
    public void setListener() {
        // 关闭按钮点击事件
        ivClose.setOnClickListener(v -> {
            // The outside listener hears about the close before the dialog dismisses itself.
            if (listener != null) {
                listener.onCloseClick();
            }
            dismiss();
        });

        // 每日任务标签点击
        tvDailyTasks.setOnClickListener(v -> switchTab(true));

        // 成就任务标签点击
        tvAchievementTasks.setOnClickListener(v -> switchTab(false));
    }

    /**
     * 切换标签
     */
    private void switchTab(boolean isDaily) {
        // Stored first so that task list responses arriving later redraw the tab chosen here
        // rather than the default.
        isDailyTasksSelected = isDaily;

        if (isDaily) {
            // 选中每日任务
            tvDailyTasks.setBackgroundResource(R.drawable.shape_task_tab_selected);
            tvDailyTasks.setTextColor(ContextCompat.getColor(context, R.color.color_9C4B2A));
            tvAchievementTasks.setBackgroundResource(R.drawable.shape_task_tab);
            tvAchievementTasks.setTextColor(ContextCompat.getColor(context, R.color.color_A39C4B2A));

            // 显示每日任务列表
            updateTaskList(dailyTasks);
        } else {
            // 选中成就任务
            tvAchievementTasks.setBackgroundResource(R.drawable.shape_task_tab_selected);
            tvAchievementTasks.setTextColor(ContextCompat.getColor(context, R.color.color_9C4B2A));
            tvDailyTasks.setBackgroundResource(R.drawable.shape_task_tab);
            tvDailyTasks.setTextColor(ContextCompat.getColor(context, R.color.color_A39C4B2A));

            // 显示成就任务列表
            updateTaskList(achievementTasks);
        }

        // 通知外部标签切换
        if (listener != null) {
            listener.onTabSwitch(isDaily);
        }
    }

    /**
     * 加载任务列表
     */
    private void loadTaskList() {
        // Both types are requested back to back. Each response is handled separately in
        // onGetTaskList, which tells them apart by task type.
        if (taskPresenter != null && context != null) {
            // type=2:每日任务, type=1:成就任务
            taskPresenter.getTaskList(context, 2, "");
            taskPresenter.getTaskList(context, 1, "");
        }
    }

    /**
     * 更新任务列表
     */
    private void updateTaskList(List<TaskInfo> tasks) {
        // Skipped until initView has created the adapter. Each update passes the shared static
        // item config list together with the tasks.
        if (taskAdapter != null) {
            taskAdapter.updateData(tasks, ShopPresenter.sItemConfigList);
        }
    }

    /**
     * 任务项按钮点击
     */
    private void itemBtnClick(TaskInfo taskInfo) {
        // Claimable tasks send a claim request, throttled by lastClickTime. Other unfinished tasks
        // navigate by the event of their first unmet progress entry, and finished tasks only show
        // a toast.
        if (taskInfo.getCan_claim_reward()) {
            // 防抖处理：2秒内不能重复点击领取
            long currentTime = System.currentTimeMillis();
            // Example: a tap at 10,000 ms after an accepted tap at 9,000 ms gives 1,000 < 2,000
            // and is dropped. A tap at 11,500 ms passes and becomes the new lastClickTime.
            if (currentTime - lastClickTime < CLICK_INTERVAL) {
                return;
            }
            lastClickTime = currentTime;

            // 可以领取奖励
            taskPresenter.claimTaskReward(context, taskInfo.getTask_id());
        } else {
            // 不能领取奖励的时候
            if (!taskInfo.getIs_completed()) {
                // =====》 未完成进度
                String event = "";
                // A null progress list is treated as empty, which leaves event as "" and leads to
                // the default branch.
                for (TaskInfoProgress task : taskInfo.getProgress() != null ? taskInfo.getProgress() : new ArrayList<TaskInfoProgress>()) {
                    // Only the first entry whose current count is below its finish count is used.
                    // If every entry is met, event stays empty.
                    if (task.getCurrent_count() < task.getFinish_count()) {
                        event = task.getEvent();
                        break;
                    }
                }

                switch (event) {
                    case "win_on_challenge": // 参与挑战并获胜
                    case "participate_official_challenge": // 参与官方挑战
                    case "create_using_templates": // 使用模板创作作品
                    case "using_different_brushes": // 使用不同的笔刷
                    case "create_using_oc": // 创作OC
                    case "success_released_work": // 发布作品成功
                    case "paint_duration": // 绘画时长达到
                        dismiss();
                        DialogManager.showDrawingOptionDialog();
                        break;

                    case "get_frame_times": // 获得X个头像框
                    case "useing_frame": // 使用头像框
                    case "get_frame_and_use": // 获得并使用头像框
                        startActivity(new Intent(context, ShopActivity.class));
                        dismiss();
                        break;

                    case "max_transferred_out_opus": // 迁出作品达到X个
                    case "transferred_out_opus": // 迁出作品
                        dismiss();
                        DialogManager.showClaimGalleryDialog();
                        break;

                    case "get_transferred_out_opus": // 迁入作品
                        dismiss();
                        DialogManager.showClaimZoneDialog();
                        break;

                    case "join_vip": // 加入会员
                    case "join_vip_time": // 加入会员
                        DialogManager.showBuyVipDialog(8);
                        dismiss();
                        break;

                    case "finish_task_times": // 完成X次每日任务（页面内切换到每日任务标签）
                        // Stays in this dialog and only moves to the daily tab, without
                        // dismissing.
                        switchTab(true);
                        break;

                    case "":
                    // An empty event (no unmet progress entry, or no progress at all) and any
                    // unlisted event both open MainActivity while leaving this dialog open.
                    default:
                        startActivity(new Intent(context, MainActivity.class));
                        break;
                }
            } else {
                // 已完成
                CustomToast.showToast("任务已完成");
            }
        }
    }

    // ================================ View 回调 ================================

    @Override
    public void onGetItemConfigList(GetItemConfigListBean bean) {
        // 物品配置列表获取成功后加载任务列表
        loadTaskList();
    }

    @Override
    public void onGetTaskList(TaskListBean taskListBean) {
        // A null bean or a null task list leaves both lists, both red dots and the tab visibility
        // untouched.
        if (taskListBean != null && taskListBean.getTask_list() != null) {
            List<TaskInfo> taskList = taskListBean.getTask_list();

            if (!taskList.isEmpty()) {
                // Only the list matching the first task's type is cleared, so each response
                // replaces just its own tab. An empty response clears nothing.
                if (taskList.get(0).getTask_type() == 1) {
                    // 成就任务
                    achievementTasks.clear();
                } else if (taskList.get(0).getTask_type() == 2) {
                    // 每日任务
                    dailyTasks.clear();
                }
            }

            // Ends up as the type of the last task in the loop. It stays -1 for an empty response,
            // and then no red dot changes.
            int taskType = -1;

            // 检查是否有可领取的任务
            boolean hasClaimableTasks = false;
            // Type 2 goes to the daily list and every other type to achievements.
            // hasClaimableTasks becomes true at the first claimable task of either type.
            for (TaskInfo taskInfo : taskList) {
                // 判断任务类型并添加到对应列表
                if (taskInfo.getTask_type() == 2) {
                    if (!hasClaimableTasks && taskInfo.getCan_claim_reward()) {
                        hasClaimableTasks = true;
                    }
                    // 每日任务
                    dailyTasks.add(taskInfo);
                    taskType = 2;
                } else {
                    if (!hasClaimableTasks && taskInfo.getCan_claim_reward()) {
                        hasClaimableTasks = true;
                    }
                    // 成就任务
                    achievementTasks.add(taskInfo);
                    taskType = 1;
                }
            }

            // 检查是否有可领取的任务并设置红点
            if (taskType == 2) {
                // Example: a response of three daily tasks with one claimable shows the daily dot.
                // If none of them is claimable, the dot is hidden.
                vDailyRedDot.setVisibility(hasClaimableTasks ? View.VISIBLE : View.GONE);
            } else if (taskType == 1) {
                vAchievementRedDot.setVisibility(hasClaimableTasks ? View.VISIBLE : View.GONE);
            }

            // A tab with no tasks is hidden. After the first response, the other tab therefore
            // stays hidden until its own list arrives with tasks.
            tvDailyTasks.setVisibility(dailyTasks.isEmpty() ? View.GONE : View.VISIBLE);
            tvAchievementTasks.setVisibility(achievementTasks.isEmpty() ? View.GONE : View.VISIBLE);

            // 根据当前选中标签加载对应任务列表
            if (isDailyTasksSelected) {
                updateTaskList(dailyTasks);
            } else {
                updateTaskList(achievementTasks);
            }
        }
    }

    @Override
    public void onClaimTaskReward(TaskClaimRewardBean taskClaimRewardBean) {
        // Clearing the throttle time lets the next claim through at once instead of waiting out
        // the two seconds.
        lastClickTime = 0L;

        CustomToast.showToast("领取成功");

        // Passes the claimed task's id to the notice presenter, which exists only once initData
        // has run. The refetch below then replaces only the selected tab's list and red dot.
        noticePres.readMyNotice(context, 18, taskClaimRewardBean.getTask_id());

        // 刷新任务列表
        taskPresenter.getTaskList(context, isDailyTasksSelected ? 2 : 1, "");

        // The reward list from the claim response goes to the shared BadgeManager instance.
        BadgeManager.getInstance().addBadges(taskClaimRewardBean.getReward_list());
    }

    @Override
    public void onError(String message, Throwable tr) {
        // Any error reported to this dialog is only logged, whichever request failed. Nothing is
        // retried or shown to the user.
        Log.e("TaskCenterDialog", "获取任务列表失败: " + message, tr);
    }

    // ================================ End View 回调 ================================

    @Override
    public void onClick(View view) {
        // 任务中心对话框不需要额外的点击处理
    }
}
