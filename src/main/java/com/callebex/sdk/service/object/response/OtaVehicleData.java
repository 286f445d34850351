/*
 * Holds one vehicle reading: a position with its own capture time, a record time, energy and
 * mileage values, engine state and an operation code. Every value except id is final and set only
 * through the constructor, then read back through getters. id is public and not final, so it can
 * be assigned after the record is built.
 */
package com.callebex.sdk.service.object.response;

import java.io.Serializable;

import org.joda.time.DateTime;

/**
 * One vehicle data record kept by the SDK: where the vehicle was and what it reported.
 */
public class OtaVehicleData implements Serializable {

    public Long id;
    /**
     * Boxed Float, so the position can be null, unlike the primitive energy and mileage fields,
     * which always hold a number.
     */
    private final Float gpsLatitude;
    private final Float gpsLongitude;
    private final DateTime gpsCaptureDate;
    private final DateTime date;
    private final float energyCurrent;
    private final float mileageCurrent;
    private final boolean engineRunning;
    private final OtaOperation operationCode;

    public OtaVehicleData(Long id, Float gpsLatitude, Float gpsLongitude, DateTime gpsCaptureDate, DateTime date,
                          float energyCurrent, float mileageCurrent, boolean engineRunning, OtaOperation operationCode) {
        this.id = id;
        this.gpsLatitude = gpsLatitude;
        this.gpsLongitude = gpsLongitude;
        this.gpsCaptureDate = gpsCaptureDate;
        this.date = date;
        this.energyCurrent = energyCurrent;
        this.mileageCurrent = mileageCurrent;
        this.engineRunning = engineRunning;
        this.operationCode = operationCode;
    }

    public Float getGpsLatitude() {
        return gpsLatitude;
    }

    public Float getGpsLongitude() {
        return gpsLongitude;
    }

    public DateTime getGpsCaptureDate() {
        return gpsCaptureDate;
    }

    public DateTime getDate() {
        return date;
    }

    public float getEnergyCurrent() {
        return energyCurrent;
    }

    public float getMileageCurrent() {
        return mileageCurrent;
    }

    public boolean isEngineRunning() {
        return engineRunning;
    }

    public OtaOperation getOperationCode() {
        return operationCode;
    }
}
