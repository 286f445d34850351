/*
 * Receives a list of vehicles from Gson, together with a separate list of vehicle ids. The two
 * lists arrive as separate JSON keys and are not linked in code, so matching ids to vehicles is
 * left to the caller.
 */
package com.callebex.sdk.network.conf.object.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.callebex.sdk.network.conf.ApiConstant;
import com.callebex.sdk.network.conf.object.rest.RestVehicle;

import java.util.List;

public class ConfGetVehiclesResponse implements ApiConstant {

    /**
     * Stays null, not empty, when the reply has no "vehicles" key.
     */
    @SerializedName("vehicles")
    @Expose
    private List<RestVehicle> vehicles;

    /**
     * Ids of the vehicles that carry a key; sent with the SDK's vehicle pages.
     */
    @SerializedName("vehicleIdsWithKey")
    @Expose
    private List<Long> vehicleIdsWithKey;

    /**
     * There is no setter, so only Gson deserialization fills this list, and it is null when the
     * key is missing.
     */
    public List<Long> getVehicleIdsWithKey() {
        return vehicleIdsWithKey;
    }

    public List<RestVehicle> getVehicles() {
        return vehicles;
    }

    public void setVehicles(List<RestVehicle> vehicles) {
        this.vehicles = vehicles;
    }
}
