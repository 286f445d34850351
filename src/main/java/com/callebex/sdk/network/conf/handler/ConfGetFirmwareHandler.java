package com.callebex.sdk.network.conf.handler;

import com.callebex.sdk.network.conf.ApiCode;
import com.callebex.sdk.network.conf.HttpStatus;
import com.callebex.sdk.network.conf.exception.ApiException;
import com.callebex.sdk.network.conf.object.response.ConfGetFirmwareResponse;
import com.callebex.sdk.network.conf.object.rest.RestFirmware;

/**
 * This Handler is used to deal with getting firmware. This class inherit from
 * {@link ConfApiHandler} class with a specific response object
 * {@link ConfGetFirmwareResponse}
 *
 * @param <E> responses child object of {@link ConfCommonResponse}
 */
public abstract class ConfGetFirmwareHandler<E> extends ConfApiHandler<ConfGetFirmwareResponse, E> {

    /**
     * Constructor
     */
    protected ConfGetFirmwareHandler() {
        // The default constructor means the device must be reported as authenticated, or the call
        // fails with ACCESS_DENIED.
        super();
    }

    /**
     * if all went well, this overridden method is called and will describe
     * specific behavior depending of the API operation
     *
     * @param confGetFirmwareResponse the result of the API operation call
     * @throws ApiException exception can be thrown by this method
     */
    @Override
    public void onResponse(ConfGetFirmwareResponse confGetFirmwareResponse)
            throws ApiException {
        // The firmware object and its data must both be non-null; otherwise onFailure(HTTP_OK,
        // ERROR_SDK_NULL_OBJECT) is called and nothing else. Only null is checked, not the content
        // of the data.
        if (confGetFirmwareResponse == null
                || confGetFirmwareResponse.getFirmware() == null
                || confGetFirmwareResponse.getFirmware().getData() == null) {
            this.onFailure(HttpStatus.HTTP_OK, ApiCode.ERROR_SDK_NULL_OBJECT);
            return;
        }

        this.onGetFirmware(confGetFirmwareResponse.getFirmware());
    }

    /**
     * When authentication is OK, we call this method
     *
     * @param restFirmware this object contains firmware binary data
     */
    public abstract void onGetFirmware(RestFirmware restFirmware);
}
