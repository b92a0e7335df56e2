/*
 * Holds the result of one badge polish: the coin balance, what was deducted and how, the free and
 * paid uses left, today's purchase count, the daily limit and the limit-reached flag, plus the
 * updated BajiInfo. It extends BaseBean. Every getter except getBadge_info carries @Override, so
 * each one satisfies a method declared by ICutoutStatus or BaseBean, and code typed against those
 * can read the quota fields without knowing this class. Each field is private and is assigned only
 * by its own setter; nothing here is computed from other fields.
 */
package com.sylelix.drawing.bean.baji;

import com.sylelix.drawing.base_rebuild.BaseBean;

import java.io.Serializable;

/**
 * 抛光旧
 */
public class TransparentBadgeBean extends BaseBean implements ICutoutStatus, Serializable {
    /**
     * Fixes the Java serialization stream version; changing it makes instances serialized under
     * the old value fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -4727399584782325650L;

    private int coinBalance;
    private String nextFreeResetTime;//实际变天时间。
    private String deductType;//扣费类型
    private int freeTimesLeft;//免费剩余
    private int deductAmount;//本次扣费金币数
    /**
     * A stored flag, not a derived one: if dailyBuyCount is set to 5 and dailyBuyLimit to 5, this
     * stays false until setReachDailyBuyLimit(true) is called, so whoever fills the bean must keep
     * the three fields consistent.
     */
    private boolean reachDailyBuyLimit;//是否达到每日限购
    private int dailyBuyCount;//当日已抛光次数
    private int dailyBuyLimit;//当日限购次数
    private int boughtTimesLeft;//付费剩余次数

    private BajiInfo badge_info;

    @Override
    public int getDailyBuyCount() {
        return dailyBuyCount;
    }

    public void setDailyBuyCount(int dailyBuyCount) {
        this.dailyBuyCount = dailyBuyCount;
    }


    @Override
    public int getDailyBuyLimit() {
        return dailyBuyLimit;
    }

    public void setDailyBuyLimit(int dailyBuyLimit) {
        this.dailyBuyLimit = dailyBuyLimit;
    }

    public BajiInfo getBadge_info() {
        return badge_info;
    }

    public void setBadge_info(BajiInfo badge_info) {
        this.badge_info = badge_info;
    }

    @Override
    public int getFreeTimesLeft() {
        return freeTimesLeft;
    }

    public void setFreeTimesLeft(int freeTimesLeft) {
        this.freeTimesLeft = freeTimesLeft;
    }

    @Override
    public int getBoughtTimesLeft() {
        return boughtTimesLeft;
    }

    public void setBoughtTimesLeft(int boughtTimesLeft) {
        this.boughtTimesLeft = boughtTimesLeft;
    }

    @Override
    public boolean isReachDailyBuyLimit() {
        return reachDailyBuyLimit;
    }

    public void setReachDailyBuyLimit(boolean reachDailyBuyLimit) {
        this.reachDailyBuyLimit = reachDailyBuyLimit;
    }

    @Override
    public int getCoinBalance() {
        return coinBalance;
    }

    public void setCoinBalance(int coinBalance) {
        this.coinBalance = coinBalance;
    }

    @Override
    public String getNextFreeResetTime() {
        return nextFreeResetTime;
    }

    public void setNextFreeResetTime(String nextFreeResetTime) {
        this.nextFreeResetTime = nextFreeResetTime;
    }

    @Override
    public String getDeductType() {
        return deductType;
    }

    public void setDeductType(String deductType) {
        this.deductType = deductType;
    }

    @Override
    public int getDeductAmount() {
        return deductAmount;
    }

    public void setDeductAmount(int deductAmount) {
        this.deductAmount = deductAmount;
    }
}
