package com.sylelix.drawing.bean.common;

/**
 * A tag the user showed interest in, keyed by the MD5 of the tag, with its score and the time
 * (ms) the score last changed; UserPreferenceManager keeps these as JSON.
 */
public class UserPreferenceTag {

    private String tagMD5;
    private String tag;
    private int score;
    private long lastUpdateTime;

    public UserPreferenceTag(String tagMD5, String tag, int score) {
        this.tagMD5 = tagMD5;
        this.tag = tag;
        this.score = score;
        this.lastUpdateTime = System.currentTimeMillis();
    }

    /**
     * Adds to the score and restarts the decay clock.
     */
    public void addScore(int delta) {
        setScore(score + delta);
    }

    public String getTag() {
        return tag;
    }

    public int getScore() {
        return score;
    }

    /**
     * Sets the score and restarts the decay clock, so a decayed score is not decayed again for the
     * same time span.
     */
    public void setScore(int score) {
        this.score = score;
        this.lastUpdateTime = System.currentTimeMillis();
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }
}
