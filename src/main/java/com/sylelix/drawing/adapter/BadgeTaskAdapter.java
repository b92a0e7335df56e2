/*
 * Renders a list of badge tasks, one row per TaskInfo, with the task name, a description followed
 * by summed progress, a row of reward views built at bind time and an action button. The item
 * config bean is shared state: reward icons and the badge image are looked up in it by item id, so
 * updateData swaps tasks and config together and redraws every row. During bindData, rewards whose
 * id exceeds 8000 are taken out as the row's badge image instead of being listed. Taps on the
 * button go to the registered OnTaskActionListener with an action string derived from the task
 * state.
 */
package com.sylelix.drawing.adapter;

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

public class BadgeTaskAdapter extends RecyclerView.Adapter<BadgeTaskAdapter.TaskViewHolder> {
    private Context context;
    private List<TaskInfo> taskList;
    /**
     * Item config used to resolve icon URLs; when null, getCurRewIcon returns null and no config
     * image is loaded for rewards or badges.
     */
    GetItemConfigListBean itemConfigList;

    public BadgeTaskAdapter(Context context, List<TaskInfo> taskList,GetItemConfigListBean itemConfigList) {
        this.context = context;
        this.taskList = taskList;
        this.itemConfigList = itemConfigList;
    }
    
    // 设置点击监听器
    public void setOnTaskActionListener(OnTaskActionListener listener) {
        this.listener = listener;
    }
    
    // 任务操作监听器接口
    public interface OnTaskActionListener {
        void onTaskAction(TaskInfo task, String action);
    }
    
    private OnTaskActionListener listener;
    
    // 更新数据
    public void updateData(List<TaskInfo> taskList,GetItemConfigListBean itemConfigList) {
        this.taskList = taskList;
        this.itemConfigList = itemConfigList;
        // Full refresh, since both the rows and the icon lookups they depend on may have changed.
        notifyDataSetChanged();
    }

