package com.callebex.sdk.service.ble.callback;

import com.callebex.sdk.service.object.response.OtaLastVehicleData;

/**
 * Answer to unnamed action one. The vehicle data read after the action comes through onVehicleDataUpdated.
 */
public abstract class BleUnnamedActionOneCallback implements BleVehicleDataCallback {

    public abstract void onUnnamedActionOne();

    @Override
    public void onVehicleDataUpdated(OtaLastVehicleData data) {
    }
}
