package com.callebex.sdk.network.conf.handler;

import com.callebex.sdk.network.conf.ApiCode;
import com.callebex.sdk.network.conf.exception.ApiException;
import com.callebex.sdk.network.conf.object.response.ConfEndKeyResponse;
import com.callebex.sdk.network.conf.object.rest.RestKey;

/**
 * This Handler is used to deal with end key process. This class inherit from
 * {@link ConfApiHandler} class with a specific response object
 * {@link ConfEndKeyResponse}
 *
 * @param <E> responses child object of {@link ConfCommonResponse}
 */
public abstract class ConfEndKeyHandler<E> extends ConfApiHandler<ConfEndKeyResponse, E> {

    /**
     * Constructor
     */
    protected ConfEndKeyHandler() {
        // The default constructor means the device must be reported as authenticated, or the call
        // fails with ACCESS_DENIED.
        super();
    }

    /**
     * if all went well, this overridden method is called and will describe
     * specific behavior depending of the API operation
     *
     * @param confEndKeyResponse the result of the API operation call
     * @throws ApiException exception can be thrown by this method
     */
    @Override
    public void onResponse(ConfEndKeyResponse confEndKeyResponse)
            throws ApiException {
        // A missing result or key throws, and it reaches the caller as onFailure(HTTP_OK,
        // ERROR_SDK_NULL_OBJECT). onKeyEnded is then not called.
        if (confEndKeyResponse == null || confEndKeyResponse.getKey() == null) {
            throw new ApiException("Return object is null", ApiCode.ERROR_SDK_NULL_OBJECT);
        }

        onKeyEnded(confEndKeyResponse.getKey());
    }

    /**
     * When authentication is OK, we call this method
     *
     * @param restKey this object contains the ended key information
     */
    public abstract void onKeyEnded(RestKey restKey);
}
