/*
 * Wraps a decoded synthesis in a new VehicleSynthesis record and copies the GPS latitude,
 * longitude and capture date into it when a position is given.
 */
package com.callebex.sdk.core.converter;

import com.callebex.csm.GpsPosition;
import com.callebex.csm.synthesis.Synthesis;
import com.callebex.sdk.database.VehicleSynthesis;

/**
 * Builds the vehicle data record of a synthesis and the GPS position read with it.
 */
public final class SynthesisConverter {

    private SynthesisConverter() {
    }

    public static VehicleSynthesis convert(Synthesis synthesis, GpsPosition gpsPosition) {
        VehicleSynthesis vehicleSynthesis = new VehicleSynthesis();
        vehicleSynthesis.setSynthesis(synthesis);
        // Without a position the coordinates and date keep the record's defaults; with one,
        // captureDate must be non-null since it is converted to a Date.
        if (gpsPosition != null) {
            vehicleSynthesis.setLatitude(gpsPosition.latitude);
            vehicleSynthesis.setLongitude(gpsPosition.longitude);
            vehicleSynthesis.setPositionDate(gpsPosition.captureDate.toDate());
        }
        return vehicleSynthesis;
    }
}
