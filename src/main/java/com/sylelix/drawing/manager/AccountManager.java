/*
 * Process-wide holder of the logged-in user's state. Credentials (token, device token, user id,
 * WeChat uin and openid) are cached in fields and backed by SharedPreferences through SPUtil:
 * setters write both, and getters read preferences only while the field looks empty. Profile data,
 * VIP status and coins live only in memory and are refreshed by setData. Submission limits combine
 * a server config, per-day counters in preferences and the static lastSubmitTime. canSubmit
 * decides whether a submit may go ahead, and addSubmit should then record it.
 */
package com.sylelix.drawing.manager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.sylelix.drawing.MyApp;
import com.sylelix.drawing.R;
import com.sylelix.drawing.activity.LoginActivity;
import com.sylelix.drawing.bean.auth.WxLoginBean;
import com.sylelix.drawing.bean.user.UserInfo;
import com.sylelix.drawing.bean.user.VipInfo;
import com.sylelix.drawing.dialog.DialogManager;
import com.sylelix.drawing.utils.BusinessUtil;
import com.sylelix.drawing.widget.CustomToast;
import com.vv.vv_commonlibrary.utils.SPUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 用户信息预读管理类
 */

public class AccountManager {
    /**
     * Double-checked singleton; volatile ensures other threads see a fully built instance once it
     * is non-null.
     */
    private static volatile AccountManager INSTANCE = null;
    private WxLoginBean wxLoginBean;
    private UserInfo data;
    private VipInfo mVipInfo;
    private String token;
    private int uin;
    private String openid;
    private int userid;
    private String deviceToken;
    /**
     * When positive, canSubmit uses this in-memory epoch-seconds value instead of the stored
     * SUBMIT_TS; addSubmit resets it to 0.
     */
    public static int lastSubmitTime;
    /**
     * Set only by setData through BusinessUtil.isVip; stays false until setData receives a
     * non-null UserInfo.
     */
    private boolean mIsVip = false;
   private int mCoin = 0;
    private AccountManager() {
    }

