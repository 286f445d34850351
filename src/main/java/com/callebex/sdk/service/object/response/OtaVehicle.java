/*
 * Vehicle handed to the application, with id, brand, model, plate, enabled flag and last known
 * state, all fixed at construction. Serialization also writes the nested state.
 */
package com.callebex.sdk.service.object.response;

import java.io.Serializable;

/**
 * A vehicle as the SDK hands it to the application.
 */
public class OtaVehicle implements Serializable {

    private final Long otaId;
    private final String brand;
    private final String model;
    private final String plate;
    /**
     * A primitive, so it cannot be null, unlike otaId.
     */
    private final boolean enabled;
    /**
     * The constructor accepts null here, so check it before reading position, energy or mileage.
     */
    private final OtaLastVehicleData lastVehicleData;

    public OtaVehicle(Long otaId, String brand, String model, String plate, boolean enabled, OtaLastVehicleData lastVehicleData) {
        this.otaId = otaId;
        this.brand = brand;
        this.model = model;
        this.plate = plate;
        this.enabled = enabled;
        this.lastVehicleData = lastVehicleData;
    }

    public Long getOtaId() {
        return otaId;
    }

    public String getBrand() {
        return brand;
    }

    public String getModel() {
        return model;
    }

    public String getPlate() {
        return plate;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public OtaLastVehicleData getLastVehicleData() {
        return lastVehicleData;
    }
}
