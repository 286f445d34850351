package com.callebex.sdk.service.ble.callback;

import com.callebex.sdk.service.object.response.OtaLastVehicleData;

/**
 * Answer to unnamed action five. The vehicle data read after the action comes through onVehicleDataUpdated.
 */
public abstract class BleUnnamedActionFiveCallback implements BleVehicleDataCallback {

    public abstract void onUnnamedActionFive();

    @Override
    public void onVehicleDataUpdated(OtaLastVehicleData data) {
    }
}
