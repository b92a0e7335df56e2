/*
 * Keeps up to 500 user profiles in memory, keyed by user id, so that callers can skip fetching
 * users they have already loaded. A single shared instance wraps an Android LruCache whose entries
 * carry their insertion time and count as stale after ten minutes. Reads go through getUserInfo,
 * which first serves the logged-in user from AccountManager and then checks the cache. It removes
 * a stale entry lazily, when that entry is read. The batch lookup, the filter of ids still to
 * fetch and the validity check all reuse getUserInfo, so they share its rules and side effects.
 */
package com.sylelix.drawing.manager;

import android.util.LruCache;

import com.sylelix.drawing.bean.user.UserInfo;
import com.sylelix.drawing.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通用缓存管理器
 * 使用LRU算法管理用户信息缓存
 */
public class CacheManager {
    
    // 用户信息缓存最大容量
    private static final int MAX_CACHE_SIZE = 500;
    // 缓存过期时间(毫秒) - 10分钟
    private static final long CACHE_EXPIRE_TIME = 10 * 60 * 1000;
    
    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * partly built instance.
     */
    private static volatile CacheManager INSTANCE;
    
    // 用户信息缓存
    private LruCache<Integer, CachedUserInfo> mUserInfoCache;
    
    private CacheManager() {
        initUserInfoCache();
    }
    
