/*
 * Maps stored Key, Vehicle and VehicleSynthesis records and REST vehicles into the Ota response
 * objects. Each list method builds a new list with the same length and order as its input.
 * toOtaKey nests toVehicle, which nests toLastVehicleData, so a key carries its vehicle and that
 * vehicle's last stored state. Fields read from a decoded synthesis are used only when it is
 * present and reports itself valid; otherwise fixed placeholders stand in.
 */
package com.callebex.sdk.core.converter;

import com.callebex.csm.synthesis.Synthesis;
import com.callebex.sdk.database.Key;
import com.callebex.sdk.database.LastVehicleSynthesis;
import com.callebex.sdk.database.Vehicle;
import com.callebex.sdk.database.VehicleSynthesis;
import com.callebex.sdk.network.conf.object.rest.RestLastVehicleData;
import com.callebex.sdk.network.conf.object.rest.RestVehicle;
import com.callebex.sdk.service.object.response.OtaKey;
import com.callebex.sdk.service.object.response.OtaLastVehicleData;
import com.callebex.sdk.service.object.response.OtaVehicle;
import com.callebex.sdk.service.object.response.OtaVehicleData;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

/**
 * Turns the stored and received objects into the ones the SDK hands to the application. Each
 * method gives null for null.
 */
public final class DataConverter {

    private DataConverter() {
    }

    /**
     * The vehicle goes through toVehicle, so a key without a vehicle still yields an OtaKey, with
     * a null vehicle.
     */
    public static OtaKey toOtaKey(Key key) {
        return key == null ? null : new OtaKey(key.getOtaId(), key.getExtId(), toVehicle(key.getVehicle()));
    }

    /**
     * A null element becomes a null entry, because toOtaKey returns null for it.
     */
    public static List<OtaKey> toDtoList(List<Key> keys) {
        if (keys == null) {
            return null;
        }
        List<OtaKey> otaKeys = new ArrayList<>();
        for (Key key : keys) {
            otaKeys.add(toOtaKey(key));
        }
        return otaKeys;
    }

    public static OtaVehicleData toVehicleData(VehicleSynthesis synthesis) {
        if (synthesis == null) {
            return null;
        }
        Synthesis data = synthesis.getVehicleData();
        // valid needs both a decoded synthesis and its own validity flag. When it is false, the
        // date is null, energy and mileage are -1 and the engine reads as not running, while id,
        // position and operation still come from the stored record; e.g. a record with no decoded
        // data gives energy -1f, mileage -1f, engineRunning false.
        boolean valid = data != null && data.isSynthesisValid();
        // The position date is wrapped in a Joda DateTime only when one is stored.
        return new OtaVehicleData(synthesis.getId(), synthesis.getLatitude(), synthesis.getLongitude(),
                synthesis.getPositionDate() == null ? null : new DateTime(synthesis.getPositionDate()),
                valid ? data.getDate() : null, valid ? data.getEnergyCurrent() : -1f,
                valid ? data.getMileageCurrent() : -1f, valid && data.isEngineRunning(), synthesis.getOperation());
    }

    public static List<OtaVehicleData> toVehicleDataList(List<VehicleSynthesis> syntheses) {
        if (syntheses == null) {
            return null;
        }
        List<OtaVehicleData> vehicleData = new ArrayList<>();
        for (VehicleSynthesis synthesis : syntheses) {
            vehicleData.add(toVehicleData(synthesis));
        }
        return vehicleData;
    }

    public static OtaLastVehicleData toLastVehicleData(LastVehicleSynthesis last) {
        return last == null ? null : new OtaLastVehicleData(last.getLatitude(), last.getLongitude(),
                last.getEnergy(), last.getMileage(), last.isEngineRunning(), last.getFuelUnit(), last.getOdometerUnit());
    }

    /** The state read with one synthesis; the position is unknown where the vehicle gave none. */
    public static OtaLastVehicleData fromSynthesis(VehicleSynthesis synthesis) {
        // Unlike toVehicleData, this gives null rather than placeholder values when the decoded
        // data is missing or not valid.
        if (synthesis == null || synthesis.getVehicleData() == null || !synthesis.getVehicleData().isSynthesisValid()) {
            return null;
        }
        Synthesis data = synthesis.getVehicleData();
        // Only a latitude and longitude that are both exactly 0 count as no position: (0, 0) gives
        // null coordinates, while (0, 2.35) keeps both.
        boolean located = synthesis.getLatitude() != 0f || synthesis.getLongitude() != 0f;
        return new OtaLastVehicleData(located ? synthesis.getLatitude() : null, located ? synthesis.getLongitude() : null,
                data.getEnergyCurrent(), data.getMileageCurrent(), data.isEngineRunning(), data.getFuelUnit(),
                data.getOdometerUnit());
    }

    public static List<OtaVehicle> toVehicleList(List<RestVehicle> restVehicles) {
        if (restVehicles == null) {
            return null;
        }
        List<OtaVehicle> vehicles = new ArrayList<>();
        for (RestVehicle vehicle : restVehicles) {
            // Each element is dereferenced, so the list must hold no nulls; a vehicle without last
            // data gets a null last state rather than an empty one.
            RestLastVehicleData data = vehicle.getLastVehicleData();
            vehicles.add(new OtaVehicle(vehicle.getId(), vehicle.getBrand(), vehicle.getModel(), vehicle.getPlate(), vehicle.isEnabled(),
                    data == null ? null : new OtaLastVehicleData(data.getGpsLatitude(), data.getGpsLongitude(),
                            data.getEnergyLevel(), data.getMileage(), data.isEngineRunning(), data.getFuelUnit(),
                            data.getOdometerUnit())));
        }
        return vehicles;
    }

    /**
     * The vehicle's remote id becomes the OtaVehicle id.
     */
    private static OtaVehicle toVehicle(Vehicle vehicle) {
        return vehicle == null ? null : new OtaVehicle(vehicle.getRemoteId(), vehicle.getBrand(), vehicle.getModel(), vehicle.getPlate(),
                vehicle.isEnabled(), toLastVehicleData(vehicle.getLastVehicleSynthesis()));
    }
}
