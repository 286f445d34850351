/*
 * Snapshot of a vehicle's last known state, fixed at construction. The position uses boxed Float
 * so that it can be null, while energy level and mileage are primitive floats and so can never be
 * null. The fuel and odometer units say how those two numbers are measured.
 */
package com.callebex.sdk.service.object.response;

import com.callebex.csm.synthesis.FuelUnit;
import com.callebex.csm.synthesis.OdometerUnit;

import java.io.Serializable;

/**
 * The last known state of a vehicle. Energy level and mileage are -1 when not available; the GPS
 * position is null when unknown.
 */
public class OtaLastVehicleData implements Serializable {

    /**
     * The constructor accepts each coordinate separately, so one can be null while the other is
     * set, and each needs its own null check.
     */
    private final Float gpsLatitude;
    private final Float gpsLongitude;
    private final float energyLevel;
    private final float mileage;
    private final boolean engineRunning;
    private final FuelUnit fuelUnit;
    private final OdometerUnit odometerUnit;

    public OtaLastVehicleData(Float gpsLatitude, Float gpsLongitude, float energyLevel, float mileage,
                              boolean engineRunning, FuelUnit fuelUnit, OdometerUnit odometerUnit) {
        this.gpsLatitude = gpsLatitude;
        this.gpsLongitude = gpsLongitude;
        this.energyLevel = energyLevel;
        this.mileage = mileage;
        this.engineRunning = engineRunning;
        this.fuelUnit = fuelUnit;
        this.odometerUnit = odometerUnit;
    }

    public Float getGpsLatitude() {
        return gpsLatitude;
    }

    public Float getGpsLongitude() {
        return gpsLongitude;
    }

    /**
     * Compare against -1 before using this value, since no separate flag says whether it is
     * present.
     */
    public float getEnergyLevel() {
        return energyLevel;
    }

    public float getMileage() {
        return mileage;
    }

    public boolean isEngineRunning() {
        return engineRunning;
    }

    /**
     * Read this together with getEnergyLevel, because the number alone does not carry its unit.
     */
    public FuelUnit getFuelUnit() {
        return fuelUnit;
    }

    public OdometerUnit getOdometerUnit() {
        return odometerUnit;
    }
}
