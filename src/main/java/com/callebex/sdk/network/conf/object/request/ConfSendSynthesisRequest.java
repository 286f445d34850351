/*
 * Pairs an id with a list of syntheses for Gson. It uses the same JSON keys, "id" and "syntheses",
 * as the matching fields of ConfKeyRequest.
 */
package com.callebex.sdk.network.conf.object.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.callebex.sdk.network.conf.object.rest.RestSynthesis;

import java.util.List;

public class ConfSendSynthesisRequest {
    /**
     * The Java name otaKeyId is written to JSON as "id", so callers must set it through
     * setOtaKeyId.
     */
    @SerializedName("id")
    @Expose
    private Long otaKeyId;
    @SerializedName("syntheses")
    @Expose
    private List<RestSynthesis> vehicleSynthesisList;

    public List<RestSynthesis> getVehicleSynthesisList() {
        return vehicleSynthesisList;
    }

    public void setVehicleSynthesisList(List<RestSynthesis> vehicleSynthesisList) {
        this.vehicleSynthesisList = vehicleSynthesisList;
    }

    public Long getOtaKeyId() {
        return otaKeyId;
    }

    public void setOtaKeyId(Long otaKeyId) {
        this.otaKeyId = otaKeyId;
    }
}
