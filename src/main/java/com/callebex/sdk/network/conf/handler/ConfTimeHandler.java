package com.callebex.sdk.network.conf.handler;

import com.callebex.sdk.network.conf.ApiCode;
import com.callebex.sdk.network.conf.HttpStatus;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * This Handler is used to deal with get server time process. This class implements
 * {@link Callback} with the server time as response object
 */
public abstract class ConfTimeHandler implements Callback<Long> {


    /**
     * On failure after an API call an error occurred
     *
     * @param httpStatus http status code
     * @param apiCode    api status code
     */
    public abstract void onFailure(HttpStatus httpStatus, ApiCode apiCode);

    /**
     * When the call succeeded, we call this method
     *
     * @param confTimeResponse the server time
     */
    public abstract void onGetServerTime(Long confTimeResponse);

    /**
     * This uses the same mapping as ConfApiHandler.failure. The API code is always UNKNOWN_ERROR,
     * and a timeout, refused connection or unknown host cause overrides any HTTP status.
     */
    @Override
    public void failure(RetrofitError error) {
        ApiCode apiCode = ApiCode.UNKNOWN_ERROR;
        HttpStatus httpStatus = HttpStatus.HTTP_UNDEFINED;

        if (error != null && error.getResponse() != null && error.getResponse().getStatus() > 0) {
            httpStatus = HttpStatus.valueOf(error.getResponse().getStatus());
        }

        if (error != null) {
            if (error.getCause() instanceof SocketTimeoutException) {
                httpStatus = HttpStatus.HTTP_CLIENT_TIMEOUT;
            } else if (error.getCause() instanceof ConnectException) {
                httpStatus = HttpStatus.HTTP_CONNECTION_FAILED;
            } else if (error.getCause() instanceof UnknownHostException) {
                httpStatus = HttpStatus.HTTP_CONNECTION_FAILED;
            }
        }

        this.onFailure(httpStatus, apiCode);
    }

    /**
     * This handler does not extend ConfApiHandler. There is no envelope, no server error or
     * authentication check, and serverTimeOffset is not updated. The value is passed on as
     * received.
     */
    @Override
    public void success(Long aLong, Response response) {
        onGetServerTime(aLong);
    }
}
