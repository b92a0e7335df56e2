/*
 * Holds the app configuration fetched from the server and answers typed lookups against it,
 * falling back to a caller-supplied default whenever any level of the config is absent. setConf
 * installs a bean only when its return code is zero. The getters then read the channel map, the
 * normal and VIP privilege blocks, and a free-form common map. Privilege lookups ask
 * AccountManager for VIP status on every call, so the answer follows the current user. Badge
 * cutout status and a coin price are held alongside and kept across clear.
 */
package com.sylelix.drawing.manager;

import android.text.TextUtils;

import com.sylelix.drawing.MyApp;
import com.sylelix.drawing.bean.baji.BadgeCutoutStatusBean;
import com.sylelix.drawing.bean.common.GetAppConfBean;
import com.sylelix.drawing.utils.LogUtil;
import com.umeng.analytics.AnalyticsConfig;

public class ConfigManager {

    /**
     * Volatile for the same double-checked locking as the other manager singletons.
     */
    private static volatile ConfigManager INSTANCE;

    /**
     * Null until setConf accepts a bean, and again after clear. Every getter checks it before use.
     */
    private GetAppConfBean appConfBean;
    public static final String BAJI_SHOP_ID = "20001";//店铺id
    public BadgeCutoutStatusBean badgeCutoutStatus;
    /**
     * Default coin price, which setBadgeCutoutStatus overrides only with positive values.
     */
    public int payByCoin = 200;

    private ConfigManager() {

    }

