/*
 * Stand-in for com.amap.api:search com.amap.api.services.core.AMapException (the AMap search SDK is
 * replaced: its searches go to AMap's cloud). Thrown by the search constructors until privacy was
 * agreed through ServiceSettings; the codes are those the app compares.
 */
package com.amap.api.services.core;

public class AMapException extends Exception {
    public static final int CODE_AMAP_SUCCESS = 1000;
    public static final int CODE_AMAP_CLIENT_UNKNOWN_ERROR = 1900;
    public static final int CODE_AMAP_CLIENT_INVALID_PARAMETER = 1901;

    private final int errorCode;

    public AMapException(String message) {
        this(message, CODE_AMAP_CLIENT_UNKNOWN_ERROR);
    }

    public AMapException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return getMessage();
    }
}
