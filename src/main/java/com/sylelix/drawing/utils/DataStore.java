/*
 * Wraps SharedPreferences behind static get and put calls that take a preference file name,
 * usually one of the FILE_ constants, plus a key. Every write goes through edit() and apply(), so
 * later reads see the value at once while the disk write happens in the background. Objects are
 * stored as Gson JSON strings and read back with either a Class or a reflective Type; a failed
 * parse returns null instead of throwing.
 */
package com.sylelix.drawing.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.sylelix.drawing.MyApp;

import java.lang.reflect.Type;

/**
 * 数据存储工具类
 * 封装 SharedPreferences 操作，简化数据的存取
 */
public class DataStore {

    // 文件名
    public static final String FILE_USER = "share_data";
    /**
     * Each name is a separate preference file, so the same key in two files stores two independent
     * values.
     */
    public static final String FILE_BAJI = "baji_data";
    public static final String FILE_TAG_LIB = "tag_lib_data";
    public static final String FILE_OC = "oc_data";
    public static final String FILE_TASK = "task_related";
    public static final String FILE_USER_PREF = "user_pref_data"; // 用户偏好
    public static final String FILE_BUSINESS = "business_data"; // 业务数据存储
    /**
     * One shared Gson instance is reused for every object read and write.
     */
    private static final Gson sGson = new Gson();


    /**
     * 存储字符串
     */
    public static void putString(String fileName, String key, String value) {
        // apply() returns without waiting for the disk write and reports no failure to the caller.
        getSP(fileName).edit().putString(key, value).apply();
    }

    /**
     * 获取字符串
     */
    public static String getString(String fileName, String key, String defValue) {
        // Returns defValue when the key is absent; if the key holds a value of a different type,
        // SharedPreferences throws ClassCastException, so each key must keep a single type across
        // these getters and setters.
        return getSP(fileName).getString(key, defValue);
    }

    /**
     * 存储整型
     */
    public static void putInt(String fileName, String key, int value) {
        getSP(fileName).edit().putInt(key, value).apply();
    }

    /**
     * 获取整型
     */
    public static int getInt(String fileName, String key, int defValue) {
        return getSP(fileName).getInt(key, defValue);
    }

    /**
     * 存储长整型
     */
    public static void putLong(String fileName, String key, long value) {
        getSP(fileName).edit().putLong(key, value).apply();
    }

    /**
     * 获取长整型
     */
    public static long getLong(String fileName, String key, long defValue) {
        return getSP(fileName).getLong(key, defValue);
    }

    /**
     * 存储布尔值
     */
    public static void putBoolean(String fileName, String key, boolean value) {
        getSP(fileName).edit().putBoolean(key, value).apply();
    }

    /**
     * 获取布尔值
     */
    public static boolean getBoolean(String fileName, String key, boolean defValue) {
        return getSP(fileName).getBoolean(key, defValue);
    }

    /**
     * 存储浮点数
     */
    public static void putFloat(String fileName, String key, float value) {
        getSP(fileName).edit().putFloat(key, value).apply();
    }

    /**
     * 获取浮点数
     */
    public static float getFloat(String fileName, String key, float defValue) {
        return getSP(fileName).getFloat(key, defValue);
    }

    /**
     * 存储对象（使用 Gson 序列化）
     */
    public static void putObject(String fileName, String key, Object value) {
        // Passing null deletes the key instead of storing JSON for null, so getObject then returns
        // null.
        if (value == null) {
            remove(fileName, key);
            return;
        }
        String json = sGson.toJson(value);
        putString(fileName, key, json);
    }

    /**
     * 获取对象（使用 Gson 反序列化）
     */
    public static <T> T getObject(String fileName, String key, Class<T> clazz) {
        String json = getString(fileName, key, null);
        // A missing or empty string is treated the same as an absent object.
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return sGson.fromJson(json, clazz);
        } catch (Exception e) {
            // Malformed or mismatched JSON is logged and reported as null, so callers cannot tell
            // it apart from a missing key.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取对象（泛型版本）
     */
    public static <T> T getObject(String fileName, String key, Type type) {
        // This overload takes a reflective Type, such as the type held by a Gson TypeToken, for
        // generic targets like lists whose element type a Class cannot carry.
        String json = getString(fileName, key, null);
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return sGson.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 检查 key 是否存在
     */
    public static boolean contains(String fileName, String key) {
        return getSP(fileName).contains(key);
    }

    /**
     * 删除指定的 key
     */
    public static void remove(String fileName, String key) {
        getSP(fileName).edit().remove(key).apply();
    }

    /**
     * 清除指定文件的所有数据
     */
    public static void clear(String fileName) {
        // Removes every key in that one file only; other files are left untouched.
        getSP(fileName).edit().clear().apply();
    }

    /**
     * 获取 SharedPreferences 实例
     */
    public static SharedPreferences getSP(String fileName) {
        // Looks up the preference file through MyApp.getContext() on every call, in private mode;
        // the Android framework caches the instance per file name.
        return MyApp.getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

}
