/*
 * In-memory key-value cache for API results with optional per-entry expiry, held by a lazily
 * created singleton. put stores an absolute deadline computed from a relative duration, and
 * readers compare it with the current time. Expired entries are evicted lazily when get finds
 * them, or in bulk by clearExpired; hasCache reports expiry without evicting. The typed get also
 * evicts entries whose value is not of the requested class. Nothing is persisted, so the cache is
 * empty after each process start.
 */
package com.sylelix.drawing.manager;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * @Description: 统一管理API缓存
 */
public class ApiCacheManager {
    
    public static final String KEY_BANNER_LIST = "banner_list";
    public static final String KEY_PAY_PRODUCTS = "pay_products";
    public static final String KEY_TAG_LIST = "tag_list";

    private static volatile ApiCacheManager instance;
    
    // 统一缓存存储
    private Map<String, CacheEntry> mCacheMap = new HashMap<>();
    
    // 静态内部类存储缓存数据和过期时间
    private static class CacheEntry {
        Object data;
        /**
         * Absolute deadline in epoch milliseconds, or 0 for no expiry.
         */
        long expireTime;
        
        CacheEntry(Object data, long expireTime) {
            this.data = data;
            this.expireTime = expireTime;
        }
        
        boolean isExpired() {
            // The comparison is strict, so an entry is still valid at exactly expireTime.
            return expireTime > 0 && System.currentTimeMillis() > expireTime;
        }
    }
    
    private ApiCacheManager() {}
    
    public static ApiCacheManager getInstance() {
        if (instance == null) {
            synchronized (ApiCacheManager.class) {
                if (instance == null) {
                    instance = new ApiCacheManager();
                }
            }
        }
        return instance;
    }
    
    /**
     * 存储缓存数据
     * @param key 缓存键
     * @param value 缓存值
     * @param expireTime 过期时间(毫秒),0表示永不过期
     *  可以设置时间常量来标记不同的过期时间
      */
    public void put(String key, Object value, long expireTime) {
        // Null values are rejected, so get never returns a stored null.
        if (TextUtils.isEmpty(key) || value == null) {
            return;
        }
        // Turns a relative duration into a deadline, e.g. CACHE_5_MINUTES (300000 ms) at time T
        // expires at T+300000; zero or negative durations never expire.
        long expire = expireTime > 0 ? System.currentTimeMillis() + expireTime : 0;
        mCacheMap.put(key, new CacheEntry(value, expire));
    }
    
    /**
     * 获取缓存数据
     * @param key 缓存键
     * @return 缓存值,如果不存在或已过期返回null
     */
    @SuppressWarnings("unchecked")
    public <T> T get(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        
        CacheEntry entry = mCacheMap.get(key);
        if (entry == null) {
            return null;
        }
        
        // 检查是否过期
        if (entry.isExpired()) {
            mCacheMap.remove(key);
            return null;
        }
        
        try {
            return (T) entry.data;
        } catch (ClassCastException e) {
            // 类型不匹配,移除缓存
            mCacheMap.remove(key);
            return null;
        }
    }
    
    /**
     * 获取缓存数据(带类型检查)
     * @param key 缓存键
     * @param clazz 期望的数据类型
     * @return 缓存值,如果不存在、已过期或类型不匹配返回null
     */
    public <T> T get(String key, Class<T> clazz) {
        if (TextUtils.isEmpty(key) || clazz == null) {
            return null;
        }
        
        CacheEntry entry = mCacheMap.get(key);
        if (entry == null) {
            return null;
        }
        
        // 检查是否过期
        if (entry.isExpired()) {
            mCacheMap.remove(key);
            return null;
        }
        
        // A wrong-type request evicts the entry, so a later get with the right class also returns
        // null.
        if (clazz.isInstance(entry.data)) {
            return clazz.cast(entry.data);
        }
        
        // 类型不匹配,移除缓存
        mCacheMap.remove(key);
        return null;
    }
    
    /**
     * 移除指定缓存
     * @param key 缓存键
     */
    public void remove(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        mCacheMap.remove(key);
    }
    
    /**
     * 清空所有缓存
     */
    public void clear() {
        mCacheMap.clear();
    }
    
    /**
     * 清空已过期的缓存
     */
    public void clearExpired() {
        // Iterator.remove allows removal during the walk without a
        // ConcurrentModificationException.
        Iterator<Map.Entry<String, CacheEntry>> iterator = mCacheMap.entrySet().iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getValue().isExpired()) {
                iterator.remove();
            }
        }
    }


    /**
     * 检查缓存是否存在
     */
    public boolean hasCache(String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        
        CacheEntry entry = mCacheMap.get(key);
        // Unlike get, this leaves an expired entry in the map.
        return entry != null && !entry.isExpired();
    }
    
    // 常用的缓存过期时间常量
    public static final long CACHE_5_MINUTES = 5 * 60 * 1000;
    public static final long CACHE_30_MINUTES = 30 * 60 * 1000;
    public static final long CACHE_1_HOUR = 60 * 60 * 1000;
    public static final long CACHE_FOREVER = 0; // 永不过期
}
