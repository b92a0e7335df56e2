/*
 * Shows a RecyclerView list of tasks, one item_task row per TaskInfo, each with a title, a
 * description with a summed progress count, a row of reward icons and an action button.
 * onBindViewHolder hands each task to TaskViewHolder.bindData, which builds the progress text,
 * fills rewards through setupRewards and styles the button through setupButton. Reward icons for
 * ids other than the two built-in ones are looked up by id in the item config passed to the
 * constructor or to updateData, so that config should be replaced together with the task list.
 * Button taps go to the listener set by setOnTaskActionListener, if one is set.
 */
package com.sylelix.drawing.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sylelix.drawing.R;
import com.sylelix.drawing.bean.shop.GetItemConfigListBean;
import com.sylelix.drawing.bean.shop.UserItem;
import com.sylelix.drawing.bean.task.TaskInfo;
import com.sylelix.drawing.bean.task.TaskInfoProgress;
import com.sylelix.drawing.bean.task.TaskInfoReward;
import com.sylelix.drawing.utils.GlideUtil;
import com.sylelix.drawing.widget.StrokeTextView;

import java.util.List;

public class TaskListAdapter extends RecyclerView.Adapter<TaskListAdapter.TaskViewHolder> {

    private Context context;
    private List<TaskInfo> taskList;
    /**
     * Source of reward icon URLs for getCurRewIcon; it may be null, in which case rewards other
     * than the built-in ids keep the layout's default icon.
     */
    GetItemConfigListBean itemConfigList;

    public interface OnTaskActionListener {
        void onTaskAction(TaskInfo task, String actionType);
    }

    /**
     * Optional; while it is null, button taps are ignored.
     */
    private OnTaskActionListener listener;

    public TaskListAdapter(Context context, List<TaskInfo> taskList,GetItemConfigListBean itemConfigList) {
        this.context = context;
        this.taskList = taskList;
        this.itemConfigList =itemConfigList;
    }

    public void setOnTaskActionListener(OnTaskActionListener listener) {
        this.listener = listener;
    }

