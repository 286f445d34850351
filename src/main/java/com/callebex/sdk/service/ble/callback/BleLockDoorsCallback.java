package com.callebex.sdk.service.ble.callback;

import com.callebex.sdk.service.object.response.OtaLastVehicleData;

/**
 * Answer to locking the doors. The vehicle data read after the action comes through onVehicleDataUpdated.
 */
public abstract class BleLockDoorsCallback implements BleVehicleDataCallback {

    public abstract void onLockPerformed(boolean success);

    public void onLockingDoors() {
    }

    @Override
    public void onVehicleDataUpdated(OtaLastVehicleData data) {
    }
}
