/*
 * Models one page of a paged listing: paging counters at the top level and a list of app entries
 * in the nested ListBean. Both classes are Serializable and expose their data only through
 * toString, which prints every field for logging or debugging.
 */
package com.sylelix.drawing.bean;

import java.io.Serializable;
import java.util.List;

public class TestBean implements Serializable {

    private int pageNum;
    private int pageSize;
    private int size;
    private int startRow;
    private int endRow;
    private int total;
    private int pages;
    /**
     * Entries of the current page; if null, the string concatenation in toString prints
     * "list=null" instead of failing.
     */
    private List<ListBean> list;

    @Override
    public String toString() {
        return "TestBean{" +
                "pageNum=" + pageNum +
                ", pageSize=" + pageSize +
                ", size=" + size +
                ", startRow=" + startRow +
                ", endRow=" + endRow +
                ", total=" + total +
                ", pages=" + pages +
                ", list=" + list +
                '}';
    }

    /**
     * Static nested class, so it holds no reference to a TestBean; it is Serializable as well
     * because serializing a TestBean also serializes each element of its list.
     */
    public static class ListBean implements Serializable {

        private int id;
        private String appName;
        /**
         * Only non-integer numeric field; toString prints it in Java's double form, e.g. 2.0
         * rather than 2.
         */
        private double fileSize;
        private String iconPath;
        private String filePath;
        private String packageName;
        private String desc;
        private String versionCode;
        private String updateTime;
        private String category;
        private int isRecommend;
        /**
         * Five separate per-star counters rather than an array; toString lists them oneStar
         * through fiveStar in that order.
         */
        private int oneStar;
        private int twoStar;
        private int threeStar;
        private int fourStar;
        private int fiveStar;
        private String state;
        private int downloadNum;

        @Override
        public String toString() {
            return "ListBean{" +
                    "id=" + id +
                    ", appName='" + appName + '\'' +
                    ", fileSize=" + fileSize +
                    ", iconPath='" + iconPath + '\'' +
                    ", filePath='" + filePath + '\'' +
                    ", packageName='" + packageName + '\'' +
                    ", desc='" + desc + '\'' +
                    ", versionCode='" + versionCode + '\'' +
                    ", updateTime='" + updateTime + '\'' +
                    ", category='" + category + '\'' +
                    ", isRecommend=" + isRecommend +
                    ", oneStar=" + oneStar +
                    ", twoStar=" + twoStar +
                    ", threeStar=" + threeStar +
                    ", fourStar=" + fourStar +
                    ", fiveStar=" + fiveStar +
                    ", state='" + state + '\'' +
                    ", downloadNum=" + downloadNum +
                    '}';
        }
    }
}
