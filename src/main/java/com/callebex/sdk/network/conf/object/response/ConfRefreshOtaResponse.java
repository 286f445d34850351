/*
 * Receives a vehicle action from Gson under the JSON key "action".
 */
package com.callebex.sdk.network.conf.object.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.callebex.sdk.network.conf.ApiConstant;
import com.callebex.sdk.network.conf.object.rest.RestActionVehicle;

public class ConfRefreshOtaResponse implements ApiConstant {

    /**
     * Has only a getter, so Gson deserialization sets the value and callers can only read it.
     */
    @SerializedName("action")
    @Expose
    private RestActionVehicle action;

    public RestActionVehicle getAction() {
        return action;
    }
}
