/*
 * Holds a badge cutout quota snapshot and exposes it through ICutoutStatus: the daily purchase
 * count and limit, free and bought uses left, the deduction type and amount, a limit-reached flag,
 * the coin balance and the next free reset time. Beyond that interface it carries a payByCoin int,
 * a compensation window given as two time strings with a list of CompensationItem entries, and a
 * ClientTips tree of descriptive texts. Every nested type is static and Serializable, so the whole
 * object graph can pass through Java serialization, provided the runtime List implementations are
 * serializable as well.
 */
package com.sylelix.drawing.bean.baji;

import com.sylelix.drawing.base_rebuild.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * Code typed as ICutoutStatus sees only the quota getters. Reaching payByCoin, compensation or
 * client_tips needs this concrete type.
 */
public class BadgeCutoutStatusBean extends BaseBean implements ICutoutStatus, Serializable {

    /**
     * Changing this value makes Java deserialization reject objects serialized under the old
     * value.
     */
    private static final long serialVersionUID = 2941108159636883395L;
    private int dailyBuyCount;
    private int dailyBuyLimit;
    private int freeTimesLeft;
    private int boughtTimesLeft;
    /**
     * deductType is a free string and deductAmount an int, and nothing here ties the amount to a
     * unit or to the type.
     */
    private String deductType;
    private int deductAmount;
    /**
     * The flag is stored as given and not computed from dailyBuyCount and dailyBuyLimit. For
     * example, a count of 3, a limit of 5 and a flag of true are kept exactly as they are.
     */
    private boolean reachDailyBuyLimit;
    private ClientTips client_tips;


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

    @Override
    public boolean isReachDailyBuyLimit() {
        return reachDailyBuyLimit;
    }

    public void setReachDailyBuyLimit(boolean reachDailyBuyLimit) {
        this.reachDailyBuyLimit = reachDailyBuyLimit;
    }

    /**
     * Declared mid-class, which has no effect on behavior in Java. coinBalance is also part of
     * ICutoutStatus and reads 0 until set.
     */
    private int coinBalance;

    @Override
    public int getCoinBalance() {
        return coinBalance;
    }

    public void setCoinBalance(int coinBalance) {
        this.coinBalance = coinBalance;
    }

    /**
     * Kept as a raw string; no parsing or time-zone handling happens here.
     */
    private String nextFreeResetTime;

    @Override
    public String getNextFreeResetTime() {
        return nextFreeResetTime;
    }

    public void setNextFreeResetTime(String nextFreeResetTime) {
        this.nextFreeResetTime = nextFreeResetTime;
    }

    /**
     * payByCoin is an int with no counterpart in ICutoutStatus; it reads 0 until set.
     */
    private int payByCoin;

    public int getPayByCoin() {
        return payByCoin;
    }

    public void setPayByCoin(int payByCoin) {
        this.payByCoin = payByCoin;
    }

    /**
     * The bounds of the compensation window are raw strings, and nothing checks that the start
     * comes before the end.
     */
    private String compensation_start_time;
    private String compensation_end_time;

    /**
     * Null until set. getCompensation returns this same list reference, so changes made through it
     * show up in this bean.
     */
    private List<CompensationItem> compensation;

    public String getCompensation_start_time() {
        return compensation_start_time;
    }

    public void setCompensation_start_time(String compensation_start_time) {
        this.compensation_start_time = compensation_start_time;
    }

    public String getCompensation_end_time() {
        return compensation_end_time;
    }

    public void setCompensation_end_time(String compensation_end_time) {
        this.compensation_end_time = compensation_end_time;
    }

    public List<CompensationItem> getCompensation() {
        return compensation;
    }

    /**
     * Stores the caller's list itself without copying, so later edits to that list by the caller
     * also change this bean.
     */
    public void setCompensation(List<CompensationItem> compensation) {
        this.compensation = compensation;
    }

    public ClientTips getClient_tips() {
        return client_tips;
    }

    public void setClient_tips(ClientTips client_tips) {
        this.client_tips = client_tips;
    }

    /**
     * Describes one compensation entry with a type, an id, a description and a count, stored in
     * fields whose names start with capitals.
     */
    public static class CompensationItem implements Serializable {
        private static final long serialVersionUID = 1958065929323391350L;
        /**
         * The setters take lower-case parameters such as itemType and itemId, which differ from
         * these capitalized fields. That is why their plain assignments without this reach the
         * fields.
         */
        private int ItemType;
        private int ItemID;
        private String ItemDesc;
        private int ItemCount;

