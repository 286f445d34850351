/*
 * Receives one calibration from Gson under the JSON key "calibration". The calibration stays null
 * when that key is missing.
 */
package com.callebex.sdk.network.conf.object.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.callebex.sdk.network.conf.ApiConstant;
import com.callebex.sdk.network.conf.object.rest.RestCalibration;

public class ConfGetCalibrationResponse implements ApiConstant {

    @SerializedName("calibration")
    @Expose
    private RestCalibration calibration;

    public RestCalibration getCalibration() {
        return calibration;
    }

    /**
     * This setter's name does not start with "set", so code that looks up JavaBean setters does
     * not treat it as the calibration setter.
     */
    public void seCalibration(RestCalibration calibration) {
        this.calibration = calibration;
    }
}
