package com.callebex.sdk.service.ble.callback;

import com.callebex.sdk.service.object.response.OtaLastVehicleData;

/**
 * Answer to unnamed action two. The vehicle data read after the action comes through onVehicleDataUpdated.
 */
public abstract class BleUnnamedActionTwoCallback implements BleVehicleDataCallback {

    public abstract void onUnnamedActionTwo();

    @Override
    public void onVehicleDataUpdated(OtaLastVehicleData data) {
    }
}
