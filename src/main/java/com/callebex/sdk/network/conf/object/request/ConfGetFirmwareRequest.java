/*
 * Gson body naming a vehicle by id together with the module whose firmware is wanted. Any field
 * whose setter is never called stays null.
 */
package com.callebex.sdk.network.conf.object.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.callebex.sdk.network.conf.object.rest.RestModuleInformation;

/**
 * Asks for the firmware of one module of a vehicle.
 */
public class ConfGetFirmwareRequest {

    /**
     * Boxed Long, so an unset vehicle id is null rather than 0.
     */
    @SerializedName("vehicleId")
    @Expose
    private Long vehicleId;

    @SerializedName("moduleInformation")
    @Expose
    private RestModuleInformation moduleInformation;

    public void setVehicleId(Long vehicleId) {
        this.vehicleId = vehicleId;
    }

    public void setModuleInformation(RestModuleInformation moduleInformation) {
        this.moduleInformation = moduleInformation;
    }
}
