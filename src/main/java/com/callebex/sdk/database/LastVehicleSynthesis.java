/*
 * Holds the last known state of a vehicle as one ActiveAndroid row, referenced from Vehicle.
 * ApiKeyService.store creates it only when the vehicle has no such row yet and the server sent
 * last vehicle data. It then copies the position, mileage, odometer unit, energy level, fuel unit
 * and engine state, and leaves every other field at its default.
 */
package com.callebex.sdk.database;

import com.activeandroid.Model;
import com.callebex.csm.synthesis.EnergyType;
import com.callebex.csm.synthesis.FuelUnit;
import com.callebex.csm.synthesis.OdometerUnit;

import java.util.Date;

/**
 * The last known state of a vehicle, merged from each synthesis read. Mileage and energy are -1
 * until a value is known.
 */
public class LastVehicleSynthesis extends Model {

    /**
     * The -1 marks an unknown reading, so a reader must test for a negative value rather than for
     * null. ApiKeyService.store replaces it with the server's mileage, so the marker stays only on
     * rows built without server data.
     */
    private Float mileage = -1f;
    private Date mileageDate;
    /**
     * Kept apart from the mileage number, which only makes sense when read together with this
     * unit.
     */
    private OdometerUnit odometerUnit;
    /**
     * Uses the same -1 marker for an unknown level as mileage, and it is overwritten the same way
     * by the server's energy level.
     */
    private Float energy = -1f;
    private EnergyType energyType;
    private FuelUnit fuelUnit;
    private Date energyDate;
    private String vehicleState;
    private boolean engineRunning;
    private String statusCode;
    private String statusValue;
    private String statusLabel;
    private String statusDetails;
    /**
     * Boxed, so null means no position is known. The primitive latitude in VehicleSynthesis reads
     * 0 instead.
     */
    private Float latitude;
    private Float longitude;
    private Date positionDate;
    private Date lastUpdateDate;
    private Float batteryVoltage;
    /**
     * A primitive int, so a row where no code was ever set stores 0.
     */
    private int activeDtcErrorCode;
    private boolean connectedToLoader;
    private boolean malfunctionIndicatorLamp;

    public Float getMileage() {
        return mileage;
    }

    public void setMileage(Float mileage) {
        this.mileage = mileage;
    }

    public void setMileageDate(Date mileageDate) {
        this.mileageDate = mileageDate;
    }

    public OdometerUnit getOdometerUnit() {
        return odometerUnit;
    }

    public void setOdometerUnit(OdometerUnit odometerUnit) {
        this.odometerUnit = odometerUnit;
    }

    public Float getEnergy() {
        return energy;
    }

    public void setEnergy(Float energy) {
        this.energy = energy;
    }

    public void setEnergyType(EnergyType energyType) {
        this.energyType = energyType;
    }

    public FuelUnit getFuelUnit() {
        return fuelUnit;
    }

    public void setFuelUnit(FuelUnit fuelUnit) {
        this.fuelUnit = fuelUnit;
    }

    public void setEnergyDate(Date energyDate) {
        this.energyDate = energyDate;
    }

    public void setVehicleState(String vehicleState) {
        this.vehicleState = vehicleState;
    }

    public boolean isEngineRunning() {
        return engineRunning;
    }

    public void setEngineRunning(boolean engineRunning) {
        this.engineRunning = engineRunning;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public void setStatusValue(String statusValue) {
        this.statusValue = statusValue;
    }

    public void setStatusLabel(String statusLabel) {
        this.statusLabel = statusLabel;
    }

    public void setStatusDetails(String statusDetails) {
        this.statusDetails = statusDetails;
    }

    public Float getLatitude() {
        return latitude;
    }

    public void setLatitude(Float latitude) {
        this.latitude = latitude;
    }

    public Float getLongitude() {
        return longitude;
    }

    public void setLongitude(Float longitude) {
        this.longitude = longitude;
    }

    public void setPositionDate(Date positionDate) {
        this.positionDate = positionDate;
    }

    public void setLastUpdateDate(Date lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }

    public void setBatteryVoltage(Float batteryVoltage) {
        this.batteryVoltage = batteryVoltage;
    }

    public void setActiveDtcErrorCode(int activeDtcErrorCode) {
        this.activeDtcErrorCode = activeDtcErrorCode;
    }

    public void setConnectedToLoader(boolean connectedToLoader) {
        this.connectedToLoader = connectedToLoader;
    }

    public void setMalfunctionIndicatorLamp(boolean malfunctionIndicatorLamp) {
        this.malfunctionIndicatorLamp = malfunctionIndicatorLamp;
    }
}
