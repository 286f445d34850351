package com.callebex.sdk.network.conf.object.rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Firmware file; data is the binary content as base64 text.
 */
public class RestFirmware {

    @SerializedName("data")
    @Expose
    private String data;

    public String getData() {
        return data;
    }
}
