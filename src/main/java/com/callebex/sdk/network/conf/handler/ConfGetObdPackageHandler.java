package com.callebex.sdk.network.conf.handler;

import com.callebex.sdk.network.conf.ApiCode;
import com.callebex.sdk.network.conf.HttpStatus;
import com.callebex.sdk.network.conf.exception.ApiException;
import com.callebex.sdk.network.conf.object.response.ConfGetObdPackageResponse;
import com.callebex.sdk.network.conf.object.rest.RestObdPackage;

/**
 * This Handler is used to deal with getting OBD package. This class inherit from
 * {@link ConfApiHandler} class with a specific response object
 * {@link ConfGetObdPackageResponse}
 *
 * @param <E> responses child object of {@link ConfCommonResponse}
 */
public abstract class ConfGetObdPackageHandler<E> extends ConfApiHandler<ConfGetObdPackageResponse, E> {

    /**
     * Constructor
     */
    protected ConfGetObdPackageHandler() {
        // The default constructor means the device must be reported as authenticated, or the call
        // fails with ACCESS_DENIED.
        super();
    }

    /**
     * if all went well, this overridden method is called and will describe
     * specific behavior depending of the API operation
     *
     * @param confGetObdPackageResponse the result of the API operation call
     * @throws ApiException exception can be thrown by this method
     */
    @Override
    public void onResponse(ConfGetObdPackageResponse confGetObdPackageResponse)
            throws ApiException {
        // The package object and its data must both be non-null; otherwise onFailure(HTTP_OK,
        // ERROR_SDK_NULL_OBJECT) is called and onGetObdPackage is skipped. Only null is checked,
        // not the content of the data.
        if (confGetObdPackageResponse == null
                || confGetObdPackageResponse.getObdPackage() == null
                || confGetObdPackageResponse.getObdPackage().getData() == null) {
            this.onFailure(HttpStatus.HTTP_OK, ApiCode.ERROR_SDK_NULL_OBJECT);
            return;
        }

        this.onGetObdPackage(confGetObdPackageResponse.getObdPackage());
    }

    /**
     * When authentication is OK, we call this method
     *
     * @param restObdPackage this object contains OBD package binary data
     */
    public abstract void onGetObdPackage(RestObdPackage restObdPackage);
}
