package com.callebex.sdk.network.conf.object.rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Useful information about a device with access to a vehicle
 *
 */
public class RestAccessDevice {

    /**
     * A missing "id" leaves 0, since the field is a primitive long.
     */
    @Expose
    @SerializedName("id")
    public long id;

    @Expose
    @SerializedName("extId")
    public String extId;

    /**
     * Gson keeps this ADMIN default when the JSON has no "role" key.
     */
    @Expose
    @SerializedName("role")
    public RestRole role = RestRole.ADMIN;
}
