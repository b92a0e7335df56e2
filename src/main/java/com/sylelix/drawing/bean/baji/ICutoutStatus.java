/*
 * Exposes read-only cutout quota values: purchase counts and limits, remaining uses, deduction,
 * coin balance and reset time.
 */
package com.sylelix.drawing.bean.baji;

public interface ICutoutStatus {
    int getDailyBuyCount();

    int getDailyBuyLimit();

    int getFreeTimesLeft();

    int getBoughtTimesLeft();

    String getDeductType();

    int getDeductAmount();

    boolean isReachDailyBuyLimit();

    int getCoinBalance();

    String getNextFreeResetTime();
}
