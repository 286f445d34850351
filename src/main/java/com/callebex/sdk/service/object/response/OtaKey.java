/*
 * Holds a key's id, external id and vehicle, all fixed at construction. Serialization also writes
 * the vehicle, which is why OtaVehicle implements Serializable as well.
 */
package com.callebex.sdk.service.object.response;

import java.io.Serializable;

/**
 * A key as the SDK hands it to the application.
 */
public class OtaKey implements Serializable {

    private final Long otaId;
    private final String extId;
    private final OtaVehicle vehicle;

    public OtaKey(Long otaId, String extId, OtaVehicle vehicle) {
        this.otaId = otaId;
        this.extId = extId;
        this.vehicle = vehicle;
    }

    public Long getOtaId() {
        return otaId;
    }

    public String getExtId() {
        return extId;
    }

    public OtaVehicle getVehicle() {
        return vehicle;
    }
}
