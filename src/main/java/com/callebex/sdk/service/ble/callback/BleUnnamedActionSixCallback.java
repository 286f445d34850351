package com.callebex.sdk.service.ble.callback;

import com.callebex.sdk.service.object.response.OtaLastVehicleData;

/**
 * Answer to unnamed action six. The vehicle data read after the action comes through onVehicleDataUpdated.
 */
public abstract class BleUnnamedActionSixCallback implements BleVehicleDataCallback {

    public abstract void onUnnamedActionSix();

    @Override
    public void onVehicleDataUpdated(OtaLastVehicleData data) {
    }
}
