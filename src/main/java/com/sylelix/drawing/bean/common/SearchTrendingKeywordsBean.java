/*
 * Carries one keyword list, read through a getter only; nothing in the class sets or reorders it
 * once it is filled.
 */
package com.sylelix.drawing.bean.common;

import com.sylelix.drawing.base_rebuild.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * search_trending_keywords: the hot search words, best first.
 */
public class SearchTrendingKeywordsBean extends BaseBean implements Serializable {

    private List<KeywordItem> keywords;

    public List<KeywordItem> getKeywords() {
        return keywords;
    }
}