    public static AccountManager getInstance() {

        if (INSTANCE == null) {
            synchronized (AccountManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new AccountManager();
                }
            }
        }
        return INSTANCE;
    }

    public WxLoginBean getWxLoginBean() {
        return wxLoginBean;
    }

    public void setWxLoginBean(WxLoginBean wxLoginBean) {
        // Null is ignored, so an existing bean and its stored uin and openid are kept.
        if (wxLoginBean == null) {
            return;
        }
        this.wxLoginBean = wxLoginBean;
        setUin(wxLoginBean.getUin());
        setOpenid(wxLoginBean.getOpenid());
    }

    public boolean isVip() {
        return mIsVip;
    }


    public UserInfo getData() {
        return data;
    }

    public void setData(UserInfo data) {
        if (data == null) {
            return;
        }
        this.data = data;
        //更新会员信息
        if (this.data.getVip_info() != null) {
            // A user without vip_info keeps the previous mVipInfo, while mIsVip and coins are
            // still recomputed.
            mVipInfo = this.data.getVip_info();
        }
        mIsVip = BusinessUtil.isVip(this.data);
        setCoin(data.getCoin());
    }

    public VipInfo getVipInfo() {
        return mVipInfo;
    }

    public int getCoin() {
        return mCoin;
    }

    public void setCoin(int coin) {
     mCoin = coin;
    }

    /**
     * 首次登录
     */
    public int getFirstLogin() {
        // Reads 0 until isLogin stores 1; the cast expects SPUtil.get to return an Integer for
        // this key.
        return (int) SPUtil.get(MyApp.getContext(), "first_login", 0);
    }

    /**
     * 登录token
     */
    public String getToken() {
        // The in-memory token wins when non-empty; an empty one is re-read from key huashi-token,
        // so an empty stored value is re-read on every call.
        if (!TextUtils.isEmpty(token)) {
            return token;
        }
        token = SPUtil.getString(MyApp.getContext(), "huashi-token", "");
        return token;
    }

    public void setToken(String token) {
        this.token = token;
        SPUtil.putString(MyApp.getContext(), "huashi-token", token);
    }

    /**
     * 设备登录TOKEN
     */
    public String getDeviceToken() {
        if (!TextUtils.isEmpty(deviceToken)) {
            return deviceToken;
        }
        deviceToken = SPUtil.getString(MyApp.getContext(), "huashi-login-device", "");
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
        SPUtil.putString(MyApp.getContext(), "huashi-login-device", deviceToken);
    }

    /**
     * 用户ID
     */
    public int getUserId() {
        // A zero or negative id counts as not loaded and is re-read from preferences on each call.
        if (userid > 0) {
            return userid;
        }
        userid = SPUtil.getInt(MyApp.getContext(), "huashi-userid", 0);
        return userid;
    }

    public void setUserId(int userid) {
        this.userid = userid;
        SPUtil.putInt(MyApp.getContext(), "huashi-userid", userid);
    }

    /**
     * 微信用户ID
     */
    public int getUin() {
        if (uin > 0) {
            return uin;
        }
        uin = SPUtil.getInt(MyApp.getContext(), "huashi_uin", 0);
        return uin;
    }

    public void setUin(int uin) {
        this.uin = uin;
        SPUtil.putInt(MyApp.getContext(), "huashi_uin", uin);
    }

    /**
     * 微信OPENID
     */
    public String getOpenid() {
        if (!TextUtils.isEmpty(openid)) {
            return openid;
        }
        openid = SPUtil.getString(MyApp.getContext(), "huashi_openid", "");
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
        SPUtil.putString(MyApp.getContext(), "huashi_openid", openid);
    }

    public boolean isLogin(Context context, boolean showLogin) {
        // When login is missing and showLogin is set, LoginActivity opens either way; the
        // first-login branch also stores first_login=1.
        boolean isLogin = hasLogin();
        if (!isLogin && showLogin) {
            if (getFirstLogin() == 0) {//首次登录
                SPUtil.put(MyApp.getContext(), "first_login", 1);
                Intent intent = new Intent(context, LoginActivity.class);
                context.startActivity(intent);
            } else {
                //登录
                Intent intent = new Intent(context, LoginActivity.class);
                context.startActivity(intent);
            }
        }
        return isLogin;
    }

    public boolean hasLogin() {
        // Both a non-empty token and a positive user id are required; either one missing means
        // logged out.
        return !TextUtils.isEmpty(getToken()) && getUserId() > 0;
    }

    public boolean canSubmit() {
        // Allows a submit when at least SubmitIntervalSecond seconds (default 300) have passed
        // since the last one and fewer than SubmitDayCount (default 3) were made on the current
        // GMT+8 day; a negative day count removes the daily cap.
        int ts = (int) (System.currentTimeMillis() / 1000);
        int DAY_COUNT = ConfigManager.getInstance().getPrivCfg("SubmitDayCount", 3);
        int INTERNAL = ConfigManager.getInstance().getPrivCfg("SubmitIntervalSecond", 300);
        Date date = new Date(1000L * ts);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        String today = sdf.format(date);
        String lastDate = SPUtil.getString(MyApp.getContext(), "SUBMIT_DATE", "");
        int todayCount = SPUtil.getInt(MyApp.getContext(), "SUBMIT_COUNT", 0);
        int lastTs = SPUtil.getInt(MyApp.getContext(), "SUBMIT_TS", 0);

        // A stored date other than today resets both count and timestamp, so a new day waits only
        // on lastSubmitTime if it is set.
        if (!TextUtils.equals(today, lastDate)) {
            todayCount = 0;
            lastTs = 0;
        }
        if (lastSubmitTime > 0) {
            lastTs = lastSubmitTime;
        }
        // diffTs is the seconds still to wait: with INTERNAL 300, last submit at 1000 and now
        // 1120, diffTs = 300 - 120 = 180, so the interval branch runs; at 1300 it is 0 and the
        // daily count is checked.
        int diffTs = INTERNAL - (ts - lastTs);
        if (diffTs <= 0) {
            if (DAY_COUNT < 0) {
                return true;
            }
            if (todayCount < DAY_COUNT) {//最大投稿数
                return true;
            } else {
                // Type 1 passes the daily limit to the dialog; type 0 below passes the remaining
                // seconds instead.
                int type = 1;
                DialogManager.showBuySubmitDialog(type, DAY_COUNT);
            }
        } else {
            boolean isVip = isVip();
            if (isVip) {
                // VIP users get a toast with the remaining wait instead of the purchase dialog;
                // diffTs is positive here.
                CustomToast.showToast(MyApp.getContext().getString(R.string.vip_submit_interval1) + Math.abs(diffTs) + "s" +MyApp.getContext().getString(R.string.vip_submit_interval2));
            } else {
                int type = 0;
                DialogManager.showBuySubmitDialog(type, diffTs);
            }
        }
        return false;
    }

    public void addSubmit() {
        int ts = (int) (System.currentTimeMillis() / 1000);
        Date date = new Date(1000L * ts);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        String today = sdf.format(date);
        String lastDate = SPUtil.getString(MyApp.getContext(), "SUBMIT_DATE", "");
        int todayCount = SPUtil.getInt(MyApp.getContext(), "SUBMIT_COUNT", 0);
        int lastTs = SPUtil.getInt(MyApp.getContext(), "SUBMIT_TS", 0);
        // Only the count resets on a new day; lastTs is overwritten with now in any case.
        if (!TextUtils.equals(today, lastDate)) {
            todayCount = 0;
        }
        SPUtil.putString(MyApp.getContext(), "SUBMIT_DATE", today);
        // Pre-increment stores the count including this submit, e.g. 2 already stored today
        // becomes 3.
        SPUtil.putInt(MyApp.getContext(), "SUBMIT_COUNT", ++todayCount);
        lastTs = ts;
        SPUtil.putInt(MyApp.getContext(), "SUBMIT_TS", lastTs);
        AccountManager.lastSubmitTime = 0;
        if (isVip()) {
            CustomToast.showToast(MyApp.getContext().getString(R.string.vip_submit_suc0));
        } else {
            int DAY_COUNT = ConfigManager.getInstance().getPrivCfg("SubmitDayCount", 3);
            // Remaining submits shown to non-VIP users: limit 3 with count 3 gives 0, and counts
            // over the limit are clamped to 0.
            int diffCount = DAY_COUNT - todayCount;
            if (diffCount < 0) {
                diffCount = 0;
            }
            CustomToast.showToast(MyApp.getContext().getString(R.string.vip_submit_suc0) + "," + MyApp.getContext().getString(R.string.vip_submit_suc1) + diffCount + MyApp.getContext().getString(R.string.vip_submit_suc2));
        }
    }

    public boolean canCreateDraft() {
        // VIP users skip the draft limit; non-VIP users are refused while no UserInfo has been
        // set.
        if (isVip()) return true;
        UserInfo user = getData();
        if (user != null) {
            int draft = user.getDraft_count();
            int limit = ConfigManager.getInstance().getPrivCfg("DraftProductCount", 10);
            // A draft_count at or above DraftProductCount (default 10) blocks new drafts, e.g. 10
            // of 10 returns false.
            if (draft >= limit) {
                return false;
            }
            return true;
        }
        return false;
    }
}
