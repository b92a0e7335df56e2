package com.sylelix.drawing.https_rebuild.exception;

/**
 * A request failure with a code, as delivered to HttpOnNextListener.onError. ResultFunc throws it
 * for a bad envelope and FactoryException maps every other failure to it.
 */
public class HttpTimeException extends RuntimeException {
    /** No connection or the host could not be reached. */
    public static final int NETWORK_ERROR = 4100;
    /** The server did not answer in time. */
    public static final int TIMEOUT_ERROR = 4101;
    /** The server answered with a non-2xx status. */
    public static final int HTTP_ERROR = 4102;
    /** The answer could not be parsed. */
    public static final int PARSE_ERROR = 4103;
    /** The answer parsed but holds no usable data. */
    public static final int DATA_ERROR = 4104;
    /** Anything else. */
    public static final int UNKNOWN_ERROR = 4105;

    private final int code;

    public HttpTimeException(int code, String detailMessage) {
        super(detailMessage);
        this.code = code;
    }

    public HttpTimeException(int code, String detailMessage, Throwable cause) {
        super(detailMessage, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
