/*
 * Holds the status of one vehicle action read from a JSON response; Gson fills the field by
 * reflection and callers can only read it back.
 */
package com.callebex.sdk.network.conf.object.rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Rest object used to return information about a vehicle's action
 *
 */
public class RestActionVehicle {

    @Expose
    @SerializedName("actionStatus")
    private RestSmsStatus actionStatus;

    public RestSmsStatus getActionStatus() {
        return actionStatus;
    }

    public enum RestSmsStatus {

        IN_PROGRESS,
        SUCCESS,
        ERROR,
        UNCERTAIN,
        PERFORMED;

    }
}