    /**
     * Swaps in the new list and config and redraws every row with notifyDataSetChanged, since no
     * per-item change is worked out.
     */
    public void updateData(List<TaskInfo> newTaskList, GetItemConfigListBean itemConfigList) {
        this.taskList = newTaskList;
        this.itemConfigList =itemConfigList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public TaskViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_task, parent, false);
        return new TaskViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TaskViewHolder holder, int position) {
        // getItemCount returns 0 for a null list, so binding is only reached when the list is
        // non-null.
        TaskInfo task = taskList.get(position);
        holder.bindData(task);
    }

    @Override
    public int getItemCount() {
        return taskList != null ? taskList.size() : 0;
    }

    class TaskViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivTaskIcon;
        private TextView tvTaskType;
        private TextView tvTaskDescription;
        private LinearLayout llRewardContainer;
        private TextView btnTaskAction;

        public TaskViewHolder(@NonNull View itemView) {
            super(itemView);
            initViews();
        }

        private void initViews() {
            ivTaskIcon = itemView.findViewById(R.id.iv_task_icon);
            tvTaskType = itemView.findViewById(R.id.tv_task_type);
            tvTaskDescription = itemView.findViewById(R.id.tv_task_description);
            llRewardContainer = itemView.findViewById(R.id.ll_reward_container);
            btnTaskAction = itemView.findViewById(R.id.btn_task_action);
        }

        @SuppressLint("SetTextI18n")
        public void bindData(TaskInfo task) {
            if (task == null) return;

            tvTaskType.setText(task.getTask_name() + ":");
            // Stays empty when the task has no progress entries, so the description is then shown
            // without a count.
            String progressText= "";
            List<TaskInfoProgress> progressList =task.getProgress();
            if(progressList!=null&&!progressList.isEmpty()){
                int current_count = 0;
                int finish_count = 0;
                for (TaskInfoProgress progress:progressList) {
                    if(progress==null) continue;
                    int current = progress.getCurrent_count();
                    int finish = progress.getFinish_count();
                    // For paint_duration events both counts are divided by 60 with integer
                    // truncation, and by 60 again for task type 1; e.g. type 1 with 7200 and 10800
                    // gives 2 and 3, while a value of 59 becomes 0.
                    if ("paint_duration".equals(progress.getEvent())){
                        current = current / 60;
                        finish = finish / 60;
                        if (task.getTask_type() ==1){
                            current = current / 60;
                            finish = finish / 60;
                        }
                    }
                    // Counts from all non-null progress entries are summed, so a task with several
                    // events shows one combined fraction.
                    current_count+=current;
                    finish_count+=finish;
                }
                // Clamped so the text never shows more than the target, e.g. totals of 5 and 3
                // give (3/3).
                if (current_count > finish_count){
                    current_count = finish_count;
                }
               progressText = "("+current_count+"/"+finish_count+")";
            }
            tvTaskDescription.setText( task.getTask_des()+progressText);

            setupRewards(task.getRewards());
            setupButton(task);
            // 添加按钮点击事件
            btnTaskAction.setOnClickListener(v -> {
                // The action type is computed at tap time from getState rather than from the flags
                // setupButton reads; the listener is set again on each bind so it holds this row's
                // current task.
                if (listener != null) {
                    String actionType = getActionText(task);
                    listener.onTaskAction(task, actionType);
                }
            });
        }

        private void setupRewards(List<TaskInfoReward> rewards) {
            // Cleared first because the holder is recycled and would otherwise keep the previous
            // task's reward views.
            llRewardContainer.removeAllViews();

            if (rewards != null && !rewards.isEmpty()) {
                llRewardContainer.setVisibility(View.VISIBLE);
                for (TaskInfoReward reward : rewards) {
                    if( reward == null) continue;
                    View rewardView = LayoutInflater.from(context)
                            .inflate(R.layout.item_task_reward, llRewardContainer, false);

                    ImageView ivRewardIcon = rewardView.findViewById(R.id.iv_task_reward_icon);
                    StrokeTextView tvRewardNum = rewardView.findViewById(R.id.tv_task_reward_num);

                    String rewardText = "" + reward.getItem_desc() + "×" + reward.getItem_count();
                    tvRewardNum.setText(rewardText);
                    // Item ids 1001 and 1002 use the bundled shop_coin and shop_diamond drawables;
                    // any other id takes its icon URL from the item config.
                    if(reward.getItem_id() ==1001){
                        ivRewardIcon.setImageResource(R.drawable.shop_coin);
                    }else if(reward.getItem_id() ==1002){
                        ivRewardIcon.setImageResource(R.drawable.shop_diamond);
                    }else{
                        String rewardIcon = getCurRewIcon( reward.getItem_id());
                        // Only a URL accepted by isNetworkImageUrl is loaded; for a null or
                        // non-matching value the icon stays as item_task_reward defines it.
                        if(isNetworkImageUrl(rewardIcon)){
                            GlideUtil.loadImage(context, rewardIcon, ivRewardIcon, true);

                            // Network icons get a 6dp left margin turned into pixels by screen
                            // density, e.g. 12px at density 2.0; each reward view is freshly
                            // inflated, so this margin never carries over to another reward.
                            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) ivRewardIcon.getLayoutParams();
                            // 设置左边距 (6dp)
                            layoutParams.leftMargin = (int) (6 * context.getResources().getDisplayMetrics().density);
                            // 应用修改后的布局参数
                            ivRewardIcon.setLayoutParams(layoutParams);
                        }

                    }
                    llRewardContainer.addView(rewardView);
                }
            } else {
                llRewardContainer.setVisibility(View.GONE);
            }
        }

        public boolean isNetworkImageUrl(String url) {
            if (TextUtils.isEmpty(url) || url.length() < 10) {
                return false;
            }

            // 支持HTTP/HTTPS协议且以图片扩展名结尾
            return url.matches("^https?://.*\\.(png|jpg|jpeg|gif|webp|svg)(\\?.*)?$");
        }
        private void setupButton(TaskInfo task) {
            // Claimable wins over completed. Only the completed state is dimmed to half alpha and
            // made non-clickable; the other two states set full alpha and clickability again,
            // because the view may be recycled from a completed row.
            if (task.getCan_claim_reward() == true) {
                btnTaskAction.setAlpha(1.0f);
                btnTaskAction.setBackgroundResource(R.drawable.shape_task_btn_claim);
                btnTaskAction.setText("领取");
                btnTaskAction.setClickable(true);
            } else if (task.getIs_completed()==true) {
                btnTaskAction.setAlpha(0.5f);
                btnTaskAction.setBackgroundResource(R.drawable.shape_task_btn_completed);
                btnTaskAction.setText("已完成");
                btnTaskAction.setClickable(false);
            } else {
                btnTaskAction.setAlpha(1.0f);
                btnTaskAction.setBackgroundResource(R.drawable.shape_task_btn_go);
                btnTaskAction.setText("前往");
                btnTaskAction.setClickable(true);
            }
        }

        /**
         * Maps state 1 to completed and 0 to go; every other value maps to claim.
         */
        private String getActionText(TaskInfo task) {

            if (task.getState() ==1) {
                return "completed";
            } else if (task.getState() ==0) {
                return "go";
            } else {
                return "claim";
            }
        }

        /**
         * Linear scan that returns the icon of the first config entry with a matching id, or null
         * when the config is null or nothing matches.
         */
        private String getCurRewIcon( int itemId){
            if(itemConfigList == null) return null;
            List<UserItem> itemList =itemConfigList.getItem_config_list();
            for (UserItem item:itemList) {
                if(itemId == item.getItem_id()){
                    return item.getItem_icon();
                }

            }
            return null;
        }
    }
}
