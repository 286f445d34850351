package com.callebex.sdk.network.conf;

/**
 * HTTP outcome of a call. The two codes below 1 are no HTTP status: they stand for a failure
 * before any response came back.
 */
public enum HttpStatus {

    HTTP_CONNECTION_FAILED(-1),
    HTTP_UNDEFINED(0),
    HTTP_OK(200),
    HTTP_CLIENT_TIMEOUT(408);

    private final int code;

    HttpStatus(int code) {
        this.code = code;
    }

    /**
     * Unlisted codes map to HTTP_UNDEFINED.
     */
    public static HttpStatus valueOf(int code) {
        for (HttpStatus status : HttpStatus.values()) {
            if (status.code == code) {
                return status;
            }
        }
        return HTTP_UNDEFINED;
    }
}
