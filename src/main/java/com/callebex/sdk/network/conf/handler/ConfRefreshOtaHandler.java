package com.callebex.sdk.network.conf.handler;

import com.callebex.sdk.network.conf.ApiCode;
import com.callebex.sdk.network.conf.exception.ApiException;
import com.callebex.sdk.network.conf.object.response.ConfRefreshOtaResponse;
import com.callebex.sdk.network.conf.object.rest.RestActionVehicle;

/**
 * This Handler is used to deal with refresh OTA process. This class inherit from
 * {@link ConfApiHandler} class with a specific response object
 * {@link ConfRefreshOtaResponse}
 *
 * @param <E> responses child object of {@link ConfCommonResponse}
 */
public abstract class ConfRefreshOtaHandler<E> extends ConfApiHandler<ConfRefreshOtaResponse, E> {

    /**
     * Constructor
     */
    protected ConfRefreshOtaHandler() {
        // The default constructor means the device must be reported as authenticated, or the call
        // fails with ACCESS_DENIED.
        super();
    }

    /**
     * if all went well, this overridden method is called and will describe
     * specific behavior depending of the API operation
     *
     * @param confRefreshOtaResponse the result of the API operation call
     * @throws ApiException exception can be thrown by this method
     */
    @Override
    public void onResponse(ConfRefreshOtaResponse confRefreshOtaResponse)
            throws ApiException {
        
        // A missing result or action is reported through onFailure(HTTP_OK, ERROR_SDK_NULL_OBJECT).
        if (confRefreshOtaResponse == null || confRefreshOtaResponse.getAction() == null) {
            throw new ApiException("Return object is null", ApiCode.ERROR_SDK_NULL_OBJECT);
        }
        // Every action status other than RestSmsStatus.ERROR reports true. A new status value
        // would therefore count as refreshed.
        this.onRefreshOta(confRefreshOtaResponse.getAction().getActionStatus() != RestActionVehicle.RestSmsStatus.ERROR);
    }

    /**
     * This method is called when server responded for a OTA refreshed data request
     *
     * @param refreshed which indicates the response is OK
     */
    public abstract void onRefreshOta(Boolean refreshed);
}
