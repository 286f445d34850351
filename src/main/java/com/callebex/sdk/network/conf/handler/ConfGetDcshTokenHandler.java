package com.callebex.sdk.network.conf.handler;

import com.callebex.sdk.network.conf.ApiCode;
import com.callebex.sdk.network.conf.HttpStatus;
import com.callebex.sdk.network.conf.exception.ApiException;
import com.callebex.sdk.network.conf.object.response.ConfGetDcshTokenResponse;
import com.callebex.sdk.network.conf.object.rest.RestDcshToken;

/**
 * This Handler is used to deal with getting DCSH token. This class inherit from
 * {@link ConfApiHandler} class with a specific response object
 * {@link ConfGetDcshTokenResponse}
 *
 * @param <E> responses child object of {@link ConfCommonResponse}
 */
public abstract class ConfGetDcshTokenHandler<E> extends ConfApiHandler<ConfGetDcshTokenResponse, E> {

    /**
     * Constructor
     */
    protected ConfGetDcshTokenHandler() {
        // The default constructor means the device must be reported as authenticated, or the call
        // fails with ACCESS_DENIED.
        super();
    }

    /**
     * if all went well, this overridden method is called and will describe
     * specific behavior depending of the API operation
     *
     * @param confGetDcshTokenResponse the result of the API operation call
     * @throws ApiException exception can be thrown by this method
     */
    @Override
    public void onResponse(ConfGetDcshTokenResponse confGetDcshTokenResponse)
            throws ApiException {
        // Token and URL are both required. If either is null, onFailure reports
        // ERROR_SDK_NULL_OBJECT and onGetDcshToken is not called.
        if (confGetDcshTokenResponse == null
                || confGetDcshTokenResponse.getToken() == null
                || confGetDcshTokenResponse.getUrl() == null) {
            this.onFailure(HttpStatus.HTTP_OK, ApiCode.ERROR_SDK_NULL_OBJECT);
            return;
        }

        // The two flat response fields are repackaged into a new RestDcshToken, which is the only
        // form subclasses receive.
        RestDcshToken dcshToken = new RestDcshToken();
        dcshToken.setToken(confGetDcshTokenResponse.getToken());
        dcshToken.setUrl(confGetDcshTokenResponse.getUrl());

        this.onGetDcshToken(dcshToken);
    }

    /**
     * When authentication is OK, we call this method
     *
     * @param dcshToken this object contains the DCSH token and url
     */
    public abstract void onGetDcshToken(RestDcshToken dcshToken);
}
