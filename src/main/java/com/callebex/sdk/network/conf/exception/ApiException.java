package com.callebex.sdk.network.conf.exception;

import com.callebex.sdk.network.conf.ApiCode;

/**
 * Exception thrown in case of an error in the API
 */
public class ApiException extends Exception {
    /**
     * Stays UNKNOWN_ERROR when the message-only constructor is used.
     */
    ApiCode apiCode = ApiCode.UNKNOWN_ERROR;

    /**
     * Constructor with message
     * @param detailMessage Message
     */
    public ApiException(String detailMessage) {
        super(detailMessage);
    }

    /**
     * Constructor with message and api code
     * @param detailMessage Message
     * @param code api code
     */
    public ApiException(String detailMessage, ApiCode code) {
        super(detailMessage);
        // Stored as given, so passing null makes getApiCode return null.
        this.apiCode = code;
    }

    /**
     * Returns the Api Code of this exception
     * @return Api Code
     */
    public ApiCode getApiCode() {
        return apiCode;
    }
}
