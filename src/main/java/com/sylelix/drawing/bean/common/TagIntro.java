package com.sylelix.drawing.bean.common;

/**
 * A tag of the tag library: its text, pinyin and pinyin initials (for search) and its page views.
 */
public class TagIntro {

    private String tag;
    private String pinyin;
    private String pinyinShort;
    private int pageview;

    public TagIntro(String tag, String pinyin, String pinyinShort, int pageview) {
        this.tag = tag;
        this.pinyin = pinyin;
        this.pinyinShort = pinyinShort;
        this.pageview = pageview;
    }

    public String getTag() {
        return tag;
    }

    public String getPinyin() {
        return pinyin;
    }

    public String getPinyinShort() {
        return pinyinShort;
    }

    public int getPageview() {
        return pageview;
    }
}
