/*
 * Keeps a score for each tag the user reacts to, plus a log of product actions, and stores both as
 * JSON through DataStore under the "user_pref_data" group. The constructor loads both from
 * storage, and every change writes the whole structure back at once. Scores go up or down in
 * addPreference, and a tag is dropped once its score would reach 0 or less. getTopPreferences
 * halves old scores before ranking them, and getFavouriteParams scales those ranked scores into
 * 0–1 pairs. History entries are kept newest first with second timestamps, and entries older than
 * seven days are pruned when loading and when reading.
 */
package com.sylelix.drawing.manager;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sylelix.drawing.bean.common.UserPreferenceTag;
import com.sylelix.drawing.bean.product.HistoryItem;
import com.sylelix.drawing.utils.DataStore;
import com.sylelix.drawing.utils.LogUtil;
import com.sylelix.drawing.utils.MD5Util;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 用户偏好管理器
 * 职责：管理用户对标签的偏好分数，支持正负反馈
 */
public class UserPreferenceManager {

    /**
     * Marked volatile so the double-checked locking in getInstance never hands another thread an
     * instance that is only partly built.
     */
    private static volatile UserPreferenceManager instance;

    // 偏好数据存储key
    private static final String PREF_KEY_TAGS = "preference_tags";
    /**
     * Both keys live in the same "user_pref_data" group, so clear() can remove the tag key and
     * leave the history key alone.
     */
    private static final String PREF_KEY_HISTORY = "user_history";

    // 历史记录保留时间：7天（毫秒）
    private static final long HISTORY_KEEP_TIME = 7L * 24 * 60 * 60 * 1000;

    // 时间衰减周期：每30天分数减半
    private static final long DECAY_TIME = 30L * 24 * 60 * 60 * 1000; // 30天

    // 内存缓存
    private Map<String, UserPreferenceTag> mPreferenceMap;
    /**
     * Index 0 is always the newest entry, because addUserHistory inserts at the front.
     */
    private List<HistoryItem> mUserHistory;

    private Gson mGson;

    /**
     * The loads run after the fields are set, so a missing or broken stored value leaves the empty
     * collections in place. The history load also prunes expired entries and writes the pruned
     * list back.
     */
    private UserPreferenceManager() {
        mPreferenceMap = new HashMap<>();
        mUserHistory = new ArrayList<>();
        mGson = new Gson();
        loadFromCache();
        loadHistoryFromCache();
    }

    /**
     * Locks only while the instance is still null. The second null check inside the lock stops two
     * threads from each building an instance.
     */
    public static UserPreferenceManager getInstance() {
        if (instance == null) {
            synchronized (UserPreferenceManager.class) {
                if (instance == null) {
                    instance = new UserPreferenceManager();
                }
            }
        }
        return instance;
    }

    /**
     * 用户行为类型定义
     */
    public interface ActionType {
        /**
         * These are the event strings passed to addUserHistory. SWIPE_FAST is stored as "view", so
         * history entries use that text and not the constant's name. The numbers in the comments
         * match ActionScore by name, but nothing in this class links the two.
         */
        String PUBLISH = "publish";           // 发布作品 (+6)
        String VIEW_COMPLETE = "view_complete"; // 浏览完成 (+2)
        String SWIPE_FAST = "view";           // 快速划走 (-1)
        String NOT_LIKE = "not_like";         // 不喜欢 (-10)
        String FOLLOW_DRAWING = "follow";     // 关注 (+6)
        String COLLECT = "collect";           // 收藏 (+5)
        String CANCEL_COLLECT = "cancel_collect"; // 取消收藏 (-5)
        String COMMENT = "comment";           // 评论 (+3)
        String FOLLOWING = "following";       // 关注用户 (+3)
        String CANCEL_FOLLOWING = "cancel_following"; // 取消关注 (-3)
        String SHARE = "share";               // 分享
    }

    /**
     * 行为对应的分数
     */
    public static class ActionScore {
        /**
         * Plain constants that callers pass as the score to addPreference. Only the sign matters
         * when a tag is new, because negative values never create a tag.
         */
        public static final int PUBLISH = 6;
        public static final int VIEW_COMPLETE = 2;
        public static final int SWIPE_FAST = -1;
        public static final int NOT_LIKE = -10;
        public static final int FOLLOW_DRAWING = 6;
        public static final int COLLECT = 5;
        public static final int CANCEL_COLLECT = -5;
        public static final int COMMENT = 3;
        public static final int FOLLOWING = 3;
        public static final int CANCEL_FOLLOWING = -3;
    }

