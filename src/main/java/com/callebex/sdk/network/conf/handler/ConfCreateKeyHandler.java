package com.callebex.sdk.network.conf.handler;

import com.callebex.sdk.network.conf.ApiCode;
import com.callebex.sdk.network.conf.exception.ApiException;
import com.callebex.sdk.network.conf.object.response.ConfCreateKeyResponse;
import com.callebex.sdk.network.conf.object.rest.RestKey;

/**
 * This Handler is used to deal with create key process. This class inherit from
 * {@link ConfApiHandler} class with a specific response object
 * {@link ConfCreateKeyResponse}
 *
 * @param <E> responses child object of {@link ConfCommonResponse}
 */
public abstract class ConfCreateKeyHandler<E> extends ConfApiHandler<ConfCreateKeyResponse, E> {

    /**
     * Constructor
     */
    protected ConfCreateKeyHandler() {
        // The default constructor means the response must report the device as authenticated, or
        // the call fails with ACCESS_DENIED.
        super();
    }

    /**
     * if all went well, this overridden method is called and will describe
     * specific behavior depending of the API operation
     *
     * @param confCreateKeyResponse the result of the API operation call
     * @throws ApiException exception can be thrown by this method
     */
    @Override
    public void onResponse(ConfCreateKeyResponse confCreateKeyResponse)
            throws ApiException {
        // A missing result or a missing key both throw. The base class turns this into
        // onFailure(HTTP_OK, ERROR_SDK_NULL_OBJECT), so onKeyCreated never receives null.
        if (confCreateKeyResponse == null || confCreateKeyResponse.getKey() == null) {
            throw new ApiException("Return object is null", ApiCode.ERROR_SDK_NULL_OBJECT);
        }

        onKeyCreated(confCreateKeyResponse.getKey());
    }

    /**
     * When authentication is OK, we call this method
     *
     * @param restKey this object contains new created key information
     */
    public abstract void onKeyCreated(RestKey restKey);
}
