/*
 * Gson data holder for a vehicle's last known state, filled from JSON by the serialized names and
 * read back only through getters. Gson creates the object through its no-arg constructor, so a
 * field the JSON omits keeps its initial value.
 */
package com.callebex.sdk.network.conf.object.rest;

import com.callebex.csm.synthesis.FuelUnit;
import com.callebex.csm.synthesis.OdometerUnit;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Last known state of a vehicle as the server sends it.
 */
public class RestLastVehicleData {

    /**
     * Boxed Float, so a missing position stays null rather than reading as 0.
     */
    @SerializedName("gpsLatitude")
    @Expose
    private Float gpsLatitude;

    @SerializedName("gpsLongitude")
    @Expose
    private Float gpsLongitude;

    /**
     * -1 marks a missing reading and stays when the JSON has no mileage; energyLevel follows the
     * same rule.
     */
    @SerializedName("mileage")
    @Expose
    private float mileage = -1f;

    @SerializedName("energyLevel")
    @Expose
    private float energyLevel = -1f;

    @SerializedName("fuelUnit")
    @Expose
    private FuelUnit fuelUnit;

    @SerializedName("odometerUnit")
    @Expose
    private OdometerUnit odometerUnit;

    /**
     * A missing flag reads as false.
     */
    @SerializedName("engineRunning")
    @Expose
    private boolean engineRunning;

    public Float getGpsLatitude() {
        return gpsLatitude;
    }

    public Float getGpsLongitude() {
        return gpsLongitude;
    }

    public float getMileage() {
        return mileage;
    }

    public float getEnergyLevel() {
        return energyLevel;
    }

    public FuelUnit getFuelUnit() {
        return fuelUnit;
    }

    public OdometerUnit getOdometerUnit() {
        return odometerUnit;
    }

    public boolean isEngineRunning() {
        return engineRunning;
    }
}