    /**
     * 添加偏好反馈
     * @param tags 标签列表
     * @param score 分数变化（正数为正反馈，负数为负反馈）
     */
    public void addPreference(List<String> tags, int score) {
        // An empty call or a zero score returns here, with no save and no log line.
        if (tags == null || tags.isEmpty() || score == 0) {
            return;
        }

        boolean hasUpdate = false;

        for (String tag : tags) {
            // Blank tags are skipped one at a time, so a list holding only blanks ends without
            // saving.
            if (TextUtils.isEmpty(tag)) {
                continue;
            }

            // 生成MD5作为key
            String tagMD5 = MD5Util.getMD5(tag);
            if (TextUtils.isEmpty(tagMD5)) {
                continue;
            }

            UserPreferenceTag existTag = mPreferenceMap.get(tagMD5);
            if (existTag != null) {
                // 已存在，检查是否会降至0以下
                int newScore = existTag.getScore() + score;
                // Example: a stored score of 3 with feedback of -10 gives -7, so the entry is
                // removed rather than kept at zero or below. The same score of 3 with -2 gives 1,
                // which is kept.
                if (newScore <= 0) {
                    // 分数降至0以下，移除该标签
                    mPreferenceMap.remove(tagMD5);
                    LogUtil.d("httpm UserPreference: 移除标签 " + tag + " (分数降至 " + newScore + ")");
                } else {
                    // 分数大于0，正常更新
                    existTag.addScore(score);
                }
                // A removal also counts as an update, so the smaller map is saved.
                hasUpdate = true;
            } else {
                // 不存在：只有正分数才创建标签，负反馈且标签不存在直接忽略
                if (score > 0) {
                    UserPreferenceTag newTag = new UserPreferenceTag(tagMD5, tag, score);
                    mPreferenceMap.put(tagMD5, newTag);
                    hasUpdate = true;
                } else {
                    LogUtil.d("httpm UserPreference: 忽略负反馈（标签不存在）: " + tag);
                }
            }
        }

        // Saves once per call, however many tags changed.
        if (hasUpdate) {
            saveToCache();
        }

        // The label comes from the sign of score, and the line is logged even when every tag was
        // skipped.
        LogUtil.d("httpm UserPreference: " + (score > 0 ? "正反馈" : "负反馈") + ", tags=" + tags.toString() + " ，标签数=" + tags.size() + ", 分数=" + score);
    }

    /**
     * 添加负反馈（不喜欢操作调用）
     * @param tags 标签列表
     * @param score 分数（正数，内部转为负数）
     */
    public void addNegativeFeedback(List<String> tags, int score) {
        // Example: 10 becomes -10, and -10 stays -10. A score of 0 passes through, and
        // addPreference then returns early.
        int negativeScore = score > 0 ? -score : score;
        addPreference(tags, negativeScore);
    }

    /**
     * 获取用户偏好的top标签
     * @param limit 返回数量
     * @return 标签列表
     */
    public List<UserPreferenceTag> getTopPreferences(int limit) {
        // Returns a new empty list here, without running decay or saving.
        if (mPreferenceMap.isEmpty()) {
            return new ArrayList<>();
        }

        // 应用时间衰减
        applyDecay();

        // 转为列表并排序
        List<UserPreferenceTag> tagList = new ArrayList<>(mPreferenceMap.values());

        // 按分数降序排序
        Collections.sort(tagList, new Comparator<UserPreferenceTag>() {
            @Override
            public int compare(UserPreferenceTag o1, UserPreferenceTag o2) {
                // Sorts from highest to lowest score. Collections.sort is stable, so tags with
                // equal scores keep the HashMap's iteration order, which is unspecified.
                return o2.getScore() - o1.getScore();
            }
        });

        // A limit of 0 or less, or one at or above the size, returns the whole list. subList is a
        // view of this new local list, not of the map.
        if (limit > 0 && limit < tagList.size()) {
            return tagList.subList(0, limit);
        }

        return tagList;
    }

