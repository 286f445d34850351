package com.callebex.sdk.network.conf.object.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Asks the server to run an action, such as REFRESH_DATA, on a vehicle.
 */
public class ConfRefreshOtaRequest {

    @SerializedName("vehicleId")
    @Expose
    private Long vehicleId;

    @SerializedName("action")
    @Expose
    private String action;

    public void setVehicleId(Long vehicleId) {
        this.vehicleId = vehicleId;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
