package com.callebex.sdk.network.conf.object.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Asks for the OBD package of a vehicle.
 */
public class ConfGetObdPackageRequest {

    @SerializedName("vehicleId")
    @Expose
    private Long vehicleId;

    public void setVehicleId(Long vehicleId) {
        this.vehicleId = vehicleId;
    }
}
