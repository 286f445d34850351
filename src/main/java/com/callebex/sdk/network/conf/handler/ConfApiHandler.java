package com.callebex.sdk.network.conf.handler;

import com.callebex.sdk.network.conf.ApiCode;
import com.callebex.sdk.network.conf.HttpStatus;
import com.callebex.sdk.network.conf.CalleBexApiImpl;
import com.callebex.sdk.network.conf.exception.ApiException;
import com.callebex.sdk.network.conf.object.response.ConfCommonResponse;
import com.callebex.sdk.network.conf.object.rest.RestServerError;
import com.callebex.sdk.network.conf.object.rest.RestServerInformation;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Calendar;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * This class is used to deal with CalleBex API results. Can be called when the
 * call to the specific API operation has finished. This class inherit from
 * {@link Callback} class
 *
 * @param <K> specific CalleBex API response object
 * @param <E> responses child object of {@link ConfCommonResponse}
 */
abstract class ConfApiHandler<K, E> implements Callback<E> {

    /**
     * Indicate if need to check the authentication
     */
    private boolean needAuthentication;

    /**
     * Constructor
     */
    protected ConfApiHandler() {
        // Default handlers require the server to report the device as authenticated; otherwise
        // checkServerError throws ACCESS_DENIED.
        needAuthentication = true;
    }

    /**
     * Pass false for calls made before the device has a session. A disconnected device is still
     * denied either way.
     */
    protected ConfApiHandler(boolean needAuthentication) {
        this.needAuthentication = needAuthentication;
    }

    /**
     * On response after a successful (status code between 200 and 299) API call
     *
     * @param confCommonResponse response object
     * @param response           response parameter
     */
    @Override
    public void success(E confCommonResponse, Response response) {
        try {
            // A null body, server error block or server information block is reported through
            // onFailure with HTTP_OK and ERROR_SDK_NULL_OBJECT, because the HTTP exchange itself
            // succeeded.
            ConfCommonResponse obj = (ConfCommonResponse) confCommonResponse;
            if (obj == null)
                throw new ApiException("response is null", ApiCode.ERROR_SDK_NULL_OBJECT);
            if (obj.getServerError() == null)
                throw new ApiException("server error is null", ApiCode.ERROR_SDK_NULL_OBJECT);
            if (obj.getServerInformation() == null)
                throw new ApiException("server information is null", ApiCode.ERROR_SDK_NULL_OBJECT);

            // The offset is updated before the error check, so a response carrying an API error
            // still adjusts it. Offset is server time minus local time: 10500 - 10000 gives +500
            // ms. A server time of 0 keeps the previous offset.
            changeServerTime(obj.getServerInformation()); // case of check time to response

            // Errors are checked before onResponse, so subclasses only see results from error-free
            // responses that meet the authentication rule.
            checkServerError(obj.getServerError()); // case of authentication and error code
            onResponse((K) obj.getResult()); // really specific result for this specific call
        } catch (ApiException e) {
            // Any ApiException, including one thrown by a subclass's onResponse, ends here as
            // onFailure with HTTP_OK.
            this.onFailure(HttpStatus.HTTP_OK, e.getApiCode());
        }
    }

    /**
     * On response after an unknown error occurred
     *
     * @param error error if something occurred during the call
     */
    @Override
    public void failure(RetrofitError error) {
        // The API code stays UNKNOWN_ERROR on this path; only the HTTP status tells failures
        // apart.
        ApiCode apiCode = ApiCode.UNKNOWN_ERROR;
        HttpStatus httpStatus = HttpStatus.HTTP_UNDEFINED;

        // A missing response or a status of 0 keeps HTTP_UNDEFINED.
        if (error != null && error.getResponse() != null && error.getResponse().getStatus() > 0) {
            httpStatus = HttpStatus.valueOf(error.getResponse().getStatus());
        }

        // A timeout, refused connection or unknown host cause overrides any status read above.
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
     * When an API call wants to change the current time, it will use this method
     *
     * @param information information retrieved from the response result
     */
    private void changeServerTime(RestServerInformation information) {
        // The SDK is not able to retrieve the serverTime, we don't reset any time
        if (information.getServerTime() == 0) {
            return;
        }
        // The milliseconds offset
        CalleBexApiImpl.serverTimeOffset = information.getServerTime() - Calendar.getInstance().getTimeInMillis();
    }

    /**
     * This method is used to check authentication token and other error in response
     *
     * @param serverError error which can occur on some API operation
     * @throws ApiException exception can be thrown by this method
     */
    private void checkServerError(RestServerError serverError) throws ApiException {
        // Check if device is attached and exist in our system
        if ((!serverError.isAuthenticated() && this.needAuthentication) || serverError.isDisconnectDevice())
            throw new ApiException("Access device denied", ApiCode.ACCESS_DENIED);
        else if (serverError.getErrorCode() != ApiCode.NO_ERROR) // A calling error occurred
            throw new ApiException("Error on API", serverError.getErrorCode());
    }

    /**
     * if all went well, this overridden method is called and will describe
     * specific behavior depending of the API operation
     *
     * @param response the result of the API operation call
     * @throws ApiException exception can be thrown by this method
     */
    public abstract void onResponse(K response) throws ApiException;

    /**
     * On failure after an API call an error occurred
     *
     * @param httpStatus http status code
     * @param apiCode    api status code
     */
    public abstract void onFailure(HttpStatus httpStatus, ApiCode apiCode);
}