        public String getItemDesc() {
            return ItemDesc;
        }

        public void setItemDesc(String itemDesc) {
            ItemDesc = itemDesc;
        }

        public int getItemType() {
            return ItemType;
        }

        public void setItemType(int itemType) {
            ItemType = itemType;
        }

        public int getItemID() {
            return ItemID;
        }

        public void setItemID(int itemId) {
            ItemID = itemId;
        }

        public int getItemCount() {
            return ItemCount;
        }

        public void setItemCount(int itemCount) {
            ItemCount = itemCount;
        }
    }

    /**
     * Groups the display texts: a product description plus four benefit or effect blocks, each of
     * its own Serializable type. Any of them stays null if it is not set.
     */
    public static class ClientTips implements Serializable {

        /**
         * Each nested class declares its own serialVersionUID, so changing one affects only the
         * deserialization of earlier serialized data of that class.
         */
        private static final long serialVersionUID = 3958065929323391351L;
        private ProductDesc product_desc;

        public ProductDesc getProduct_desc() {
            return product_desc;
        }

        public void setProduct_desc(ProductDesc product_desc) {
            this.product_desc = product_desc;
        }

        private VipBenefits vip_benefits;
        private SsrBenefits ssr_benefits;
        private SsrEffect ssr_effect;
        private NormalEffect normal_effect;


        public VipBenefits getVip_benefits() {
            return vip_benefits;
        }

        public void setVip_benefits(VipBenefits vip_benefits) {
            this.vip_benefits = vip_benefits;
        }

        public SsrBenefits getSsr_benefits() {
            return ssr_benefits;
        }

        public void setSsr_benefits(SsrBenefits ssr_benefits) {
            this.ssr_benefits = ssr_benefits;
        }

        public SsrEffect getSsr_effect() {
            return ssr_effect;
        }

        public void setSsr_effect(SsrEffect ssr_effect) {
            this.ssr_effect = ssr_effect;
        }

        public NormalEffect getNormal_effect() {
            return normal_effect;
        }

        public void setNormal_effect(NormalEffect normal_effect) {
            this.normal_effect = normal_effect;
        }
    }

    /**
     * Holds two description texts, craft and spec, with no formatting applied.
     */
    public static class ProductDesc implements Serializable {

        private static final long serialVersionUID = 4958065929323391352L;
        private String craft_desc;
        private String spec_desc;

        public String getSpec_desc() {
            return spec_desc;
        }

        public void setSpec_desc(String spec_desc) {
            this.spec_desc = spec_desc;
        }

        public String getCraft_desc() {
            return craft_desc;
        }

        public void setCraft_desc(String craft_desc) {
            this.craft_desc = craft_desc;
        }
    }

    /**
     * Unlike the other three blocks, this one holds a list of strings next to title and
     * benefit_text. getList returns the stored reference.
     */
    public static class VipBenefits implements Serializable {

        private static final long serialVersionUID = 5958065929323391353L;
        private String title;
        private List<String> list;
        private String benefit_text;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getBenefit_text() {
            return benefit_text;
        }

        public void setBenefit_text(String benefit_text) {
            this.benefit_text = benefit_text;
        }

        public List<String> getList() {
            return list;
        }

        public void setList(List<String> list) {
            this.list = list;
        }
    }


    /**
     * SsrBenefits, SsrEffect and NormalEffect share the same title and benefit_text shape but are
     * separate classes, so one cannot be assigned where another is expected.
     */
    public static class SsrBenefits implements Serializable {

        private static final long serialVersionUID = 6958065929323391354L;
        private String title;
        private String benefit_text;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getBenefit_text() {
            return benefit_text;
        }

        public void setBenefit_text(String benefit_text) {
            this.benefit_text = benefit_text;
        }
    }

    public static class SsrEffect implements Serializable {

        private static final long serialVersionUID = 7958065929323391355L;
        private String title;
        private String benefit_text;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getBenefit_text() {
            return benefit_text;
        }

        public void setBenefit_text(String benefit_text) {
            this.benefit_text = benefit_text;
        }
    }

    public static class NormalEffect implements Serializable {
        private static final long serialVersionUID = 8958065929323391356L;
        private String title;
        private String benefit_text;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getBenefit_text() {
            return benefit_text;
        }

        public void setBenefit_text(String benefit_text) {
            this.benefit_text = benefit_text;
        }
    }

}
