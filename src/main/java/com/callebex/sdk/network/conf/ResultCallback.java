package com.callebex.sdk.network.conf;

/**
 * Network result callback interface
 */
public interface ResultCallback<T> {
    /**
     * Called when there is a result
     * @param result result object
     */
    void success(T result);

    /**
     * Called on failure
     * @param status HTTP status of the call
     * @param apiCode API specific error code
     */
    void failure(HttpStatus status, ApiCode apiCode);
}
