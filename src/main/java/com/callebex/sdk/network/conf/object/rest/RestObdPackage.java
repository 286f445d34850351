package com.callebex.sdk.network.conf.object.rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * OBD package; data is the binary content as base64 text.
 */
public class RestObdPackage {

    @SerializedName("data")
    @Expose
    private String data;

    public String getData() {
        return data;
    }
}
