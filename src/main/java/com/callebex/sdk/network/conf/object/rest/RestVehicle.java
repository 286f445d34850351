/*
 * Gson data holder for a vehicle record, with its last known state nested as a RestLastVehicleData
 * object parsed from the "lastVehicleData" member.
 */
package com.callebex.sdk.network.conf.object.rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Vehicle as the server sends it.
 */
public class RestVehicle {

    /**
     * Boxed Long, so the id is null when the server omits it.
     */
    @SerializedName("id")
    @Expose
    private Long id;

    @SerializedName("plate")
    @Expose
    private String plate;

    @SerializedName("brand")
    @Expose
    private String brand;

    @SerializedName("model")
    @Expose
    private String model;

    /**
     * A missing flag reads as false.
     */
    @SerializedName("enabled")
    @Expose
    private boolean enabled;

    /**
     * Null when the server sends no last state.
     */
    @SerializedName("lastVehicleData")
    @Expose
    private RestLastVehicleData lastVehicleData;

    public Long getId() {
        return id;
    }

    public String getPlate() {
        return plate;
    }

    public String getBrand() {
        return brand;
    }

    public String getModel() {
        return model;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public RestLastVehicleData getLastVehicleData() {
        return lastVehicleData;
    }
}
