package com.callebex.sdk.network.conf.handler;

import com.callebex.sdk.network.conf.ApiCode;
import com.callebex.sdk.network.conf.HttpStatus;
import com.callebex.sdk.network.conf.exception.ApiException;
import com.callebex.sdk.network.conf.object.response.ConfGetCalibrationResponse;
import com.callebex.sdk.network.conf.object.rest.RestCalibration;

/**
 * This Handler is used to deal with get vehicle calibration data process. This class inherit from
 * {@link ConfApiHandler} class with a specific response object
 * {@link ConfGetCalibrationResponse}
 *
 * @param <E> responses child object of {@link ConfCommonResponse}
 */
public abstract class ConfGetCalibrationHandler<E> extends ConfApiHandler<ConfGetCalibrationResponse, E> {

    /**
     * Constructor
     */
    protected ConfGetCalibrationHandler() {
        // The default constructor means the device must be reported as authenticated, or the call
        // fails with ACCESS_DENIED.
        super();
    }

    /**
     * if all went well, this overridden method is called and will describe
     * specific behavior depending of the API operation
     *
     * @param confGetCalibrationResponse the result of the API operation call
     * @throws ApiException exception can be thrown by this method
     */
    @Override
    public void onResponse(ConfGetCalibrationResponse confGetCalibrationResponse)
            throws ApiException {
        // This reports onFailure directly and returns rather than throwing. The caller sees the
        // same HTTP_OK with ERROR_SDK_NULL_OBJECT as the throwing handlers produce.
        if (confGetCalibrationResponse == null || confGetCalibrationResponse.getCalibration() == null) {
            this.onFailure(HttpStatus.HTTP_OK, ApiCode.ERROR_SDK_NULL_OBJECT);
            return;
        }

        // This is reached only with a non-null calibration.
        this.onGetCalibration(confGetCalibrationResponse.getCalibration());
    }

    /**
     * This method is called in case of success retrieve of calibration data
     *
     * @param calibration which contains the list the calibration parameters
     */
    public abstract void onGetCalibration(RestCalibration calibration);
}