    /**
     * 生成favourite_params格式的偏好列表
     * @param limit 返回数量
     * @return 格式: [["标签1", 0.9], ["标签2", 0.7]]
     */
    public List<List<Object>> getFavouriteParams(int limit) {
        // topTags has already been decayed. applyDecay has removed every score of 0 or less, so
        // maxScore stays 0 only when the list is empty.
        List<UserPreferenceTag> topTags = getTopPreferences(limit);
        List<List<Object>> result = new ArrayList<>();

        // 找出最大分数用于归一化
        int maxScore = 0;
        for (UserPreferenceTag tag : topTags) {
            if (tag.getScore() > maxScore) {
                maxScore = tag.getScore();
            }
        }

        // 避免除零
        if (maxScore == 0) {
            maxScore = 1;
        }

        for (UserPreferenceTag tag : topTags) {
            List<Object> item = new ArrayList<>();
            item.add(tag.getTag());

            // 归一化分数到0-1
            double normalizedScore = (double) tag.getScore() / maxScore;
            item.add(normalizedScore);

            result.add(item);
        }

        LogUtil.d("httpm UserPreference: 生成favourite_params，数量=" + result.size() + ", maxScore=" + maxScore);
        return result;
    }

    /**
     * 应用时间衰减
     * 每30天，分数减半
     */
    private void applyDecay() {
        // The time since each tag's last update decides how many times its score is halved.
        // Example: 65 days gives decayCount 2, so a score of 20 becomes 10 and then 5.
        long now = System.currentTimeMillis();
        boolean hasChanged = false;

        for (UserPreferenceTag tag : mPreferenceMap.values()) {
            long timeElapsed = now - tag.getLastUpdateTime();

            if (timeElapsed > DECAY_TIME) {
                // 计算需要衰减的次数（每30天一次）
                int decayCount = (int) (timeElapsed / DECAY_TIME);

                // 应用衰减：每次分数减半
                int oldScore = tag.getScore();
                int newScore = oldScore;

                // Integer halving drops the remainder each time, so 7 becomes 3 and then 1. Enough
                // halvings reach 0, which the clamp below raises to 1.
                for (int i = 0; i < decayCount; i++) {
                    newScore = newScore / 2;
                }

                // 最小保留1分
                if (newScore != oldScore) {
                    // The floor of 1 means decay alone never removes a tag.
                    tag.setScore(Math.max(newScore, 1));
                    hasChanged = true;
                }
            }
        }

        // 清理分数<=0的标签
        List<String> toRemove = new ArrayList<>();
        // Keys are collected first and removed afterwards, because removing from the map while
        // iterating over it would throw ConcurrentModificationException. Decay clamps to 1, so
        // this pass only catches entries already at 0 or less, such as ones loaded from storage.
        for (Map.Entry<String, UserPreferenceTag> entry : mPreferenceMap.entrySet()) {
            if (entry.getValue().getScore() <= 0) {
                toRemove.add(entry.getKey());
            }
        }

        for (String key : toRemove) {
            mPreferenceMap.remove(key);
            hasChanged = true;
        }

        if (hasChanged) {
            saveToCache();
        }
    }

    /**
     * 清空所有偏好数据
     */
    public void clear() {
        // Deletes the stored key rather than saving an empty map. History is left untouched.
        mPreferenceMap.clear();
        DataStore.remove("user_pref_data", PREF_KEY_TAGS);
        LogUtil.d("httpm UserPreference: 清空所有偏好数据");
    }

    /**
     * 获取所有标签
     */
    public Map<String, UserPreferenceTag> getAllPreferences() {
        // The HashMap copy constructor copies only the map. The UserPreferenceTag objects are
        // shared, so changing one changes the live cache but does not save it.
        return new HashMap<>(mPreferenceMap);
    }

    /**
     * 保存到本地缓存
     */
    private void saveToCache() {
        try {
            // Writes the whole map each time. If this fails, the error is only logged, and memory
            // and storage can differ until the next successful save.
            String json = mGson.toJson(mPreferenceMap);
            DataStore.putString("user_pref_data", PREF_KEY_TAGS, json);
        } catch (Exception e) {
            LogUtil.e("httpm UserPreference: 保存失败, " + e.getMessage());
        }
    }

    /**
     * 从本地缓存加载
     */
    private void loadFromCache() {
        try {
            // A missing or empty value leaves the empty HashMap set up by the constructor.
            String json = DataStore.getString("user_pref_data", PREF_KEY_TAGS, null);
            if (!TextUtils.isEmpty(json)) {
                // A TypeToken is needed because Gson cannot see the generic Map type at runtime.
                Type type = new TypeToken<Map<String, UserPreferenceTag>>(){}.getType();
                Map<String, UserPreferenceTag> loaded = mGson.fromJson(json, type);
                if (loaded != null) {
                    mPreferenceMap = loaded;
                    LogUtil.d("httpm UserPreference: 从缓存加载了 " + mPreferenceMap.size() + " 个偏好标签");
                }
            }
        } catch (Exception e) {
            LogUtil.e("httpm UserPreference: 加载失败, " + e.getMessage());
            // After a parse failure, memory starts empty while the bad stored JSON stays until the
            // next save overwrites it.
            mPreferenceMap = new HashMap<>();
        }
    }

