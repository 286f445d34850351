/*
 * Receives a firmware description from Gson under the JSON key "firmware". The value stays null
 * when that key is absent.
 */
package com.callebex.sdk.network.conf.object.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.callebex.sdk.network.conf.object.rest.RestFirmware;

public class ConfGetFirmwareResponse{

    @SerializedName("firmware")
    @Expose
    private RestFirmware firmware;

    public RestFirmware getFirmware() {
        return firmware;
    }

    public void setFirmware(RestFirmware firmware) {
        this.firmware = firmware;
    }

}
