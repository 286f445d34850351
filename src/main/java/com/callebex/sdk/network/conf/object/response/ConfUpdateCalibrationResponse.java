/*
 * Receives the calibration sections returned after an update, read by Gson from the JSON key
 * "calibrations" into a list of RestCalibrationSection.
 */
package com.callebex.sdk.network.conf.object.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.callebex.sdk.network.conf.object.rest.RestCalibrationSection;

import java.util.ArrayList;
import java.util.List;

public class ConfUpdateCalibrationResponse {

    /**
     * The field starts as an empty list, so if "calibrations" is absent getCalibrations returns an
     * empty list rather than null, unless setCalibrations replaced it.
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
