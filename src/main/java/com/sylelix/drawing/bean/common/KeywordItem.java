package com.sylelix.drawing.bean.common;

import java.io.Serializable;

/**
 * One hot search word: how often it was searched and its place in the list.
 */
public class KeywordItem implements Serializable {

    private String keyword;
    private int count;
    private int rank;

    public String getKeyword() {
        return keyword;
    }

    public int getCount() {
        return count;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }
}
