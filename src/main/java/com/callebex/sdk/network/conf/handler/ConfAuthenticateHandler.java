package com.callebex.sdk.network.conf.handler;

import com.callebex.sdk.network.conf.ApiCode;
import com.callebex.sdk.network.conf.exception.ApiException;
import com.callebex.sdk.network.conf.object.response.ConfAuthenticateResponse;

/**
 * This Handler is used to deal with authentication process. This class inherit from
 * {@link ConfApiHandler} class with a specific response object
 * {@link ConfAuthenticateResponse}
 *
 * @param <E> responses child object of {@link ConfCommonResponse}
 */
public abstract class ConfAuthenticateHandler<E> extends ConfApiHandler<ConfAuthenticateResponse, E> {

    /**
     * Constructor
     */
    protected ConfAuthenticateHandler() {
        // Authentication runs before the device is authenticated, so that flag is not required. A
        // disconnected device is still denied.
        super(false);
    }

    /**
     * if all went well, this overridden method is called and will describe
     * specific behavior depending of the API operation
     *
     * @param response the result of the API operation call
     * @throws ApiException exception can be thrown by this method
     */
    @Override
    public void onResponse(ConfAuthenticateResponse response)
            throws ApiException {
        // A null result throws, and ConfApiHandler.success reports it as onFailure(HTTP_OK,
        // ERROR_SDK_NULL_OBJECT), so onAuthenticate never receives null.
        if (response == null) {
            throw new ApiException("Return object is null", ApiCode.ERROR_SDK_NULL_OBJECT);
        }
        onAuthenticate(response);
    }

    /**
     * When authentication is OK, we call this method
     *
     * @param authenticateResponse this object contains information about authentication
     */
    public abstract void onAuthenticate(ConfAuthenticateResponse authenticateResponse);
}
