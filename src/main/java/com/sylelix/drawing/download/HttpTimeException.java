/*
 * Unchecked exception whose message is either given directly or derived from a result code.
 */
package com.sylelix.drawing.download;

public class HttpTimeException extends RuntimeException {
    public static final int NO_DATA = 2;

    public HttpTimeException(int resultCode) {
        this(getApiExceptionMessage(resultCode));
    }

    public HttpTimeException(String detailMessage) {
        super(detailMessage);
    }

    /**
     * 转换错误数据
     */
    private static String getApiExceptionMessage(int code) {
        String message = "error";
        // Code 2 (NO_DATA) gives the "no data" message, and every other code keeps "error".
        switch (code) {
            case NO_DATA:
                message = "无数据";
                break;
            default:
                break;
        }
        return message;
    }

}
