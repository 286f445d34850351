/*
 * Turns the server's key responses into stored rows. Each RestKey goes through store, which finds
 * or creates the Key and its Vehicle, then replaces the key's virtual keys with the halves of the
 * sent tokens. syncKeys stores every returned key and then invalidates each stored key whose otaId
 * was not returned. enableKey also moves the selected flag onto the stored key, while getKey,
 * createKey, updateKey and generateTokens only store.
 */
package com.callebex.sdk.database.service;

import com.activeandroid.query.Select;
import com.callebex.sdk.database.Key;
import com.callebex.sdk.database.LastVehicleSynthesis;
import com.callebex.sdk.database.Vehicle;
import com.callebex.sdk.database.VirtualKey;
import com.callebex.sdk.network.conf.object.rest.RestKey;
import com.callebex.sdk.network.conf.object.rest.RestLastVehicleData;
import com.callebex.sdk.network.conf.object.rest.RestVehicle;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores the keys the server returns, with their vehicles and virtual keys. A key the server
 * returns is active, so it is stored enabled.
 */
public class ApiKeyService {

    /** Stores the active keys and invalidates every stored key not among them. */
    public static List<Key> syncKeys(List<RestKey> restKeys) {
        List<Key> keys = new ArrayList<>();
        List<Long> otaIds = new ArrayList<>();
        for (RestKey restKey : restKeys) {
            keys.add(store(restKey));
            otaIds.add(restKey.getOtaId());
        }
        // Runs after all stores, so the keys just saved are in this list too. For a response with
        // ids 5 and 7, a stored key with id 9 is disabled, deselected and loses its virtual keys.
        for (Key stored : new Select().from(Key.class).<Key>execute()) {
            if (!otaIds.contains(stored.getOtaId())) {
                KeyIdentityLookup.resolveKey(stored);
            }
        }
        return keys;
    }

    public static Key getKey(RestKey restKey) {
        return store(restKey);
    }

    public static Key createKey(RestKey restKey) {
        return store(restKey);
    }

    public static Key updateKey(RestKey restKey) {
        return store(restKey);
    }

    public static Key generateTokens(RestKey restKey) {
        return store(restKey);
    }

    /** Stores the key and makes it the key in use. */
    public static Key enableKey(RestKey restKey) {
        Key key = store(restKey);
        // Unselects every selected row, which may include this key itself, before selecting it, so
        // this key ends up as the only selected row.
        for (Key selected : new Select().from(Key.class).where("Selected = ?", true).<Key>execute()) {
            selected.setSelected(false);
            selected.save();
        }
        key.setSelected(true);
        key.save();
        return key;
    }

    private static Key store(RestKey restKey) {
        // Reuses the row matched by otaId, or by extId when otaId is null, so that repeated
        // responses update a key instead of adding a copy.
        Key key = KeyIdentityLookup.findKey(restKey.getOtaId(), restKey.getExtId());
        if (key == null) {
            key = new Key();
        }
        key.setOtaId(restKey.getOtaId());
        key.setExtId(restKey.getExtId());
        key.setBeginDate(restKey.getBeginDate() == null ? null : restKey.getBeginDate().toDate());
        key.setEndDate(restKey.getEndDate() == null ? null : restKey.getEndDate().toDate());
        key.setKeyArgs(restKey.getKeyArgs());
        key.setKeySensitiveArgs(restKey.getKeySensitiveArgs());
        key.setEnabled(true);
        if (restKey.getVehicle() != null) {
            key.setVehicle(store(restKey.getVehicle()));
        }
        // Saved before the virtual keys are written, so that key.getId() holds the row id they
        // point to.
        key.save();
        // Only a response that carries tokens replaces the virtual keys. Without tokens, the old
        // ones stay.
        if (restKey.getVirtualKey() != null && restKey.getVirtualKey().getTokens() != null) {
            KeyIdentityLookup.remove(key.getId());
            for (String token : restKey.getVirtualKey().getTokens()) {
                // Splits each token at half its length: 64 characters give two halves of 32. With
                // an odd length the second half takes the extra character, so 5 characters split
                // into 2 and 3.
                new VirtualKey(key, token.substring(0, token.length() / 2), token.substring(token.length() / 2)).save();
            }
        }
        return key;
    }

    private static Vehicle store(RestVehicle restVehicle) {
        // Matched by the server id, which is set only on a new row.
        Vehicle vehicle = new Select().from(Vehicle.class).where("RemoteId = ?", restVehicle.getId()).executeSingle();
        if (vehicle == null) {
            vehicle = new Vehicle();
            vehicle.setRemoteId(restVehicle.getId());
        }
        vehicle.setPlate(restVehicle.getPlate());
        vehicle.setBrand(restVehicle.getBrand());
        vehicle.setModel(restVehicle.getModel());
        vehicle.setEnabled(restVehicle.isEnabled());
        RestLastVehicleData data = restVehicle.getLastVehicleData();
        // Copied only while the vehicle has no last-state row, so later server values never
        // overwrite it here.
        if (data != null && vehicle.getLastVehicleSynthesis() == null) {
            LastVehicleSynthesis last = new LastVehicleSynthesis();
            last.setLatitude(data.getGpsLatitude());
            last.setLongitude(data.getGpsLongitude());
            last.setMileage(data.getMileage());
            last.setOdometerUnit(data.getOdometerUnit());
            last.setEnergy(data.getEnergyLevel());
            last.setFuelUnit(data.getFuelUnit());
            last.setEngineRunning(data.isEngineRunning());
            last.save();
            vehicle.setLastVehicleSynthesis(last);
        }
        vehicle.save();
        return vehicle;
    }
}
