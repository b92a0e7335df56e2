/*
 * Turns any Throwable from a request chain into an HttpTimeException by testing its type in a
 * fixed order. The first match picks the code and message.
 */
package com.sylelix.drawing.https_rebuild.exception;

import com.google.gson.JsonParseException;

import org.json.JSONException;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;

import retrofit2.HttpException;

/**
 * Maps any request failure to one HttpTimeException with a code and a short message.
 */
public class FactoryException {

    private FactoryException() {
    }

    /**
     * An HttpTimeException is returned as it is; the cause is kept on every other result.
     */
    public static HttpTimeException analysisExcetpion(Throwable e) {
        // Checked first so that errors ResultFunc already built keep their own code and message.
        if (e instanceof HttpTimeException) {
            return (HttpTimeException) e;
        }
        if (e instanceof HttpException) {
            // A 404 response becomes HTTP_ERROR with 404 in the message's parentheses.
            return new HttpTimeException(HttpTimeException.HTTP_ERROR, "网络错误(" + ((HttpException) e).code() + ")", e);
        }
        // SocketTimeoutException is itself an IOException, so it must be tested before the
        // IOException branch below, or timeouts would be reported as NETWORK_ERROR.
        if (e instanceof SocketTimeoutException) {
            return new HttpTimeException(HttpTimeException.TIMEOUT_ERROR, "连接超时", e);
        }
        if (e instanceof ConnectException || e instanceof UnknownHostException) {
            return new HttpTimeException(HttpTimeException.NETWORK_ERROR, "网络连接失败", e);
        }
        if (e instanceof JsonParseException || e instanceof JSONException || e instanceof ParseException) {
            return new HttpTimeException(HttpTimeException.PARSE_ERROR, "数据解析错误", e);
        }
        if (e instanceof IOException) {
            return new HttpTimeException(HttpTimeException.NETWORK_ERROR, "网络连接失败", e);
        }
        // A null throwable gets the fixed text. A throwable with no message gets the text "null"
        // from String.valueOf.
        return new HttpTimeException(HttpTimeException.UNKNOWN_ERROR, e == null ? "未知错误" : String.valueOf(e.getMessage()), e);
    }
}
