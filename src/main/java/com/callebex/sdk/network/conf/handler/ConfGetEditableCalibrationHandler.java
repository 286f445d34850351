package com.callebex.sdk.network.conf.handler;

import com.callebex.sdk.network.conf.exception.ApiException;
import com.callebex.sdk.network.conf.object.response.ConfGetEditableCalibrationResponse;
import com.callebex.sdk.network.conf.object.rest.RestCalibrationSection;

import java.util.ArrayList;
import java.util.List;

/**
 * This Handler is used to deal with get vehicle calibration data process. This class inherit from
 * {@link ConfApiHandler} class with a specific response object
 * {@link ConfGetEditableCalibrationResponse}
 *
 * @param <E> responses child object of {@link ConfCommonResponse}
 */
public abstract class ConfGetEditableCalibrationHandler<E> extends ConfApiHandler<ConfGetEditableCalibrationResponse, E> {


    /**
     * Constructor
     */
    protected ConfGetEditableCalibrationHandler() {
        // The default constructor means the device must be reported as authenticated, or the call
        // fails with ACCESS_DENIED.
        super();
    }

    /**
     * if all went well, this overridden method is called and will describe
     * specific behavior depending of the API operation
     *
     * @param confGetEditableCalibrationResponse the result of the API operation call
     * @throws ApiException exception can be thrown by this method
     */
    @Override
    public void onResponse(ConfGetEditableCalibrationResponse confGetEditableCalibrationResponse)
            throws ApiException {
        // Missing data is not treated as an error here. A null response or list yields an empty
        // list, so onGetEditableCalibration never receives null and onFailure is not called.
        ArrayList<RestCalibrationSection> calibrationSection = new ArrayList<>();
        if (confGetEditableCalibrationResponse == null || confGetEditableCalibrationResponse.getCalibrations() == null) {
            this.onGetEditableCalibration(calibrationSection);
            return;
        }

        // The server's list is passed as returned, and it may be empty.
        this.onGetEditableCalibration(confGetEditableCalibrationResponse.getCalibrations());
    }

    /**
     * When success we call this method
     *
     * @param calibrationSections the results of the editable list of calibration sections
     */
    public abstract void onGetEditableCalibration(List<RestCalibrationSection> calibrationSections);
}