    // ==================== 用户行为历史记录 ====================

    /**
     * 添加用户行为历史记录
     * @param productId 作品ID
     * @param eventType 行为类型
     */
    public void addUserHistory(int productId, String eventType) {
        // Ids of 0 or less and blank event types are dropped without a log line.
        if (productId <= 0 || TextUtils.isEmpty(eventType)) {
            return;
        }

        // Stored in seconds, while tag decay works in milliseconds. cleanExpiredHistory converts
        // its limit to match.
        long timestamp = System.currentTimeMillis() / 1000;
        // Only age pruning limits the list's size. Each insert at index 0 shifts every later
        // ArrayList element.
        HistoryItem item = new HistoryItem(productId, eventType, timestamp);

        // 添加到列表前端（最新的在前）
        mUserHistory.add(0, item);

        // 保存到缓存
        saveHistoryToCache();

        LogUtil.d("httpm UserHistory: 添加行为记录 product_id=" + productId + ", event_type=" + eventType + ", timestamp=" + timestamp);
    }

    /**
     * 获取最近7天的用户行为历史
     * @return 历史记录列表
     */
    public List<HistoryItem> getUserHistory() {
        // 清理过期记录
        cleanExpiredHistory();

        // Prunes first, then returns a copy of the list, so callers cannot add to or remove from
        // the internal list. The HistoryItem objects are still shared.
        return new ArrayList<>(mUserHistory);
    }

    /**
     * 清空用户行为历史
     */
    public void clearUserHistory() {
        // Saves an empty JSON array instead of removing the key, unlike clear().
        mUserHistory.clear();
        saveHistoryToCache();
        LogUtil.d("httpm UserHistory: 清空用户行为历史");
    }

    /**
     * 清理过期记录（超过7天）
     */
    private void cleanExpiredHistory() {
        // 7 days is 604800 seconds. An entry is dropped only when it is strictly older than that.
        long now = System.currentTimeMillis() / 1000;
        long keepTimeInSeconds = HISTORY_KEEP_TIME / 1000;
        boolean hasRemoved = false;

        // Removing through the iterator is what lets entries be deleted in the middle of the loop.
        Iterator<HistoryItem> iterator = mUserHistory.iterator();
        while (iterator.hasNext()) {
            HistoryItem item = iterator.next();
            if (now - item.getTimestamp() > keepTimeInSeconds) {
                iterator.remove();
                hasRemoved = true;
            }
        }

        // Writes back only when something was pruned, so reading history normally causes no extra
        // save.
        if (hasRemoved) {
            saveHistoryToCache();
            LogUtil.d("httpm UserHistory: 清理了过期记录，剩余 " + mUserHistory.size() + " 条");
        }
    }

    /**
     * 保存历史记录到缓存
     */
    private void saveHistoryToCache() {
        try {
            String json = mGson.toJson(mUserHistory);
            DataStore.putString("user_pref_data", PREF_KEY_HISTORY, json);
        } catch (Exception e) {
            LogUtil.e("httpm UserHistory: 保存失败, " + e.getMessage());
        }
    }

    /**
     * 从缓存加载历史记录
     */
    private void loadHistoryFromCache() {
        try {
            String json = DataStore.getString("user_pref_data", PREF_KEY_HISTORY, null);
            if (!TextUtils.isEmpty(json)) {
                Type type = new TypeToken<List<HistoryItem>>(){}.getType();
                List<HistoryItem> loaded = mGson.fromJson(json, type);
                if (loaded != null) {
                    // The pruning on the next line also saves the trimmed list back to storage.
                    mUserHistory = loaded;
                    // 加载后清理过期数据
                    cleanExpiredHistory();
                    LogUtil.d("httpm UserHistory: 从缓存加载了 " + mUserHistory.size() + " 条历史记录");
                }
            }
        } catch (Exception e) {
            LogUtil.e("httpm UserHistory: 加载失败, " + e.getMessage());
            // A parse failure resets memory to an empty list, but the stored JSON stays until the
            // next save.
            mUserHistory = new ArrayList<>();
        }
    }
}