    public static ConfigManager getInstance() {
        if (INSTANCE == null) {
            synchronized (ConfigManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ConfigManager();
                }
            }
        }
        return INSTANCE;
    }

    public GetAppConfBean getConf() {
        return appConfBean;
    }

    public void setConf(GetAppConfBean bean) {
        // The return code is compared as text against "0", so any other code leaves the previous
        // config in place. The bean itself must be non-null.
        if(TextUtils.equals(bean.getRet_code()+"","0")){
            this.appConfBean = bean;
            LogUtil.d("httpm ConfigManager: 应用配置已更新");
        }
    }

    /**
     * 根据当前不同的友盟渠道，返回相关联的注册渠道
     * 
     * @return 注册渠道
     */
    public int getRegisterChannel() {
        String channel;
        Integer registerChannel;
        // Channel mapping is impossible without a config, so the default 0 is returned without
        // querying the analytics channel.
        if (appConfBean == null || appConfBean.getConf() == null || appConfBean.getConf().getChannels() == null) {
            LogUtil.d("httpm ConfigManager: appConfBean或channels为空，返回默认渠道0");
            return 0;
        } else {
            channel = AnalyticsConfig.getChannel(MyApp.getContext());
            LogUtil.d("httpm ConfigManager: umeng channel: "+ channel);
            if (channel == null) {
                return 0;
            }
            // The analytics channel name is looked up in the server's channel map: a map of {"x":
            // 3} with channel "x" gives 3, and an unmapped channel gives 0.
            registerChannel = appConfBean.getConf().getChannels().get(channel);
            LogUtil.d("httpm ConfigManager: register channel: "+ registerChannel);
            return registerChannel != null ? registerChannel : 0;
        }
    }

    /**
     * 获取会员权益配置（用户涉及）
     * 根据当前用户等级返回对应的配置值，非会员使用normal，会员使用vip
     * 
     * @param key 配置键名（使用PrivCfgKey中定义的常量）
     * @param defaultVal 默认值
     * @return 对应的配置值
     */
    public int getPrivCfg(String key, int defaultVal) {
        // Any missing level of the config yields defaultVal.
        if (appConfBean == null || appConfBean.getConf() == null || appConfBean.getConf().getPrivilege() == null) {
            LogUtil.d("httpm ConfigManager: getPrivCfg配置为空，返回默认值 key=" + key + " default=" + defaultVal);
            return defaultVal;
        }
        
        GetAppConfBean.Conf.Privilege privilege = appConfBean.getConf().getPrivilege();
        GetAppConfBean.Conf.Privilege.Normal normalCfg = privilege.getNormal();
        GetAppConfBean.Conf.Privilege.VipPrivilege vipCfg = privilege.getVip();
        
        // Both blocks are required even though only one is read, so a config that lacks either
        // block makes every privilege lookup return defaultVal.
        if (normalCfg == null || vipCfg == null) {
            LogUtil.d("httpm ConfigManager: normalCfg或vipCfg为空，返回默认值");
            return defaultVal;
        }
        
        // 根据当前用户VIP状态动态判断
        boolean isVip = AccountManager.getInstance().isVip();
        
        // Matches only the five PrivCfgKey constants; any other string returns defaultVal. A null
        // key makes the string switch throw NullPointerException.
        switch (key) {
            case PrivCfgKey.COMMENT_INTERVAL_SECOND:
                return isVip ? vipCfg.getCommentIntervalSecond() : normalCfg.getCommentIntervalSecond();
            case PrivCfgKey.DRAFT_PRODUCT_COUNT:
                return isVip ? vipCfg.getDraftProductCount() : normalCfg.getDraftProductCount();
            case PrivCfgKey.MAX_OC_DIARY_COUNT:
                return isVip ? vipCfg.getMaxOcDiaryCount() : normalCfg.getMaxOcDiaryCount();
            case PrivCfgKey.SUBMIT_DAY_COUNT:
                return isVip ? vipCfg.getSubmitDayCount() : normalCfg.getSubmitDayCount();
            case PrivCfgKey.SUBMIT_INTERVAL_SECOND:
                return isVip ? vipCfg.getSubmitIntervalSecond() : normalCfg.getSubmitIntervalSecond();
            default:
                LogUtil.d("httpm ConfigManager: 未知的配置键 key=" + key);
                return defaultVal;
        }
    }

    /**
     * 获取公共配置，通过key查询
     * @param key 配置键名（使用CommonCfgKey中定义的常量）
     * @param defaultVal 默认值
     * @return 配置值，如果不存在返回默认值
     */
    public Object getCommonCfg(String key, Object defaultVal) {
        if (appConfBean == null || appConfBean.getConf() == null || appConfBean.getConf().getCommon() == null) {
            LogUtil.d("httpm ConfigManager: common配置为空，返回默认值 key=" + key);
            return defaultVal;
        }
        // A key mapped to null is treated the same as a missing key.
        Object value = appConfBean.getConf().getCommon().get(key);
        if (value != null) {
            LogUtil.d("httpm ConfigManager: 获取common配置 key=" + key + " value=" + value);
            return value;
        } else {
            LogUtil.d("httpm ConfigManager: common配置中不存在该键，返回默认值 key=" + key);
            return defaultVal;
        }
    }

    /**
     * 获取common配置中的整数值
     * @param key 配置键名
     * @param defaultVal 默认值
     * @return 整数值
     */
    public int getCommonInt(String key, int defaultVal) {
        // When the key is absent, the default comes back boxed as an Integer and is returned
        // unchanged. Types other than Integer and Double, such as Long or String, fall back to
        // defaultVal.
        Object value = getCommonCfg(key, defaultVal);
        if (value instanceof Integer) {
            return (Integer) value;
        } else if (value instanceof Double) {
            // intValue truncates toward zero: 2.9 becomes 2 and -2.9 becomes -2.
            return ((Double) value).intValue();
        }
        return defaultVal;
    }

    /**
     * 获取common配置中的浮点值
     * @param key 配置键名
     * @param defaultVal 默认值
     * @return 浮点值
     */
    public double getCommonDouble(String key, double defaultVal) {
        // Integers are widened, so a stored 3 reads as 3.0. Any other type gives defaultVal.
        Object value = getCommonCfg(key, defaultVal);
        if (value instanceof Double) {
            return (Double) value;
        } else if (value instanceof Integer) {
            return ((Integer) value).doubleValue();
        }
        return defaultVal;
    }

    /**
     * 获取common配置中的字符串值
     * @param key 配置键名
     * @param defaultVal 默认值
     * @return 字符串值
     */
    public String getCommonString(String key, String defaultVal) {
        Object value = getCommonCfg(key, defaultVal);
        // No conversion is done: a numeric or boolean value under this key yields defaultVal, not
        // its text.
        if (value instanceof String) {
            return (String) value;
        }
        return defaultVal;
    }

    /**
     * 获取common配置中的布尔值
     * @param key 配置键名
     * @param defaultVal 默认值
     * @return 布尔值
     */
    public boolean getCommonBoolean(String key, boolean defaultVal) {
        Object value = getCommonCfg(key, defaultVal);
        // Only a real Boolean counts; a string such as "true" yields defaultVal.
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return defaultVal;
    }

    public void clear() {
        // Only the app config is dropped; badgeCutoutStatus and payByCoin keep their values.
        appConfBean = null;
        LogUtil.d("httpm ConfigManager: 配置已清空");
    }

    /**
     * 会员权益配置的Key（用户涉及）
     * 与GetAppConfBean.Conf.Privilege.Normal和VipPrivilege中的字段保持一致
     */
    public interface PrivCfgKey {
        /**
         * These strings are the case labels in getPrivCfg, so a new key needs a matching case
         * there to take effect.
         */
        String COMMENT_INTERVAL_SECOND = "CommentIntervalSecond";       //评论间隔时间
        String DRAFT_PRODUCT_COUNT = "DraftProductCount";               //草稿作品数量
        String MAX_OC_DIARY_COUNT = "MaxOcDiaryCount";                  //OC日记最大数量
        String SUBMIT_DAY_COUNT = "SubmitDayCount";                     //每日投稿数量
        String SUBMIT_INTERVAL_SECOND = "SubmitIntervalSecond";         //投稿间隔时间
    }

    /**
     * 公共配置的Key（不分用户涉及）
     * 与GetAppConfBean.Conf中common配置的键保持一致
     */
    public interface CommonCfgKey {
        /**
         * Intended for the getCommon* getters, which read it from the common map.
         */
        String DISCOUNT_SWITCH_RATIO = "DiscountSwitchRatio";           //打折开关比例
    }

    public void setBadgeCutoutStatus(BadgeCutoutStatusBean status) {
        // A null status is ignored, keeping whatever was stored before.
        if(status == null) return;
        this.badgeCutoutStatus=status;
        // A price of zero or below keeps the current payByCoin, which starts at 200.
        if(status.getPayByCoin()>0){
            this.payByCoin=status.getPayByCoin();
        }
    }
}