    /**
     * The unlocked check skips synchronization once the instance exists, and the second check
     * inside the lock stops two racing threads from each building a cache.
     */
    public static CacheManager getInstance() {
        if (INSTANCE == null) {
            synchronized (CacheManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new CacheManager();
                }
            }
        }
        return INSTANCE;
    }
    
    /**
     * 初始化用户信息缓存
     */
    private void initUserInfoCache() {
        // Because every entry weighs one unit, the capacity is a count of users: the 501st
        // distinct id pushes out the least recently used one.
        mUserInfoCache = new LruCache<Integer, CachedUserInfo>(MAX_CACHE_SIZE) {
            @Override
            protected int sizeOf(Integer key, CachedUserInfo value) {
                return 1; // 每个项占1个单位
            }
            
            @Override
            protected void entryRemoved(boolean evicted, Integer key, CachedUserInfo oldValue, CachedUserInfo newValue) {
                // True when the cache drops the least recently used entry to stay within 500.
                if (evicted) {
                    LogUtil.d("httpm CacheManager: 用户信息被淘汰(LRU) userId=" + key + 
                            " nick=" + (oldValue != null && oldValue.userInfo != null ? oldValue.userInfo.getUserNickName() : "null"));
                } else if (newValue == null) {
                    // An explicit remove passes a null newValue and lands here, while a put that
                    // replaces an entry passes the new value and logs nothing. The label is
                    // decided by checking expiry at the moment of removal.
                    LogUtil.d("httpm CacheManager: 用户信息被移除(" + (oldValue != null && oldValue.isExpired() ? "过期" : "手动清除") + ") userId=" + key);
                }
            }
        };
    }
    
    // ==================== 用户信息缓存相关 ====================
    
    /**
     * 缓存用户信息
     * 
     * @param userInfo 用户信息
     */
    public void putUserInfo(UserInfo userInfo) {
        // Ids of zero or below are never stored. Putting an id again replaces the entry and
        // restarts its ten-minute lifetime.
        if (userInfo == null || userInfo.getUserId() <= 0) {
            return;
        }
        mUserInfoCache.put(userInfo.getUserId(), new CachedUserInfo(userInfo));
    }
    
    /**
     * 批量缓存用户信息
     * 
     * @param userInfoList 用户信息列表
     */
    public void putUserInfoList(List<UserInfo> userInfoList) {
        if (userInfoList == null || userInfoList.isEmpty()) {
            return;
        }
        for (UserInfo userInfo : userInfoList) {
            putUserInfo(userInfo);
        }
        // Reports the size of the whole list, including null or non-positive entries that
        // putUserInfo skipped.
        LogUtil.d("httpm CacheManager: 批量缓存 " + userInfoList.size() + " 个用户信息");
    }
    
    /**
     * 获取缓存的用户信息
     * 
     * @param userId 用户ID
     * @return 用户信息，不存在或已过期返回null
     */
    public UserInfo getUserInfo(int userId) {
        // Ids of zero or below are treated as never cached, so callers get null for them.
        if (userId <= 0) {
            return null;
        }
        
        // 优先返回当前登录用户信息（直接从 AccountManager 获取，不计入 LRU 缓存）
        if (userId == AccountManager.getInstance().getUserId()) {
            // The logged-in user is answered from AccountManager and never touches the LRU
            // statistics. If it has no data, the lookup falls through to the cache.
            UserInfo currentUser = AccountManager.getInstance().getData();
            if (currentUser != null) {
                LogUtil.d("httpm CacheManager: 从 AccountManager 获取当前用户 userId=" + userId);
                return currentUser;
            }
        }
        
        // LruCache.get records a hit or miss and marks the entry as most recently used, even if it
        // turns out to be stale below.
        CachedUserInfo cachedUserInfo = mUserInfoCache.get(userId);
        if (cachedUserInfo != null) {
            // Entries expire strictly after the limit: stored at t, an entry is still returned at
            // t+600000 ms and removed at t+600001 ms.
            if (!cachedUserInfo.isExpired()) {
                return cachedUserInfo.userInfo;
            } else {
                // 过期则移除
                mUserInfoCache.remove(userId);
                LogUtil.d("httpm CacheManager: 缓存已过期 userId=" + userId);
            }
        }
        return null;
    }
    
    /**
     * 批量获取缓存的用户信息
     * 
     * @param userIdList 用户ID列表
     * @return 已缓存的用户信息Map (userId -> UserInfo)
     */
    public Map<Integer, UserInfo> getUserInfoMap(List<Integer> userIdList) {
        Map<Integer, UserInfo> result = new HashMap<>();
        if (userIdList == null || userIdList.isEmpty()) {
            return result;
        }
        
        // Each id is unboxed for getUserInfo, so a null element throws NullPointerException.
        // Duplicate ids collapse into one map key, so the hit count can be lower than the request
        // count even when every id is found.
        for (Integer userId : userIdList) {
            UserInfo userInfo = getUserInfo(userId);
            if (userInfo != null) {
                result.put(userId, userInfo);
            }
        }
        
        LogUtil.d("httpm CacheManager: 批量获取用户信息 请求" + userIdList.size() + "个，命中" + result.size() + "个");
        return result;
    }
    
    /**
     * 过滤出未缓存或已过期的用户ID列表
     * 
     * @param userIdList 原始用户ID列表
     * @return 需要查询的用户ID列表（排除已缓存且未过期的）
     */
    public List<Integer> filterNeedQueryUserIds(List<Integer> userIdList) {
        List<Integer> needQueryList = new ArrayList<>();
        if (userIdList == null || userIdList.isEmpty()) {
            return needQueryList;
        }
        
        for (Integer userId : userIdList) {
            // Because this goes through getUserInfo, stale entries are removed as a side effect.
            // The logged-in user is left out whenever AccountManager holds its data, and duplicate
            // ids stay in the result.
            if (getUserInfo(userId) == null) {
                needQueryList.add(userId);
            }
        }
        
        LogUtil.d("httpm CacheManager: 过滤用户ID 总共" + userIdList.size() + "个，需要请求" + needQueryList.size() + "个");
        return needQueryList;
    }
    
    /**
     * 检查用户信息是否存在于缓存中（且未过期）
     * 
     * @param userId 用户ID
     * @return 是否存在
     */
    public boolean hasValidUserInfo(int userId) {
        return getUserInfo(userId) != null;
    }
    
    /**
     * 移除指定用户的缓存
     * 
     * @param userId 用户ID
     */
    public void removeUserInfo(int userId) {
        if (userId > 0) {
            // Takes the non-evicted path of entryRemoved. It does nothing if the id is absent.
            mUserInfoCache.remove(userId);
            LogUtil.d("httpm CacheManager: 移除用户缓存 userId=" + userId);
        }
    }
    
    /**
     * 清空用户信息缓存
     */
    public void clearUserInfoCache() {
        int oldSize = mUserInfoCache.size();
        // evictAll trims the cache to nothing, so each entry goes through the evicted branch of
        // entryRemoved and adds to evictionCount.
        mUserInfoCache.evictAll();
        LogUtil.d("httpm CacheManager: 清空用户信息缓存，共清除" + oldSize + "个");
    }
    
    /**
     * 清空所有缓存
     */
    public void clearAll() {
        clearUserInfoCache();
        LogUtil.d("httpm CacheManager: 清空所有缓存");
    }
    
    // ==================== 缓存统计 ====================
    
    /**
     * 获取缓存统计信息
     * 
     * @return 统计信息字符串
     */
    public String getCacheStats() {
        StringBuilder sb = new StringBuilder();
        int userSize = mUserInfoCache.size();
        // These counters come from LruCache itself and add up over the whole life of the instance.
        // Clearing the cache does not reset them.
        int userHitCount = mUserInfoCache.hitCount();
        int userMissCount = mUserInfoCache.missCount();
        int userPutCount = mUserInfoCache.putCount();
        int userEvictionCount = mUserInfoCache.evictionCount();
        
        sb.append(String.format("UserInfo缓存统计: 当前%d/%d, 命中%d次, 未命中%d次, 写入%d次, 淘汰%d次",
                userSize, MAX_CACHE_SIZE, userHitCount, userMissCount, userPutCount, userEvictionCount));
        
        return sb.toString();
    }
    
    /**
     * 打印缓存统计信息
     */
    public void printCacheStats() {
        String stats = getCacheStats();
        LogUtil.d("httpm " + stats);
    }
    
    // ==================== 内部类 ====================
    
    /**
     * 带缓存时间戳的用户信息包装类
     */
    private static class CachedUserInfo {
        UserInfo userInfo;
        long cacheTime;
        
        CachedUserInfo(UserInfo userInfo) {
            this.userInfo = userInfo;
            // The timestamp is taken once, at wrapping time, so the age is measured from the put,
            // not from the last read.
            this.cacheTime = System.currentTimeMillis();
        }
        
        boolean isExpired() {
            return System.currentTimeMillis() - cacheTime > CACHE_EXPIRE_TIME;
        }
    }
}
