package com.callebex.sdk.service.ble.callback;

import com.callebex.sdk.service.object.response.OtaLastVehicleData;

/**
 * Answer to unlocking the doors. The vehicle data read after the action comes through onVehicleDataUpdated.
 */
public abstract class BleUnlockDoorsCallback implements BleVehicleDataCallback {

    public abstract void onUnlockPerformed(boolean success);

    public void onUnlockingDoors() {
    }

    @Override
    public void onVehicleDataUpdated(OtaLastVehicleData data) {
    }
}
