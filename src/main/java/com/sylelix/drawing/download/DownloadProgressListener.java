/*
 * Callback receiving bytes read so far, the total length and a finished flag.
 */
package com.sylelix.drawing.download;

public interface DownloadProgressListener {
    void update(long bytesRead, long contentLength, boolean done);
}