    @Override
    public TaskViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_badge_task, parent, false);
        return new TaskViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TaskViewHolder holder, int position) {
        // getItemCount returns 0 for a null list, so no position is bound in that case.
        TaskInfo task = taskList.get(position);
        holder.bindData(task);
    }

    @Override
    public int getItemCount() {
        return taskList != null ? taskList.size() : 0;
    }

    class TaskViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivBadgeIcon;
        private TextView tvTaskType;
        private TextView tvTaskDescription;
        private LinearLayout llRewardContainer;
        private ImageView btnTaskAction;

        public TaskViewHolder(View itemView) {
            super(itemView);
            initViews();
        }

        private void initViews() {
            ivBadgeIcon = itemView.findViewById(R.id.iv_badge_icon);
            tvTaskType = itemView.findViewById(R.id.tv_task_type);
            tvTaskDescription = itemView.findViewById(R.id.tv_task_description);
            llRewardContainer = itemView.findViewById(R.id.ll_reward_container);
            btnTaskAction = itemView.findViewById(R.id.btn_task_action);
        }

        public void bindData(TaskInfo task) {
            if (task == null) return;

            // 设置任务类型
            tvTaskType.setText(task.getTask_name() + ":");
            // Progress entries are converted per event type, summed across the task, and shown as
            // "(done/target)".
            int total_current = 0;
            int total_finish = 0;
            String progress = "";
            // 设置任务描述
            List<TaskInfoProgress> getProgress = task.getProgress();
            if (getProgress !=null && !getProgress.isEmpty()) {
                for (TaskInfoProgress taskProgress : getProgress) {
                    if (taskProgress == null) continue;
                    long current = taskProgress.getCurrent_count();
                    long finish = taskProgress.getFinish_count();
                    // Duration values are divided by 60, and again by 60 when task type is 1;
                    // integer division truncates, e.g. current 7200 and finish 10800 give 120/180,
                    // or 2/3 for task type 1.
                    if("paint_duration".equals(taskProgress.getEvent())){//绘画时长
                        current = current/60;
                        finish = finish/60;
                        if (task.getTask_type() == 1){
                            current = current/60;
                            finish = finish/60;
                        }
                    }else if("join_vip_time".equals(taskProgress.getEvent())&& finish >= (24 * 60 * 60 * 30)){//开通会员一个月
                        current = current/(24 * 60 * 60 * 30);
                        finish = finish/(24 * 60 * 60 * 30);
                    }
                    total_current+=current;
                    total_finish+=finish;
                }
                // Done is capped at the target, e.g. totals 5 and 3 show "(3/3)"; with no progress
                // entries the string stays empty and only the description shows.
                progress = "(" + (total_current > total_finish ? total_finish : total_current) +"/"+total_finish+ ")";
            }
            tvTaskDescription.setText(task.getTask_des() + progress );
            // 设置奖励列表
            llRewardContainer.removeAllViews();
            llRewardContainer.setVisibility(View.VISIBLE);
            int baji_id = 0;
            List<TaskInfoReward> rewards = task.getRewards();
            if (rewards != null && !rewards.isEmpty()) {
                for (TaskInfoReward reward : rewards) {
                    if (reward == null) continue;
                    // Ids above 8000 become the badge and are not listed; if several rewards
                    // exceed 8000, the last one wins.
                    if(reward.getItem_id()>8000){
                        baji_id = reward.getItem_id();
                        continue;
                    }
                    
                    View rewardView = LayoutInflater.from(context)
                            .inflate(R.layout.item_task_reward, llRewardContainer, false);
                    
                    ImageView ivRewardIcon = rewardView.findViewById(R.id.iv_task_reward_icon);
                    StrokeTextView tvRewardNum = rewardView.findViewById(R.id.tv_task_reward_num);
                    
                    // 设置奖励数量
                    String rewardText = reward.getItem_desc() + "×" + reward.getItem_count();
                    tvRewardNum.setText(rewardText);

                    // 设置奖励图标
                    if(reward.getItem_id() == 1001){//金币
                        ivRewardIcon.setImageResource(R.drawable.shop_coin);
                    } else if (reward.getItem_id() == 1002) {//钻石
                        ivRewardIcon.setImageResource(R.drawable.shop_diamond);
                    } else {
                        // Other ids use the normal config icon; only URLs passing
                        // isNetworkImageUrl are loaded, and those icons also get a left margin of
                        // density×6, e.g. 18 px at density 3. Otherwise the freshly inflated view
                        // keeps its layout default.
                        String reward_ur = getCurRewIcon(reward.getItem_id(),false);
                        if(isNetworkImageUrl(reward_ur)){//网络图片加载
                            GlideUtil.loadImage(context, reward_ur,
                                    ivRewardIcon, true);
                            ViewGroup.MarginLayoutParams layoutParams= (ViewGroup.MarginLayoutParams) ivRewardIcon.getLayoutParams();
                            layoutParams.leftMargin = (int) (context.getResources().getDisplayMetrics().density*6);
                            ivRewardIcon.setLayoutParams(layoutParams);
                        }
                    }
                    llRewardContainer.addView(rewardView);
                }
            }else {
                llRewardContainer.setVisibility(View.GONE);
            }

            //巴迹ID
            ivBadgeIcon.setImageDrawable(null);
            if(baji_id>0){
                // The gray variant is requested while the task is neither claimable nor completed.
                String baji_url = getCurRewIcon(baji_id,!task.getCan_claim_reward() && !task.getIs_completed());
                if(isNetworkImageUrl(baji_url)){
                    GlideUtil.loadImage(context, baji_url,ivBadgeIcon, true);
                }
            }

            // 设置按钮状态
            setupButton(task);
            
            // 设置按钮点击事件
            btnTaskAction.setOnClickListener(v -> {
                // The action string is computed at tap time from getState, separately from the
                // flags setupButton uses to pick the button image.
                if (listener != null) {
                    String action = getActionText(task);
                    listener.onTaskAction(task, action);
                }
            });
        }
        public boolean isNetworkImageUrl(String url) {
            if (TextUtils.isEmpty(url) || url.length() < 10) {
                return false;
            }
            String regex = "^https?://.*\\.(png|jpg|jpeg|gif|webp|svg)(\\?.*)?$";
            return url.matches(regex);
        }
        /**
         * Claimable takes priority over completed: claimable shows btn1, completed but not
         * claimable shows btn2 and is made non-clickable, anything else shows btn0.
         */
        private void setupButton(TaskInfo task) {
            if (task.getCan_claim_reward()) {
                btnTaskAction.setImageResource(R.drawable.badge_task_btn1);
                btnTaskAction.setClickable(true);
            } else if (task.getIs_completed()) {
                btnTaskAction.setImageResource(R.drawable.badge_task_btn2);
                btnTaskAction.setClickable(false);
            } else {
                btnTaskAction.setImageResource(R.drawable.badge_task_btn0);
                btnTaskAction.setClickable(true);
            }
        }
        
        /**
         * State 1 maps to "completed", 0 to "go", and every other value, including negatives, to
         * "claim".
         */
        private String getActionText(TaskInfo task) {
            if (task.getState() == 1) {
                return "completed";
            } else if (task.getState() == 0) {
                return "go";
            } else {
                return "claim";
            }
        }

        /**
         * Linear scan of the config list for the first entry whose item id matches; returns null
         * when the config bean is null or no entry matches.
         */
        private String getCurRewIcon(int itemType,boolean isGray){
            if(itemConfigList == null){
                return null;
            }
            String icon_url = null;
            for(UserItem use : itemConfigList.getItem_config_list()){
                if(itemType == use.getItem_id()){
                    if (isGray) {
                        String gray_icon_url = "";
                        UserItem.ItemProperties item_properties = use.getItem_properties();
                        if(item_properties != null){
                            gray_icon_url = item_properties.getGray_icon_url();
                        }
                        // The normal icon is used only when the gray URL getter returns null;
                        // without item properties the empty-string default is returned as is.
                        icon_url = gray_icon_url == null ? use.getItem_icon():gray_icon_url;
                    } else {
                        icon_url = use.getItem_icon();
                    }
                    break;
                }
            }
            return icon_url;
        }
    }
}
