package com.callebex.sdk.network.conf.handler;

import com.callebex.sdk.network.conf.exception.ApiException;
import com.callebex.sdk.network.conf.object.response.ConfUpdateCalibrationResponse;
import com.callebex.sdk.network.conf.object.rest.RestCalibrationSection;

import java.util.ArrayList;
import java.util.List;

/**
 * This Handler is used to deal with update calibration data process. This class inherit from
 * {@link ConfApiHandler} class with a specific response object
 * {@link ConfUpdateCalibrationResponse}
 *
 * @param <E> responses child object of {@link ConfCommonResponse}
 */
public abstract class ConfUpdateCalibrationHandler<E> extends ConfApiHandler<ConfUpdateCalibrationResponse, E> {

    /**
     * Constructor
     */
    protected ConfUpdateCalibrationHandler() {
        // The default constructor means the device must be reported as authenticated, or the call
        // fails with ACCESS_DENIED.
        super();
    }

    /**
     * if all went well, this overridden method is called and will describe
     * specific behavior depending of the API operation
     *
     * @param confUpdateCalibrationResponse the result of the API operation call
     * @throws ApiException exception can be thrown by this method
     */
    @Override
    public void onResponse(ConfUpdateCalibrationResponse confUpdateCalibrationResponse)
            throws ApiException {
        // Missing data is not treated as an error here. A null response or list yields an empty
        // list, so onUpdateCalibration never receives null and onFailure is not called.
        ArrayList<RestCalibrationSection> calibrationSection = new ArrayList<>();
        if (confUpdateCalibrationResponse == null || confUpdateCalibrationResponse.getCalibrations() == null) {
            this.onUpdateCalibration(calibrationSection);
            return;
        }

        // The server's list is passed as returned, and it may be empty.
        this.onUpdateCalibration(confUpdateCalibrationResponse.getCalibrations());
    }

    /**
     * When success we call this method
     *
     * @param calibrationSections the results of the editable list of calibration sections
     */
    public abstract void onUpdateCalibration(List<RestCalibrationSection> calibrationSections);
}
