package com.sylelix.drawing.download;

/**
 * One download: where from, where to, who hears about it, and how far it has got.
 */
public class DownInfo {

    /** Not started yet. */
    public static final int STATE_WAIT = 0;
    /** Receiving the body. */
    public static final int STATE_DOWNLOADING = 1;
    /** The whole file is at savePath. */
    public static final int STATE_FINISH = 2;
    /** Ended with an error. */
    public static final int STATE_ERROR = 3;

    private String url;
    private String savePath;
    private HttpDownOnNextListener listener;
    /** Whether updateProgress is reported while the body is read. */
    private boolean updateProgress;
    /** Bytes already in the file at savePath. */
    private long readLength;
    /** Full size of the file, 0 while unknown. */
    private long countLength;
    private int state = STATE_WAIT;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public HttpDownOnNextListener getListener() {
        return listener;
    }

    public void setListener(HttpDownOnNextListener listener) {
        this.listener = listener;
    }

    public boolean isUpdateProgress() {
        return updateProgress;
    }

    public void setUpdateProgress(boolean updateProgress) {
        this.updateProgress = updateProgress;
    }

    public long getReadLength() {
        return readLength;
    }

    public void setReadLength(long readLength) {
        this.readLength = readLength;
    }

    public long getCountLength() {
        return countLength;
    }

    public void setCountLength(long countLength) {
        this.countLength = countLength;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
