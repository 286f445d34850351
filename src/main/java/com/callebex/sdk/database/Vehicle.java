/*
 * Stores a vehicle as an ActiveAndroid row identified by the server's remoteId.
 * ApiKeyService.store looks it up by that id on every key sync, refreshes the plate, brand, model
 * and enabled flag, and attaches a last-state row only once.
 */
package com.callebex.sdk.database;

import com.activeandroid.Model;

/**
 * A vehicle the user holds a key for, as the server described it, with its last known state.
 */
public class Vehicle extends Model {

    /**
     * Server id. ApiKeyService sets it only when it creates the row, and
     * VehicleSynthesis.getVehicleId returns it as text.
     */
    private Long remoteId;
    private String plate;
    private String brand;
    private String model;
    private boolean enabled;
    /**
     * ApiKeyService sets this only while it is still null, so later syncs keep the existing row.
     */
    private LastVehicleSynthesis lastVehicleSynthesis;

    public Long getRemoteId() {
        return remoteId;
    }

    public void setRemoteId(Long remoteId) {
        this.remoteId = remoteId;
    }

    public String getPlate() {
        return plate;
    }

    public void setPlate(String plate) {
        this.plate = plate;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public LastVehicleSynthesis getLastVehicleSynthesis() {
        return lastVehicleSynthesis;
    }

    public void setLastVehicleSynthesis(LastVehicleSynthesis lastVehicleSynthesis) {
        this.lastVehicleSynthesis = lastVehicleSynthesis;
    }
}
