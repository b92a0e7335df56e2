/*
 * Tracks badge reward IDs the user has not handled yet, as a string set that persists across
 * restarts. The constructor loads the set from DataStore file task_related, key unhandled_badges,
 * where it is stored as one comma-joined string. Each change that actually alters the set rewrites
 * that string. addBadges keeps only item ids in [8000, 9000) and reports how many were new;
 * callers then query, remove or clear IDs.
 */
package com.sylelix.drawing.manager;

import android.text.TextUtils;

import com.sylelix.drawing.bean.task.TaskInfoReward;
import com.sylelix.drawing.utils.DataStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BadgeManager {
    
    private static volatile BadgeManager instance;
    
    // 未处理的徽章ID集合
    private Set<String> mUnhandledBadges = new HashSet<>();
    
    private static final String KEY_UNHANDLED_BADGES = "unhandled_badges";
    private static final String DATA_STORE_FILE = "task_related";
    
    private BadgeManager() {
        loadFromDataStore();
    }
    
    public static BadgeManager getInstance() {
        if (instance == null) {
            synchronized (BadgeManager.class) {
                if (instance == null) {
                    instance = new BadgeManager();
                }
            }
        }
        return instance;
    }
    
    /**
     * 检查徽章是否未处理
     * @param badgeId 徽章ID
     * @return true表示未处理
     */
    public boolean isNewBadge(String badgeId) {
        if (TextUtils.isEmpty(badgeId)) {
            return false;
        }
        return mUnhandledBadges.contains(badgeId);
    }
    
    /**
     * 添加新徽章
     * @param badgeList 徽章列表
     * @return 新增徽章数量
     */
    public int addBadges(List<TaskInfoReward> badgeList) {
        if (badgeList == null || badgeList.isEmpty()) {
            return 0;
        }
        
        int newBadgeCount = 0;
        
        for (TaskInfoReward reward : badgeList) {
            String badgeId = String.valueOf(reward.getItem_id());
            
            // 徽章ID须在8000-8999之间
            int idValue = reward.getItem_id();
            // Range check on the int id: 8000 and 8999 pass, while 7999 and 9000 are skipped.
            if (idValue < 8000 || idValue >= 9000) {
                continue;
            }

            // 添加到未处理集合
            if (mUnhandledBadges.add(badgeId)) {
                newBadgeCount++;
            }
        }
        
        if (newBadgeCount > 0) {
            saveToDataStore();
        }
        
        return newBadgeCount;
    }
    
    /**
     * 获取未处理的徽章列表
     * @return 未处理的徽章ID列表
     */
    public List<String> getUnhandledBadges() {
        // 返回所有未处理的徽章ID
        return new ArrayList<>(mUnhandledBadges);
    }
    
    /**
     * 移除指定徽章
     * @param badgeId 徽章ID
     */
    public void removeBadge(String badgeId) {
        if (TextUtils.isEmpty(badgeId)) {
            return;
        }
        
        // Saves only when the ID was present, so unknown IDs cause no write.
        if (mUnhandledBadges.contains(badgeId)) {
            mUnhandledBadges.remove(badgeId);
            saveToDataStore();
        }
    }
    
    /**
     * 清空所有未处理的徽章
     */
    public void clearAllUnhandled() {
        if (!mUnhandledBadges.isEmpty()) {
            mUnhandledBadges.clear();
            saveToDataStore();
        }
    }
    
    /**
     * 是否有未处理的徽章
     * @return true表示有未处理的徽章
     */
    public boolean hasUnhandledBadges() {
        return !mUnhandledBadges.isEmpty();
    }
    
    // ==================== DataStore 存取 ====================
    
    private void loadFromDataStore() {
        String data = DataStore.getString(DATA_STORE_FILE, KEY_UNHANDLED_BADGES, "");
        if (!TextUtils.isEmpty(data)) {
            // Splitting "8001,8002" yields "8001" and "8002"; an empty stored string is skipped so
            // no empty ID is added.
            String[] badges = data.split(",");
            mUnhandledBadges.addAll(Arrays.asList(badges));
        }
    }
    private void saveToDataStore() {
        // 将未处理徽章保存到DataStore
        String data = TextUtils.join(",", mUnhandledBadges);
        DataStore.putString(DATA_STORE_FILE, KEY_UNHANDLED_BADGES, data);
    }
}
