/*
 * Receives the editable calibration sections from Gson as a list under the JSON key
 * "calibrations".
 */
package com.callebex.sdk.network.conf.object.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.callebex.sdk.network.conf.object.rest.RestCalibrationSection;

import java.util.ArrayList;
import java.util.List;

public class ConfGetEditableCalibrationResponse {

    /**
     * The field starts as an empty list, so when "calibrations" is absent a caller gets an empty
     * list rather than null, although setCalibrations can still store null.
     */
    @SerializedName("calibrations")
    @Expose
    private List<RestCalibrationSection> calibrations = new ArrayList<>();

    public List<RestCalibrationSection> getCalibrations() {
        return calibrations;
    }

    public void setCalibrations(List<RestCalibrationSection> calibrations) {
        this.calibrations = calibrations;
    }
}
