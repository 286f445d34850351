package com.callebex.sdk.service.api.callback;

import com.callebex.sdk.network.conf.ApiCode;
import com.callebex.sdk.network.conf.HttpStatus;

/**
 * Failure of a call to the SDK server.
 */
public interface ApiErrorCallback {
    void onApiError(HttpStatus httpStatus, ApiCode apiCode);
}
